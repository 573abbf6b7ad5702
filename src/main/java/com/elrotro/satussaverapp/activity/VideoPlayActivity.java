/*
 * Plays a list of videos full screen, starting at an index taken from the launching intent, with
 * previous, next, play/pause and seek controls, plus share, repost and save actions for the
 * current video. Every action reads the static MyAdaptervideofragment.videoList through
 * video_index, which the navigation buttons move and playVideo sets. onCreate finds the views and
 * wires the toolbar and action buttons, then calls setvideo, which creates the handlers and
 * listeners before the first playVideo call. Each time a video is prepared, setVideoProgress
 * restarts a once-a-second loop that moves the seek bar, and onDestroy stops that loop.
 */
package com.elrotro.satussaverapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import com.elrotro.satussaverapp.Globle;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.Utils;
import com.elrotro.satussaverapp.adpter.MyAdaptervideofragment;
import com.elrotro.satussaverapp.advertise.RootMainClass;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoPlayActivity extends RootMainClass {

    /**
     * Playback position in milliseconds, refreshed by the seek-bar loop and set from the seek bar
     * when the user lets go of it.
     */
    public int curent_pos;
    public Activity activity;

    public String video_path;

    public int position1;
    /**
     * video_index is the position in MyAdaptervideofragment.videoList of the video shown;
     * total_duration is its length in milliseconds.
     */
    public int video_index,total_duration;

    public AppCompatImageView ivDownload, ivShare,ivRepost;

    public ImageView previous, pause, next;
    public LinearLayout ad_preview_banner;
    public TextView current, total;
    public AppCompatSeekBar seekBar;
    public VideoView videoView;
    public LinearLayout showprogress;
    public RelativeLayout relative_vid;
    /**
     * handler drives the seek-bar loop and is cleared in onDestroy; both handlers are created in
     * setvideo, so they stay null until onCreate has run it.
     */
    public Handler mHandler, handler;

    /**
     * Advances to the next list entry and wraps to the first after the last: with three videos,
     * index 2 goes to 0 and index 0 goes to 1.
     */
    private void nextVideo() {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(video_index<MyAdaptervideofragment.videoList.size()-1) {
                    playVideo(++video_index);
                }else {
                    video_index = 0;
                    playVideo(video_index);
                }
            }
        });


    }
    /**
     * Loads the entry at index into the VideoView and starts it; the OnPreparedListener set in
     * setvideo then calls setVideoProgress once the media is ready. Any exception, such as an
     * index out of range, is printed and the icon is not switched.
     */
    private void playVideo(int index){

        try{
            videoView.setVideoURI(Uri.parse(MyAdaptervideofragment.videoList.get(index).getFilepath()));
            videoView.start();
            pause.setImageResource(R.drawable.ic_pause_icon);
            // Stored here so callers that pass an index directly, such as setvideo, keep
            // video_index in step with what plays.
            video_index = index;
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Steps back one entry and wraps from the first to the last: with three videos, index 0 goes
     * to 2.
     */
    private void prevVideo() {
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (video_index > 0) {
                    playVideo(--video_index);
                } else {
                    video_index = MyAdaptervideofragment.videoList.size() - 1;
                    playVideo(video_index);
                }
            }
        });
    }


    /**
     * Toggles playback with one button and swaps its icon to show the action the next press will
     * take.
     */
    private void setPause() {
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    pause.setImageResource(R.drawable.ic_play_icon);
                } else {
                    videoView.start();
                    pause.setImageResource(R.drawable.ic_pause_icon);
                }
            }
        });

    }

    /**
     * Runs from onPrepared, when the duration is known. Seek-bar units are milliseconds, so a
     * 90000 ms video gives a maximum of 90000, with both labels formatted by Utils.timeConversion.
     */
    private void setVideoProgress() {
        curent_pos = videoView.getCurrentPosition();
        total_duration = videoView.getDuration();
        total.setText(Utils.timeConversion(total_duration));
        current.setText(Utils.timeConversion(curent_pos));
        seekBar.setMax(total_duration);
        // One update loop at a time: the loop of the video prepared before is removed first.
        handler.removeCallbacksAndMessages(null);
        //Make sure you update Seekbar on UI thread

        handler.postDelayed(new Runnable() {
            // Reposts itself every 1000 ms until removed; if the player throws
            // IllegalStateException, the exception is printed before the repost line, so the loop
            // ends and progress stops updating.
            @Override
            public void run() {
                try {
                    curent_pos = videoView.getCurrentPosition();
                    current.setText(Utils.timeConversion(curent_pos));
                    seekBar.setProgress(curent_pos);
                    handler.postDelayed(this, 1000);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
        // Only releasing the thumb seeks the video: dragging moves the bar, and playback jumps to
        // the new position in onStopTrackingTouch.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SuppressLint("LongLogTag")
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                curent_pos = seekBar.getProgress();
                seekBar.setProgress(curent_pos);
                videoView.seekTo(curent_pos);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the player layout is shown without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play_activity);

        activity=this;
        videoView = findViewById(R.id.videoview);

        previous = findViewById(R.id.previous);
        pause = findViewById(R.id.pause);
        next = findViewById(R.id.next);

        current = findViewById(R.id.current);
        total = findViewById(R.id.total);
        seekBar = findViewById(R.id.seekbar);
        showprogress = findViewById(R.id.showprogress);
        relative_vid = findViewById(R.id.relative_vid);

        ad_preview_banner = findViewById(R.id.ad_preview_banner);
        loadingBannerAds(ad_preview_banner,false, AppConstantFieldKt.adsBuilder(this,"Home_Banner"));


        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Videos");
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up navigation first goes through showAds; the activity finishes only in the
                // onCloseAds callback, where another full-screen ad is also requested.
                showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        finish();
                        loadingAds(AppConstantFieldKt.adsBuilder(activity,"Full_Screen"),"Full_Screen");
                    }
                });
            }
        });

        video_path = getIntent().getStringExtra("video");

        ivDownload = findViewById(R.id.ivDownload);
        ivShare = findViewById(R.id.ivShare);
        ivRepost = findViewById(R.id.ivRepost);

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                Uri videoUri = Uri.parse(MyAdaptervideofragment.videoList.get(video_index).getFilepath());
                // FileProvider turns the file path into a content URI under the authority
                // packageName + ".provider", which has to match a provider declared for the app.
                Uri uri = FileProvider.getUriForFile(
                        VideoPlayActivity.this, activity.getApplicationContext().getPackageName() + ".provider",
                        new File(videoUri.getPath()));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                intent.setType("video/*");
                startActivity(Intent.createChooser(intent, "Share video using"));
            }

        });

        ivRepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri videoUri = Uri.parse(MyAdaptervideofragment.videoList.get(video_index).getFilepath());
                Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
                // Restricting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is absent; the exception is caught below
                // and shown as a toast.
                whatsAppIntent.setPackage("com.whatsapp");
                whatsAppIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        VideoPlayActivity.this, activity.getApplicationContext().getPackageName() + ".provider",
                        new File(videoUri.getPath())));
                whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                whatsAppIntent.setType("video/*");
                try {
                    startActivity(whatsAppIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(VideoPlayActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The duplicate check compares only file names, ignoring case, against each entry
                // of Globle.savelist. If the comparison throws, the exception is printed and the
                // video counts as not saved.
                boolean alreadySaved = false;
                try {
                    for (int i = 0; i < Globle.savelist.size(); i++) {
                        if (new File(MyAdaptervideofragment.videoList.get(video_index).getFilepath()).getName().equalsIgnoreCase(new File(Globle.savelist.get(i).filepath).getName())) {
                            alreadySaved = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (alreadySaved) {
                    Toast.makeText(VideoPlayActivity.this, " already Downloaded....", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(VideoPlayActivity.this, "Downloading....", Toast.LENGTH_SHORT).show();

                    String root = Environment.getExternalStorageDirectory().toString();
                    // The destination is a fixed folder under the public Pictures directory of
                    // external storage; it is created together with any missing parents.
                    String app_dir = root + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "WhatsAppStatus";

                    File parent = new File(app_dir);
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }

                    File f = new File(MyAdaptervideofragment.videoList.get(video_index).getFilepath());
                    // Keeping the source name lets a later name check match this copy; an existing
                    // file with that name is overwritten.
                    File dest = new File(parent.getAbsolutePath() + "/" + f.getName());


                    FileInputStream inStream = null;
                    // The nested finally blocks close the output stream and then the input stream,
                    // even when a read or write fails.
                    try {
                        inStream = new FileInputStream(f);
                        try {
                            FileOutputStream outStream = new FileOutputStream(dest);
                            try {
                                // Copies in 1024-byte chunks; read returns -1 at end of file,
                                // which ends the loop.
                                byte[] buffer = new byte[1024];
                                int length;
                                //copy the file content in bytes
                                while ((length = inStream.read(buffer)) > 0) {
                                    outStream.write(buffer, 0, length);
                                }
                            } finally {
                                outStream.close();
                            }
                        } finally {
                            inStream.close();
                        }
                        // Recorded as saved only once the copy is complete.
                        try {
                            Globle.savelist.add(MyAdaptervideofragment.videoList.get(video_index));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        // An IOException from opening, copying or closing skips the savelist entry
                        // and shows the failure toast instead.
                        e.printStackTrace();
                        Toast.makeText(VideoPlayActivity.this, "Download failed....", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        // Called last, so every view field is assigned before the listeners are attached and
        // playback starts.
        setvideo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes playback when the activity returns to the foreground; on first launch the video
        // was already started by playVideo in setvideo.
        videoView.start();
    }

    @Override
    public void onDestroy() {
        // Stops the seek-bar loop so it does not keep posting after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setvideo() {
        // The start index comes from an int extra named video if one is present, otherwise from
        // position, and otherwise from 0.
        position1 = getIntent().getIntExtra("position", 0);
        video_index = getIntent().getIntExtra("video", position1);
        mHandler = new Handler();
        handler = new Handler();
        // When a video ends it stays paused with the play icon showing; playback does not advance
        // to the next entry.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.pause();
                pause.setImageResource(R.drawable.ic_play_icon);

            }
        });
        // Each prepared video, including those reached by next and previous, resets the duration,
        // the seek-bar maximum and the update loop through setVideoProgress.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                setVideoProgress();
            }
        });
        // The listeners are attached before playVideo, so the first preparation reaches
        // setVideoProgress.
        playVideo(video_index);
        prevVideo();
        nextVideo();
        setPause();
    }


}
