package com.elrotro.satussaverapp.videocutter;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constant {

    public static String PAGE_FLAG = "flag";
    public static String VIDEO_PATH = "cutter_path";
    public static String VIDEO_TIME = "cutter_time";
    public static String VIDEO_CUTTER = "isVideoCutter";
    public static String APP_ROOT_FOLDER = "video trimmer";

    public static int VIEW_CLICk_DELAY = 80;

    /**
     * Builds a path under external storage, in Pictures and then APP_ROOT_FOLDER, and creates it.
     * The last part is the folder name argument followed by a timestamp.
     */
    public static String getDestinationPath(Activity context, String folderName) {
        // Dashes keep colons and slashes out of the timestamp so it can be used in a file name.
        String myTimestamp = new SimpleDateFormat("dd-MM-yyyy hh-mm-ss").format(new Date());
        String destinationPath = Environment.getExternalStorageDirectory().toString();
        destinationPath += File.separator + Environment.DIRECTORY_PICTURES + File.separator + APP_ROOT_FOLDER;
        destinationPath += File.separator + folderName + myTimestamp;
        File direct = new File(destinationPath);
        // mkdirs creates every missing part, including the final name-plus-timestamp part.
        if (!direct.exists()) {
            direct.mkdirs();
        }
        return destinationPath;
    }
}
