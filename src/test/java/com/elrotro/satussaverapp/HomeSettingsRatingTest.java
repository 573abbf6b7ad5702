/*
 * Drives the real home, settings and privacy policy activities under Robolectric, including the
 * Play review and update libraries, which answer as if the Play Store were missing. The tests
 * cover home tiles, receiver lifetime, the exit dialog, the once-a-day update check, the settings
 * actions and the rating flow. tap, rateDialog and rate wait on the main looper through Phone
 * until the expected activity start, dialog or toast appears. Night mode is process-wide in
 * AppCompatDelegate, so it is reset before and after every test.
 */
package com.elrotro.satussaverapp;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;

import com.elrotro.satussaverapp.activity.DarkmodeKt;
import com.elrotro.satussaverapp.activity.MainActivity;
import com.elrotro.satussaverapp.activity.MySaveTrimVideo;
import com.elrotro.satussaverapp.activity.PrefUtils;
import com.elrotro.satussaverapp.activity.SettingActivity;
import com.elrotro.satussaverapp.activity.WhatsAppStatusActivity;
import com.elrotro.satussaverapp.activity.WhatsAppTrimmerActivity;
import com.elrotro.satussaverapp.advertise.act.PrivacyPolicyActivity;
import com.elrotro.satussaverapp.advertise.datastore.MasterAppSettings;
import com.elrotro.satussaverapp.advertise.datastore.StoredataKt;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.model.InstallErrorCode;

import host.Phone;
import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen, settings and rating, through the app's own activities and the real Play review/update libraries. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsRatingTest {
    /**
     * The share text must end with this store page address.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.elrotro.satussaverapp";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Phone.boot();
        // A top-level Kotlin property, so it is static and would otherwise carry one test's
        // interstitial into the next.
        AppConstantFieldKt.setMInterstitialAd(null);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = c.get();
        // Lets start-up work settle, then drops anything started so far, so tap sees only the
        // intent the tile starts.
        Phone.run(300);
        shadowOf(app).clearNextStartedActivities();

        View wa = home.findViewById(R.id.whatsapp);
        Intent status = tap(wa);
        assertEquals(WhatsAppStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("whatsapp", status.getStringExtra("chechwtsapp"));
        assertFalse(wa.isEnabled()); // a second tap can't queue another launch until the screen is back
        // Pausing and resuming the screen re-enables the tile.
        c.pause().resume();
        assertTrue(wa.isEnabled());
        assertEquals("whatsappBusiness", tap(home.findViewById(R.id.whatsappBusiness)).getStringExtra("chechwtsapp"));
        assertEquals(WhatsAppTrimmerActivity.class.getName(), tap(home.findViewById(R.id.trimmer)).getComponent().getClassName());
        assertEquals(MySaveTrimVideo.class.getName(), tap(home.findViewById(R.id.myCreation)).getComponent().getClassName());
        // The settings entry has no id of its own, so it is reached as the third child of the
        // privacy policy entry's parent.
        View settings = ((ViewGroup) home.findViewById(R.id.privacy_policy).getParent()).getChildAt(2); // onClick="menuClick"
        assertEquals(SettingActivity.class.getName(), tap(settings).getComponent().getClassName());

        home.findViewById(R.id.ratbtn).performClick();
        assertTrue(rateDialog().isShowing());
    }

    @Test
    public void homeKeepsOneProgressReceiverThroughRestartsAndReleasesItAtDestroy() {
        long manifest = progressReceivers(); // the manifest's, which the host registers too
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Two full stop and restart cycles must still leave exactly one receiver of the app's own,
        // and destroy must remove it.
        c.pause().stop().restart().start().resume().pause().stop().restart().start().resume();
        assertEquals(manifest + 1, progressReceivers());
        c.pause().stop().destroy();
        assertEquals(manifest, progressReceivers());
    }

    private long progressReceivers() {
        // Counts registered receivers whose type is MyMainReceiver.
        return shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof MainActivity.MyMainReceiver).count();
    }

    @Test
    public void aSettingNeverSavedReadsAsItsDefault() {
        PrefUtils prefs = new PrefUtils(app);
        // A key never written reads as the supplied default, and the night-mode setting reads as
        // "DEFAULT".
        assertNull(prefs.getString("never_saved", null));
        assertEquals("DEFAULT", DarkmodeKt.isNightMode(app));
    }

    @Test
    public void homeBackOpensExitDialogNoStaysYesLeaves() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        // The dialog may appear only after posted work runs, so the test waits for it, then checks
        // that it is the activity's own dialog.
        Phone.runUntil(() -> home.getDialog().isShowing(), 5_000);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertSame(home.getDialog(), exit);
        assertTrue(exit.isShowing());
        // No only closes the dialog; the activity keeps running.
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The second back press shows the same dialog instance again, and Yes finishes the
        // activity.
        Phone.runUntil(exit::isShowing, 5_000);
        exit.findViewById(R.id.yes).performClick();
        assertFalse(exit.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeChecksForAnUpdateOncePerDayAndStaysWithoutThePlayStore() {
        SharedPreferences store = app.getSharedPreferences("StoreData", 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check stores today's date, formatted as MM/dd/yyyy, under "update", and stores 3
        // under "updateVer".
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        assertEquals(today, store.getString("update", null));
        assertEquals(3, store.getInt("updateVer", 0));
        // without the Play Store the real library reports it at once; the app starts no update flow
        Task<AppUpdateInfo> info = home.getAppUpdateManager().getAppUpdateInfo();
        assertTrue(Phone.runUntil(info::isComplete, 5_000));
        assertEquals(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND, ((InstallException) info.getException()).getErrorCode());
        Phone.run(300);
        // The failed lookup starts no activity and does not close the home screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(home.isFinishing());

        // the same day, a new home screen does not check again
        store.edit().remove("updateVer").commit();
        // A second screen on the same day gets no update manager and does not write "updateVer"
        // back, which shows the check was skipped.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(again.getAppUpdateManager());
        assertFalse(store.contains("updateVer"));
    }

    @Test
    public void settingsShareAppPrivacyPolicyRateAndDarkMode() {
        // The privacy policy is stored as settings row "0" and holds HTML; the Realm is closed
        // before any activity reads it.
        Realm realm = Realm.getDefaultInstance();
        MasterAppSettings policy = new MasterAppSettings();
        policy.setId("0");
        policy.setData("<html><body><h1 style=\"color:#1a73e8\">Privacy</h1></body></html>");
        StoredataKt.setAppConfig(realm, policy);
        realm.close();
        SharedPreferences theme = app.getSharedPreferences("FILE_PREF", 0);
        theme.edit().putString("KEY_NIGHT_MODE", "DARK").commit(); // chosen earlier; the system is in day mode
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Share opens a chooser that wraps a plain-text ACTION_SEND.
        Intent chooser = tap(s.findViewById(R.id.shareApp));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(app.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the app's message, a newline, and then the store address.
        assertEquals(app.getString(R.string.share_app_message) + "\n" + STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        Intent privacy = tap(s.findViewById(R.id.privacypolicy));
        // The intent from the privacy entry is started for real; its WebView must receive the
        // stored HTML unchanged.
        PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertEquals(policy.getData(), shadowOf((WebView) p.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);

        SharedPreferences prefs = app.getSharedPreferences("PREFS_NAME", 0);
        s.findViewById(R.id.ratting).performClick();
        // Five stars is saved as 5 under "aFloat", and the app then reports that the app is
        // already rated.
        rate(rateDialog(), 5f);
        assertEquals(5f, prefs.getFloat("aFloat", 0f), 0f);
        assertTrue(Phone.runUntil(() -> "Already Rated".equals(ShadowToast.getTextOfLatestToast()), 10_000));

        // turned off (not on: under Robolectric, AppCompat's recreate on leaving night mode loops)
        Switch dark = s.findViewById(R.id.switchbtn);
        // The switch starts checked because DARK was saved earlier, even though the system is in
        // day mode.
        assertTrue(dark.isChecked());
        dark.performClick();
        // Switching off saves LIGHT and sets AppCompat to MODE_NIGHT_NO.
        assertEquals("LIGHT", theme.getString("KEY_NIGHT_MODE", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void ratingUpToFourAndAHalfAsksForFeedbackMailAboveIsSavedThenAlreadyRated() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = c.get();
        SharedPreferences prefs = app.getSharedPreferences("PREFS_NAME", 0);
        shadowOf(app).clearNextStartedActivities();

        home.findViewById(R.id.ratbtn).performClick();
        Dialog rating = rateDialog();
        // A 4.5 rating closes the dialog without saving and opens a feedback dialog instead.
        rate(rating, 4.5f);
        assertFalse(rating.isShowing());
        assertFalse(prefs.contains("aFloat"));
        Dialog feedback = ShadowDialog.getLatestDialog();
        // Submitting feedback opens a chooser for an ACTION_SENDTO mail intent and closes the
        // feedback dialog.
        Intent chooser = tap(feedback.findViewById(R.id.submit));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals("Feedback/Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(feedback.isShowing());

        // Pausing and resuming the screen lets the rating button respond again.
        c.pause().resume();
        home.findViewById(R.id.ratbtn).performClick();
        rating = rateDialog();
        rate(rating, 5f);
        assertEquals(5f, prefs.getFloat("aFloat", 0f), 0f);
        // the in-app review fails without the Play Store: the app repeats its already-rated check, no store page
        assertTrue(Phone.runUntil(() -> "Already Rated".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // No store page is opened after the review fails.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Clears the toast record, so the next wait sees a fresh toast rather than the earlier
        // one.
        ShadowToast.reset();
        c.pause().resume();
        home.findViewById(R.id.ratbtn).performClick();
        assertTrue(Phone.runUntil(() -> "Already Rated".equals(ShadowToast.getTextOfLatestToast()), 5_000));
        // Once a rating is saved, the button only shows the toast; the latest dialog is still the
        // old one, so no new rating dialog opened.
        assertSame(rating, ShadowDialog.getLatestDialog());
    }

    /**
     * Clicks, then waits up to 10 seconds for the next started activity; the array carries it out
     * of the lambda.
     */
    private Intent tap(View view) {
        view.performClick();
        Intent[] next = new Intent[1];
        assertTrue(Phone.runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10_000));
        return next[0];
    }

    /**
     * Waits for a showing dialog that has a rating bar, which sets it apart from the exit and
     * feedback dialogs.
     */
    private static Dialog rateDialog() {
        assertTrue(Phone.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar) != null, 5_000));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Setting the rating fires the app's listener toast, whose text holds the float: 4.5f shows as
     * "4.5" and 5f as "5.0". Rate now is then pressed, and 100 ms of looper time lets the app
     * respond.
     */
    private static void rate(Dialog dialog, float stars) {
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        assertEquals("Rating changed, current rating " + stars, ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.ratenow).performClick();
        Phone.run(100);
    }
}
