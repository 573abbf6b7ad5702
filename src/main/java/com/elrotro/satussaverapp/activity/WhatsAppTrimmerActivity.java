package com.elrotro.satussaverapp.activity;

import android.os.Bundle;

import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.videocutter.Constant;
import com.elrotro.satussaverapp.videocutter.VideoFolderListFragment;

/**
 * Picks the video to trim: the video folders, then the videos of one folder, both shown in
 * R.id.fragm, then VideoCutActivity.
 */
public class WhatsAppTrimmerActivity extends FragmentHostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_whatsapp_trimmer, "Video Trimmer");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragm, VideoFolderListFragment.newInstance(Constant.PAGE_FLAG)).commit();
    }
}
