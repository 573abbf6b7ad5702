/*
 * Robolectric tests that pin down the small rules the status saver rests on. They cover Utils
 * sizes and times, the mapping from document URIs to file paths, and savefile's copy of a shared
 * document. They also cover the permission check, the status folder scan with its extension
 * filter, saves from the photo and video viewers, and the progress loop of each of the three
 * players. Each test boots the app and works on the emulated external storage, where saved copies
 * go to a folder under Pictures. Static lists such as Globle.savelist and the adapters' video
 * lists are set before an activity is built, because the screens read them when they are created.
 */
package com.elrotro.satussaverapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;
import android.provider.*;

import com.elrotro.satussaverapp.activity.*;
import com.elrotro.satussaverapp.adpter.MyAdaptervideofragment;
import com.elrotro.satussaverapp.adpter.MyAdaptervideofragmentAndroidR;
import com.elrotro.satussaverapp.adpter.TrimListAdapter;
import com.elrotro.satussaverapp.model.Details;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import host.Phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the status saver jobs rest on, each case on its own path. */
@RunWith(RobolectricTestRunner.class)
public class StatusRulesTest {
    /**
     * Authority of the platform's external storage documents provider; document URIs here are
     * built with it, and Names is registered under it.
     */
    static final String DOCS = "com.android.externalstorage.documents";
    Application app;
    /**
     * ext is the emulated external storage root, and saved is the folder that copies are expected
     * in.
     */
    File ext, saved;

    @Before
    public void setUp() throws Exception {
        app = Phone.boot();
        ext = Environment.getExternalStorageDirectory();
        saved = new File(ext, "Pictures/WhatsAppStatus");
    }

    @Test
    public void utilsSizesClockTimesAndVideoExtension() {
        // 1048575 bytes is 1023.999 Kb and shows "1023 Kb", and 1572864 bytes is 1.5 Mb and shows
        // "1 Mb", so both units are cut down rather than rounded.
        assertEquals("1023 Kb", Utils.getVideoSize(1024L * 1024 - 1));
        assertEquals("1 Mb", Utils.getVideoSize(1572864));
        // 3725000 ms is 1 h 2 min 5 s, giving "01:02:05"; under an hour the hour field is dropped,
        // so 125000 ms gives "02:05".
        assertEquals("01:02:05", Utils.timeConversion(3725000));
        assertEquals("02:05", Utils.timeConversion(125000));
        // The extension match is case-sensitive: ".MP4" is not a video here.
        assertTrue(Utils.getvideoExt(".mp4"));
        assertFalse(Utils.getvideoExt(".MP4"));
    }

    @Test
    public void getVideoTimeReadsTheGivenMillisOrProbesTheFile() throws Exception {
        // Given millis, getVideoTime shows minutes and seconds with no hour field, so 3725000 ms
        // is 62 min 5 s, giving "62:05", unlike timeConversion.
        assertEquals("62:05", Utils.getVideoTime(app, "3725000", null));
        assertEquals("01:15", Utils.getVideoTime(app, "75000", null));
        assertEquals("12 s", Utils.getVideoTime(app, "12 s", null)); // not millis: handed back as it came
        File clip = new File(app.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[16]);
        // With no millis, the file is probed; ShadowMediaPlayer answers 40000 ms for that data
        // source, which gives "00:40".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(clip)), new ShadowMediaPlayer.MediaInfo(40000, 0));
        assertEquals("00:40", Utils.getVideoTime(app, null, clip.getPath()));
        File broken = new File(app.getFilesDir(), "broken.mp4");
        // A player error for this data source must yield "00:00" rather than an exception.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(broken)), new java.io.IOException("unreadable"));
        assertEquals("00:00", Utils.getVideoTime(app, null, broken.getPath()));
    }

    @Test
    public void realPathOfADocumentOnPrimaryOrCardVolume() {
        // The "primary:" volume maps to the external storage root, with the rest of the document
        // ID appended.
        assertEquals(ext + "/WhatsApp/Media/.Statuses/a.jpg", Utils.getRealPathFromURI_API19(app,
                DocumentsContract.buildDocumentUri(DOCS, "primary:WhatsApp/Media/.Statuses/a.jpg")));
        // Any other volume ID is looked up among the mounted external dirs by its name; none
        // exists yet, so the result is an empty string.
        Uri onCard = DocumentsContract.buildDocumentUri(DOCS, "1A2B-3C4D:DCIM/b.mp4");
        assertEquals("", Utils.getRealPathFromURI_API19(app, onCard)); // no card mounted
        // The emulated dir is added first, so the card becomes a second external dir, and the path
        // is the card's absolute path plus /DCIM/b.mp4.
        ShadowEnvironment.addExternalDir("emulated");
        File card = ShadowEnvironment.addExternalDir("1A2B-3C4D");
        assertEquals(card.getAbsolutePath() + "/DCIM/b.mp4", Utils.getRealPathFromURI_API19(app, onCard));
    }

    /** Answers a document's display name, taken from the URI's last segment. */
    public static class Names extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row in a DISPLAY_NAME column whatever the projection; this is where
         * savefile's name lookup for a content URI gets its answer.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void savefileCopiesIntoTheSavedFolderUnderABareName() throws Exception {
        // Registered under the documents authority, so the resolver's name query for the document
        // reaches Names.
        Robolectric.setupContentProvider(Names.class, DOCS);
        // Names answers with the whole decoded document ID, parent steps and slashes included; the
        // expected path shows that the copy must still land directly in the saved folder as
        // escape.jpg.
        Uri doc = DocumentsContract.buildDocumentUri(DOCS, "primary:../../escape.jpg");
        byte[] bytes = "status photo".getBytes(StandardCharsets.UTF_8);
        // The content comes from this registered stream, not from a file on disk.
        shadowOf(app.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(bytes));
        File copy = new File(saved, "escape.jpg");
        assertEquals(copy.getPath(), MyConstantKt.savefile(app, doc));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

        File plain = new File(app.getFilesDir(), "v.mp4"); // not a content URI: no name to ask for
        Files.write(plain.toPath(), bytes);
        // With no display name, the copy is written to saved/temp.
        assertEquals(new File(saved, "temp").getPath(), MyConstantKt.savefile(app, Uri.fromFile(plain)));
        assertArrayEquals(bytes, Files.readAllBytes(new File(saved, "temp").toPath()));
    }

    @Test
    public void permissionsFromApi30AskOnlyForReading() {
        // Both storage permissions are denied first, so the check starts out false.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtils utils = new PermissionUtils();
        assertFalse(utils.per_check(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting READ alone makes the check pass, so WRITE is not required.
        assertTrue(utils.per_check(app));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only READ is requested, and request code 7 passes through unchanged.
        utils.requestPermission(activity, 7);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(7, asked.requestCode);
    }

    @Test
    public void statusScanPrefersTheAndroidMediaFolderAndKnownExtensions() throws Exception {
        // Only the legacy folder exists at first, so the scan reads it.
        File legacy = dir("WhatsApp/Media/.Statuses");
        Files.write(new File(legacy, "old.jpg").toPath(), new byte[1]);
        WhatsAppStatusActivity a = Robolectric.buildActivity(WhatsAppStatusActivity.class,
                new Intent(app, WhatsAppStatusActivity.class).putExtra("chechwtsapp", "whatsapp")).setup().get();
        assertEquals("[old.jpg]", names(a.getImageList()));

        // Once the newer media folder exists, a rescan lists only its files, so old.jpg drops out.
        // Lowercase .jpeg is kept, UP.JPG is dropped because the match is case-sensitive, .3gp
        // goes to the videos and .txt is ignored.
        File media = dir("Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        for (String n : new String[]{"new.jpeg", "UP.JPG", "clip.3gp", "note.txt"}) Files.write(new File(media, n).toPath(), new byte[1]);
        a.getimageFromSdcard();
        assertEquals("[new.jpeg]", names(a.getImageList()));
        assertEquals("[clip.3gp]", names(a.getVideoList()));
    }

    @Test
    public void saveRefusesANameAlreadySavedAndSurvivesAVanishedStatus() throws Exception {
        File statuses = dir("WhatsApp/Media/.Statuses");
        File clip = new File(statuses, "clip.mp4");
        Files.write(clip.toPath(), new byte[64]);
        // The saved list holds a different path whose name, CLIP.MP4, differs only in case; the
        // save is still refused, so the check compares names regardless of folder and case.
        Globle.savelist = new ArrayList<>(Arrays.asList(details("/elsewhere/CLIP.MP4")));
        // The player reads this static list at the given position, 0.
        MyAdaptervideofragment.videoList = new ArrayList<>(Arrays.asList(details(clip.getPath())));
        VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class, new Intent()
                .putExtra("video", clip.getPath()).putExtra("position", 0)).setup().get();
        v.ivDownload.performClick();
        assertEquals(" already Downloaded....", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(saved, "clip.mp4").exists());

        String gone = new File(statuses, "gone.jpg").getPath(); // deleted by WhatsApp after the list was made
        // The image extra is a Gson JSON list of Details, and pos1 indexes into it.
        DisplayClickactivity d = Robolectric.buildActivity(DisplayClickactivity.class, new Intent()
                .putExtra("image", new Gson().toJson(Arrays.asList(details(gone)))).putExtra("pos1", 0)).setup().get();
        d.ivDownload.performClick();
        // A missing source must give the failure toast and leave no file behind.
        assertEquals("Download failed....", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(saved, "gone.jpg").exists());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndCanBeTriedAgain() throws Exception {
        File statuses = dir("WhatsApp/Media/.Statuses");
        File photo = new File(statuses, "p.jpg"), clip = new File(statuses, "c.mp4");
        Files.write(photo.toPath(), new byte[64]);
        Files.write(clip.toPath(), new byte[64]);
        assertTrue(new File(saved, "p.jpg").mkdirs()); // the target name is taken by a folder: no file opens there
        assertTrue(new File(saved, "c.mp4").mkdirs());
        // The saved list starts empty, so a refusal as "already downloaded" can't take the place
        // of the failure.
        Globle.savelist = new ArrayList<>();
        DisplayClickactivity d = Robolectric.buildActivity(DisplayClickactivity.class, new Intent()
                .putExtra("image", new Gson().toJson(Arrays.asList(details(photo.getPath())))).putExtra("pos1", 0)).setup().get();
        MyAdaptervideofragment.videoList = new ArrayList<>(Arrays.asList(details(clip.getPath())));
        VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class, new Intent()
                .putExtra("video", clip.getPath()).putExtra("position", 0)).setup().get();
        // Each viewer is clicked twice; a failed save must not record the name, or the second
        // click would answer "already Downloaded" instead of failing again.
        for (View save : new View[]{d.ivDownload, d.ivDownload, v.ivDownload, v.ivDownload}) {
            save.performClick();
            assertEquals("Download failed....", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(Globle.savelist.isEmpty());
    }

    @Test
    public void eachPlayerRunsOneProgressLoopAndStopsItWhenClosed() {
        // A file URI to a file never written; playback progress here comes only from the prepared
        // callbacks fired below.
        String clip = Uri.fromFile(new File(app.getFilesDir(), "c.mp4")).toString();
        MyAdaptervideofragment.videoList = new ArrayList<>(Arrays.asList(details(clip), details(clip)));
        // The Android R player reads plain URI strings, while the other two read Details.
        MyAdaptervideofragmentAndroidR.videoList1 = new ArrayList<>(Arrays.asList(clip, clip));
        ActivityController<VideoPlayActivity> v = Robolectric.buildActivity(VideoPlayActivity.class).setup();
        ActivityController<VideoPlayActivityAndroidR> r = Robolectric.buildActivity(VideoPlayActivityAndroidR.class).setup();
        // Set before the trim player is built, since it reads this list when created.
        TrimListAdapter.trimList = new ArrayList<>(Arrays.asList(details(clip), details(clip)));
        ActivityController<TrimVideoPlayActivity> t = Robolectric.buildActivity(TrimVideoPlayActivity.class).setup();
        // Counts text changes of each screen's current-time label; the array lets the anonymous
        // watcher add to a local.
        int[] ticks = new int[1];
        for (Activity a : new Activity[]{v.get(), r.get(), t.get()}) {
            VideoView view = a.findViewById(R.id.videoview);
            ((TextView) a.findViewById(R.id.current)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int st, int c, int af) {}
                public void onTextChanged(CharSequence s, int st, int b, int c) {}
                public void afterTextChanged(Editable s) { ticks[0]++; }
            });
            for (int i = 0; i < 3; i++) { // prepared three times: the first video, next, previous
                // The prepared listener is fired by hand with a null player, then next or previous
                // switches the video; each switch must leave only one loop running.
                shadowOf(view).getOnPreparedListener().onPrepared(null);
                a.findViewById(i == 0 ? R.id.next : R.id.previous).performClick();
            }
        }
        // Ticks from setup are discarded before the measured second.
        ticks[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(3, ticks[0]); // one tick a second on each screen
        // Each screen is paused, stopped and destroyed; three further idle seconds must then bring
        // no ticks, so closing a screen ends its loop.
        v.pause().stop().destroy();
        r.pause().stop().destroy();
        t.pause().stop().destroy();
        ticks[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, ticks[0]);
    }

    /**
     * The asserted mkdirs fails if the folder already exists, so each path is made once per test.
     */
    File dir(String path) {
        File d = new File(ext, path);
        assertTrue(d.mkdirs());
        return d;
    }

    /**
     * A Details with its path and a title taken from the file name; other fields keep their
     * defaults.
     */
    static Details details(String path) {
        Details d = new Details();
        d.filepath = path;
        d.title = new File(path).getName();
        return d;
    }

    /**
     * Titles in list order, as a List's toString, such as "[old.jpg]".
     */
    static String names(ArrayList<Details> list) {
        ArrayList<String> names = new ArrayList<>();
        for (Details d : list) names.add(d.title);
        return names.toString();
    }
}
