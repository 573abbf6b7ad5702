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
import com.elrotro.satussaverapp.videocutter.Constant;
import com.elrotro.satussaverapp.videocutter.VideoFolderListFragment;

/**
 * Picks the video to trim: the video folders, then the videos of one folder, both shown in
 * R.id.fragm. The adapters size their cells from height and width.
 */
public class WhatsAppTrimmerActivity extends RootMainClass {

    public int height, width;
    public LinearLayout ad_preview_banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_whatsapp_trimmer);

        ad_preview_banner = findViewById(R.id.ad_preview_banner);
        loadingBannerAds(ad_preview_banner, false, AppConstantFieldKt.adsBuilder(this, "Home_Banner"));

        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Video Trimmer");
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes from the videos of a folder to the folders, and from there out.
                showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        onBackPressed();
                        loadingAds(AppConstantFieldKt.adsBuilder(WhatsAppTrimmerActivity.this, "Full_Screen"), "Full_Screen");
                    }
                });
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragm, VideoFolderListFragment.newInstance(Constant.PAGE_FLAG)).commit();
    }
}
