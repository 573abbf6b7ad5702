package com.elrotro.satussaverapp.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.advertise.RootMainClass;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;
import com.elrotro.satussaverapp.fragment.TrimFolderListfragment;
import com.elrotro.satussaverapp.fragment.TrimListFragment;
import com.elrotro.satussaverapp.videocutter.Constant;

/**
 * The trimmed videos: their folders, then the pieces of one folder, in R.id.fragm. Started with
 * "notify_Complete" (after a split) it opens the pieces of the folder "trimFilepath" at once.
 */
public class MySaveTrimVideo extends RootMainClass {

    public int height, width;
    public LinearLayout ad_preview_banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_save_trim_video);

        ad_preview_banner = findViewById(R.id.ad_preview_banner);
        loadingBannerAds(ad_preview_banner, false, AppConstantFieldKt.adsBuilder(this, "Home_Banner"));

        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Trimmed Videos");
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the fragment back stack first, and leaves only when it is empty.
                showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        onBackPressed();
                        loadingAds(AppConstantFieldKt.adsBuilder(MySaveTrimVideo.this, "Full_Screen"), "Full_Screen");
                    }
                });
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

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
