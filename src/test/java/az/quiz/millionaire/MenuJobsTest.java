/*
 * Tests the main menu's jobs other than playing, by driving the app through host and checking the
 * stored values in data. config seeds the cached remote config and marks help and news as seen,
 * and menu launches MainActivity and waits for its login. post plays another phone calling the
 * local score server, and neighbour uses it to place a rival player near the test's GPS fix.
 * Assertions check the current activity, stored keys, view texts, dialogs and the intents in
 * host.external. restore resets the static fields that some tests replace.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import az.quiz.millionaire.Model.AppItem;
import az.quiz.millionaire.Model.SettingsModel;
import az.quiz.millionaire.Service.FirebaseMessaging;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.webmodel.PwmRatingData;

/** Location, the settings screen without flags, push and the main menu's other jobs. */
public class MenuJobsTest extends AppTest {
    /**
     * The device's fix, used both by Host.gps and as the reference point that neighbour is placed
     * from.
     */
    private static final double LAT = 40.4093, LON = 49.8671;

    @After
    public void restore() {
        UtilHelper.gson = new Gson();
        ConfigHelper.GiftApps = null;
        ConfigHelper.LoadConfig(); // the cached remote config again, where a test changed its ad settings
    }

    /** The remote config as the app caches it after its first fetch; the first-run help and news are seen. */
    private void config() throws Exception {
        // The path is relative to the working directory. LoadConfig parses the stored text into
        // ConfigHelper's fields, including NewsId.
        data.SetData(LocalDataHelper.KeyAllRemoteConfig, new String(Files.readAllBytes(Paths.get("stubs/server/remote_config.json")), StandardCharsets.UTF_8));
        ConfigHelper.LoadConfig();
        data.SetData("showHelp", "0");
        // Storing the current NewsId as already shown keeps the news dialog from opening.
        // theNewsShowsOncePerNewsId clears this to see the dialog.
        data.SetData(LocalDataHelper.KeyLastShowNewsId, String.valueOf(ConfigHelper.NewsId));
    }

    /** The main menu after its server login. */
    private MainActivity menu() throws Exception {
        config();
        MainActivity main = host.launch(MainActivity.class, new Intent());
        // Fifteen 100 ms steps of real and looper time, which gives the menu's login call time to
        // finish.
        host.waitFor(1500);
        return main;
    }


    /** Another phone's call to the score server. */
    private static JsonObject post(String method, String json) throws Exception {
        // Each call POSTs JSON to the named method of the score API and parses the whole reply as
        // one JSON object. A reply with an error status makes getInputStream throw, which fails
        // the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:28080/score2/service/scoreapi/" + method).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A player about 6 km from (LAT, LON) with points in category 1. */
    private static void neighbour() throws Exception {
        // Its own deviceId makes it a separate user from this device's guest. Its userId is taken
        // from the login reply.
        int id = post("userLogin", "{\"appId\":1,\"deviceId\":\"neighbour\",\"userName\":\"Neighbour\"}").get("userId").getAsInt();
        // Moves 0.054 degrees north at the same longitude. At about 111 km per degree, that is
        // 0.054 × 111 ≈ 6 km.
        post("updateLocation", "{\"appId\":1,\"userId\":" + id + ",\"locationLat\":\"" + (LAT + 0.054) + "\",\"locationLon\":\"" + LON + "\"}");
        post("addScore", "{\"appId\":1,\"categoryId\":1,\"userId\":" + id + ",\"points\":500}");
    }

    private List<String> listedNames() {
        // Only items that are PwmRatingData count. A list with no adapter gives an empty result.
        Adapter a = ((ListView) host.view("facebook_scores_lvScores")).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (a.getItem(i) instanceof PwmRatingData) names.add(((PwmRatingData) a.getItem(i)).getUserName());
        return names;
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void theDevicesLocationReachesTheServerAndTheNearbyList() throws Exception {
        neighbour();
        Host.gps(LAT, LON);
        menu();

        host.click("main_btnLocation");
        // The location button opens its own screen first. The second button there sends the fix
        // and moves on to the ratings.
        assertTrue(host.current() instanceof UpdateLocationActivity);
        host.click("updatelocation_btnLocation");
        host.waitFor(1000);

        assertTrue(host.current() instanceof RatingActivity);
        assertEquals("999", host.current().getIntent().getStringExtra("FilterValue"));
        assertEquals(String.valueOf(LAT), data.GetData(LocalDataHelper.KeyCacheMyLocationLat));
        assertEquals(String.valueOf(LON), data.GetData(LocalDataHelper.KeyCacheMyLocationLon));
        host.click("btnWeek");
        host.waitFor(1000);
        assertTrue(listedNames().contains("Neighbour"));
    }

    @Test
    public void theDistanceDialogNarrowsTheNearbyList() throws Exception {
        neighbour();
        Host.gps(LAT, LON);
        menu();
        host.click("main_btnLocation");
        host.click("updatelocation_btnLocation");
        host.waitFor(1000);
        host.click("btnWeek");
        host.waitFor(1000);
        assertTrue(listedNames().contains("Neighbour"));

        // The dialog's seek bars are set directly and then confirmed. After the reload, the nearby
        // player must no longer be listed.
        host.click("facebook_scores_btnEditLocationConfig");
        ((SeekBar) host.view("seekBar_distanceRange")).setProgress(1);
        ((SeekBar) host.view("seekBar_topLimit")).setProgress(0);
        host.click("dialogloc_btnOk");
        host.waitFor(1000);

        assertEquals("5", data.GetData(LocalDataHelper.KeyCacheMyLocationConfigDistanceRange));
        assertEquals("5", data.GetData(LocalDataHelper.KeyCacheMyLocationConfigTopLimit));
        assertFalse(listedNames().contains("Neighbour"));
    }

    /** The system's permission dialog closes with the user's answer. */
    private void answer(Activity asking, int result) {
        // Reads the request the activity started, which is still in its shadow. The buttons are
        // pressed with performClick instead of host.click, so no follow runs first and answers the
        // request with RESULT_CANCELED.
        ShadowActivity.IntentForResult dialog = shadowOf(asking).getNextStartedActivityForResult();
        String[] asked = dialog.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // Mimics the system's permission screen, which returns RESULT_OK whatever the choice. The
        // decision travels in the results array, next to the names that were asked for.
        shadowOf(asking).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        host.settle();
    }

    @Test
    public void withoutAGrantTheLocationAsksTheUserFirst() throws Exception {
        Host.gps(LAT, LON);
        menu();
        // Denied only after the menu is up, so the menu's own start runs with the grant that Host
        // gave.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.click("main_btnLocation");
        Activity screen = host.current();

        host.view("updatelocation_btnLocation").performClick();
        // After a denial, the screen stays and nothing is cached. The second press with a grant
        // goes through to the ratings.
        answer(screen, PackageManager.PERMISSION_DENIED);
        assertTrue(host.current() instanceof UpdateLocationActivity);
        assertEquals("", data.GetData(LocalDataHelper.KeyCacheMyLocationLat));

        host.view("updatelocation_btnLocation").performClick();
        answer(screen, PackageManager.PERMISSION_GRANTED);
        assertTrue(host.current() instanceof RatingActivity);
        assertEquals(String.valueOf(LAT), data.GetData(LocalDataHelper.KeyCacheMyLocationLat));
    }

    /** settings_dec.json with "IsShowFlags":false, and the cached remote config. */
    private void withoutFlags() throws Exception {
        // The adapter parses with a plain Gson rather than the one it is registered on, which
        // would call the same adapter again. It then forces IsShowFlags off for every
        // SettingsModel the app reads.
        UtilHelper.gson = new GsonBuilder().registerTypeAdapter(SettingsModel.class, (JsonDeserializer<SettingsModel>) (json, t, c) -> {
            SettingsModel s = new Gson().fromJson(json, SettingsModel.class);
            s.IsShowFlags = false;
            return s;
        }).create();
        config();
    }

    @Test
    public void theSettingsScreenWithoutFlagsStoresTheSpinnersChoice() throws Exception {
        withoutFlags();
        // With no choice stored, StartActivity goes on to the settings screen.
        host.launch(StartActivity.class, new Intent());
        assertTrue(host.current() instanceof SettingsActivity);

        host.waitFor(200);
        // Clicking the spinner opens its drop-down. The next click finds "AZ" as a row's text
        // there and goes through performItemClick.
        host.click("settings_spinnerLanguage");
        host.click("AZ");
        host.waitFor(200);
        assertEquals("AZ", data.GetData(LocalDataHelper.KeyLanguage));
        host.click("settings_spinnerCategory");
        // The second category name is clicked by its shown text. Its index 1 is expected to be
        // stored as category "2".
        host.click(app.getResources().getStringArray(R.array.array_game_categories)[1]);
        host.waitFor(200);
        host.click("settings_btnOk");

        assertTrue(host.current() instanceof MainActivity);
        assertEquals("AZ", data.GetData(LocalDataHelper.KeyLanguage));
        assertEquals("2", data.GetData(LocalDataHelper.KeyCategory));
        assertEquals(app.getResources().getStringArray(R.array.array_game_categories)[1], text("main_tvCategory"));

        // the choice was made: the next start goes straight to the menu
        host.launch(StartActivity.class, new Intent());
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void aStoredLanguageNoLongerOfferedLeavesTheSpinnerOnItsFirstItem() throws Exception {
        withoutFlags();
        // This stored language is not among the offered ones.
        data.SetData(LocalDataHelper.KeyLanguage, "RU"); // AppLanguages is "EN,AZ"
        host.launch(StartActivity.class, new Intent());
        host.waitFor(200);
        assertTrue(host.current() instanceof SettingsActivity);
        assertEquals(0, ((Spinner) host.view("settings_spinnerLanguage")).getSelectedItemPosition());
    }

    @Test
    public void aPushMessageIsHandled() {
        // Clears earlier logs so only this message's events are checked. The service is called
        // directly, so no host or activity is needed.
        ShadowLog.clear();
        Robolectric.buildService(FirebaseMessaging.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("k", "v"), "Hello"));
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("trackEvent")) events.append(item.msg).append('\n');
        assertTrue(events.toString(), events.toString().contains("sFCM_data: {k=v}"));
        assertTrue(events.toString(), events.toString().contains("sFCM_body: Hello"));
    }

    @Test
    public void nextAndPrevChangeTheCategoryItsQuestionsAndScores() throws Exception {
        menu();
        String[] categories = app.getResources().getStringArray(R.array.array_game_categories);
        assertEquals(categories[0], text("main_tvCategory"));
        // Puts 700 points in category 2 for this device's user before switching. Next must then
        // show them, and Prev must not.
        post("addScore", "{\"appId\":1,\"categoryId\":2,\"userId\":" + UtilHelper.GetUserId() + ",\"points\":700}");

        host.click("main_imgBtnNextCategory");
        host.waitFor(500);
        assertEquals(categories[1], text("main_tvCategory"));
        assertEquals("2", data.GetData(LocalDataHelper.KeyCategoryForScore));
        // Switching category also switches the raw question file, from data1 to data2.
        assertEquals(app.getResources().getIdentifier("data2", "raw", app.getPackageName()), UtilHelper.DataFile);
        assertTrue(text("tvTotal"), text("tvTotal").contains("700"));

        host.click("main_imgBtnPrevCategory");
        host.waitFor(500);
        assertEquals(categories[0], text("main_tvCategory"));
        assertEquals(app.getResources().getIdentifier("data1", "raw", app.getPackageName()), UtilHelper.DataFile);
        assertFalse(text("tvTotal"), text("tvTotal").contains("700"));
    }

    @Test
    public void theSoundButtonTogglesTheSound() throws Exception {
        menu();
        Button sound = (Button) host.view("btnSound");
        host.click("btnSound");
        assertEquals("0", data.GetData("SOUND"));
        // The resource that the background was created from tells which icon the button shows.
        assertEquals(R.drawable.new_soundoff, shadowOf(sound.getBackground()).getCreatedFromResId());
        host.click("btnSound");
        assertEquals("1", data.GetData("SOUND"));
        assertEquals(R.drawable.new_soundon, shadowOf(sound.getBackground()).getCreatedFromResId());
    }

    @Test
    public void helpRateAndPrivacyDialogsOpenFromTheirButtons() throws Exception {
        menu();
        host.click("btnHelp");
        // The wait lets the dialog show before its button is looked up in the dialog's window.
        host.waitFor(600);
        host.click("dialoghelp_btnOk");
        assertNull(host.dialog());

        host.click("main_btnNewRate");
        host.waitFor(600);
        host.click("dialogRate_no");
        assertNull(host.dialog());
        // Declining in the rate dialog and opening the store link both leave "-1" under "ratebox".
        assertEquals("-1", data.GetData("ratebox"));

        host.click("btnPrivacy");
        WebView page = (WebView) host.view("dialognews_webContent");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("privacy"));
        host.click("dialognews_btnOk");
        assertNull(host.dialog());
    }

    @Test
    public void theNewsShowsOncePerNewsId() throws Exception {
        config();
        // An empty last id counts as unseen. The second launch finds the stored id and shows no
        // dialog.
        data.SetData(LocalDataHelper.KeyLastShowNewsId, "");
        host.launch(MainActivity.class, new Intent());
        host.waitFor(1000);
        assertNotNull(host.dialog());
        host.click("dialognews_btnOk");
        assertEquals(String.valueOf(ConfigHelper.NewsId), data.GetData(LocalDataHelper.KeyLastShowNewsId));

        host.launch(MainActivity.class, new Intent());
        host.waitFor(1000);
        assertNull(host.dialog());
    }

    @Test
    public void theRateLinkOpensTheStorePage() throws Exception {
        menu();
        host.click("main_btnRate");
        // The store intent matches no app class and was not started for a result, so follow
        // recorded it as external.
        Intent store = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=az.quiz.millionaire", store.getDataString());
        assertEquals("-1", data.GetData("ratebox"));
    }

    @Test
    public void theGiftButtonOpensTheAppsDialogOrTheGiftLink() throws Exception {
        menu();
        host.click("btnGift");
        // With no gift apps configured, the button opens GiftUrl outside the app and remembers it.
        // With one app configured, it shows a list dialog instead.
        assertEquals(ConfigHelper.GiftUrl, host.external.get(host.external.size() - 1).getDataString());
        assertEquals(ConfigHelper.GiftUrl, data.GetData(LocalDataHelper.KeyLastClickGiftUrl));

        AppItem item = new AppItem();
        item.Name = "Word Quiz";
        item.Description = "Another quiz";
        item.PackageName = "az.quiz.words";
        ConfigHelper.GiftApps = Collections.singletonList(item);
        host.click("btnGift");
        ListView apps = (ListView) host.view("dialogapps_lvApps");
        assertEquals(1, apps.getAdapter().getCount());
        // Taps the first row directly with a freshly built row view. settle then follows the store
        // intent that the tap started.
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        host.settle();
        assertEquals("market://details?id=az.quiz.words", host.external.get(host.external.size() - 1).getDataString());
    }

    @Test
    public void shareAppAndExit() throws Exception {
        MainActivity main = menu();
        host.click("main_btnShareApp");
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=az.quiz.millionaire"));

        host.click("main_btnExit");
        // The menu is finishing, so follow has already popped it. The kept reference is how the
        // test still reaches it.
        assertTrue(main.isFinishing());
    }

    @Test
    public void myScoresBehindAnAdThatNeverFillsOpenAtOnce() throws Exception {
        menu();
        host.click("main_btnMyScores");
        assertTrue(host.current() instanceof MyScoresActivity);
    }

    @Test
    public void myScoresOpenWhenAdMostFailsOverToAdMobOrNoAdNetworkIsOn() throws Exception {
        menu();
        // an ad on every call, with both ad networks off
        ConfigHelper.AdmobPopup = false;
        ConfigHelper.AdFrequency = 0;
        host.click("main_btnMyScores");
        assertTrue(host.current() instanceof MyScoresActivity);
        host.back();
        host.waitFor(1500); // the menu fetches the remote config again
        // AdMost is set up and chosen: its failure falls back to AdMob, which has no ad either
        UtilHelper.settings.AdmostId = "app-1";
        ConfigHelper.AdmobPopup = false;
        ConfigHelper.AdinPopup = true;
        host.click("main_btnMyScores");
        assertTrue(host.current() instanceof MyScoresActivity);
    }

    @Test
    public void theTopListOpensBehindAnAdAndSharesItsImageThroughTheFileProvider() throws Exception {
        menu();
        host.click("main_btnTopList");
        host.waitFor(1000);
        // a guest still named "User<id>" by the server is asked for a name first
        ((TextView) host.view("dialogprofile_txtUsername")).setText("Ann");
        host.click("dialogprofile_btnOk");
        host.waitFor(1500);
        assertTrue(host.describe(), host.current() instanceof RatingActivity);
        host.waitFor(500);
        host.click("rating_btnShare");
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared image's content URI comes from the app's file provider, which serves the PNG
        // written to images/image.png in the cache directory.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("az.quiz.millionaire.fileprovider", image.getAuthority());
        assertTrue(new java.io.File(app.getCacheDir(), "images/image.png").length() > 0);
    }
}
