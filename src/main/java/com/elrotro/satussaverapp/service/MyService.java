/*
 * Splits the video at mFilePath into consecutive segments of trimmerTime seconds with ffmpeg
 * commands run through EpEditor, one cut at a time, writing numbered files into a destination
 * folder. onStartCommand reads the job's extras and starts AsyncTrimmer, which builds
 * videoPositions and launches the first cut. Each success then finishes the job, cuts the next
 * segment while MainActivity.isRunning is true, or stops. Progress, a remaining-time countdown and
 * results go out as broadcasts. Job state lives in fields the callbacks change through
 * activity.runOnUiThread, so MainActivity.activity must be set before the service is created.
 */
package com.elrotro.satussaverapp.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.elrotro.satussaverapp.Jni.CmdList;
import com.elrotro.satussaverapp.Jni.EpEditor;
import com.elrotro.satussaverapp.Jni.OnEditorListener;
import com.elrotro.satussaverapp.activity.MainActivity;
import com.elrotro.satussaverapp.activity.VideoCutActivity;
import com.elrotro.satussaverapp.model.VideoPosition;
import com.elrotro.satussaverapp.videocutter.Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyService extends Service
{
    public static final String ACTION_CLEAR_NOTIFICATION = "com.elrotro.satussaverapp.ACTION_CLEAR_NOTIFICATION";
    public static final String ACTION_UPDATE_CNT = "UPDATE_CNT";
    public static final int NOTIFICATION_ID = 1;
    public static final String ACTION_UPLOADED = "com.elrotro.satussaverapp.ACTION_UPLOADED";
    public static final String KEY_INT_FROM_SERVICE = "KEY_INT_FROM_SERVICE";
    public static AsyncTrimmer asyncTrimmer;
    public static String str_receiver = "com.elrotro.satussaverapp.receiver";
    /**
     * Segments finished in the current job; it is also the index of the next segment to cut.
     */
    public static int pros_count;
    /**
     * Static, so it outlives a service instance; it is cleared in onCreate, in onStartCommand and
     * when a job finishes or is stopped.
     */
    public static ArrayList<VideoPosition> videoPositions = new ArrayList<>();
    public Activity activity;
    /**
     * Wall-clock milliseconds of the first cut, later scaled into the whole job's estimate.
     */
    public int timeDiff;
    public int dur;
    public int endttrimTime;
    public String filePath;
    public String foldName;
    public int hrs;
    public Intent intent;
    private Looper serviceLooper;
    public int starttrimTime;
    public long value;
    public int mns, scs;

    public int trimmerTime;

    public String mFilePath;
    public String videoTime;
    public File moviesDir = null;
    public String moviesDir1;
    public int epos = 0;
    public int spos;
    /**
     * total and size both start at the segment count and drop by one on each successful cut.
     */
    public int total = 0;
    public int size = 0;
    public int count = 1;
    /**
     * Overall progress broadcast to receivers, from 0 up to MainActivity.notifyEstimateTime.
     */
    public int count_progress = 0;
    public int fix = 30;
    /**
     * flag: 0 idle, 2 timing started on first progress, 3 first cut done with its time in
     * timeDiff, 4 estimate computed. fixedEstimateFlag is 9 until the fixed starting estimate has
     * been applied, then 10.
     */
    public int flag = 0;
    public int fixedEstimateFlag = 9;

    /**
     * Video length in whole seconds, from the videoTime extra given in milliseconds.
     */
    public int vTime;
    public int vTime11;


    /**
     * Per-cut outcome callbacks: fire runs after a cut succeeds, notFire when it fails.
     */
    public interface FireMethod
    {
        void fire();
        void notFire();
    }

    /**
     * Copies the argument array into a CmdList and hands it to EpEditor with totalDuration, the
     * average segment length in milliseconds. The success path updates counters and timing,
     * failure resets the job, and progress ticks compute the overall progress and countdown that
     * are broadcast.
     */
    @SuppressLint("LongLogTag")
    private void execFFmpegBinary(String[] command, long totalDuration, final FireMethod  fireMethod)
    {


        List<String> cmdesList = new ArrayList<>(Arrays.asList(command));

        CmdList cmds = new CmdList();

        cmds.addAll(cmdesList);

        EpEditor.getInstance(getApplicationContext()).execCmdNews(cmds, totalDuration,new OnEditorListener()
        {
            public void onSuccess()
            {
                fireMethod.fire();

                pros_count++;

                total--;

                size--;

                // flag is 2 only after the first progress tick has stamped starttrimTime, so this
                // times the first cut alone. Both stamps are truncated to int, but their
                // difference stays right for cuts under about 24 days, because int subtraction
                // wraps.
                if (flag == 2)
                {
                    flag = 3;
                    endttrimTime = (int) System.currentTimeMillis();
                    timeDiff = endttrimTime - starttrimTime;

                }

            }

            public void onFailure()
            {
                // Resets the counters so a new job starts from file 1 and a fresh estimate, then
                // tells MainActivity.MyMainReceiver, by explicit intent, to clear notification
                // NOTIFICATION_ID.
                activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        fireMethod.notFire();
                        count = 1;
                        flag = 0;
                        fixedEstimateFlag = 9;
                        Toast.makeText(activity, "Video is not Splited. Please Try Again", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(activity, MainActivity.MyMainReceiver.class);
                        intent1.setAction(ACTION_CLEAR_NOTIFICATION);
                        intent1.putExtra("notificationId", NOTIFICATION_ID);
                        MyService.this.sendBroadcast(intent1);

                    }
                });
            }


            public void onProgress(final Float progress)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @SuppressLint("SetTextI18n")
                    public void run()
                    {

                        // The first progress tick of a job starts the timer that flag 2 waits on
                        // in onSuccess.
                        if (flag == 0)
                        {
                            starttrimTime = (int) System.currentTimeMillis();
                            flag = 2;
                        }
                        int per = 0;
                        // Once every segment is done, progress is pinned to the maximum.
                        if (videoPositions.size() == pros_count)
                        {
                            count_progress = (int) MainActivity.notifyEstimateTime;
                        }
                        else
                        {
                            // per is the tick's progress scaled by 100, so 0.4 gives 40.
                            int per_pros = (int) (progress * 100);
                            per = per_pros;

                            // Each segment's share of the maximum, by integer division: 100 over 4
                            // segments gives 25, while 100 over 3 gives 33, so the sum tops out at
                            // 99 until it is pinned.
                            int number_count = (int) MainActivity.notifyEstimateTime / videoPositions.size();

                            if (pros_count == 0)
                            {
                                // A zero tick on the first segment leaves count_progress at its
                                // previous value.
                                if (per_pros > 0)
                                {
                                    count_progress = (number_count * per) / 100;
                                }
                            }
                            else
                            {
                                // Later segments add the current one's share on top of number_count
                                // per finished segment. For example, 25 * 1 + 25 * 40 / 100 = 35.
                                count_progress = (number_count * pros_count) + (number_count * per) / 100;
                            }
                        }
                        // Also pins the maximum when per happens to equal it, as when the maximum
                        // is 100 and a tick reports 1.0.
                        if ((int) MainActivity.notifyEstimateTime == per)
                        {
                            count_progress = (int) MainActivity.notifyEstimateTime;
                        }

                        // Count down the remaining-time estimate shown to the user
                        if (flag == 4)
                        {
                            // When the seconds wrap, one minute is borrowed and scs restarts at
                            // 60; once mns has reached 0 the countdown stays at 0.
                            if (scs == 0)
                            {
                                if (mns != 0)
                                {
                                    mns--;
                                    scs = 60;
                                }
                                else
                                {
                                    scs = 0;
                                    mns = 0;
                                }
                            }
                            else
                            {
                                scs--;
                            }
                        }
                        else if (scs == 0)
                        {
                            if (mns != 0)
                            {
                                mns--;
                                scs = 60;
                            }
                            else
                            {
                                scs = 0;
                                mns = 0;
                            }
                        }
                        else
                        {
                            // Each tick takes one second off, whatever its real spacing, so the
                            // countdown's pace follows how often EpEditor reports progress.
                            scs--;
                        }
                        // Sent without a target component, so any receiver registered for
                        // ACTION_UPDATE_CNT gets the progress, segment counts, output folder and
                        // countdown.
                        final Intent intent1 = new Intent();
                        intent1.setAction(ACTION_UPDATE_CNT);
                        intent1.putExtra(KEY_INT_FROM_SERVICE, count_progress);
                        intent1.putExtra("pros_count", pros_count);
                        intent1.putExtra("vid_size", videoPositions.size());
                        intent1.putExtra("videoTime", videoTime);
                        intent1.putExtra("moviesDir", moviesDir1);
                        intent1.putExtra("scs", scs);
                        intent1.putExtra("mns", mns);
                        intent1.putExtra("notificationId", NOTIFICATION_ID);
                        MyService.this.sendBroadcast(intent1);

                    }
                });

            }
        });
    }


    /**
     * Plans the segments off the main thread and starts the first cut; later cuts chain from the
     * cut callbacks, not from this task.
     */
    public class AsyncTrimmer extends AsyncTask<Void, Void, Void>
    {
        public String foldName;
        public int trimmertime;

        public AsyncTrimmer(int trimmertime, String foldName)
        {
            this.trimmertime = trimmertime;
            this.foldName = foldName;
        }

        @SuppressLint("LongLogTag")
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        @SuppressLint("LongLogTag")
        public Void doInBackground(Void... voids)
        {
            // Split the video into segments of trimmerTime seconds each
            int noOfVidSegments = vTime / trimmerTime;
            // A remainder adds a short last segment: 65 seconds at 30 gives 30 + 30 + 5, so three
            // segments. A trimmerTime of 0 throws ArithmeticException on the division above.
            if (vTime % trimmerTime != 0)
            {
                noOfVidSegments++;
            }
            epos = 0;
            spos = 0;
            epos += trimmerTime;
            for (int i = 0; i <= noOfVidSegments - 1; i++)
            {
                VideoPosition videoPosition = new VideoPosition();
                // Caps the last segment at the video's end; for 65 seconds the third segment runs
                // from 60 to 65.
                if (epos > vTime)
                {
                    epos = vTime;
                }
                videoPosition.setStart_pos(spos);
                videoPosition.setEnd_pos(epos);
                videoPositions.add(videoPosition);
                spos = epos;
                epos = spos + trimmerTime;
            }
            // Uses this task's foldName, which shadows the service field of the same name.
            moviesDir = new File(Constant.getDestinationPath(activity, foldName));
            moviesDir1 = moviesDir.getAbsolutePath();
            total = videoPositions.size();
            size = videoPositions.size();
            if (!moviesDir.exists())
            {
                moviesDir.mkdirs();
            }
            // Reset before the first cut because it indexes videoPositions in the success
            // callback.
            pros_count = 0;
            String pos = convertSecsToTimeString(0);
            // ffmpeg treats -to as a length here because -ss comes before -i and resets
            // timestamps, so every cut passes trimmerTime as its end.
            executeCutVideoCommand("cut_vid_name", pos, convertSecsToTimeString(trimmerTime));
            return null;

        }

        public void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
        }
    }


    @SuppressLint("LongLogTag")
    private void executeCutVideoCommand(String name, String startPos, String endPos)
    {


        // With the first cut timed (flag 3), the estimate is that time multiplied by twice the
        // segment count. For 5000 ms over 4 segments: 5000 * 8 = 40000, giving mns 0 and scs 40;
        // 150000 would give mns 2 and scs 30. This is first reached when the second cut starts.
        if (flag == 3)
        {


            flag = 4;
            double vidsize = videoPositions.size();
            int timetotal = (int) (vidsize * 2);
            timeDiff = timeDiff * timetotal;
            value = timeDiff;
            dur = (int) value;
            hrs = dur / 3600000;
            mns = (dur / 60000) % 60000;
            scs = (dur % 60000) / 1000;

        }
        else if (fixedEstimateFlag == 9)
        {
            // Before any cut is timed, the countdown starts from a fixed 1:30, applied once per
            // job.
            fixedEstimateFlag = 10;
            mns = 1;
            scs = 30;
        }
        String extension = getExtention(new File(mFilePath).getName());
        // Outputs are numbered by count: 1.ext, 2.ext, and so on, using the input's extension.
        // Finishing, stopping or failing resets count to 1.
        File mediaStorage = new File(moviesDir, count + "." + extension);
        count++;
        filePath = mediaStorage.getAbsolutePath();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        retriever.setDataSource(mFilePath);

        // Reads the whole input's duration in milliseconds; parseLong throws if the metadata is
        // missing.
        long time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try
        {
            // release is declared to throw IOException, hence the try.
            retriever.release();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Average segment length in milliseconds: 65000 over 3 segments gives 21666.
        long totalduration = time / videoPositions.size();
        execFFmpegBinary(new String[]{"ffmpeg", "-ss", startPos, "-i", mFilePath, "-to", endPos, "-async", "1", "-preset", "ultrafast", filePath}, totalduration, new FireMethod()
        {
            public void fire()
            {
                activity.runOnUiThread(new Runnable()
                {
                    @SuppressLint("SetTextI18n")
                    public void run()
                    {
                        // All segments done: reset state, tell MainActivity.MyMainReceiver and
                        // VideoCutActivity.MyMainReceiver1 that the job is finished, and show a
                        // toast.
                        if (videoPositions.size() == pros_count)
                        {
                            videoPositions.clear();
                            count = 1;
                            total = 0;
                            flag = 0;
                            fixedEstimateFlag = 9;
                            count_progress = (int) MainActivity.notifyEstimateTime;
                            final Intent broadintent = new Intent(activity, MainActivity.MyMainReceiver.class);
                            broadintent.setAction(ACTION_UPLOADED);
                            broadintent.putExtra("notificationId", NOTIFICATION_ID);
                            MyService.this.sendBroadcast(broadintent);
                            final Intent broadintent1 = new Intent(activity, VideoCutActivity.MyMainReceiver1.class);
                            broadintent1.setAction(ACTION_UPLOADED);
                            broadintent1.putExtra(KEY_INT_FROM_SERVICE, count_progress);
                            broadintent1.putExtra("notificationId", NOTIFICATION_ID);
                            MyService.this.sendBroadcast(broadintent1);
                            Toast.makeText(activity, "Splitting Completed", Toast.LENGTH_SHORT).show();
                        }
                        else if(MainActivity.isRunning == true){
                            int start = MyService.videoPositions.get(pros_count).getStart_pos();
                            executeCutVideoCommand(name, convertSecsToTimeString(start), convertSecsToTimeString(trimmerTime));
                        }else{
                            videoPositions.clear();
                            count = 1;
                            total = 0;
                            flag = 0;
                            fixedEstimateFlag = 9;
                            final Intent broadintent = new Intent(activity, MainActivity.MyMainReceiver.class);
                            broadintent.setAction(ACTION_CLEAR_NOTIFICATION);
                            broadintent.putExtra("notificationId", NOTIFICATION_ID);
                            MyService.this.sendBroadcast(broadintent);
                        }


                    }
                });

            }

            public void notFire()
            {
            }
        });

    }

    /**
     * Scans backward for the last dot, so clip.v1.mp4 gives mp4. The loop stops above index 0, so
     * a name like .nomedia, or one without a dot, gives an empty string.
     */
    private static String getExtention(String fileName)
    {
        char[] chars = fileName.toCharArray();
        for (int i = chars.length - 1; i > 0; i--)
        {
            if (chars[i] == '.')
            {
                return fileName.substring(i + 1, fileName.length());
            }
        }
        return "";
    }


    /**
     * Formats whole seconds as HH:MM:SS for ffmpeg: 3725 gives 01:02:05. Hours are not wrapped, so
     * 360000 gives 100:00:00.
     */
    public String convertSecsToTimeString(int seconds)
    {
        int hrs = seconds / 3600;
        int mins = (seconds % 3600) / 60;
        int secs = seconds % 60;

        return String.format("%02d:%02d:%02d", hrs, mins, secs);
    }





    @Override
    public void onCreate() {
        videoPositions.clear();
        // Captures MainActivity.activity once; the callbacks use it for runOnUiThread, toasts and
        // explicit intents.
        activity = MainActivity.activity;
        // Background-priority thread so the work does not block the main thread
        HandlerThread thread = new HandlerThread("MyThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        serviceLooper = thread.getLooper();
        intent = new Intent(str_receiver);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stops the looper of the background thread started in onCreate.
        serviceLooper.quit();
        super.onDestroy();

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky, so the system never restarts the service with a null intent and no job.
        try
        {
            // Extras: mFilePath, videoTime as milliseconds in a string, foldName, and trimmerTime
            // in seconds, which defaults to 0.
            mFilePath = intent.getStringExtra("mFilePath");
            videoTime = intent.getStringExtra("videoTime");
            foldName = intent.getStringExtra("foldName");
            trimmerTime = intent.getIntExtra("trimmerTime", 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        try
        {
            // Parses and converts to seconds, so 65000 gives 65. On a parse failure, vTime keeps
            // its previous value.
            vTime = Integer.parseInt(videoTime);

            vTime = vTime/1000;
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        // Each start replaces the static task and clears the list before execute, so the segment
        // list is built fresh; isRunning is set right after.
        asyncTrimmer = new AsyncTrimmer(trimmerTime, foldName);
        videoPositions.clear();
        asyncTrimmer.execute();
        MainActivity.isRunning = true;

        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is only started.
        return null;
    }
}
