/*
 * Plays a chosen video and sends it to a background trimming service with a clip length picked per
 * target, then shows the service's progress in a dialog and a notification. The video path and its
 * length in milliseconds come in as intent extras. Once the player is prepared, setVideoProgress
 * works out the length in seconds that gates the trim buttons and starts a once-a-second poll that
 * drives the seek bar. A trim click starts MyService, then opens the progress dialog, whose views
 * go into static fields that the static nested receiver updates as broadcasts arrive. The receiver
 * is registered in onStart and unregistered by the completion button or in onDestroy.
 */
package com.elrotro.satussaverapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.Utils;
import com.elrotro.satussaverapp.advertise.RootMainClass;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;
import com.elrotro.satussaverapp.notification.NotificationHelper;
import com.elrotro.satussaverapp.service.MyService;
import com.elrotro.satussaverapp.videocutter.Constant;

/**
 * Extends RootMainClass, which supplies the inherited showAds, loadingAds, loadingBannerAds and
 * loadingNativeAds calls used below.
 */
public class VideoCutActivity extends RootMainClass {

    public VideoView videoView;
    public ImageView play_vid;
    public TextView txtVideoLength;
    public AppCompatSeekBar seekbar;
    public ConstraintLayout whatsapp, facebook, insta;
    /**
     * Starts true to match the play icon shown before playback; the play button, the completion
     * listener and onResume each set it together with the icon.
     */
    public boolean paused = true;
    public TextView current;
    public Dialog pdLoading;
    /**
     * Playback position in milliseconds, refreshed by the poll loop and by a seek-bar release.
     */
    public int curent_pos;
    /**
     * Full length in milliseconds parsed from videoTime; it is also the seek bar's max, so
     * seek-bar units are milliseconds.
     */
    public int total_vid_time;
    /**
     * videoTime is a decimal string of milliseconds; each parseInt or parseLong on it throws
     * NumberFormatException if it is null or not numeric.
     */
    public String videoTime, videoPath, foldName, valid;
    /**
     * Length in whole seconds; it stays 0 until onPrepared runs, so the WhatsApp and Facebook
     * buttons refuse any click made before the player is ready.
     */
    public int vTime;
    /**
     * These statics are shared with the static receiver, which has no reference to the activity
     * instance; onCreate sets activity, and notificationDialog sets the views.
     */
    public static MyMainReceiver1 myMainReceiver1;
    public static ProgressBar pro_load1;
    public static AppCompatTextView procount;
    public static AppCompatTextView statChange, txt12;
    public static Activity activity;
    /**
     * Clip length in seconds for the chosen target (30 WhatsApp, 26 Facebook, 15 Instagram), sent
     * to the service and passed to the next screen.
     */
    public int epos, trimmerTime;
    /**
     * Every progress and success notification is posted under this one id, so each replaces the
     * previous one.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Overwritten from the "moviesDir" extra on each progress broadcast and read when the
     * completion button opens MySaveTrimVideo.
     */
    public static String trimFilepath = null;
    public ConstraintLayout dialog_trim;
    public LinearLayout ad_preview_banner;
    private LinearLayout nativeSetContent;

    /**
     * Created anew on each trim click and again on success; the receiver posts every notification
     * through it.
     */
    public static NotificationHelper mNotificationHelper;
    /**
     * One handler owns the poll loop, so clearing it in setVideoProgress or onDestroy cancels that
     * loop.
     */
    private Handler mHandler = new Handler();
    /**
     * This screen's registered receiver: set on the first onStart, unregistered by the
     * notify_Complete handler or in onDestroy.
     */
    private MyMainReceiver1 registeredReceiver;
    public static AppCompatButton notify_Complete, notify_btn;
    /**
     * Holds the most recent service start intent, rebuilt on each trim click.
     */
    public Intent myIntent = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_cut);
        // The receiver builds intents and reads string resources through this static reference.
        activity = this;

        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Video Trim ");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes only after the full-screen ad closes, and the next
                // full-screen ad is requested right after.
                showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        finish();
                        loadingAds(AppConstantFieldKt.adsBuilder(activity, "Full_Screen"), "Full_Screen");

                    }

                });
            }
        });
        videoView = findViewById(R.id.videoview);
        play_vid = findViewById(R.id.play_vid);
        txtVideoLength = findViewById(R.id.txtVideoLength);
        seekbar = findViewById(R.id.seekbar);
        whatsapp = findViewById(R.id.whatsapp);
        facebook = findViewById(R.id.facebook);
        insta = findViewById(R.id.insta);
        current = findViewById(R.id.current);
        ad_preview_banner = findViewById(R.id.ad_preview_banner);
        loadingBannerAds(ad_preview_banner, false, AppConstantFieldKt.adsBuilder(this, "Home_Banner"));
        videoPath = getIntent().getStringExtra(Constant.VIDEO_PATH);
        videoTime = getIntent().getStringExtra(Constant.VIDEO_TIME);
        // videoTime is only read here; it is parsed once the player has prepared.
        videoView.setVideoURI(Uri.parse(videoPath));
        // The dialog is built once and reused by every trim click; setting its content here lets
        // notificationDialog find its views.
        pdLoading = new Dialog(this);
        pdLoading.setContentView(R.layout.dialog_trimmer_process);
        dialog_trim = pdLoading.findViewById(R.id.dialog_trim);
        nativeSetContent = pdLoading.findViewById(R.id.nativeSetContent);
        loadingNativeAds(nativeSetContent, false, "Inside_Native");

        play_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paused) {
                    paused = false;
                    play_vid.setImageResource(R.drawable.ic_pause_icon);
                    videoView.start();
                } else {
                    paused = true;
                    play_vid.setImageResource(R.drawable.ic_play_icon);
                    videoView.pause();
                }
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Runs on every preparation; each run restarts the poll and reparses the length.
                setVideoProgress();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                paused = true;
                play_vid.setImageResource(R.drawable.ic_play_icon);
            }
        });


        epos = 0;
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: videoTime "30500" gives vTime 30, so the click is refused; "45000"
                // gives 45, starts the service, and sets notifyEstimateTime to 45000 / 100 = 450.
                if (vTime <= 30) {
                    Toast.makeText(VideoCutActivity.this, " Please Select Above 30 sec Video ", Toast.LENGTH_SHORT).show();
                } else {
                    foldName = "whatsApp";
                    trimmerTime = 30;
                    MainActivity.notifyEstimateTime = Long.parseLong(videoTime) / 100;
                    mNotificationHelper = new NotificationHelper(VideoCutActivity.this);
                    // The helper and, through notificationDialog, the dialog views are set in this
                    // same click on the main thread, so they exist before the receiver handles any
                    // progress broadcast.
                    startService();
                    notificationDialog(foldName, trimmerTime);
                    videoView.pause();
                }
            }
        });

        insta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unlike the other two targets, Instagram has no minimum-length check; vTime is
                // not consulted.
                foldName = "insta";
                trimmerTime = 15;
                MainActivity.notifyEstimateTime = Long.parseLong(videoTime) / 100;
                mNotificationHelper = new NotificationHelper(VideoCutActivity.this);
                startService();
                notificationDialog(foldName, trimmerTime);
                videoView.pause();
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A vTime of 26 is refused and 27 is accepted; the threshold matches the 26-second
                // clip.
                if (vTime <= 26) {
                    Toast.makeText(VideoCutActivity.this, " Please Select Above 26 sec Video", Toast.LENGTH_SHORT).show();
                } else {
                    foldName = "facebook";
                    trimmerTime = 26;
                    MainActivity.notifyEstimateTime = Long.parseLong(videoTime) / 100;
                    mNotificationHelper = new NotificationHelper(VideoCutActivity.this);
                    startService();
                    notificationDialog(foldName, trimmerTime);
                    videoView.pause();
                }
            }
        });
    }

    private void setVideoProgress() {
        curent_pos = videoView.getCurrentPosition();
        total_vid_time = Integer.parseInt(videoTime);
        // Integer division drops the remainder: "26999" gives 26 seconds.
        vTime = Integer.parseInt(videoTime) / 1000;
        txtVideoLength.setText(Utils.timeConversion(total_vid_time));
        current.setText(Utils.timeConversion(curent_pos));
        seekbar.setMax(total_vid_time);
        final Handler handler = mHandler;
        // Polls the position once a second. Each onPrepared replaces the earlier loop, and the
        // loop ends when getCurrentPosition throws IllegalStateException or in onDestroy.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    curent_pos = videoView.getCurrentPosition();
                    current.setText(Utils.timeConversion(curent_pos));
                    seekbar.setProgress(curent_pos);
                    handler.postDelayed(this, 1000);
                } catch (IllegalStateException el) {
                    el.printStackTrace();
                }
            }
        }, 1000);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the thumb is released, so the player gets one seek per
                // drag, not one per progress step.
                curent_pos = seekBar.getProgress();
                videoView.seekTo(curent_pos);
            }
        });
    }

    /**
     * The call inside resolves to Context.startService(Intent); these extra keys are what the
     * service receives.
     */
    private void startService() {
        myIntent = new Intent(this, MyService.class);
        myIntent.putExtra("mFilePath", videoPath);
        myIntent.putExtra("videoTime", videoTime);
        myIntent.putExtra("trimmerTime", trimmerTime);
        myIntent.putExtra("foldName", foldName);
        startService(myIntent);
    }

    @Override
    public void onStart() {
        // Registered on the first onStart only, so it keeps updating the progress notification
        // while the screen is stopped; unregistered by the notify_Complete handler or onDestroy.
        if (registeredReceiver == null) {
            // Also published to the static myMainReceiver1 field.
            myMainReceiver1 = registeredReceiver = new MyMainReceiver1();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(MyService.ACTION_UPDATE_CNT);
            intentFilter.addAction(MyService.str_receiver);
            // Not exported, so it gets broadcasts from this app but not from other apps.
            ContextCompat.registerReceiver(this, registeredReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (registeredReceiver != null) {
            // The null check covers the case where notify_Complete already unregistered it;
            // unregistering the same receiver twice throws IllegalArgumentException.
            unregisterReceiver(registeredReceiver);
        }
        super.onDestroy();
    }

    public static class MyMainReceiver1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(MyService.ACTION_UPDATE_CNT)) {
                // Missing extras default to 0; with pros_count 2 and vid_size 5 the dialog shows
                // "2 of 5".
                int progress = intent.getIntExtra(MyService.KEY_INT_FROM_SERVICE, 0);
                int doneCount = intent.getIntExtra("pros_count", 0);
                trimFilepath = intent.getStringExtra("moviesDir");
                int vidSize = intent.getIntExtra("vid_size", 0);
                pro_load1.setProgress(progress);
                procount.setText(doneCount + " of " + vidSize);

                // The dialog views are updated before this block, so a failure while building or
                // posting the notification is only logged and does not undo them.
                try {
                    Intent intent1 = new Intent(activity, MainActivity.class);
                    PendingIntent.getActivity(activity, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    MainActivity.notification = mNotificationHelper.getNotification(activity.getString(R.string.uploading),
                            activity.getString(R.string.in_progress), progress);
                    mNotificationHelper.notify(NOTIFICATION_ID, MainActivity.notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals(MyService.ACTION_UPLOADED)) {
                // Success swaps the dialog to its finished state, clears every notification
                // through NotificationHelper.manager, then posts one whose tap opens
                // MySaveTrimVideo.
                intent = new Intent(activity, MySaveTrimVideo.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                pro_load1.setVisibility(View.GONE);
                procount.setVisibility(View.GONE);
                statChange.setText(R.string.message_upload_success);
                notify_Complete.setVisibility(View.VISIBLE);
                notify_btn.setVisibility(View.GONE);
                txt12.setVisibility(View.GONE);
                NotificationHelper.manager.cancelAll();

                mNotificationHelper = new NotificationHelper(activity);
                MainActivity.notification = mNotificationHelper.getNotification(activity.getString(R.string.message_upload_success),
                        activity.getString(R.string.file_upload_successful), pendingIntent);
                mNotificationHelper.notify(NOTIFICATION_ID, MainActivity.notification);
            }
        }
    }

    /**
     * The parameters shadow the fields of the same name, and both button listeners capture these
     * parameter values.
     */
    public void notificationDialog(String foldName, int trimmerTime) {
        ProcessDialog();
        pdLoading.show();
        // These lookups run on every call and overwrite the static views the receiver writes to.
        notify_btn = pdLoading.findViewById(R.id.notify_btn);
        pro_load1 = pdLoading.findViewById(R.id.pro_load1);
        notify_Complete = pdLoading.findViewById(R.id.notify_Complete);
        statChange = pdLoading.findViewById(R.id.statChange);
        txt12 = pdLoading.findViewById(R.id.txt12);
        procount = pdLoading.findViewById(R.id.procount);
        notify_btn.setVisibility(View.GONE);
        // The button that leaves for the main screen appears only after a 3000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notify_btn.setVisibility(View.VISIBLE);
            }
        }, 3000);
        notify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdLoading.dismiss();
                Intent myIntent = new Intent(VideoCutActivity.this, MainActivity.class);
                myIntent.putExtra("trimmerTime", trimmerTime);
                myIntent.putExtra("foldname", foldName);
                myIntent.putExtra("videoPath", videoPath);
                myIntent.putExtra("videoTime", videoTime);
                myIntent.putExtra("flag11", 1);
                startActivity(myIntent);
                // finish leads to onDestroy, which unregisters the receiver because
                // registeredReceiver is still set.
                finish();
            }
        });
        notify_Complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdLoading.dismiss();
                unregisterReceiver(registeredReceiver);
                // Clearing the field makes onDestroy skip a second unregister after the finish
                // below.
                registeredReceiver = null;
                Intent myIntent = new Intent(VideoCutActivity.this, MySaveTrimVideo.class);
                myIntent.putExtra("notify_Complete", "notify_Complete");
                myIntent.putExtra("foldname", foldName);
                myIntent.putExtra("trimFilepath", trimFilepath);
                startActivity(myIntent);
                finish();
            }
        });
    }

    /**
     * Makes the dialog a transparent, full-screen, immersive window that neither a touch outside
     * nor the back key can dismiss, then shows it.
     */
    private void ProcessDialog() {
        pdLoading.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        pdLoading.getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        pdLoading.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pdLoading.setCanceledOnTouchOutside(false);
        pdLoading.setCancelable(false);
        pdLoading.show();
    }


    /**
     * Returning to the screen always leaves playback paused, with the icon and paused set to match.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = true;
        play_vid.setImageResource(R.drawable.ic_play_icon);
        videoView.pause();
    }


}
