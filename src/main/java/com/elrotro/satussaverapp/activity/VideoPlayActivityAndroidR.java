/*
 * Plays a list of videos full screen, starting at an index taken from the launching intent. The
 * user can step through the list, pause, seek, save, share, or send the current item to another
 * app. Each action reads its path from the static videoList1 of MyAdaptervideofragmentAndroidR at
 * video_index, so that list must be filled before this screen opens. onCreate wires the toolbar,
 * banner and buttons, then setvideo installs the player listeners and starts playback. Once the
 * player is prepared, setVideoProgress runs a loop on handler that moves the seek bar and time
 * label every second, and onDestroy clears that loop.
 */
package com.elrotro.satussaverapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.elrotro.satussaverapp.MyConstantKt;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.Utils;
import com.elrotro.satussaverapp.adpter.MyAdaptervideofragmentAndroidR;
import com.elrotro.satussaverapp.advertise.RootMainClass;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;

import java.io.File;

/**
 * Calls showAds, loadingAds and loadingBannerAds as inherited members, so the ad flow comes
 * through RootMainClass.
 */
public class VideoPlayActivityAndroidR extends RootMainClass {

    /**
     * Duration of the current video in milliseconds, as VideoView reports it; it is also the seek
     * bar's maximum.
     */
    public int total_duration;
    public Activity activity;
    public AppCompatImageView ivDownload, ivShare, ivRepost;
    /**
     * Holds only the most recently started share task; each tap replaces it.
     */
    public AsyncShare1 asyncShare1;
    public LinearLayout ad_preview_banner;
    public ImageView pause, next, previous;
    public AppCompatSeekBar seekBar;
    public LinearLayout showprogress;
    public RelativeLayout relative_vid;
    public TextView total, current;
    public VideoView videoView;
    public String video_path;
    /**
     * Index into videoList1 of the video now loaded; the next and previous buttons change it, and
     * save, share and repost all read it.
     */
    public int video_index;
    /**
     * Carries the once-a-second progress loop, and onDestroy clears it.
     */
    public Handler handler;
    public Handler mHandler;
    /**
     * Playback position in milliseconds, refreshed by the progress loop and set from the seek bar
     * on release.
     */
    public int curent_pos;
    public int position1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play_activity);
        activity = this;
        videoView = (VideoView) findViewById(R.id.videoview);
        previous = (ImageView) findViewById(R.id.previous);
        pause = (ImageView) findViewById(R.id.pause);
        next = (ImageView) findViewById(R.id.next);
        current = (TextView) findViewById(R.id.current);
        total = (TextView) findViewById(R.id.total);
        seekBar = (AppCompatSeekBar) findViewById(R.id.seekbar);
        showprogress = (LinearLayout) findViewById(R.id.showprogress);
        relative_vid = (RelativeLayout) findViewById(R.id.relative_vid);
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Videos");
        ad_preview_banner = findViewById(R.id.ad_preview_banner);
        // Fills ad_preview_banner with the banner configured under the "Home_Banner" key.
        loadingBannerAds(ad_preview_banner, false, AppConstantFieldKt.adsBuilder(this, "Home_Banner"));
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The up arrow shows an ad first, and the screen closes only in the callback once
                // the ad is closed. The next full-screen ad is then requested so it is ready for a
                // later call.
                showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        finish();
                        loadingAds(AppConstantFieldKt.adsBuilder(activity, "Full_Screen"), "Full_Screen");
                    }
                });
            }
        });
        this.video_path = getIntent().getStringExtra("video");
        this.ivDownload = (AppCompatImageView) findViewById(R.id.ivDownload);
        this.ivShare = (AppCompatImageView) findViewById(R.id.ivShare);
        this.ivRepost = (AppCompatImageView) findViewById(R.id.ivRepost);
        this.ivShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new task is built for each tap, because an AsyncTask instance can be executed
                // only once.
                asyncShare1 = new AsyncShare1();
                asyncShare1.execute();
            }
        });
        this.ivRepost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sends the current item's URI as it is, without saving a copy, to the one package
                // set on the intent. ActivityNotFoundException means that app is absent, and the
                // user gets a toast.
                Uri videoUri = Uri.parse(MyAdaptervideofragmentAndroidR.videoList1.get(video_index));
                Intent shareWhatsApp = new Intent("android.intent.action.SEND");
                shareWhatsApp.setPackage("com.whatsapp");
                shareWhatsApp.putExtra("android.intent.extra.STREAM", videoUri);
                shareWhatsApp.setType("video/*");
                try {
                    VideoPlayActivityAndroidR.this.startActivity(shareWhatsApp);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(VideoPlayActivityAndroidR.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.ivDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unlike sharing, this save runs on the main thread, so a large file holds the UI
                // until savefile returns.
                Toast.makeText(VideoPlayActivityAndroidR.this, "Downloading....", Toast.LENGTH_SHORT).show();
                // The Toast appears before the save starts; a failed save is told after it.
                if (MyConstantKt.savefile(VideoPlayActivityAndroidR.this, Uri.parse(MyAdaptervideofragmentAndroidR.videoList1.get(video_index))).isEmpty()) {
                    Toast.makeText(VideoPlayActivityAndroidR.this, "Download failed....", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs last because it needs the player and control views found above.
        setvideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this repeats the start from playVideo. On a
        // later return to the foreground it resumes playback even if the user had paused.
        videoView.start();
    }

    @Override
    public void onDestroy() {
        // Drops any pending progress runnable so the loop stops touching views of the destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setvideo() {

        position1 = getIntent().getIntExtra("position", 0);
        // The index comes from an int "video" extra; without one it falls back to "position", and
        // without that to 0.
        video_index = getIntent().getIntExtra("video", position1);
        mHandler = new Handler();
        handler = new Handler();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // At the end the video stays paused on its last frame with the play icon shown; there
            // is no automatic move to the next item.
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.pause();
                pause.setImageResource(R.drawable.ic_play_icon);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Progress setup waits for prepare because the duration is only known then; it runs
            // again for each new URI set by playVideo.
            public void onPrepared(MediaPlayer mediaPlayer) {
                setVideoProgress();
            }
        });
        // The button listeners below are installed once and read video_index on every click, so
        // they follow the current item.
        playVideo(video_index);
        prevVideo();
        nextVideo();
        setPause();
    }

    /**
     * Sets the new source, starts it and shows the pause icon. If the list lookup throws, the
     * exception is printed and swallowed and the previous video stays loaded.
     */
    private void playVideo(int position) {
        try {
            videoView.setVideoURI(Uri.parse(MyAdaptervideofragmentAndroidR.videoList1.get(position)));
            videoView.start();
            pause.setImageResource(R.drawable.ic_pause_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void nextVideo() {
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Wraps around: with 5 videos and video_index 4, next resets to 0; from 2 it moves
                // to 3.
                if (video_index < MyAdaptervideofragmentAndroidR.videoList1.size() - 1) {
                    playVideo(++video_index);
                } else {
                    video_index = 0;
                    playVideo(0);
                }
            }
        });
    }

    private void prevVideo() {
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Wraps backward: from index 0 with 5 videos it jumps to 4; from 3 it goes to 2.
                if (video_index > 0) {
                    playVideo(--video_index);
                    return;
                }
                video_index = MyAdaptervideofragmentAndroidR.videoList1.size() - 1;
                playVideo(video_index);
            }
        });
    }

    private void setPause() {
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Toggles on the player's real state, not the icon, and swaps the icon to match.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    pause.setImageResource(R.drawable.ic_play_icon);
                    return;
                }
                videoView.start();
                pause.setImageResource(R.drawable.ic_pause_icon);
            }
        });
    }

    private void setVideoProgress() {
        // Right after prepare the position is normally 0, so the current label starts from the
        // stream's start.
        this.curent_pos = videoView.getCurrentPosition();
        this.total_duration = videoView.getDuration();
        total.setText(Utils.timeConversion(this.total_duration));
        current.setText(Utils.timeConversion(this.curent_pos));
        seekBar.setMax(this.total_duration);
        // The activity's handler carries one update loop at a time; the loop of the video prepared
        // before is removed first, and onDestroy removes the last.
        handler.removeCallbacksAndMessages(null);
        // The first tick comes 1000 ms after prepare and re-posts itself. For example, at 65000 ms
        // the bar's progress is 65000 out of a max equal to the duration.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    curent_pos = videoView.getCurrentPosition();
                    current.setText(Utils.timeConversion(curent_pos));
                    seekBar.setProgress(curent_pos);
                    // The re-post sits after the view updates, so an IllegalStateException from
                    // the player ends the loop for good.
                    handler.postDelayed(this, 1000);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking happens only when the finger lifts, using the bar's progress as a
            // millisecond position; dragging alone does not move playback.
            public void onStopTrackingTouch(SeekBar seekBar) {
                curent_pos = seekBar.getProgress();
                videoView.seekTo(curent_pos);
            }
        });
    }

     /**
      * Saves the current video off the main thread, then offers the saved file to a share chooser.
      */
     public class AsyncShare1 extends AsyncTask<String, Integer, String> {
         public AsyncShare1() {
         }

         /**
          * Returns the saved file's location from savefile; an empty string means the save failed.
          */
         public String doInBackground(String... params) {
             return MyConstantKt.savefile(VideoPlayActivityAndroidR.this, Uri.parse(MyAdaptervideofragmentAndroidR.videoList1.get(video_index)));
         }

        public void onPostExecute(String url) {
            super.onPostExecute(url);
            // The chooser opens only for a non-empty result; on an empty result nothing is shown.
            if (!url.isEmpty() || !url.equals("")) {
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                Uri uri = Uri.parse(url);

                // Only the path of the returned location is used to build the File. The authority
                // is the package name plus ".provider", which must match a FileProvider declared
                // for the app.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        VideoPlayActivityAndroidR.this,
                        activity.getApplicationContext().getPackageName() + ".provider",
                        new File(uri.getPath())));

                // Grants the receiving app read access to the content URI, which it could not open
                // otherwise.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("video/*");

                VideoPlayActivityAndroidR.this.startActivity(Intent.createChooser(shareIntent, "Share video using"));
            }
        }

    }
}
