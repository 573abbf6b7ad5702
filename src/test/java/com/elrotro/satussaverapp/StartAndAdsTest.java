/*
 * Robolectric tests that drive the app's start, from the splash screen through the second splash
 * to the home screen, against a local ad server. Each test boots a fresh app and clears the ad
 * statics in AppConstantFieldKt. The app's own splash can fetch the settings, or storeSettings can
 * queue the same background jobs up front. Either way, the tests poll Realm tables until the
 * expected row counts appear. Screen changes are read as the next started activity intent, and ad
 * fallbacks as MasterAdsFailedId rows, one for each placement entry that failed.
 */
package com.elrotro.satussaverapp;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageInfo;
import android.view.*;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotro.satussaverapp.activity.MainActivity;
import com.elrotro.satussaverapp.activity.SecondSplashScreen;
import com.elrotro.satussaverapp.activity.Splashscreen;
import com.elrotro.satussaverapp.advertise.act.CustomInterstitialShow;
import com.elrotro.satussaverapp.advertise.datastore.*;
import com.elrotro.satussaverapp.advertise.db.MasterCustomTag;
import com.elrotro.satussaverapp.advertise.db.Version;
import com.elrotro.satussaverapp.advertise.job.AppCustomAds;
import com.elrotro.satussaverapp.advertise.prototype.*;

import host.Phone;
import io.realm.Realm;
import io.realm.RealmModel;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start, the second splash and the ad placements, through the app as it joins itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAndAdsTest {
    /**
     * Base URL of the local ad server; the port defaults to 8089 unless the adserver.port system
     * property is set, and the stored settings URLs are expected to begin with it.
     */
    static final String BASE = "http://127.0.0.1:" + System.getProperty("adserver.port", "8089") + "/";
    /**
     * Titles of the three apps the ad server promotes, mapped to their package names; shown titles
     * must be keys here, and store links must name the mapped package.
     */
    static final Map<String, String> PROMOTED = Map.of("Puzzle Blocks", "com.standin.puzzle",
            "Quick Notes", "com.standin.notes", "Sky Weather", "com.standin.weather");
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Booted first, so the statics reset below belong to this run's app.
        app = Phone.boot();
        // a new process: no static of the app keeps a value from an earlier test
        AppConstantFieldKt.setNODE("");
        AppConstantFieldKt.setMInterstitialAd(null);
        AppConstantFieldKt.setLoadingInterstitialAd(false);
        AppConstantFieldKt.setMAdsMax(0);
        // Both fields are reached by reflection and set to null; field.set with a null target
        // works only for static fields, and a rename makes getDeclaredField throw, failing every
        // test at setup.
        for (String name : new String[] {"customDataResult", "indices"}) {
            Field field = AppConstantFieldKt.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Opens the default Realm, copies every row of the table into a list and closes the instance;
     * polling lambdas call it again and again, so each call sees the latest writes.
     */
    static <E extends RealmModel> List<E> rows(Class<E> table) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return new ArrayList<>(realm.where(table).findAll());
        }
    }

    /**
     * IDs take the form placement plus entry index, such as "Splash_0" or "Home_Banner_1", which
     * the tests match against.
     */
    static List<String> failedIds() {
        return rows(MasterAdsFailedId.class).stream().map(MasterAdsFailedId::getId).collect(Collectors.toList());
    }

    /**
     * Runs the app until it has started an activity or maxMillis has passed; the one-element array
     * carries the intent out of the lambda, and getNextStartedActivity consumes it, so each intent
     * is returned once.
     */
    private Intent next(long maxMillis) {
        Intent[] next = new Intent[1];
        assertTrue(Phone.runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, maxMillis));
        return next[0];
    }

    private String nextScreen(long maxMillis) {
        return next(maxMillis).getComponent().getClassName();
    }

    /** What a first start stores: remote settings, placements, tags, settings rows, and the promoted apps if asked. */
    private void storeSettings(boolean promotedApps) {
        // The job runs on the app's job manager in the background; a complete store leaves 10
        // custom tags and 2 settings rows, which is what the wait checks for.
        Globle.app.getMainJobManager().addJobInBackground(new RemoteConfigJob());
        assertTrue(Phone.runUntil(() -> rows(MasterCustomTag.class).size() == 10
                && rows(MasterAppSettings.class).size() == 2, 20_000));
        if (promotedApps) {
            // Queued only after the settings rows exist, then waited on until there is one
            // MasterCustomAds row for each of the three PROMOTED entries.
            Globle.app.getMainJobManager().addJobInBackground(new AppCustomAds());
            assertTrue(Phone.runUntil(() -> rows(MasterCustomAds.class).size() == 3, 20_000));
        }
    }

    @Test
    public void firstStartStoresTheSettingsAndMovesOnToTheSecondSplash() {
        // setup takes the splash through create, start and resume, after which it fetches the
        // settings from the local server itself.
        Robolectric.buildActivity(Splashscreen.class).setup();
        // Up to 30 s covers the splash's own fetches and its move to the next screen.
        Intent next = next(30_000);
        if (next.getComponent().getClassName().equals(CustomInterstitialShow.class.getName())) {
            // the splash's own promotion was ready in time: closing it carries on
            Robolectric.buildActivity(CustomInterstitialShow.class, next).setup().get()
                    .findViewById(R.id.ads_close_ads_network).performClick();
            // After the promotion is closed, the next screen must follow within 5 s.
            next = next(5_000);
        }
        // Whichever branch ran, the screen after the splash must be the second splash.
        assertEquals(SecondSplashScreen.class.getName(), next.getComponent().getClassName());
        // The stored rows can trail the screen change, so their counts are polled again.
        assertTrue(Phone.runUntil(() -> rows(MasterCustomAds.class).size() == 3
                && rows(MasterCustomTag.class).size() == 10 && rows(MasterAppSettings.class).size() == 2, 10_000));
        try (Realm realm = Realm.getDefaultInstance()) {
            // Settings rows are keyed by string index: in the remote table "0" holds the node URL,
            // "1" the secret and "2" the custom URL; in the app table "0" holds the policy text
            // and "5" the custom URL.
            assertEquals(BASE + "node/", StoredataKt.selectFromMstAppSettingsRemote(realm, "0"));
            assertEquals("stand-in-secret", StoredataKt.selectFromMstAppSettingsRemote(realm, "1"));
            assertEquals(BASE + "custom/", StoredataKt.selectFromMstAppSettingsRemote(realm, "2"));
            assertTrue(StoredataKt.selectFromMstAppSettings(realm, "0").contains("Privacy Policy"));
            assertEquals(BASE + "custom/", StoredataKt.selectFromMstAppSettings(realm, "5"));
            // Each Version row holds one placement (the field is spelled "placment_nm");
            // Full_Screen has a count of "2", and its sub-entry at index 2 is ALTERNATIVE with the
            // id Full_Screen_2.
            Version full = realm.where(Version.class).equalTo("placment_nm", "Full_Screen").findFirst();
            assertEquals("2", full.getCount());
            assertEquals("ALTERNATIVE Full_Screen_2", full.getSub_data().get(2).getAds_name() + " "
                    + full.getSub_data().get(2).getId());
            // The tenth tag, at index 9, is "#install", the id the promotion page's install
            // element is later selected by.
            assertEquals("#install", StoredataKt.selectFromMstCustomTag(realm).get(9).getId());
        }
        // Ten placements are stored in all.
        assertEquals(10, rows(Version.class).size());
        assertEquals(PROMOTED.keySet(), rows(MasterCustomAds.class).stream().map(MasterCustomAds::getAdd_title)
                .collect(Collectors.toSet()));
    }

    @Test
    public void secondStartWithStoredSettingsTakesTheOtherBranch() throws Exception {
        // Only the settings are stored, with no promoted apps.
        storeSettings(false);
        try (Realm realm = Realm.getDefaultInstance()) {
            Version second = realm.where(Version.class).equalTo("placment_nm", "second_splash_full").findFirst();
            // The second_splash_full placement is disabled and written back, so the start below
            // reads it as off; the next screen is then expected to be MainActivity rather than the
            // second splash.
            second.setEnable(0);
            StoredataKt.insertDataInToTableMstAppAds(realm, second);
        }
        // a new process whose settings refresh can't reach the ad server: only the stored settings carry it on
        AppConstantFieldKt.setNODE("");
        // nodeGone sets a system property; the finally clause clears it even when an assertion
        // fails, so later tests read the normal config.
        nodeGone();
        try {
            Robolectric.buildActivity(Splashscreen.class).setup();
            // the splash placement is asked for at once, from the stored placements
            assertTrue(Phone.runUntil(() -> failedIds().contains("Splash_0"), 2_000));
            // With the splash placement failed and the second splash disabled, the home screen
            // must follow within 20 s.
            assertEquals(MainActivity.class.getName(), nextScreen(20_000));
        } finally {
            System.clearProperty("remoteconfig.file");
        }
    }

    /** The remote settings name a node URL where the ad server answers nothing. */
    private static void nodeGone() throws Exception {
        // The temp JSON keeps the shape appdata_l.live with node, secret and custom keys; only
        // node points at the unanswered "gone/" path, while custom still reaches the server.
        File config = File.createTempFile("remote_config", ".json");
        Files.writeString(config.toPath(), "{\"appdata_l\": {\"live\": {\"node\": \"" + BASE + "gone/\", "
                + "\"secret\": \"s\", \"custom\": \"" + BASE + "custom/\"}}}");
        System.setProperty("remoteconfig.file", config.getPath());
    }

    @Test
    public void firstStartWhoseAdDataRequestFailsMovesOnWithoutAds() throws Exception {
        // Nothing is stored beforehand, so the splash's first settings fetch itself reads the
        // unanswered node.
        nodeGone();
        try {
            Robolectric.buildActivity(Splashscreen.class).setup();
            // Even with the ad data request failing, the home screen must appear within 10 s.
            assertEquals(MainActivity.class.getName(), nextScreen(10_000));
        } finally {
            System.clearProperty("remoteconfig.file");
        }
    }

    @Test
    public void secondSplashListsPromotedAppsNotInstalledAndGoesOnThroughTheFullScreenPromotion() throws Exception {
        storeSettings(true);
        // Quick Notes is registered as installed, with a launcher activity, so the grid must show
        // only the other two of the three promoted apps.
        ComponentName notes = new ComponentName("com.standin.notes", "com.standin.notes.Main");
        PackageInfo info = new PackageInfo();
        info.packageName = notes.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);

        SecondSplashScreen splash = Robolectric.buildActivity(SecondSplashScreen.class).setup().get();
        RecyclerView grid = splash.findViewById(R.id.customAdsList);
        // Row icons load asynchronously, so the wait covers both rows and both drawables.
        assertTrue(Phone.runUntil(() -> grid.getChildCount() == 2 && icon(grid.getChildAt(0)) && icon(grid.getChildAt(1)), 15_000));
        assertEquals(Arrays.asList("Puzzle Blocks", "Sky Weather"),
                Arrays.asList(text(grid.getChildAt(0), R.id.title), text(grid.getChildAt(1), R.id.title)));
        // Tapping a row must open an ACTION_VIEW market URI carrying that row's package.
        grid.getChildAt(0).findViewById(R.id.mainLay).performClick();
        Intent store = next(1_000);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.standin.puzzle", store.getAction() + " " + store.getDataString());

        // second_splash_full's Google entry fails; the app's own promotion is made from the ad server's files
        assertTrue(Phone.runUntil(() -> splash.getInterstitialPromotion() != null
                && splash.getInterstitialPromotion().isReadyToShow(), 15_000));
        // Tapping the logo shows the promotion that has just become ready, as a
        // CustomInterstitialShow screen.
        splash.findViewById(R.id.lottieLogo).performClick();
        Intent page = next(1_000);
        assertEquals(CustomInterstitialShow.class.getName(), page.getComponent().getClassName());
        CustomInterstitialShow show = Robolectric.buildActivity(CustomInterstitialShow.class, page).setup().get();
        // The promotion is HTML loaded with loadDataWithBaseURL; Jsoup parses that data so its
        // elements can be checked by id.
        Document shown = Jsoup.parse(shadowOf((WebView) show.findViewById(R.id.webview_ads_close_ads_network))
                .getLastLoadDataWithBaseURL().data);
        String title = shown.select("#title").text();
        String pkg = PROMOTED.get(title);
        // The title doubles as the failure message; it must be a promoted app other than the
        // installed one.
        assertTrue(title, pkg != null && !pkg.equals(notes.getPackageName()));
        // The install element carries the package both as a data attribute and in its onclick
        // store link, and the icon source ends in "_icon.png".
        assertEquals(pkg, shown.select("#install").attr("data-package"));
        assertTrue(shown.select("#install").attr("onclick").contains("details?id=" + pkg));
        assertTrue(shown.select("#icon").attr("src").endsWith("_icon.png"));
        show.findViewById(R.id.ads_close_ads_network).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(2_000));
    }

    @Test
    public void homePlacementsFallThroughToOwnPromotionsAndAppOpenFailsOver() {
        storeSettings(true);
        // Built after settings and promoted apps are stored, so both home placements have entries
        // to fall through to.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup banner = home.findViewById(R.id.ad_view_container);
        ViewGroup nativeAd = home.findViewById(R.id.nativeSetContent);
        assertTrue(Phone.runUntil(() -> promoted(banner, BannerInAppAdv.class, R.id.native_ad_title_ads_network)
                && promoted(nativeAd, NativeInAppAdv.class, R.id.adsHeadline), 15_000));
        // each Google entry of the two waterfalls was asked first and failed
        assertTrue(failedIds().containsAll(Arrays.asList("Home_Banner_0", "Home_Banner_1", "Home_Native_0", "Home_Native_1")));

        // the process goes to the background and comes back: the app-open placement is asked for and fails over
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // ON_STOP followed by ON_START moves the process lifecycle down and back up to started,
        // after which the app-open entry App_Open_0 must be recorded as failed.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(Phone.runUntil(() -> failedIds().contains("App_Open_0"), 5_000));
    }

    /**
     * True once the row's icon ImageView holds a drawable.
     */
    private static boolean icon(View row) {
        return ((ImageView) row.findViewById(R.id.icon)).getDrawable() != null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Holds only when the container has exactly one child, that child is of the given
     * own-promotion class, and its title view exists; the title view is checked before text reads
     * it, because text casts and reads it without a null check.
     */
    private static boolean promoted(ViewGroup container, Class<? extends View> kind, int titleId) {
        View ad = container.getChildAt(0);
        return container.getChildCount() == 1 && kind.isInstance(ad) && ad.findViewById(titleId) != null
                && PROMOTED.containsKey(text(ad, titleId));
    }
}
