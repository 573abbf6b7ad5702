package com.elrotro.satussaverapp.activity;

import android.os.Bundle;

import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.fragment.TrimFolderListfragment;
import com.elrotro.satussaverapp.fragment.TrimListFragment;
import com.elrotro.satussaverapp.videocutter.Constant;

/**
 * The trimmed videos: their folders, then the pieces of one folder, in R.id.fragm. Started with
 * "notify_Complete" (after a split) it opens the pieces of the folder "trimFilepath" at once.
 */
public class MySaveTrimVideo extends FragmentHostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_my_save_trim_video, "Trimmed Videos");
        String complete = getIntent().getStringExtra("notify_Complete");
        if (complete != null && complete.equals("notify_Complete")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragm, TrimListFragment.newInstance(0, Constant.PAGE_FLAG,
                    complete, getIntent().getStringExtra("trimFilepath"), getIntent().getStringExtra("foldname"))).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragm, TrimFolderListfragment.newInstance(Constant.PAGE_FLAG, "")).commit();
        }
    }
}
