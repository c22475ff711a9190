/*
 * Each test launches GameNewsActivity with extras and calls a plugin action through the JavaScript
 * interface the activity exposes, as the page would. It then checks the JSON answer, the
 * JavaScript command returned to the page or the next started intent. A last test sends
 * connectivity broadcasts and reads the WebView's last loaded URL.
 */
package com.privaria.project.gamenews.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.privaria.project.gamenews.TestApp;
import com.privaria.project.gamenews.avi.AviActivity;
import com.privaria.project.gamenews.photo.provider.Images;
import com.privaria.project.gamenews.photo.ui.ImageDetailActivity;
import com.privaria.project.gamenews.ui.GameNewsActivity;

import java.util.Collections;

import org.apache.cordova.DroidGap;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

/** The page's calls into GameNewsPlugin, through the JavaScript interface of a running GameNewsActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameNewsPluginTest {
    private GameNewsActivity game;

    @Before
    public void launch() throws Exception {
        // The reset runs first, so the statics read during launch start empty.
        TestApp.reset();
        game = launch(true);
    }

    private static GameNewsActivity launch(boolean isDialogShow) {
        // isDialogShow decides what exit answers, as exitAsksWhenTheLauncherWantsTheDialog checks.
        return Robolectric.buildActivity(GameNewsActivity.class, new Intent().putExtra("project", "foxnews")
                .putExtra("version", 15.2f).putExtra("port", 8085).putExtra("isDialogShow", isDialogShow)).setup().get();
    }

    /** A call from the page, the last one long enough ago. */
    private static JSONObject exec(GameNewsActivity game, String action, String args) throws Exception {
        // The plugin refuses a call within 500 ms of the last one, so the shared time is zeroed
        // before each call.
        GameNewsPlugin.time = 0L;
        // This is the object registered on the WebView under DroidGap.JS_INTERFACE; exec takes
        // service, action, JSON args and a callback id, and returns the result as a JSON string.
        DroidGap.ExposedJsApi page = (DroidGap.ExposedJsApi) shadowOf(game.appView).getJavascriptInterface(DroidGap.JS_INTERFACE);
        return new JSONObject(page.exec("GameNewsPlugin", action, args, "GameNewsPlugin1"));
    }

    private String pageCommand(JSONObject result) throws Exception {
        assertEquals("OK", result.getString("status"));
        String exec = result.getJSONObject("message").getString("exec");
        // An empty exec means no command; otherwise the first entry's command is the JavaScript
        // text, for example confirmExitApp();.
        return exec.isEmpty() ? null : new org.json.JSONArray(exec).getJSONObject(0).getString("command");
    }

    private Intent started() {
        // Takes the next started intent off the queue, or null when none is left, so each call
        // sees only what came after the previous one.
        return shadowOf(game).getNextStartedActivity();
    }

    private ShadowPackageManager packages() {
        return shadowOf(game.getPackageManager());
    }

    /**
     * Adds an activity with a MAIN/LAUNCHER filter so that package manager queries for that
     * package find it.
     */
    private void install(String packageName, String activity, String action, String category) {
        ComponentName component = new ComponentName(packageName, activity);
        packages().addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        packages().addIntentFilterForActivity(component, filter);
    }

    @Test
    public void openImgShowsThePageImagesFromTheChosenOne() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(game, GameNewsActivity.class);
        // The task list is set with GameNewsActivity on top before openImg is called.
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The first argument is the chosen index and the rest are CSS url(...) values. These reach
        // Images.imageUrls with url( and ) cut off, and no command goes back to the page.
        assertNull(pageCommand(exec(game, "openImg", "[1, \"url(http://media.example/a.png)\", \"url(http://media.example/b.png)\"]")));
        Intent viewer = started();
        assertEquals(ImageDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra(ImageDetailActivity.EXTRA_IMAGE, -1));
        assertArrayEquals(new String[] {"http://media.example/a.png", "http://media.example/b.png"}, Images.imageUrls);
    }

    @Test
    public void openAviOpensTheVideoPageOnWhatFollowsTheFirstColon() throws Exception {
        exec(game, "openAvi", "[\"video:http://media.example/v.html\"]");
        Intent video = started();
        assertEquals(AviActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://media.example/v.html", video.getStringExtra("aviurl"));
    }

    @Test
    public void exitAsksWhenTheLauncherWantsTheDialog() throws Exception {
        assertEquals("confirmExitApp();", pageCommand(exec(game, "exit", "[]")));
        // launch(false) builds a second activity, and the same call there answers with a plain
        // exit.
        assertEquals("navigator.app.exitApp();", pageCommand(exec(launch(false), "exit", "[]")));
    }

    @Test
    public void downLoadOpensTheUrlInTheBrowser() throws Exception {
        exec(game, "downLoad", "[\"http://media.example/game.apk\"]");
        Intent anyBrowser = started();
        assertEquals(Intent.ACTION_VIEW, anyBrowser.getAction());
        assertEquals("http://media.example/game.apk", anyBrowser.getDataString());
        // With no browser app installed, the intent names no component and leaves the choice to
        // the system; once one is installed, it is named outright.
        assertNull(anyBrowser.getComponent());

        install("com.android.browser", "com.android.browser.BrowserActivity", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        exec(game, "downLoad", "[\"http://media.example/game.apk\"]");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://media.example/game.apk", view.getDataString());
        assertEquals(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"), view.getComponent());
    }

    @Test
    public void openEasyGameStartsTheGameOrOffersItsDownload() throws Exception {
        // With the package missing, the page is asked to confirm a download and nothing is
        // started.
        assertEquals("confirmDownloadEasyGame();", pageCommand(exec(game, "openEasyGame", "[]")));
        assertNull(started());
        install("com.privaria.easyGame", "com.privaria.easyGame.activity.LogoActivity", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        assertNull(pageCommand(exec(game, "openEasyGame", "[]")));
        assertEquals("com.privaria.easyGame", started().getComponent().getPackageName());
    }

    @Test
    public void openFoxBrowserUsesTheBrowserAppOrSendsItsIntentOn() throws Exception {
        exec(game, "openFoxBrowser", "[\"http://media.example/news.html\"]");
        Intent sent = started();
        // Without the browser app, the component is the browser's class name under this app's own
        // package, as ComponentName(game, ...) builds it.
        assertEquals(new ComponentName(game, "com.privaria.project.browser.ui.activities.MainActivity"), sent.getComponent());
        assertEquals("http://media.example/news.html", sent.getDataString());

        install("com.privaria.project.browser", "com.privaria.project.browser.ui.activities.MainActivity",
                Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        exec(game, "openFoxBrowser", "[\"http://media.example/news.html\"]");
        Intent browser = started();
        assertEquals(new ComponentName("com.privaria.project.browser", "com.privaria.project.browser.ui.activities.MainActivity"),
                browser.getComponent());
        assertEquals("http://media.example/news.html", browser.getDataString());
    }

    @Test
    public void aCallWithin500msOfTheLastIsRefused() throws Exception {
        // This call sets the plugin's time. The next call below bypasses exec(), so time is not
        // zeroed and it arrives within 500 ms.
        exec(game, "exit", "[]");
        DroidGap.ExposedJsApi page = (DroidGap.ExposedJsApi) shadowOf(game.appView).getJavascriptInterface(DroidGap.JS_INTERFACE);
        JSONObject result = new JSONObject(page.exec("GameNewsPlugin", "exit", "[]", "GameNewsPlugin2"));
        assertEquals("ERROR", result.getString("status"));
        assertEquals("time < 500ms", result.getString("message"));
    }

    @Test
    public void wifiComingUpTellsThePage() {
        String page = shadowOf(game.appView).getLastLoadedUrl();
        connectivity(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
        // Wifi down with mobile up leaves the loaded URL as it was.
        assertEquals(page, shadowOf(game.appView).getLastLoadedUrl());
        connectivity(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED);
        // Wifi coming up makes the activity load the JavaScript URL wifiOpen() into the page.
        assertEquals("javascript:wifiOpen();", shadowOf(game.appView).getLastLoadedUrl());
    }

    /**
     * Sets both networks' states on the shadow ConnectivityManager, then broadcasts
     * CONNECTIVITY_ACTION. It idles the main looper so the registered receiver runs before the
     * caller checks.
     */
    private void connectivity(NetworkInfo.State wifi, NetworkInfo.State mobile) {
        ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
