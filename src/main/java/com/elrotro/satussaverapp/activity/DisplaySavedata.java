/*
 * Shows saved items one per page in a ViewPager2. The list is rebuilt with Gson from the JSON
 * string in the "save" extra, and the pager opens at the "position" extra. The list and this
 * activity go to Mysavedataadpterviewpager. The toolbar's back arrow finishes the activity only
 * when showAds calls back, and then loads the next Full_Screen ad.
 */
package com.elrotro.satussaverapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.adpter.Mysavedataadpterviewpager;
import com.elrotro.satussaverapp.advertise.RootMainClass;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;
import com.elrotro.satussaverapp.model.Details;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Full-screen pager over the saved items passed as a JSON array in the "save" extra, opened at the
 * index in "position". Share and delete live in the page adapter.
 */
public class DisplaySavedata extends RootMainClass {
    public LinearLayout ad_preview_banner;
    public int position;
    public ArrayList<Details> savelist;
    /**
     * Used once, in onCreate, to parse the extra.
     */
    public Gson gson = new Gson();
    public ViewPager2 viewpagerSave;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display_savedata);
        activity = this;
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Saved");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Leaving waits for the onCloseAds callback from showAds.
                showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        finish();
                        loadingAds(AppConstantFieldKt.adsBuilder(activity, "Full_Screen"), "Full_Screen");
                    }
                });
            }
        });
        // Defaults to 0 when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Details>. Gson needs
        // that type to build Details objects rather than generic maps.
        Type type = new TypeToken<ArrayList<Details>>() {
        }.getType();
        // Gson returns null for a null string, so savelist is null when the "save" extra is
        // missing.
        savelist = gson.fromJson(getIntent().getStringExtra("save"), type);
        viewpagerSave = findViewById(R.id.viewpagerSave);
        // The adapter casts its context back to this activity to finish it when the last item goes.
        viewpagerSave.setAdapter(new Mysavedataadpterviewpager(savelist, this));
        // Passing false jumps straight to the item instead of scrolling through the pages before
        // it. An index beyond the list is clamped.
        viewpagerSave.setCurrentItem(position, false);

        ad_preview_banner = findViewById(R.id.ad_preview_banner);
        loadingBannerAds(ad_preview_banner, false, AppConstantFieldKt.adsBuilder(this, "Home_Banner"));
    }
}
