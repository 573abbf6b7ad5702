/*
 * Shows a full-screen, swipeable pager of status images passed in as a JSON list, starting at a
 * given position. Share, WhatsApp repost and download all act on the pager's current item.
 * Download skips files whose name is already in the shared Globle.savelist. Otherwise it copies
 * the file into Pictures/WhatsAppStatus, records the item in the list and has the media scanner
 * index the copy. Leaving through the toolbar goes through the interstitial ad flow first.
 */
package com.elrotro.satussaverapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotro.satussaverapp.Globle;
import com.elrotro.satussaverapp.ImageZoomingView;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.advertise.RootMainClass;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;
import com.elrotro.satussaverapp.model.Details;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

public class DisplayClickactivity extends RootMainClass {
    /**
     * Reassigned each time the adapter inflates a page, so it holds the most recently created
     * page, which may not be the one on screen.
     */
    public ImageZoomingView imageView1;

    public LinearLayout ad_preview_banner;

    public AppCompatImageView ivDownload;
    public AppCompatImageView ivRepost, ivShare;
    public int pos1;

    /**
     * Replaced in onCreate by the list parsed from the intent. The adapter reads this outer field
     * directly.
     */
    public ArrayList<Details> list1;
    public Gson gson = new Gson();
    public ViewPager viewpager1;
    public Activity activity;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display_clickactivity);
        activity = this;
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Photos");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The activity finishes only from the ad-closed callback, and then requests the
                // next "Full_Screen" ad.
                showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        finish();
                        loadingAds(AppConstantFieldKt.adsBuilder(activity, "Full_Screen"), "Full_Screen");
                    }
                });
            }
        });
        Intent intent = getIntent();
        // Start index defaults to 0 when the caller sends no "pos1".
        pos1 = intent.getIntExtra("pos1", 0);
        list1 = new ArrayList<>();
        Type type = new TypeToken<ArrayList<Details>>() {
        }.getType();
        // The "image" extra carries a JSON array of Details, which the TypeToken lets Gson rebuild
        // as an ArrayList.
        list1 = gson.fromJson(intent.getStringExtra("image"), type);
        viewpager1 = findViewById(R.id.viewpager1);
        Imageadpter1 imageadpter = new Imageadpter1(this, list1);
        viewpager1.setAdapter(imageadpter);
        // Set after the adapter so the requested page exists.
        viewpager1.setCurrentItem(pos1);
        ivDownload = findViewById(R.id.ivDownload);
        ivShare = findViewById(R.id.ivShare);
        ivRepost = findViewById(R.id.ivRepost);

        ad_preview_banner = findViewById(R.id.ad_preview_banner);
        loadingBannerAds(ad_preview_banner, false, AppConstantFieldKt.adsBuilder(this, "Home_Banner"));

        ivShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.SEND");
                Uri imageUri = Uri.parse(list1.get(viewpager1.getCurrentItem()).filepath);
                // filepath is parsed as a URI and only its path is used to build the File. The
                // authority, package name plus ".provider", must match the FileProvider declared
                // in the manifest, or getUriForFile throws.
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(DisplayClickactivity.this, activity.getApplicationContext().getPackageName() + ".provider", new File(imageUri.getPath())));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                DisplayClickactivity.this.startActivity(Intent.createChooser(intent, "Share image using"));
            }
        });
        ivRepost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.SEND");
                Uri imageUri = Uri.parse(list1.get(viewpager1.getCurrentItem()).filepath);
                // Restricting the intent to WhatsApp skips the chooser. When WhatsApp is absent,
                // startActivity throws ActivityNotFoundException, which becomes a toast.
                intent.setPackage("com.whatsapp");
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(DisplayClickactivity.this, activity.getApplicationContext().getPackageName() + ".provider", new File(imageUri.getPath())));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DisplayClickactivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ArrayList<Details> savelist = Globle.savelist;
                // Duplicates are detected by file name only, ignoring case, so "a.JPG" matches a
                // saved "a.jpg" from any folder. The scan keeps going after a match, and an
                // exception ends it with whatever was found so far.
                int i = 0;
                boolean alreadySaved = false;
                while (true) {
                    try {
                        if (i >= savelist.size()) {
                            break;
                        }
                        if (new File(list1.get(viewpager1.getCurrentItem()).filepath).getName().equalsIgnoreCase(new File(savelist.get(i).filepath).getName())) {
                            alreadySaved = true;
                        }
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                if (alreadySaved) {
                    Toast.makeText(DisplayClickactivity.this, " already Downloaded....", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(DisplayClickactivity.this, "Downloading....", Toast.LENGTH_SHORT).show();
                // The folder is created on first download. Later downloads reuse it.
                File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "WhatsAppStatus");
                if (!file.exists()) {
                    file.mkdirs();
                }
                File sourceFile = new File(list1.get(viewpager1.getCurrentItem()).filepath);
                // A file of the same name already in the target folder is overwritten, since
                // FileOutputStream truncates it.
                File targetFile = new File(file.getAbsolutePath() + "/" + sourceFile.getName());
                try {
                    InputStream fileInputStream = new FileInputStream(sourceFile);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                        try {
                            // Copies in 1 KB chunks until read returns -1 at end of file.
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = fileInputStream.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                        } catch (Throwable copyError) {
                            // Each stream is closed before the error is rethrown, output first and
                            // then input. An IOException reaches the outer catch and the failure
                            // toast.
                            fileOutputStream.close();
                            throw copyError;
                        }
                        fileOutputStream.close();
                    } catch (Throwable outputError) {
                        fileInputStream.close();
                        throw outputError;
                    }
                    fileInputStream.close();
                    try {
                        // Recorded only after a full copy, so a second tap on the same image
                        // reports it as already downloaded.
                        savelist.add(list1.get(viewpager1.getCurrentItem()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(DisplayClickactivity.this, "Download failed....", Toast.LENGTH_SHORT).show();
                    // Returning here skips the media scan, so a failed copy is never indexed.
                    return;
                }
                // Registers the copy with the media store so gallery apps list it. The completion
                // callback does nothing.
                MediaScannerConnection.scanFile(DisplayClickactivity.this, new String[]{targetFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            }
        });
    }

    /**
     * Takes its own list, but getCount and instantiateItem read the activity's list1 instead.
     */
    public class Imageadpter1 extends PagerAdapter {
        public Context context;
        public LayoutInflater layoutInflater;
        public ArrayList<Details> list;

        public Imageadpter1(Context context, ArrayList<Details> list) {
            this.context = context;
            this.list = list;
            this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list1.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page object is the inflated root view, so the item_photo root must be a
            // RelativeLayout or this cast throws ClassCastException.
            return view == ((RelativeLayout) obj);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup viewGroup, int i) {
            // Inflated without attaching so layout params come from the pager. The view is added
            // explicitly below and then returned as the page object.
            View inflate = this.layoutInflater.inflate(R.layout.item_photo, viewGroup, false);
            imageView1 = inflate.findViewById(R.id.img77);
            imageView1.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A transparent ColorDrawable(0) serves as both placeholder and error image, so a
            // missing file shows an empty page.
            Glide.with(context).load(list1.get(i).filepath).placeholder(new ColorDrawable(0)).error(new ColorDrawable(0)).into(imageView1);
            Objects.requireNonNull(viewGroup);
            viewGroup.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup viewGroup, int i, @NonNull Object obj) {
            // Removes the page view that instantiateItem added for this position.
            viewGroup.removeView((RelativeLayout) obj);
        }
    }
}
