/*
 * Shows the images listed in MyAdapterphotofragmentAndroidR.imageList1 one per page, and adds
 * download, share and WhatsApp repost buttons. The page adapter and each button read that static
 * list when they run, and the buttons use the pager's current item, not the start index. Download
 * and share both go through MyConstantKt.savefile, where an empty result means nothing was saved.
 * Share runs savefile on an AsyncTask and shares the saved file through the app's FileProvider.
 * Repost sends the original content URI straight to WhatsApp.
 */
package com.elrotro.satussaverapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.elrotro.satussaverapp.ImageZoomingView;
import com.elrotro.satussaverapp.MyConstantKt;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.adpter.MyAdapterphotofragmentAndroidR;
import com.elrotro.satussaverapp.advertise.RootMainClass;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;

import java.io.File;

/**
 * Full-screen pager over the content URIs of the static MyAdapterphotofragmentAndroidR.imageList1,
 * opened at the index in "pos1". Save and share copy the image out through savefile first.
 */
public class DisplayClickactivityAndroidR extends RootMainClass {
    /**
     * Each instantiateItem call sets this field, so it holds the view of the page built most
     * recently. The pager may have built that page as a neighbour of the one on screen.
     */
    public ImageZoomingView imageView1;
    public LinearLayout ad_preview_banner;
    public AppCompatImageView ivDownload, ivShare, ivRepost;
    /**
     * Start index from the "pos1" extra, or 0 when the extra is absent. It only positions the
     * pager at creation.
     */
    public int pos1;
    public ViewPager viewpager1;
    /**
     * The same object as this, kept so the anonymous listeners and AsyncShare1 can reach the
     * activity.
     */
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display_clickactivity);
        activity = this;
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Photos");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The screen closes only when showAds calls back onCloseAds. A new Full_Screen ad
                // is then loaded for the next time.
                showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        finish();
                        loadingAds(AppConstantFieldKt.adsBuilder(activity, "Full_Screen"), "Full_Screen");
                    }
                });
            }
        });
        pos1 = getIntent().getIntExtra("pos1", 0);
        viewpager1 = findViewById(R.id.viewpager1);
        viewpager1.setAdapter(new Imageadpter1(this));
        // This call comes after setAdapter because the pager needs the page count to place the
        // item. An index past the last page is clamped to the last page.
        viewpager1.setCurrentItem(pos1);
        ivDownload = findViewById(R.id.ivDownload);
        ivShare = findViewById(R.id.ivShare);
        ivRepost = findViewById(R.id.ivRepost);

        ad_preview_banner = findViewById(R.id.ad_preview_banner);
        loadingBannerAds(ad_preview_banner, false, AppConstantFieldKt.adsBuilder(this, "Home_Banner"));

        ivShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each click makes a new task because an AsyncTask can run only once.
                new AsyncShare1().execute();
            }
        });
        ivRepost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sends the content URI from the list as it is, without saving a copy first. The
                // intent is limited to the WhatsApp package, so a phone without WhatsApp throws
                // ActivityNotFoundException and sees a toast instead.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setPackage("com.whatsapp");
                intent.putExtra("android.intent.extra.STREAM", Uri.parse(MyAdapterphotofragmentAndroidR.imageList1.get(viewpager1.getCurrentItem())));
                intent.setType("image/*");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DisplayClickactivityAndroidR.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Toast.makeText(DisplayClickactivityAndroidR.this, "Downloading....", Toast.LENGTH_SHORT).show();
                // savefile runs here on the main thread. An empty returned path means the copy
                // failed, and any other value counts as success with no further toast.
                if (MyConstantKt.savefile(DisplayClickactivityAndroidR.this, Uri.parse(MyAdapterphotofragmentAndroidR.imageList1.get(viewpager1.getCurrentItem()))).isEmpty()) {
                    Toast.makeText(DisplayClickactivityAndroidR.this, "Download failed....", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Saves the current image off the main thread, then shares the saved copy through a content URI.
     */
    public class AsyncShare1 extends AsyncTask<String, Integer, String> {
        /**
         * Reads the pager's current item on the background thread. The saved path, or an empty
         * string, is passed to onPostExecute.
         */
        public String doInBackground(String... params) {
            return MyConstantKt.savefile(DisplayClickactivityAndroidR.this, Uri.parse(MyAdapterphotofragmentAndroidR.imageList1.get(viewpager1.getCurrentItem())));
        }

        public void onPostExecute(String url) {
            super.onPostExecute(url);
            // An empty string means savefile saved nothing, so no share sheet is shown.
            if (!url.isEmpty()) {
                Intent intent = new Intent("android.intent.action.SEND");
                // The saved path comes back as a URI string, and its path part names the file.
                // FileProvider turns that file into a content URI under the "<package>.provider"
                // authority, and the read grant flag lets the chosen app open it.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DisplayClickactivityAndroidR.this, activity.getApplicationContext().getPackageName() + ".provider", new File(Uri.parse(url).getPath())));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, "Share image using"));
            }
        }
    }

    /**
     * Each page is an inflated item_photo, as in DisplayClickactivity.
     */
    public class Imageadpter1 extends PagerAdapter {
        public LayoutInflater layoutInflater;
        public Context context;

        public Imageadpter1(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The page count follows the static list each time the pager asks.
            return MyAdapterphotofragmentAndroidR.imageList1.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == obj;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false, and the view is added below with addView, because
            // PagerAdapter expects instantiateItem to add the page itself.
            View inflate = layoutInflater.inflate(R.layout.item_photo, viewGroup, false);
            imageView1 = inflate.findViewById(R.id.img77);
            // FIT_CENTER is set on every new page, so each page starts at the fitted size until
            // its first pinch.
            imageView1.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // While loading and on error, Glide shows a transparent ColorDrawable, so an image
            // that fails to load leaves a blank page.
            Glide.with(context).load(MyAdapterphotofragmentAndroidR.imageList1.get(i)).placeholder(new ColorDrawable(0)).error(new ColorDrawable(0)).into(imageView1);
            viewGroup.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup viewGroup, int i, @NonNull Object obj) {
            // Removes the page view that instantiateItem added and returned for this position.
            viewGroup.removeView((View) obj);
        }
    }
}
