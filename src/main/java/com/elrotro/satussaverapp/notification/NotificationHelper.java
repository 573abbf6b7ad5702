/*
 * Builds and posts notifications on one channel with id "default". The constructor registers that
 * channel on Android O and later, so an instance must exist before anything is posted there. One
 * builder makes an ongoing progress notification whose maximum is MainActivity.notifyEstimateTime
 * and which opens MainActivity on tap. The other makes a dismiss-on-tap notification with the
 * caller's PendingIntent. notify builds the result and posts it through a NotificationManager
 * cached in a static field that every instance shares.
 */
package com.elrotro.satussaverapp.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.activity.MainActivity;

public class NotificationHelper extends ContextWrapper
{
    public static final String WAVE_CHANNEL = "default";
    /**
     * Filled on the first getManager call and then reused by all instances.
     */
    public static NotificationManager manager;

    public NotificationHelper(Context base)
    {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Runs on every construction; Android keeps the sound, vibration and lock-screen
            // settings of a channel that already exists, so edits here only reach users through a
            // new channel id.
            NotificationChannel waveChannel = new NotificationChannel(WAVE_CHANNEL, getString(R.string.noti_channel_default), NotificationManager.IMPORTANCE_DEFAULT);
            waveChannel.setLightColor(Color.GREEN);
            waveChannel.setSound(null, null);
            waveChannel.enableVibration(false);
            waveChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(waveChannel);
        }
    }

    private NotificationManager getManager()
    {
        if (manager == null)
        {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public NotificationCompat.Builder getNotification(String title, String body, int progress)
    {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls;
        // FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), WAVE_CHANNEL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mBuilder.setSmallIcon(R.drawable.icon1);
            mBuilder.setColor(getResources().getColor(R.color.transparent_noti));
        } else
        {
            MainActivity.notification.setSmallIcon(R.drawable.icon1);
        }
        mBuilder.setContentTitle(title).setContentText(body).setOngoing(true).setContentIntent(contentIntent).setDefaults(NotificationCompat.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setVibrate(new long[]{0});
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // The bar's maximum is notifyEstimateTime cast to int; with a maximum of 100, progress 35
        // fills 35 percent.
        mBuilder.setProgress((int) MainActivity.notifyEstimateTime, progress, false);
        // On reaching the maximum, for example 100 of 100, the bar is removed and only the text
        // stays.
        if (progress == (int) MainActivity.notifyEstimateTime)
        {
            mBuilder.setProgress(0, 0, false);
            mBuilder.setContentText(body);
        }
        return mBuilder;
    }

    public void notify(int id, NotificationCompat.Builder notification)
    {
        // Posting with an id already shown replaces that notification, which lets repeated
        // progress updates share one id.
        getManager().notify(id, notification.build());
    }

    public NotificationCompat.Builder getNotification(String title, String body, PendingIntent contentIntent)
    {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), WAVE_CHANNEL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mBuilder.setSmallIcon(R.drawable.icon1);
            mBuilder.setColor(getResources().getColor(R.color.transparent_noti));
        } else
        {
            MainActivity.notification.setSmallIcon(R.drawable.icon1);
        }
        mBuilder.setContentTitle(title).setContentText(body).setAutoCancel(true).setContentIntent(contentIntent).setDefaults(NotificationCompat.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setVibrate(new long[]{0});
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return mBuilder;
    }
}
