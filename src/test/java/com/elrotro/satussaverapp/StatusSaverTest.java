/*
 * End-to-end Robolectric tests of the status screens. Status folders under the two apps' media
 * paths are filled with generated photos and with videos from TrimmerTest.video, then
 * WhatsAppStatusActivity must list them in its photo, video and saved tabs. Taps are followed
 * through the intents the app starts, into the photo viewer, the video player and the saved
 * viewer. Save, share, repost and delete are then checked against the files on disk. Shares are
 * checked by querying their content URI through the FileProvider that setUp creates from the
 * manifest entry, and rows and page wait with Phone.runUntil until the views have settled.
 */
package com.elrotro.satussaverapp;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotro.satussaverapp.activity.*;
import com.elrotro.satussaverapp.adpter.*;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.model.Details;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.*;

import host.Phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Status saver jobs: the two status screens, the photo viewer, the video player and the saved viewer. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Paths, relative to external storage, of the two apps' folders; statuses appends
     * /Media/.Statuses to either one.
     */
    static final String WA = "Android/media/com.whatsapp/WhatsApp", WB = "Android/media/com.whatsapp.w4b/WhatsApp Business";
    /**
     * Authority of the app's FileProvider, which every shared URI must carry.
     */
    static final String PROVIDER = "com.elrotro.satussaverapp.provider";
    Application app;
    File ext, saved;

    @Before
    public void setUp() throws Exception {
        app = Phone.boot();
        ext = Environment.getExternalStorageDirectory();
        saved = new File(ext, "Pictures/WhatsAppStatus");
        saved.mkdirs(); // the home screen makes it at start
        // The static interstitial starts out empty in each test.
        AppConstantFieldKt.setMInterstitialAd(null);
        // resolveContentProvider with GET_META_DATA supplies the provider info and its metadata to
        // create, so the share URIs can be queried in assertSharedContent.
        Robolectric.buildContentProvider(FileProvider.class) // the manifest's provider, as a phone creates it
                .create(app.getPackageManager().resolveContentProvider(PROVIDER, PackageManager.GET_META_DATA));
    }

    @Test
    public void eachStatusScreenListsItsAppsPhotosAndVideos() throws Exception {
        File wa = statuses(WA), wb = statuses(WB);
        photo(wa, "a.jpg"); photo(wa, "b.png"); TrimmerTest.video(wa, "c.mp4", 1);
        photo(wb, "d.jpeg"); TrimmerTest.video(wb, "e.mp4", 1); TrimmerTest.video(wb, "f.mp4", 2);
        // Each key selects its own folder and title, so neither app's files may appear in the
        // other's lists.
        checkScreen("whatsapp", "WhatsApp Status", "[a.jpg, b.png]", "[c.mp4]");
        checkScreen("whatsappBusiness", "WhatsApp Business Status", "[d.jpeg]", "[e.mp4, f.mp4]");
    }

    /**
     * The expected row count is derived from the string: "[a.jpg, b.png]" splits on commas into 2.
     * Because names sorts, expected strings are written in alphabetical order.
     */
    void checkScreen(String app, String title, String photos, String videos) {
        WhatsAppStatusActivity a = open(app);
        assertEquals(title, a.getSupportActionBar().getTitle());
        RecyclerView p = rows(a, R.id.recycleview, photos.split(",").length);
        assertEquals(photos, names(((MyAdapterphotofragment) p.getAdapter()).imageList));
        // The video tab is selected before its recycler is polled, and the names come from the
        // static videoList rather than from the adapter.
        a.getTablayout().getTabAt(1).select();
        rows(a, R.id.recycleview1, videos.split(",").length);
        assertEquals(videos, names(MyAdaptervideofragment.videoList));
    }

    @Test
    public void photoViewerOpensOnTappedPhotoSavesSharesAndReposts() throws Exception {
        File wa = statuses(WA);
        photo(wa, "a.jpg"); photo(wa, "b.jpg"); photo(wa, "c.png");
        Globle.savelist = null; // a fresh start: the Saved tab's scan fills it
        WhatsAppStatusActivity a = open("whatsapp");
        RecyclerView rv = rows(a, R.id.recycleview, 3);
        View row = rv.getChildAt(1);
        // The tapped photo's path is looked up through the row's adapter position, not its child
        // index.
        String tapped = ((MyAdapterphotofragment) rv.getAdapter()).imageList.get(rv.getChildAdapterPosition(row)).filepath;
        Intent opened = tap(row.findViewById(R.id.img11));
        DisplayClickactivity d = Robolectric.buildActivity(DisplayClickactivity.class, opened).setup().get();
        // The viewer must open on the tapped photo: the current pager item holds its path.
        assertEquals(tapped, d.list1.get(d.viewpager1.getCurrentItem()).filepath);

        d.ivDownload.performClick();
        assertEquals("Downloading....", ShadowToast.getTextOfLatestToast());
        // The copy has the source's name in the saved folder, with identical bytes.
        assertArrayEquals(bytes(new File(tapped)), bytes(new File(saved, new File(tapped).getName())));
        // Once saved, the name is known, so a second save is refused.
        d.ivDownload.performClick();
        assertEquals(" already Downloaded....", ShadowToast.getTextOfLatestToast());

        // Sharing goes through a chooser, and target unwraps the send intent inside it.
        Intent share = target(tap(d.ivShare));
        assertEquals("image/*", share.getType());
        assertSharedContent(share, new File(tapped));
        Intent repost = tap(d.ivRepost);
        // Reposting is a direct intent with the package set to com.whatsapp.
        assertEquals("com.whatsapp", repost.getPackage());
        assertSharedContent(repost, new File(tapped));
    }

    @Test
    public void videoPlayerPlaysPausesStepsSavesAndSharesTheOneOnScreen() throws Exception {
        File wb = statuses(WB);
        TrimmerTest.video(wb, "v1.mp4", 1); TrimmerTest.video(wb, "v2.mp4", 2); TrimmerTest.video(wb, "v3.mp4", 3);
        WhatsAppStatusActivity a = open("whatsappBusiness");
        a.getTablayout().getTabAt(1).select();
        RecyclerView rv = rows(a, R.id.recycleview1, 3);
        View row = rv.getChildAt(0);
        int pos = rv.getChildAdapterPosition(row);
        List<Details> list = MyAdaptervideofragment.videoList;
        VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class, tap(row.findViewById(R.id.img2))).setup().get();
        ShadowVideoView screen = shadowOf(v.videoView);
        assertEquals(list.get(pos).filepath, screen.getVideoURIString());
        // The player starts playing as soon as it is created.
        assertTrue(v.videoView.isPlaying());
        v.pause.performClick();
        assertFalse(v.videoView.isPlaying());
        // Pausing swaps the button's drawable to the play icon.
        assertEquals(R.drawable.ic_play_icon, shadowOf(v.pause.getDrawable()).getCreatedFromResId());
        v.pause.performClick();
        assertTrue(v.videoView.isPlaying());

        // Steps wrap modulo 3: next goes from pos to (pos + 1) % 3, and two previous steps from
        // there land on (pos + 2) % 3, the same as pos - 1.
        v.next.performClick();
        assertEquals(list.get((pos + 1) % 3).filepath, screen.getVideoURIString());
        v.previous.performClick();
        v.previous.performClick();
        String shown = list.get((pos + 2) % 3).filepath;
        assertEquals(shown, screen.getVideoURIString());

        screen.getOnCompletionListener().onCompletion(null); // the video ends
        assertFalse(v.videoView.isPlaying());
        assertEquals(R.drawable.ic_play_icon, shadowOf(v.pause.getDrawable()).getCreatedFromResId());
        // An empty saved list lets the save go ahead.
        Globle.savelist = new ArrayList<>();
        v.ivDownload.performClick();
        assertEquals("Downloading....", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(bytes(new File(shown)), bytes(new File(saved, new File(shown).getName())));
        Intent share = target(tap(v.ivShare));
        assertEquals("video/*", share.getType());
        assertSharedContent(share, new File(shown));
        Intent repost = tap(v.ivRepost);
        assertEquals("com.whatsapp", repost.getPackage());
        assertSharedContent(repost, new File(shown));
        // Next from (pos + 2) % 3 wraps back to pos, and playback resumes.
        v.next.performClick();
        assertEquals(list.get(pos).filepath, screen.getVideoURIString());
        assertTrue(v.videoView.isPlaying());
    }

    @Test
    public void savedViewerListsSharesAndDeletesUntilEmpty() throws Exception {
        // The saved folder is filled directly, and the Saved tab's scan lists what it holds.
        photo(saved, "s1.jpg"); TrimmerTest.video(saved, "s2.mp4", 1);
        WhatsAppStatusActivity a = open("whatsapp");
        a.getTablayout().getTabAt(2).select();
        RecyclerView rv = rows(a, R.id.recycleviewsave, 2);
        Mysavedataadpter grid = (Mysavedataadpter) rv.getAdapter();
        // The saved grid reads its own savelist; names sorts the entries, so list order doesn't
        // matter.
        assertEquals("[s1.jpg, s2.mp4]", names(grid.savelist));
        View row = rv.getChildAt(1);
        int pos = rv.getChildAdapterPosition(row);
        File tapped = new File(grid.savelist.get(pos).filepath);
        DisplaySavedata d = Robolectric.buildActivity(DisplaySavedata.class, tap(row.findViewById(R.id.img))).setup().get();
        // The viewer opens on the tapped item's position.
        assertEquals(pos, d.viewpagerSave.getCurrentItem());
        assertEquals(tapped.getPath(), d.savelist.get(pos).filepath);

        Mysavedataadpterviewpager.ViewHolder page = page(d, pos);
        assertSharedContent(target(tap(page.ivShare)), tapped);

        // Deleting asks first; the file must still exist until the positive button is pressed.
        page.ivDelete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(tapped.exists());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Phone.run(100) lets the delete and its toast complete.
        Phone.run(100);
        assertEquals("Deleted....", ShadowToast.getTextOfLatestToast());
        assertFalse(tapped.exists());
        // One page is left, and the viewer stays open.
        assertEquals(1, d.viewpagerSave.getAdapter().getItemCount());
        assertFalse(d.isFinishing());

        File last = new File(d.savelist.get(0).filepath);
        page(d, 0).ivDelete.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.run(100);
        assertFalse(last.exists());
        // Deleting the last item closes the viewer.
        assertTrue(d.isFinishing());
    }

    /**
     * The asserted mkdirs fails if the folder already exists, so each base is made once per test.
     */
    File statuses(String base) {
        File dir = new File(ext, base + "/Media/.Statuses");
        assertTrue(dir.mkdirs());
        return dir;
    }

    static void photo(File dir, String name) throws Exception {
        // A 16x16 bitmap filled with a colour from the name's hash; OR with Color.BLACK
        // (0xFF000000) forces the alpha to opaque, so different names give different pixel data.
        // The format is PNG for ".png" and JPEG at quality 90 otherwise.
        Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(name.hashCode() | Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bmp.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    WhatsAppStatusActivity open(String which) {
        Intent i = new Intent(app, WhatsAppStatusActivity.class).putExtra("chechwtsapp", which);
        return Robolectric.buildActivity(WhatsAppStatusActivity.class, i).setup().get();
    }

    static RecyclerView rows(WhatsAppStatusActivity a, int id, int count) {
        // The view is looked up again on each poll, since a tab's recycler may not exist yet; both
        // the laid-out children and the adapter must reach count, within 10 s.
        assertTrue("rows of " + id, Phone.runUntil(() -> {
            RecyclerView rv = a.findViewById(id);
            return rv != null && rv.getChildCount() == count && rv.getAdapter().getItemCount() == count;
        }, 10_000));
        return a.findViewById(id);
    }

    static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    /**
     * File names only, sorted by a TreeSet with duplicates merged, so the result ignores list
     * order, such as "[a.jpg, b.png]".
     */
    static String names(List<Details> list) {
        Set<String> names = new TreeSet<>();
        for (Details d : list) names.add(new File(d.filepath).getName());
        return names.toString();
    }

    /** Taps the view and returns the activity intent the app starts. */
    Intent tap(View v) {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The loop just above drains intents started earlier, so the one returned comes from this
        // click.
        v.performClick();
        Intent[] started = new Intent[1];
        assertTrue(Phone.runUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
        return started[0];
    }

    /**
     * The intent must be a chooser wrapping an ACTION_SEND intent, which is returned.
     */
    static Intent target(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** The share hands on a readable content URI that the app's FileProvider resolves to the file itself. */
    void assertSharedContent(Intent send, File file) {
        // The URI must use the content scheme with the app's authority, and the intent must grant
        // read access. Querying it through the resolver must give the file's own name and size.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(PROVIDER, uri.getAuthority());
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    static Mysavedataadpterviewpager.ViewHolder page(DisplaySavedata d, int pos) {
        // The pager's first child is its inner RecyclerView; pages bind lazily, so the holder at
        // pos is polled for up to 5 s.
        RecyclerView pages = (RecyclerView) d.viewpagerSave.getChildAt(0);
        assertTrue(Phone.runUntil(() -> pages.findViewHolderForAdapterPosition(pos) != null, 5000));
        return (Mysavedataadpterviewpager.ViewHolder) pages.findViewHolderForAdapterPosition(pos);
    }
}
