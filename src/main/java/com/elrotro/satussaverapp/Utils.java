/*
 * Static helpers for resolving document URIs to file paths, formatting sizes and durations, and
 * matching the video extension, plus a shared static video list.
 */
package com.elrotro.satussaverapp;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.elrotro.satussaverapp.model.model_Video;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Utils {
    private static final String PRIMARY_VOLUME_NAME = "primary";
    /**
     * Shared mutable list of videos held for the whole process.
     */
    public static ArrayList<model_Video> al_video = new ArrayList<>();

    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        // The document id is expected to look like "volume:relative/path". Without a colon,
        // split[1] throws ArrayIndexOutOfBoundsException.
        String[] split = DocumentsContract.getDocumentId(uri).split(":");
        String volume = split[0];
        File[] externalMediaDirs;
        String path = "";
        if (!PRIMARY_VOLUME_NAME.equalsIgnoreCase(volume)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                externalMediaDirs = context.getExternalMediaDirs();
                if (externalMediaDirs.length > 1) {
                    // Takes the second external media dir, which is on secondary storage, and
                    // keeps the part before "Android". For example,
                    // "/storage/ABCD-1234/Android/media/pkg" becomes "/storage/ABCD-1234/" plus
                    // the relative path. With one media dir or fewer, the empty path is returned.
                    path = externalMediaDirs[1].getAbsolutePath();
                    path = path.substring(0, path.indexOf("Android")) + split[1];
                }
            } else {
                path = "/storage/" + volume + "/" + split[1];
            }
            return path;
        } else {
            return Environment.getExternalStorageDirectory() + "/" + split[1];
        }
    }

    /**
     * Integer division truncates at each step. 1,048,575 bytes gives "1023 Kb", and 5,000,000
     * bytes gives 4882 KB and then "4 Mb".
     */
    public static String getVideoSize(long bytes) {
        long kilobytes = bytes / 1024;
        if (kilobytes < 1024) {
            return kilobytes + " Kb";
        }
        return kilobytes / 1024 + " Mb";
    }

    /**
     * durationText is read as milliseconds. When it is null, the file is probed with MediaPlayer
     * instead, and a player that fails to open counts as 0, giving "00:00". For example, 125000
     * gives "02:05". Minutes are not folded into hours, so 3,725,000 gives "62:05". Any exception,
     * such as non-numeric text, returns durationText unchanged.
     */
    public static String getVideoTime(Context context, String durationText, String filePath) {
        try {
            int duration;
            if (durationText != null) {
                duration = Integer.parseInt(durationText);
            } else {
                MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(new File(filePath)));
                duration = player != null ? player.getDuration() : 0;
                if (player != null) {
                    player.release();
                }
            }
            long seconds = duration / 1000;
            long minutes = seconds / 60;
            seconds %= 60;
            if (seconds < 10) {
                return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
            }
            return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        } catch (Exception e) {
            return durationText;
        }
    }

    public static boolean getvideoExt(String extension) {
        // Only the exact, case-sensitive string ".mp4" matches, including the dot, so ".MP4" or
        // "mp4" return false.
        return Arrays.asList(".mp4").contains(extension);
    }

    public static String timeConversion(long millis) {
        // The cast to int wraps values above Integer.MAX_VALUE milliseconds, about 24.8 days.
        int totalMillis = (int) millis;
        int hours = totalMillis / 3600000;
        int minutes = (totalMillis / 60000) % 60;
        int seconds = (totalMillis % 60000) / 1000;
        // Hours show only when nonzero. 3,725,000 ms gives "01:02:05", and 125,000 ms gives
        // "02:05".
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }
}
