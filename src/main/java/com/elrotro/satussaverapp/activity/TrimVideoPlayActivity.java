/*
 * Plays the trimmed pieces in the static TrimListAdapter.trimList in a VideoView, starting at the
 * "position" extra. It has wrap-around next and previous, play/pause, a seek bar, and share or
 * WhatsApp repost of the piece being played. playVideo sets the URI, starts playback and records
 * the index. When the player is prepared, setVideoProgress sets the time texts and the seek range
 * and starts a once-a-second Handler loop that moves the seek bar. Share and repost both turn the
 * piece's file path into a FileProvider content URI with a read grant.
 */
package com.elrotro.satussaverapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.Utils;
import com.elrotro.satussaverapp.adpter.TrimListAdapter;
import com.elrotro.satussaverapp.advertise.RootMainClass;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;

import java.io.File;

/**
 * Full-screen player for TrimListAdapter.trimList, the pieces of one trimmed folder. video_index
 * is the current item and is shared by playback, share and repost. A piece is already saved, so
 * there is no download.
 */
public class TrimVideoPlayActivity extends RootMainClass {

    /**
     * The last position read from the player or set by the seek bar, in milliseconds.
     */
    public int curent_pos;
    public Activity activity;
    /**
     * video_index changes only after setVideoURI and start succeed, so a failing index keeps the
     * previous piece. total_duration is the length in milliseconds and also the seek bar's
     * maximum.
     */
    public int video_index, total_duration;

    public AppCompatImageView ivDownload, ivShare, ivRepost;
    public ImageView previous, pause, next;
    public LinearLayout ad_preview_banner;
    public TextView current, total;
    public AppCompatSeekBar seekBar;
    public VideoView videoView;
    /**
     * Built on the thread that creates the activity, the main thread. It carries only the progress
     * loop.
     */
    public Handler handler = new Handler();

    private void playVideo(int index) {
        // Any exception, including an index outside trimList, is printed and leaves video_index as
        // it was.
        try {
            videoView.setVideoURI(Uri.parse(TrimListAdapter.trimList.get(index).getFilepath()));
            videoView.start();
            // The button shows the pause icon while playing and the play icon otherwise.
            pause.setImageResource(R.drawable.ic_pause_icon);
            video_index = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVideoProgress() {
        // Called from onPrepared, so the duration is known. For example, 95000 ms makes the seek
        // bar range 0 to 95000.
        curent_pos = videoView.getCurrentPosition();
        total_duration = videoView.getDuration();
        total.setText(Utils.timeConversion(total_duration));
        current.setText(Utils.timeConversion(curent_pos));
        seekBar.setMax(total_duration);
        // One update loop at a time: the loop of the piece prepared before is removed first.
        handler.removeCallbacksAndMessages(null);
        // Once a second the loop reads the position, shows it and posts itself again. An
        // IllegalStateException from the player skips the repost, which ends the loop.
        handler.postDelayed(new Runnable() {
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
        // Only the end of a drag seeks, so the video jumps once per drag. The loop's own
        // setProgress calls never seek.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                curent_pos = seekBar.getProgress();
                videoView.seekTo(curent_pos);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play_activity);

        activity = this;
        videoView = findViewById(R.id.videoview);
        previous = findViewById(R.id.previous);
        pause = findViewById(R.id.pause);
        next = findViewById(R.id.next);
        current = findViewById(R.id.current);
        total = findViewById(R.id.total);
        seekBar = findViewById(R.id.seekbar);

        ad_preview_banner = findViewById(R.id.ad_preview_banner);
        loadingBannerAds(ad_preview_banner, false, AppConstantFieldKt.adsBuilder(this, "Home_Banner"));

        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Videos");
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        finish();
                        loadingAds(AppConstantFieldKt.adsBuilder(activity, "Full_Screen"), "Full_Screen");
                    }
                });
            }
        });

        ivDownload = findViewById(R.id.ivDownload);
        ivShare = findViewById(R.id.ivShare);
        ivRepost = findViewById(R.id.ivRepost);
        // Hidden because a trimmed piece is already a saved file.
        ivDownload.setVisibility(View.GONE);

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The piece's file path becomes a content URI under the "<package>.provider"
                // authority. The read grant lets the chosen app open it.
                Uri uri = FileProvider.getUriForFile(TrimVideoPlayActivity.this, getPackageName() + ".provider",
                        new File(TrimListAdapter.trimList.get(video_index).getFilepath()));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("video/*");
                startActivity(Intent.createChooser(intent, "Share video using"));
            }
        });

        ivRepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same URI as share, but the send is limited to the WhatsApp package.
                // A phone without WhatsApp throws ActivityNotFoundException and gets a toast.
                Uri videoUri = FileProvider.getUriForFile(TrimVideoPlayActivity.this, getPackageName() + ".provider",
                        new File(TrimListAdapter.trimList.get(video_index).getFilepath()));
                Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
                whatsAppIntent.setPackage("com.whatsapp");
                whatsAppIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                whatsAppIntent.setType("video/*");
                try {
                    startActivity(whatsAppIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(TrimVideoPlayActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Next and previous wrap around the list.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 3 pieces, next from index 2 plays index 0, and previous from index 0 plays
                // index 2.
                playVideo(video_index < TrimListAdapter.trimList.size() - 1 ? video_index + 1 : 0);
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(video_index > 0 ? video_index - 1 : TrimListAdapter.trimList.size() - 1);
            }
        });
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
        // At the end of a piece, playback pauses and the play icon shows. The progress loop keeps
        // running.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.pause();
                pause.setImageResource(R.drawable.ic_play_icon);
            }
        });
        // Prepared fires after each setVideoURI, so each new piece resets the duration, the seek
        // range and the loop.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                setVideoProgress();
            }
        });
        // Starts with index 0 when the extra is missing.
        playVideo(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts playback on every resume, including the first one after onCreate, where playVideo
        // has already called start.
        videoView.start();
    }

    @Override
    public void onDestroy() {
        // Removes the pending progress update before the views and the player go away.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
