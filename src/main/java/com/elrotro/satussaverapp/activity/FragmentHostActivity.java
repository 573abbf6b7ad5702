package com.elrotro.satussaverapp.activity;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.advertise.RootMainClass;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;

/**
 * A screen whose pages are fragments in R.id.fragm, under a toolbar (the support action bar) and a
 * banner. The adapters size their cells from height and width.
 */
public abstract class FragmentHostActivity extends RootMainClass {

    public int height, width;
    public LinearLayout ad_preview_banner;

    protected void setUpHost(int layout, String title) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(layout);

        ad_preview_banner = findViewById(R.id.ad_preview_banner);
        loadingBannerAds(ad_preview_banner, false, AppConstantFieldKt.adsBuilder(this, "Home_Banner"));

        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the fragment back stack first, and leaves only when it is empty.
                showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        onBackPressed();
                        loadingAds(AppConstantFieldKt.adsBuilder(FragmentHostActivity.this, "Full_Screen"), "Full_Screen");
                    }
                });
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
    }
}
