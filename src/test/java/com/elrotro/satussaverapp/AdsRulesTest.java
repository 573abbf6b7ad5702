/*
 * Checks the placement rules against rows stored in the default Realm after Phone.boot(). It
 * covers how adsBuilder picks an entry, call counting and rotation, the failure waterfall, and
 * reading stored rows back. It also covers the REST client, custom-asset downloads against local
 * servers, settings answers that carry no data list, and the custom banner, native and
 * interstitial promotion views. The helpers build placements whose entry ids and unit ids follow
 * the entry's position, so an expected answer can be written as entry(name, i, kind).
 */
package com.elrotro.satussaverapp;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.elrotro.satussaverapp.advertise.act.PrivacyPolicyActivity;

import com.elrotro.satussaverapp.advertise.datastore.*;
import com.elrotro.satussaverapp.advertise.db.MasterCustomTag;
import com.elrotro.satussaverapp.advertise.db.SubDataList;
import com.elrotro.satussaverapp.advertise.db.Version;
import com.elrotro.satussaverapp.advertise.job.*;
import com.elrotro.satussaverapp.advertise.prototype.*;
import com.elrotro.satussaverapp.modelads.ClientKt;
import com.google.gson.JsonObject;

import host.Phone;
import io.realm.Realm;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import static com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt.checkAdsIsFailed;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the ad placements rest on: choosing an entry, the waterfall, the stored settings, the downloads. */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {
    /**
     * Base address shared with StartAndAdsTest: node/ answers the REST calls and custom/ serves
     * the files that the download test compares with stubs/adserver/custom.
     */
    private static final String BASE = StartAndAdsTest.BASE;
    /**
     * The triple returned when the answer is the in-app fallback rather than a network entry.
     */
    private static final List<String> CUSTOM = Arrays.asList("CUSTOM", "CUSTOM", "CUSTOM");
    /**
     * The triple returned when nothing is to be shown: a disabled or unknown placement, or a call
     * the count skips.
     */
    private static final List<String> NONE = Arrays.asList("NO_DATA_FOUND", "NO_DATA_FOUND", "NO_DATA_FOUND");
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = Phone.boot();
    }

    /** Stores a placement; entries are (kind, enable) pairs, entry i gets the id name_i and the unit id name/i. */
    private static void placement(String name, int enable, String count, Object... entries) {
        // Storing the same name again replaces its settings: the rotation and isActivid tests rely
        // on the later call winning.
        Version version = new Version();
        version.setPlacment_nm(name);
        version.setEnable(enable);
        version.setCount(count);
        // Steps by two because entries are (kind, enable) pairs. For example, ("Google", 0,
        // "CUSTOM", 1) under P gives ids P_0 and P_1 and unit ids P/0 and P/1.
        for (int i = 0; i < entries.length; i += 2) {
            SubDataList entry = new SubDataList();
            entry.setId(name + "_" + i / 2);
            entry.setAds_id(name + "/" + i / 2);
            entry.setAds_name((String) entries[i]);
            entry.setEnable((Integer) entries[i + 1]);
            version.getSub_data().add(entry);
        }
        try (Realm realm = Realm.getDefaultInstance()) {
            StoredataKt.insertDataInToTableMstAppAds(realm, version);
        }
    }

    /**
     * Same numbering as placement, in the order kind, unit id, entry id, which is how adsBuilder
     * and adsWaterFallData answer.
     */
    private static List<String> entry(String name, int i, String kind) {
        return Arrays.asList(kind, name + "/" + i, name + "_" + i);
    }

    private List<String> build(String name) {
        return AppConstantFieldKt.adsBuilder(app, name);
    }

    /**
     * Reports entry i of the given kind as failed and returns the entry to try next; store chooses
     * whether the failure is recorded.
     */
    private List<String> failed(String name, int i, String kind, boolean store) {
        return AppConstantFieldKt.adsWaterFallData(app, name, kind, name + "/" + i, name + "_" + i, store);
    }

    /**
     * Gives the active network an empty capability set, so the app sees no internet connection
     * while a network still exists.
     */
    private void offline() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
    }

    @Test
    public void adsBuilderTakesTheFirstEnabledEntryOrCustomOrNothing() {
        // Google is disabled, so open_biding at index 1 is the first enabled entry, and it wins
        // over the CUSTOM entry after it.
        placement("P", 1, "0", "Google", 0, "open_biding", 1, "CUSTOM", 1);
        assertEquals(entry("P", 1, "open_biding"), build("P"));
        // No network entry is enabled, but one exists, so the answer is the plain CUSTOM triple
        // rather than NONE.
        placement("C", 1, "0", "Google", 0, "CUSTOM", 1);
        assertEquals(CUSTOM, build("C"));
        placement("O", 1, "0", "CUSTOM", 1); // no network entry beside it: nothing is chosen
        assertEquals(NONE, build("O"));
        // A disabled placement gives nothing even when an entry is enabled; an unknown name also
        // gives nothing.
        placement("D", 0, "0", "Google", 1);
        assertEquals(NONE, build("D"));
        assertEquals(NONE, build("Missing"));
        // Offline, the placement that chose open_biding above falls back to CUSTOM.
        offline();
        assertEquals(CUSTOM, build("P"));
    }

    @Test
    public void adsBuilderCountServesEveryNthCallAndSplashRestartsTheFullScreenCount() {
        // A count of "3" serves every third call: the first two calls give NONE, the third gives
        // the entry, and the fourth starts counting again.
        placement("N", 1, "3", "Google", 1);
        assertEquals(Arrays.asList(NONE, NONE, entry("N", 0, "Google"), NONE),
                Arrays.asList(build("N"), build("N"), build("N"), build("N")));
        // A count of "2" makes the first Full_Screen call give NONE. Building Splash then restarts
        // that count, so the next call is again the first of two. Only the call after that serves.
        placement("Full_Screen", 1, "2", "Google", 1);
        placement("Splash", 1, "0", "google_app_open", 1);
        assertEquals(NONE, build("Full_Screen"));
        assertEquals(entry("Splash", 0, "google_app_open"), build("Splash"));
        assertEquals(NONE, build("Full_Screen"));
        assertEquals(entry("Full_Screen", 0, "Google"), build("Full_Screen"));
    }

    @Test
    public void alternativeRotatesThroughTheNetworkEntriesAndWraps() {
        // With ALTERNATIVE enabled, calls rotate over the network entries Google (0) and
        // open_biding (2). google_native, enabled -1, is passed over, as are the ALTERNATIVE and
        // CUSTOM markers. The third call wraps back to Google.
        placement("A", 1, "0", "Google", 0, "google_native", -1, "open_biding", 0, "ALTERNATIVE", 1, "CUSTOM", 0);
        assertEquals(Arrays.asList(entry("A", 0, "Google"), entry("A", 2, "open_biding"), entry("A", 0, "Google")),
                Arrays.asList(build("A"), build("A"), build("A")));
        // the settings shrink to one network entry: the stored next slot, 2, starts again at the first
        placement("A", 1, "0", "Google", 0, "ALTERNATIVE", 1);
        assertEquals(entry("A", 0, "Google"), build("A"));
    }

    @Test
    public void waterfallRecordsFailuresAndOffersTheNextUntriedEntryThenCustom() {
        placement("W", 1, "0", "Google", 1, "open_biding", 0, "ALTERNATIVE", 0, "google_large_banner", 0, "CUSTOM", 0);
        // Google failing returns the next entry, open_biding, and records W_0 as failed for W.
        assertEquals(entry("W", 1, "open_biding"), failed("W", 0, "Google", true));
        assertTrue(checkAdsIsFailed("W", "W_0"));
        // Failure records belong to a placement: the same entry id is not recorded under X.
        assertFalse(checkAdsIsFailed("X", "W_0"));
        // The ALTERNATIVE marker at 2 is passed over; google_large_banner at 3 comes next, then
        // the CUSTOM entry with its own ids, and finally the plain CUSTOM triple.
        assertEquals(entry("W", 3, "google_large_banner"), failed("W", 1, "open_biding", true));
        assertEquals(entry("W", 4, "CUSTOM"), failed("W", 3, "google_large_banner", true));
        assertEquals(CUSTOM, failed("W", 4, "CUSTOM", true));

        // deleteRecord clears W's records. With store false, the next entry is still offered, but
        // W_0 stays unrecorded.
        AppConstantFieldKt.deleteRecord("W");
        assertFalse(checkAdsIsFailed("W", "W_1"));
        assertEquals(entry("W", 1, "open_biding"), failed("W", 0, "Google", false));
        assertFalse(checkAdsIsFailed("W", "W_0"));
        // An unknown placement falls back to CUSTOM here, unlike adsBuilder, which answers NONE.
        assertEquals(CUSTOM, failed("Missing", 0, "Google", true));
        // Offline, the waterfall neither offers a network entry nor records a failure.
        offline();
        assertEquals(CUSTOM, failed("W", 0, "Google", true));
        assertFalse(checkAdsIsFailed("W", "W_0"));
    }

    @Test
    public void storedRowsAreReadBackByKeyAndFilter() {
        // Placements with no entries: isActivid reads only the placement's enable flag, and an
        // unknown name reads as inactive.
        placement("On", 1, "0");
        placement("Off", 0, "0");
        assertTrue(AppConstantFieldKt.isActivid("On"));
        assertFalse(AppConstantFieldKt.isActivid("Off"));
        assertFalse(AppConstantFieldKt.isActivid("None"));
        // Storing "On" again with enable 0 replaces the earlier row.
        placement("On", 0, "0");
        assertFalse(AppConstantFieldKt.isActivid("On"));

        try (Realm realm = Realm.getDefaultInstance()) {
            // An unknown settings key comes back as the text "null", not as a null reference.
            assertEquals("null", StoredataKt.selectFromMstAppSettings(realm, "5"));
            // One enabled and one disabled custom ad are stored; reading back returns only the
            // enabled one.
            for (int enable : new int[] {1, 0}) {
                MasterCustomAds ad = new MasterCustomAds();
                ad.setAdd_title("app" + enable);
                ad.setEnable(enable);
                StoredataKt.insertDataInToTableMstCustomPlacement1(realm, ad);
            }
            assertEquals("[app1]", StoredataKt.selectFromMstCustomAds1(realm).stream()
                    .map(MasterCustomAds::getAdd_title).collect(Collectors.toList()).toString());
            // Tags are inserted in the order 2, 0, 1 and must come back sorted by order.
            for (int order : new int[] {2, 0, 1}) {
                StoredataKt.insertDataInToTableMstCustomTag(realm, tag(order));
            }
            assertEquals("[0, 1, 2]", StoredataKt.selectFromMstCustomTag(realm).stream()
                    .map(MasterCustomTag::getOrder).collect(Collectors.toList()).toString());
        }
    }

    @Test
    public void restServiceNeedsAnHttpNodeAndSendsTheSecret() throws IOException {
        // A node address without an http scheme yields no client, and an empty NODE yields no
        // service.
        assertNull(ClientKt.getRestClient("127.0.0.1/node/"));
        AppConstantFieldKt.setNODE("");
        assertNull(ClientKt.getRestService());
        AppConstantFieldKt.setNODE(BASE + "node/");
        JsonObject ask = new JsonObject();
        ask.addProperty("event_name", "privacyPolicy");
        AppConstantFieldKt.setSECRET("stand-in-secret");
        // With the secret set, the node answers the privacyPolicy event with a two-item data
        // array; with an empty secret it answers 403.
        assertEquals(2, ClientKt.getRestService().getAllData(ask).execute().body().getAsJsonArray("data").size());
        AppConstantFieldKt.setSECRET("");
        assertEquals(403, ClientKt.getRestService().getAllData(ask).execute().code());
    }

    private static void customLocation(String url) {
        // The remote settings row with id "2" holds the base address that file names are
        // downloaded from.
        MasterAppSettingsRemotedata row = new MasterAppSettingsRemotedata();
        row.setId("2");
        row.setData(url);
        try (Realm realm = Realm.getDefaultInstance()) {
            StoredataKt.setAppConfigRemote(realm, row);
        }
    }

    /**
     * Runs the download on its own single thread and waits up to 10 seconds for the listener. The
     * one-element array carries the answer out of the anonymous class.
     */
    private String download(String... paths) {
        String[] result = new String[1];
        new CustomAppAdsDataDownloading(app, new ArrayList<>(Arrays.asList(paths)), new InAppAdvDataListener() {
            public void onLoaded() {
                result[0] = "done";
            }

            public void onFailedAssert() {
                result[0] = "failed";
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
        assertTrue(Phone.runUntil(() -> result[0] != null, 10_000));
        return result[0];
    }

    @Test
    public void assetDownloadKeepsCachedFilesAndFailsOnMissingOrShortFiles() throws Exception {
        File dir = new File(app.getFilesDir(), "app_custom");
        dir.mkdirs();
        // cached.png is already in app_custom, so only puzzle_icon.png is fetched, and it must
        // arrive the same size as the stub file.
        Files.write(new File(dir, "cached.png").toPath(), new byte[] {1});
        customLocation(BASE + "custom/");
        assertEquals("done", download("cached.png", "puzzle_icon.png"));
        assertEquals(new File("stubs/adserver/custom/puzzle_icon.png").length(), new File(dir, "puzzle_icon.png").length());
        // One missing file fails the whole batch and leaves no partial file behind.
        assertEquals("failed", download("cached.png", "missing.png"));
        assertFalse(new File(dir, "missing.png").exists());

        // This server promises 100 bytes, sends 10 and closes, so a short body must fail and leave
        // nothing in app_custom.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    // Reads the request once before answering, so the client is not cut off while
                    // it is still sending.
                    socket.getInputStream().read(new byte[8192]);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n0123456789".getBytes());
                } catch (IOException ignored) {
                    // the download fails either way
                }
            }).start();
            customLocation("http://127.0.0.1:" + server.getLocalPort() + "/");
            assertEquals("failed", download("short.png"));
            assertFalse(new File(dir, "short.png").exists());
        }
        // A 404 with an empty body must fail too, not store a zero-length file.
        try (ServerSocket server = serve("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n")) {
            customLocation("http://127.0.0.1:" + server.getLocalPort() + "/");
            assertEquals("failed", download("empty.png"));
            assertFalse(new File(dir, "empty.png").exists());
        }
    }

    /** A local server that answers each request, read whole, with the next of the given answers and closes. */
    private static ServerSocket serve(String... answers) throws IOException {
        // Backlog 50, so connections queued while an earlier request is served are not refused.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            for (String answer : answers) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    int length = 0;
                    // Reads header lines up to the blank line. substring(15) skips
                    // "content-length:", so "Content-Length: 11" gives " 11", which trims to 11.
                    for (String line; !(line = in.readLine()).isEmpty(); ) {
                        if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                    }
                    // Consumes the body so the whole request is read before the answer is written.
                    in.read(new char[length]);
                    socket.getOutputStream().write(answer.getBytes());
                } catch (IOException e) {
                    // Any I/O error ends the thread, and the remaining answers go unused.
                    return;
                }
            }
        }).start();
        return server;
    }

    @Test
    public void settingsAnswersWithoutADataListStoreNothing() throws IOException {
        // Content-Length 11 fits both JSON bodies exactly: {"data":{}} and {"ok":true} are each 11
        // characters.
        String json = "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 11\r\nConnection: close\r\n\r\n";
        // Three replies that carry no data list: an empty 204, data as an object, and no data key
        // at all.
        for (String answer : new String[] {"HTTP/1.1 204 No Content\r\nConnection: close\r\n\r\n", json + "{\"data\":{}}", json + "{\"ok\":true}"}) {
            // Four copies: one for getAdsData and one for each of the three jobs.
            try (ServerSocket server = serve(answer, answer, answer, answer)) {
                AppConstantFieldKt.setNODE("http://127.0.0.1:" + server.getLocalPort() + "/");
                String[] version = new String[1];
                AppConstantFieldKt.getAdsData(new AdsResponse() {
                    public void onLoaded() {
                        version[0] = "loaded";
                    }

                    public void onFailed() {
                        version[0] = "failed";
                    }
                });
                // the jobs answer no one; here Retrofit runs their callbacks on its own thread and prints what they throw
                new AppCustomAds().onAdded();
                new AppCustomAdsTag().onAdded();
                new PrivacyPolicyTask().onAdded();
                // Each of these replies is still expected to end in onLoaded rather than onFailed.
                assertTrue(answer, Phone.runUntil(() -> version[0] != null, 5_000));
                // Gives the jobs' callbacks time to finish before the row count.
                Phone.run(500);
                assertEquals(answer, "loaded", version[0]);
            }
        }
        // Across all three replies, none of the four tables gains a row.
        assertEquals(0, StartAndAdsTest.rows(Version.class).size() + StartAndAdsTest.rows(MasterCustomAds.class).size()
                + StartAndAdsTest.rows(MasterCustomTag.class).size() + StartAndAdsTest.rows(MasterAppSettings.class).size());
    }

    @Test
    public void promotionViewsShowTheirCachedFilesOfflineAndAnAnimatedBanner() throws IOException {
        File dir = new File(app.getFilesDir(), "app_custom");
        dir.mkdirs();
        // Both files are put into app_custom under the names the views look up, before the device
        // goes offline.
        Files.copy(new File("stubs/adserver/custom/puzzle_icon.png").toPath(), new File(dir, "puzzle_icon.png").toPath());
        Files.write(new File(dir, "puzzle.gif").toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAP8AAAAAACwAAAAAAQABAAACAkQBADs="));
        // Offline, the views can only draw from the cached files.
        offline();
        MasterCustomAds ad = new MasterCustomAds();
        ad.setAdd_title("Puzzle Blocks");
        ad.setRating("4.5");
        // the files are named by URL; they were cached by file name
        ad.setIcon(BASE + "custom/puzzle_icon.png");
        ad.setBanner(BASE + "custom/puzzle.gif");
        List<String> loaded = new ArrayList<>();
        BannerInAppAdv banner = new BannerInAppAdv(app);
        // Listeners are set before builder. Both views report onLoaded within their builder calls,
        // since the assertion follows immediately without waiting.
        banner.setOnBannerAdsListener(listener(loaded, "banner"));
        banner.builder(ad);
        // The native view is built on an activity and attached as its content; the banner needs
        // only the application.
        Activity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        NativeInAppAdv nativeAd = new NativeInAppAdv(screen);
        screen.setContentView(nativeAd);
        nativeAd.setOnNativeAdsListener(listener(loaded, "native"));
        nativeAd.builder(ad);
        assertEquals(Arrays.asList("banner", "native"), loaded);
        ImageView image = nativeAd.findViewById(R.id.adsImage);
        // The image is set later than onLoaded, so the test waits for it.
        assertTrue(Phone.runUntil(() -> image.getDrawable() != null, 5_000));
    }

    private static InAppAdvLoadingListener listener(List<String> loaded, String name) {
        return new InAppAdvLoadingListener() {
            public void onLoaded() {
                loaded.add(name);
            }

            public void onFailedAds() {
            }
        };
    }

    /**
     * Tag order n has id #tn and the innerHTML attribute, so expected values can be written by
     * position.
     */
    private static MasterCustomTag tag(int order) {
        MasterCustomTag tag = new MasterCustomTag();
        tag.setOrder(order);
        tag.setId("#t" + order);
        tag.setAttr("innerHTML");
        return tag;
    }

    /**
     * Stores tagCount tags as the global list, then builds a promotion whose design page is served
     * from custom/. It waits up to 10 seconds for either listener answer.
     */
    private InterstitialAdsPromotion promotion(String page, int tagCount) {
        ArrayList<MasterCustomTag> tags = new ArrayList<>();
        for (int i = 0; i < tagCount; i++) {
            tags.add(tag(i));
        }
        AppConstantFieldKt.setTags(tags);
        MasterCustomAds ad = new MasterCustomAds();
        ad.setAdd_title("Puzzle Blocks");
        ad.setIcon("puzzle_icon.png");
        ad.setBanner("puzzle_banner.png");
        ad.setInstall("com.standin.puzzle");
        ad.setAdvertisement_custom_multi("[{\"icon\": \"puzzle_icon.png\", \"banner\": \"puzzle_banner.png\", "
                + "\"design_page\": \"" + BASE + "custom/" + page + "\"}]");
        InterstitialAdsPromotion promotion = new InterstitialAdsPromotion();
        boolean[] answered = new boolean[1];
        promotion.setOnInterstitialAdsListener(new InterstitialAdsListener() {
            public void onInterstitialAdsLoaded() {
                answered[0] = true;
            }

            public void onInterstitialAdsFailedAds() {
                answered[0] = true;
            }

            public void onInterstitialAdsClose() {
            }
        });
        promotion.mBuilder(app, ad, "promotion-test");
        assertTrue(Phone.runUntil(() -> answered[0], 10_000));
        return promotion;
    }

    @Test
    public void promotionFillsOneValuePerStoredTagInTagOrder() {
        customLocation(BASE + "custom/");
        // Ten tags give ten values, matched by position: #t0 carries the title, #t2 the icon name,
        // #t4 the install package, and #t9 a script that opens the store page for that package.
        InterstitialAdsPromotion full = promotion("promo.html", 10);
        assertTrue(full.isReadyToShow());
        List<String> values = full.getAdsDataArray().stream().map(v -> v.getId() + " " + v.getAttr() + " " + v.getData())
                .collect(Collectors.toList());
        assertEquals(10, values.size());
        assertEquals("#t0 innerHTML Puzzle Blocks", values.get(0));
        assertEquals("#t2 innerHTML puzzle_icon.png", values.get(2));
        assertEquals("#t4 innerHTML com.standin.puzzle", values.get(4));
        assertEquals("#t9 innerHTML window.location='https://play.google.com/store/apps/details?id=com.standin.puzzle';",
                values.get(9));
        // fewer stored tags: the values without a tag are left out
        InterstitialAdsPromotion few = promotion("promo.html", 3);
        assertTrue(few.isReadyToShow());
        assertEquals(3, few.getAdsDataArray().size());
        // A design page that cannot be fetched leaves the promotion not ready to show.
        assertFalse(promotion("missing.html", 10).isReadyToShow());
    }
}
