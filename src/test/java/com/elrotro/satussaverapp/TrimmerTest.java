/*
 * Robolectric tests that walk the trimmer as a user meets it. The home screen opens folder and
 * video lists fed by a fake MediaStore, and the cut screen starts MyService, which splits real
 * ffmpeg-made videos while the dialog, home screen and notifications follow it. The my-creation
 * screen then lists, shares, plays and deletes the pieces. Robolectric only records started
 * activities and services, so open and startJob take the next recorded intent and build that
 * screen or service from it, in the order a user would. Static helpers for the user's side and the
 * device's side are shared with TrimmerRulesTest.
 */
package com.elrotro.satussaverapp;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotro.satussaverapp.activity.*;
import com.elrotro.satussaverapp.notification.NotificationHelper;
import com.elrotro.satussaverapp.service.MyService;
import com.elrotro.satussaverapp.videocutter.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import host.Phone;

import static com.elrotro.satussaverapp.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The video trimmer, the cut, "my creation" and the trimming notifications, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class TrimmerTest {
    Application app;
    File ext, camera;
    /**
     * job keeps the MyService intent captured by cutAndLeave, so the test can check the home
     * screen before the split starts.
     */
    Intent job;

    @Before
    public void setUp() throws Exception {
        app = Phone.boot();
        ext = Environment.getExternalStorageDirectory();
        camera = new File(ext, "DCIM/Camera");
        freshProcess();
    }

    /** App and library statics outlive a test in this JVM (with its storage folder): start as a new process would. */
    static void freshProcess() {
        // Each static is set to what a new process would hold: an empty video folder list and no
        // notification helper, on the app and on MainActivity's companion.
        Utils.al_video = new ArrayList<>();
        NotificationHelper.manager = null;
        MainActivity.Companion.setMNotificationHelper(null);
    }

    @Test
    public void trimmerListsFoldersThenVideosAndRefusesShortCuts() throws Exception {
        // Two clips go in Camera, a 20 s clip in Movies and a 10 s clip in Download, and the
        // served rows give each its real length in ms.
        File clip40 = video(camera, "clip40.mp4", 40), clip26 = video(camera, "clip26.mp4", 26);
        File clip20 = video(new File(ext, "Movies"), "clip20.mp4", 20), clip10 = video(new File(ext, "Download"), "clip10.mp4", 10);
        MediaRows.serve(row(clip40, "Camera", 40000), row(clip26, "Camera", 26000), row(clip20, "Movies", 20000), row(clip10, "Download", 10000));

        home().findViewById(R.id.trimmer).performClick();
        WhatsAppTrimmerActivity trimmer = open(WhatsAppTrimmerActivity.class);
        // Download's only video is 10 s, so the expected folders are Camera and Movies, counted 2
        // and 1.
        assertTrue(Phone.runUntil(() -> texts(trimmer, rvVideo, tvFolderName).equals(List.of("Camera", "Movies")), 10_000));
        assertEquals(List.of("2", "1"), texts(trimmer, rvVideo, tvCount));
        row(trimmer, rvVideo, tvFolderName, "Camera").findViewById(relative).performClick();
        // Times show as mm:ss in row order, so 40 s reads 00:40.
        assertTrue(Phone.runUntil(() -> texts(trimmer, rvVideoList, tvTime).equals(List.of("00:40", "00:26")), 5_000));
        row(trimmer, rvVideoList, tvTime, "00:26").performClick();
        // The chosen video's path must arrive in the cut screen's VIDEO_PATH extra.
        VideoCutActivity cut = prepared(open(VideoCutActivity.class));
        assertEquals(clip26.getPath(), cut.getIntent().getStringExtra(Constant.VIDEO_PATH));
        // A 26 s clip is refused for WhatsApp with a message naming 30 sec, and for Facebook with
        // one naming 26 sec; neither starts the service.
        cut.whatsapp.performClick();
        assertEquals(" Please Select Above 30 sec Video ", ShadowToast.getTextOfLatestToast());
        cut.facebook.performClick();
        assertEquals(" Please Select Above 26 sec Video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void cutForWhatsAppMakesTwoPiecesAndOpensMyCreation() throws Exception {
        File clip = video(camera, "clip40.mp4", 40);
        home();
        // cutScreen passes a 40 s length and VIDEO_CUTTER true; the WhatsApp click must show the
        // progress dialog before any job runs.
        cutScreen(clip, 40).whatsapp.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        startJob(shadowOf(app).getNextStartedService());
        ProgressBar bar = dialog.findViewById(pro_load1);
        TextView count = dialog.findViewById(procount);
        View done = dialog.findViewById(notify_Complete);
        Set<String> seen = new HashSet<>();
        // Until the done view shows, each poll records the piece counter masked to "n of 2",
        // tagged when the bar is still at 0, along with every notification title. This shows that
        // both a splitting title and a counted step with a moving bar appeared.
        assertTrue(Phone.runUntil(() -> {
            seen.add(count.getText().toString().replaceAll("[0-2] of 2", "n of 2") + (bar.getProgress() > 0 ? "" : " no progress"));
            seen.addAll(titles());
            return done.getVisibility() == View.VISIBLE;
        }, 60_000));
        assertTrue(seen.toString(), seen.contains("Splitting video") && seen.contains("n of 2"));
        assertEquals("Video split successfully", ((TextView) dialog.findViewById(statChange)).getText().toString());
        assertDoneNotification();

        // One folder is made and its name starts with whatsApp. 40 s at 30 s per piece gives 1.mp4
        // of 30 s and 2.mp4 of 10 s, measured by ffprobe within half a second.
        File[] made = new File(ext, "Pictures/video trimmer").listFiles();
        assertEquals(1, made.length);
        assertTrue(made[0].getName().startsWith("whatsApp"));
        assertEquals(30, length(new File(made[0], "1.mp4")), 0.5);
        assertEquals(10, length(new File(made[0], "2.mp4")), 0.5);
        // The done button must open MySaveTrimVideo with trimFilepath set to the new folder, which
        // then lists both pieces.
        done.performClick();
        MySaveTrimVideo mine = open(MySaveTrimVideo.class);
        assertEquals(made[0].getPath(), mine.getIntent().getStringExtra("trimFilepath"));
        assertTrue(Phone.runUntil(() -> new HashSet<>(texts(mine, rvVideoList, tvName)).equals(Set.of("1.mp4", "2.mp4")), 5_000));
    }

    @Test
    public void myCreationListsSharesDeletesAndPlaysPieces() throws Exception {
        // Each folder is paired with the package its share must target; pieces are copies of one 2
        // s video, three for the whatsApp folder and one for each other.
        File root = new File(ext, "Pictures/video trimmer"), piece = video(app.getCacheDir(), "piece.mp4", 2);
        String[][] folders = {{"insta01-02-2024 10-05-00", "com.instagram.android"}, {"facebook01-02-2024 10-09-00", "com.facebook.katana"},
                {"whatsApp01-02-2024 10-00-00", "com.whatsapp"}};
        for (String[] f : folders) pieces(piece, new File(root, f[0]), f[1].equals("com.whatsapp") ? 3 : 1);
        File wa = new File(root, folders[2][0]);
        new File(ext, "Android/media/com.whatsapp/WhatsApp").mkdirs();

        home().findViewById(myCreation).performClick();
        MySaveTrimVideo mine = open(MySaveTrimVideo.class);
        // For each folder the test goes back to the list (except the first time), opens the folder
        // and shares. The chooser's intent must name that folder's package and carry one stream
        // per piece.
        for (String[] f : folders) {
            if (f != folders[0]) mine.onBackPressed();
            assertTrue(Phone.runUntil(() -> texts(mine, rvVideo, tvFolderName).size() == 3, 5_000));
            row(mine, rvVideo, tvFolderName, f[0]).performClick();
            assertTrue(Phone.runUntil(() -> !texts(mine, rvVideoList, tvName).isEmpty(), 5_000));
            mine.findViewById(share_wtsapp).performClick();
            Intent send = shared();
            assertEquals(f[1], send.getPackage());
            assertEquals(f == folders[2] ? 3 : 1, streams(send).size());
        }
        // The loop ends in the whatsApp folder, where pieces list in the order of their
        // modification times, 1.mp4 first.
        assertEquals(List.of("1.mp4", "2.mp4", "3.mp4"), texts(mine, rvVideoList, tvName));

        // Selecting only 2.mp4 and sharing through the dialog's otherApp choice leaves no package.
        // It shares one content URI from the app's provider, with the external root as external
        // and spaces encoded as %20.
        row(mine, rvVideoList, tvName, "2.mp4").findViewById(checkedItem).performClick();
        mine.findViewById(shareItem).performClick();
        ShadowDialog.getLatestDialog().findViewById(otherApp).performClick();
        Intent send = shared();
        assertNull(send.getPackage());
        assertEquals(List.of("content://com.elrotro.satussaverapp.provider/external/Pictures/video%20trimmer/whatsApp01-02-2024%2010-00-00/2.mp4"),
                streams(send));

        // With one piece selected, the delete asks the single-item question and removes only that
        // file.
        confirmDelete(mine, "Are you sure you want to delete this Item?", true);
        assertFalse(new File(wa, "2.mp4").exists());
        assertTrue(Phone.runUntil(() -> texts(mine, rvVideoList, tvName).equals(List.of("1.mp4", "3.mp4")), 5_000));
        assertEquals(2, wa.list().length);

        // Tapping a piece's img opens TrimVideoPlayActivity, which must play that file's path and
        // be in the START state.
        row(mine, rvVideoList, tvName, "3.mp4").findViewById(img).performClick();
        ShadowVideoView playing = shadowOf(open(TrimVideoPlayActivity.class).videoView);
        assertEquals(new File(wa, "3.mp4").getPath(), playing.getVideoURIString());
        assertEquals(ShadowVideoView.START, playing.getCurrentVideoState());

        // Declining delete-all keeps both files; confirming it removes the folder, and the folder
        // list drops to two.
        confirmDelete(mine, "Are you sure you want to delete all the Item?", false);
        assertEquals(2, wa.list().length);
        confirmDelete(mine, "Are you sure you want to delete all the Item?", true);
        assertFalse(wa.exists());
        assertTrue(Phone.runUntil(() -> texts(mine, rvVideo, tvFolderName).size() == 2, 5_000));
    }

    @Test
    public void homeScreenFollowsTheCutThroughNotifications() throws Exception {
        // broken.mp4 holds plain text but is given a 40 000 ms duration, so the cut screen accepts
        // it and the split itself fails.
        File clip = video(camera, "clip40.mp4", 40), broken = new File(camera, "broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes());
        ShadowMediaMetadataRetriever.addMetadata(broken.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        home();
        // the home panel's endless progress animation: frames only as the clock moves, as on a phone
        ShadowChoreographer.setPaused(true);

        // The first cut uses the real clip and the job starts only after home shows its busy
        // state.
        MainActivity home = cutAndLeave(clip);
        startJob(job);
        TextView estimate = home.findViewById(totalVidCount);
        Set<String> seen = new HashSet<>();
        // The home estimate is sampled with every number masked and any minutes part dropped,
        // together with the notification titles, until the success title appears.
        assertTrue(Phone.runUntil(() -> {
            seen.add(estimate.getText().toString().replaceAll("[0-9]+", "#").replace(" # min", ""));
            seen.addAll(titles());
            return titles().contains("Video split successfully");
        }, 60_000));
        assertTrue(seen.toString(), seen.contains("Splitting video") && seen.contains("Estimated Time - # sec"));
        // Once done, home shows the trimmer again and hides its progress.
        assertEquals(View.VISIBLE, home.findViewById(trimmer).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(progress).getVisibility());
        assertDoneNotification();

        // The broken cut must end with the trimmer back, a retry toast, and the stopped title as
        // the only notification left.
        MainActivity again = cutAndLeave(broken);
        startJob(job);
        assertTrue(Phone.runUntil(() -> again.findViewById(trimmer).getVisibility() == View.VISIBLE, 30_000));
        assertEquals(View.INVISIBLE, again.findViewById(progress).getVisibility());
        assertEquals("Video is not Splited. Please Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Video splitting stopped"), titles());
    }

    @Test
    public void cutScreenKeepsOneReceiverAndOnePollAcrossALeaveAndNoneOnceClosed() throws Exception {
        File clip = video(camera, "clip40.mp4", 40);
        int before = receivers();
        Intent pick = new Intent(app, VideoCutActivity.class).putExtra(Constant.VIDEO_PATH, clip.getPath()).putExtra(Constant.VIDEO_TIME, "40000");
        // setup runs the cut screen through create, start and resume with a 40000 ms length.
        ActivityController<VideoCutActivity> screen = Robolectric.buildActivity(VideoCutActivity.class, pick).setup();
        VideoCutActivity cut = prepared(screen.get());
        // the user leaves the app and comes back: the screen starts again and the player reopens the video
        screen.pause().stop().restart().resume();
        // After the restart the player is reported prepared again, as the reopened video would be.
        prepared(cut);
        // polls counts changes to the current-position text. One second of idle must give exactly
        // one change, so the restart left one repeating poll, and one MyMainReceiver1 is
        // registered.
        int[] polls = {0};
        cut.current.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence t, int a, int b, int c) {}
            @Override public void onTextChanged(CharSequence t, int a, int b, int c) {}
            @Override public void afterTextChanged(Editable e) { polls[0]++; }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, polls[0]);
        assertEquals(before + 1, receivers());
        // closed: nothing of it keeps running
        screen.pause().stop().destroy();
        // After destroy the receiver count is back to its start, and 3 more seconds bring no new
        // text change.
        assertEquals(before, receivers());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, polls[0]);
    }

    /**
     * Only receivers of the cut screen's MyMainReceiver1 type are counted, so other receivers the
     * app registers do not shift the number.
     */
    int receivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof VideoCutActivity.MyMainReceiver1) n++;
        }
        return n;
    }

    // ---- the user's side ----

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    <T extends Activity> T open(Class<T> screen) {
        // The next recorded activity start is polled for up to 10 s, then checked to name the
        // expected screen. That screen is built from the same intent so its extras arrive.
        Intent[] started = new Intent[1];
        assertTrue(Phone.runUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 10_000));
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** The intent handed to the chooser of the last share. */
    Intent shared() {
        // A share must go through a chooser; the intent it wraps is returned.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The content URIs the receiving app may read, as startActivity hands them on. */
    static List<String> streams(Intent send) {
        List<String> out = new ArrayList<>();
        ClipData clip = send.getClipData();
        // The read-grant flag must be set, and each ClipData item's URI is read in order.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        for (int i = 0; i < clip.getItemCount(); i++) out.add(clip.getItemAt(i).getUri().toString());
        return out;
    }

    static VideoCutActivity cutScreen(File clip, int secs) {
        // The length travels in ms as text, so 40 s is "40000", and VIDEO_CUTTER is "true".
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), VideoCutActivity.class).putExtra(Constant.VIDEO_PATH, clip.getPath())
                .putExtra(Constant.VIDEO_TIME, String.valueOf(secs * 1000)).putExtra(Constant.VIDEO_CUTTER, "true");
        return prepared(Robolectric.buildActivity(VideoCutActivity.class, pick).setup().get());
    }

    /** The player has opened the video. */
    static VideoCutActivity prepared(VideoCutActivity cut) {
        // The recorded onPrepared listener is called by hand with a null player, because the
        // shadow VideoView does not prepare a video on its own.
        shadowOf(cut.videoView).getOnPreparedListener().onPrepared(null);
        return cut;
    }

    /** Starts a WhatsApp cut and, once the dialog offers it, goes home; the job is kept to start later. */
    MainActivity cutAndLeave(File clip) {
        // The job intent is taken right after the click. Three seconds of idle let the dialog
        // offer notify_btn, which is reached through its static field.
        cutScreen(clip, 40).whatsapp.performClick();
        job = shadowOf(app).getNextStartedService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        VideoCutActivity.notify_btn.performClick();
        MainActivity home = open(MainActivity.class);
        // Home opened from the dialog must be busy: trimmer hidden and progress shown.
        assertEquals(View.INVISIBLE, home.findViewById(trimmer).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(progress).getVisibility());
        return home;
    }

    static void startJob(Intent job) {
        // Only a MyService intent is accepted. The service is created and then handed the intent
        // once with flags and start id 0.
        assertEquals(MyService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(MyService.class, job).create().startCommand(0, 0);
    }

    static void confirmDelete(Activity mine, String question, boolean yes) {
        // deletIetem must raise an AlertDialog with that exact message; the chosen button is
        // clicked and Phone.run(100) lets the deletion land before the caller checks.
        mine.findViewById(deletIetem).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(ask).getMessage().toString());
        ask.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.run(100);
    }

    List<String> titles() {
        List<String> out = new ArrayList<>();
        // Collects the title of every posted notification; a missing title appears as "null".
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            out.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return out;
    }

    void assertDoneNotification() {
        // Notification id 1 must carry the success title and a content intent that opens
        // MySaveTrimVideo.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Video split successfully", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(MySaveTrimVideo.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The texts of that view in the rows of a list on the screen; [] while the list isn't shown. */
    static List<String> texts(Activity screen, int list, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = screen.findViewById(list);
        // A list that is missing or not attached reads as empty, and only rows laid out as
        // children are read, not every adapter item.
        for (int i = 0; rv != null && rv.isAttachedToWindow() && i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    static View row(Activity screen, int list, int id, String text) {
        // An absent text gives index -1, and getChildAt returns null for it.
        return ((RecyclerView) screen.findViewById(list)).getChildAt(texts(screen, list, id).indexOf(text));
    }

    // ---- the device's side ----

    /** A tiny video made by Debian's ffmpeg, its length known to the media retriever. */
    static File video(File dir, String name, int secs) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        // ffmpeg's testsrc renders a 64x64 pattern at 5 frames per second for secs seconds, and
        // any non-zero exit fails the test.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=" + secs + ":size=64x64:rate=5", "-pix_fmt", "yuv420p", out.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        // Robolectric's retriever cannot read the file, so its length is registered in ms under
        // the same path.
        ShadowMediaMetadataRetriever.addMetadata(out.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(secs * 1000));
        return out;
    }

    static double length(File video) throws Exception {
        // ffprobe prints only the container duration in seconds, which is parsed as a double.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video.getPath()).start();
        return Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim());
    }

    /** A folder of n pieces, 1.mp4 oldest. */
    static File pieces(File piece, File folder, int n) throws Exception {
        folder.mkdirs();
        for (int i = 1; i <= n; i++) {
            // Each copy gets a modification time one second after the previous one, so higher
            // numbers are newer.
            File to = new File(folder, i + ".mp4");
            Files.copy(piece.toPath(), to.toPath());
            to.setLastModified(1_700_000_000_000L + i * 1000L);
        }
        return folder;
    }

    static Object[] row(File video, String bucket, Integer durationMs) {
        // Values follow the MediaRows column order of path, bucket, name, size and duration; a
        // null duration stays null instead of becoming text.
        return new Object[]{video.getPath(), bucket, video.getName(), video.length(), durationMs == null ? null : durationMs.toString()};
    }

    /** The device's MediaStore: the given video rows, newest first, for the "media" authority. */
    static final class MediaRows extends ContentProvider {
        /**
         * rows is set once by serve and returned in full by every query.
         */
        Object[][] rows;

        static void serve(Object[]... rows) {
            MediaRows provider = new MediaRows();
            provider.rows = rows;
            // Registering under the "media" authority is what routes the app's MediaStore queries
            // to these rows.
            ShadowContentResolver.registerProviderInternal("media", provider);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored, so any filtering, grouping or
            // ordering the tests see is the app's own.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "bucket_display_name", "_display_name", "_size", "duration"});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        /**
         * The remaining provider methods do nothing and return empty results.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
