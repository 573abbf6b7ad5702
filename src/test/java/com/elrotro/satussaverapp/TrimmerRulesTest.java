/*
 * Robolectric tests that each pin one rule of the trimmer. The rules are how MyService plans
 * pieces, its time and extension helpers, where output folders go, selection and deletion in the
 * my-creation screen, the release of the players that read piece lengths, and which MediaStore
 * rows the trimmer lists. Each test boots the app through Phone.boot and resets the leftover
 * statics with freshProcess. The static helpers imported from TrimmerTest drive the screens and
 * fake the device: video, cutScreen, startJob, texts, row, tap, pieces and MediaRows.
 */
package com.elrotro.satussaverapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.elrotro.satussaverapp.activity.MySaveTrimVideo;
import com.elrotro.satussaverapp.activity.WhatsAppTrimmerActivity;
import com.elrotro.satussaverapp.model.VideoPosition;
import com.elrotro.satussaverapp.model.videoDetalis;
import com.elrotro.satussaverapp.service.MyService;
import com.elrotro.satussaverapp.videocutter.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import host.Phone;

import static com.elrotro.satussaverapp.R.id.*;
import static com.elrotro.satussaverapp.TrimmerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the trimmer rests on, each case taking its own path. */
@RunWith(RobolectricTestRunner.class)
public class TrimmerRulesTest {
    /**
     * app is the booted Application whose recorded starts are read back; ext is the external
     * storage root under which every trimmer folder is made.
     */
    Application app;
    File ext;

    @Before
    public void setUp() throws Exception {
        // freshProcess comes after the boot so statics left by an earlier test in this JVM are
        // cleared before any screen is built.
        app = Phone.boot();
        ext = Environment.getExternalStorageDirectory();
        freshProcess();
    }

    @Test
    public void segmentPlanIsCeilingDivisionWithTheLastPieceClamped() throws Exception {
        // With 15 s pieces, 30 s gives 30/15 = 2 pieces, 0-15 and 15-30, and 10 s rounds up to one
        // piece whose end of 15 is clamped to 10.
        home();
        // a whole number of pieces adds no empty piece
        assertEquals(List.of("0-15", "15-30"), plan(30));
        // shorter than one piece: one piece, its end clamped to the video
        assertEquals(List.of("0-10"), plan(10));
    }

    /** Cuts a video of that length for Instagram (15 s pieces); returns the segments MyService planned, after checking its pieces. */
    List<String> plan(int secs) throws Exception {
        // Robolectric only records a started service, so the intent the insta click queued is run
        // by hand through startJob.
        cutScreen(video(ext, secs + ".mp4", secs), secs).insta.performClick();
        startJob(shadowOf(app).getNextStartedService());
        List<String> planned = new ArrayList<>();
        // Each non-empty snapshot of MyService.videoPositions replaces planned, and the wait ends
        // at the first empty read after one was seen. planned therefore holds the last plan before
        // the service emptied the list, and a job that never fills it fails after 60 s.
        assertTrue(Phone.runUntil(() -> {
            List<String> now = new ArrayList<>();
            // The loop works on an array copy rather than the live static list, and null entries
            // are skipped.
            for (Object p : MyService.videoPositions.toArray()) {
                if (p != null) now.add(((VideoPosition) p).getStart_pos() + "-" + ((VideoPosition) p).getEnd_pos());
            }
            if (now.isEmpty()) return !planned.isEmpty();
            planned.clear();
            planned.addAll(now);
            return false;
        }, 60_000));
        // The job's folder is taken as the only entry under Pictures/video trimmer, and each
        // planned segment must have become one file in it.
        File made = new File(ext, "Pictures/video trimmer").listFiles()[0];
        assertEquals(planned.size(), made.list().length);
        // Removing the pieces and the folder lets the next plan call in the same test again find
        // exactly one folder.
        for (File piece : made.listFiles()) piece.delete();
        made.delete();
        return planned;
    }

    @Test
    public void timeStringsAndExtensions() throws Exception {
        // Hours, minutes and seconds are each two digits: 3725 s is 1 h, 2 min and 5 s, giving
        // 01:02:05.
        MyService service = new MyService();
        assertEquals("00:00:00", service.convertSecsToTimeString(0));
        assertEquals("00:00:59", service.convertSecsToTimeString(59));
        assertEquals("00:01:00", service.convertSecsToTimeString(60));
        assertEquals("01:02:05", service.convertSecsToTimeString(3725));
        // getExtention is private and static, so it is reached by reflection with a null receiver.
        // The cases expect the text after the last dot, and an empty result when there is no dot
        // or nothing before the only dot.
        Method ext = MyService.class.getDeclaredMethod("getExtention", String.class);
        ext.setAccessible(true);
        assertEquals("mp4", ext.invoke(null, "clip.mp4"));
        assertEquals("webm", ext.invoke(null, "my.clip.webm"));
        assertEquals("", ext.invoke(null, ".mp4"));
        assertEquals("", ext.invoke(null, "clip"));
    }

    @Test
    public void destinationIsANewTimestampedFolderUnderPictures() {
        // With a null first argument the path must be the root plus a timestamp of shape
        // dd-dd-dddd dd-dd-dd joined directly to the kind name, and that folder must already
        // exist.
        String path = Constant.getDestinationPath(null, "facebook");
        String root = ext + "/Pictures/video trimmer/facebook";
        assertTrue(path, path.startsWith(root) && path.substring(root.length()).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d-\\d\\d-\\d\\d"));
        assertTrue(new File(path).isDirectory());
    }

    @Test
    public void anUnselectedPieceCountsAsNoneAndAFullSelectionDeletesTheFolder() throws Exception {
        // A two-piece folder is built by hand. With no extras the screen lists folders in rvVideo,
        // and a click on a folder row lists its pieces in rvVideoList.
        File folder = pieces(video(app.getCacheDir(), "piece.mp4", 2), new File(ext, "Pictures/video trimmer/whatsApp01-02-2024 10-00-00"), 2);
        MySaveTrimVideo mine = Robolectric.buildActivity(MySaveTrimVideo.class).setup().get();
        assertTrue(Phone.runUntil(() -> texts(mine, rvVideo, tvFolderName).size() == 1, 5_000));
        row(mine, rvVideo, tvFolderName, folder.getName()).performClick();
        assertTrue(Phone.runUntil(() -> texts(mine, rvVideoList, tvName).size() == 2, 5_000));

        // selected, then unselected again: the share takes every piece
        assertEquals(R.drawable.ic_baseline_check_circle, tap(mine, "1.mp4"));
        assertEquals(R.drawable.ic_round_radio_button_unchecked, tap(mine, "1.mp4"));
        // With the one selection undone, share_wtsapp must take both pieces, so the chooser's
        // inner intent carries two stream URIs.
        mine.findViewById(share_wtsapp).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(2, streams(chooser.getParcelableExtra(Intent.EXTRA_INTENT)).size());

        // every piece selected by hand: the folder goes with them
        tap(mine, "1.mp4");
        // 1.mp4 is selected again and 2.mp4 is added, so both pieces are selected. The delete then
        // asks the delete-all question, and on yes the folder itself goes.
        assertEquals(R.drawable.ic_baseline_check_circle, tap(mine, "2.mp4"));
        confirmDelete(mine, "Are you sure you want to delete all the Item?", true);
        assertFalse(folder.exists());
    }

    @Test
    public void deletingEveryPieceOfAJustMadeSplitDeletesThatFolderOnly() throws Exception {
        // Two folders are made, holding one and two copies of the same 2 s video.
        File piece = video(app.getCacheDir(), "piece.mp4", 2), root = new File(ext, "Pictures/video trimmer");
        File wa = pieces(piece, new File(root, "whatsApp01-02-2024 10-00-00"), 1), insta = pieces(piece, new File(root, "insta01-02-2024 10-05-00"), 2);
        MySaveTrimVideo list = Robolectric.buildActivity(MySaveTrimVideo.class).setup().get();
        assertTrue(Phone.runUntil(() -> texts(list, rvVideo, tvFolderName).size() == 2, 5_000));
        // the split just made is the folder that is not first in the list
        File made = Globle.trimFoldList.get(0).getFilepath().equals(wa.getPath()) ? insta : wa, other = made == wa ? insta : wa;
        // A second screen is opened the way the done notification would open it, with
        // notify_Complete, the folder path and its name, so deleting all its pieces must touch
        // only that folder.
        Intent done = new Intent(app, MySaveTrimVideo.class).putExtra("notify_Complete", "notify_Complete")
                .putExtra("trimFilepath", made.getPath()).putExtra("foldname", made.getName());
        MySaveTrimVideo mine = Robolectric.buildActivity(MySaveTrimVideo.class, done).setup().get();
        assertTrue(Phone.runUntil(() -> !texts(mine, rvVideoList, tvName).isEmpty(), 5_000));
        confirmDelete(mine, "Are you sure you want to delete all the Item?", true);
        assertFalse(made.exists());
        assertTrue(other.exists());
        // Globle.trimFoldList is static and filled by the first screen; after the delete it still
        // reports two entries.
        assertEquals(2, Globle.trimFoldList.size());
    }

    @Test
    public void myCreationReleasesThePlayerThatReadsEachPieceLength() throws Exception {
        File folder = pieces(video(app.getCacheDir(), "piece.mp4", 2), new File(ext, "Pictures/video trimmer/whatsApp01-02-2024 10-00-00"), 2);
        // Each piece is given 2000 ms in ShadowMediaPlayer, so a player reading it reports 2 s,
        // shown as 00:02.
        for (File f : folder.listFiles()) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(f)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created from here on is recorded, so each can be checked to have reached
        // END, the state MediaPlayer enters after release().
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MySaveTrimVideo mine = Robolectric.buildActivity(MySaveTrimVideo.class).setup().get();
        assertTrue(Phone.runUntil(() -> texts(mine, rvVideo, tvFolderName).size() == 1, 5_000));
        row(mine, rvVideo, tvFolderName, folder.getName()).performClick();
        assertTrue(Phone.runUntil(() -> texts(mine, rvVideoList, tvTime).equals(List.of("00:02", "00:02")), 5_000));
        assertFalse(players.isEmpty());
        for (ShadowMediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    /** Taps a piece's selection mark; returns the mark then drawn. */
    static int tap(Activity mine, String piece) {
        // The row is found again after the click and a 50 ms run, so the mark read is the one
        // shown once the list has redrawn; getCreatedFromResId gives the drawable resource now on
        // it.
        row(mine, rvVideoList, tvName, piece).findViewById(checkedItem).performClick();
        Phone.run(50);
        return shadowOf(((ImageView) row(mine, rvVideoList, tvName, piece).findViewById(checkedItem)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void videosWithNoBucketNameEndNoScan() {
        // Two rows have a null bucket and one is under Camera. The null-bucket videos are expected
        // to form one folder with an empty name, listed before Camera, with counts 2 and 1.
        MediaRows.serve(row(new File(ext, "a.mp4"), null, 40_000), row(new File(ext, "b.mp4"), null, 40_000),
                row(new File(ext, "DCIM/Camera/c.mp4"), "Camera", 40_000));
        WhatsAppTrimmerActivity trimmer = Robolectric.buildActivity(WhatsAppTrimmerActivity.class).setup().get();
        assertTrue(Phone.runUntil(() -> texts(trimmer, rvVideo, tvFolderName).equals(List.of("", "Camera")), 10_000));
        assertEquals(List.of("2", "1"), texts(trimmer, rvVideo, tvCount));
    }

    @Test
    public void trimmerListsVideosOfSixteenToSixHundredSeconds() throws Exception {
        File dir = new File(ext, "DCIM/Camera");
        // The durations sit at the bounds: 15 999 and 601 000 ms must drop out while 16 000, 600
        // 999 and 40 000 ms stay. The .mkv, the row with no duration, and the Long and Short
        // folders with only out-of-range videos must leave Camera as the only folder, holding a, c
        // and d.
        MediaRows.serve(row(new File(dir, "a.mp4"), "Camera", 40_000), row(new File(dir, "b.mp4"), "Camera", 15_999),
                row(new File(dir, "c.mp4"), "Camera", 16_000), row(new File(dir, "d.mp4"), "Camera", 600_999),
                row(new File(dir, "e.mp4"), "Camera", 601_000), row(new File(dir, "f.mkv"), "Camera", 40_000),
                row(new File(dir, "g.mp4"), "Camera", null), row(new File(ext, "Long/h.mp4"), "Long", 700_000),
                row(new File(ext, "Short/i.mp4"), "Short", 9_000));
        WhatsAppTrimmerActivity trimmer = Robolectric.buildActivity(WhatsAppTrimmerActivity.class).setup().get();
        assertTrue(Phone.runUntil(() -> texts(trimmer, rvVideo, tvFolderName).equals(List.of("Camera")), 10_000));
        assertEquals(List.of("3"), texts(trimmer, rvVideo, tvCount));
        List<String> kept = new ArrayList<>();
        // Utils.al_video is the static folder list the trimmer fills; its first folder's
        // al_imagepath holds the kept videos in row order.
        for (videoDetalis v : Utils.al_video.get(0).al_imagepath) kept.add(v.videoName);
        assertEquals(List.of("a.mp4", "c.mp4", "d.mp4"), kept);
    }
}
