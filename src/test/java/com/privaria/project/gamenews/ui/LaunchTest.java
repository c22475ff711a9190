package com.privaria.project.gamenews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privaria.project.foxnews.R;
import com.privaria.project.gamenews.TestApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.file.BinIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void freshInstall() throws Exception {
        TestApp.reset();
    }

    @Test
    public void eachLauncherOpensItsProjectOverItsSplash() {
        // Each row gives the launcher class, then the project, version, port and splash drawable
        // it must pass on; StartActivity and DaobaoActivity share a project but differ in version
        // and port.
        Object[][] launchers = {
            {FoxNewsActivity.class, "foxnews", 15.2f, 8085, R.drawable.gamenewsn_background},
            {StartActivity.class, "daobao", 15.1f, 8084, R.drawable.gamenews_background},
            {DaobaoActivity.class, "daobao", 11.3f, 8081, R.drawable.gamenews_background},
            {PhotoActivity.class, "photo", 13.1f, 8082, R.drawable.gamenewsp_background},
            {VideoActivity.class, "video", 13.1f, 8083, R.drawable.gamenews_background},
            {ITimeActivity.class, "itime", 15.2f, 8091, R.drawable.gamenewsi_background},
        };
        for (Object[] launcher : launchers) {
            @SuppressWarnings("unchecked")
            Activity start = Robolectric.buildActivity((Class<Activity>) launcher[0]).setup().get();
            Intent intent = shadowOf(start).getNextStartedActivity();
            assertTrue(start.isFinishing());
            assertEquals(GameNewsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(launcher[1], intent.getStringExtra("project"));
            // launcher[2] is a Float and the extra is boxed to Float, so the versions must match
            // exactly.
            assertEquals(launcher[2], intent.getFloatExtra("version", 0));
            assertEquals(launcher[3], intent.getIntExtra("port", 0));

            RecordingGameNews game = Robolectric.buildActivity(RecordingGameNews.class, intent).setup().get();
            // The splash is expected as child 1 of the FrameLayout that holds appView, over the
            // page at child 0.
            ImageView splash = (ImageView) ((FrameLayout) game.appView.getParent()).getChildAt(1);
            assertEquals(launcher[4], shadowOf(splash.getDrawable()).getCreatedFromResId());
            assertEquals(Arrays.asList("file:///android_asset/web/index.html",
                    "http://127.0.0.1:" + launcher[3] + "/" + launcher[1] + "_v" + launcher[2] + ".html"), game.urls);
        }
    }

    @Test
    public void unpacksOnFirstRunOnUpgradeAndOnANewerVersion() {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File webcc = new File(files, "webcc.jar");
        BinIO binIO = new BinIO(RuntimeEnvironment.getApplication());
        // No version is recorded for a project before its first launch.
        assertNull(binIO.oldVersion("foxnews"));
        launch(15.2f);
        assertTrue(webcc.isFile());
        assertTrue(new File(files, "foxnews_v15.2.html").isFile());
        assertEquals(Float.valueOf(15.2f), binIO.oldVersion("foxnews"));

        // webcc.jar is deleted before each relaunch, so its return shows an unpack took place.
        webcc.delete();
        launch(15.2f);
        assertFalse("same version, same install: no unpack", webcc.exists());

        // Storing 0 as externalVersion makes the app's own versionCode higher than the recorded
        // one, which should trigger a new unpack.
        RuntimeEnvironment.getApplication().getSharedPreferences("isAds", 0).edit().putInt("externalVersion", 0).commit();
        launch(15.2f);
        assertTrue("a higher versionCode unpacks again", webcc.isFile());

        webcc.delete();
        assertEquals("http://127.0.0.1:8085/foxnews_v15.3.html", launch(15.3f).lastUrl());
        assertTrue(webcc.isFile());
        assertEquals(Float.valueOf(15.3f), binIO.oldVersion("foxnews"));

        // These two fix the choice for lower versions: 15.1 keeps the recorded 15.3 page, while
        // 14.9 is loaded as given.
        assertEquals("http://127.0.0.1:8085/foxnews_v15.3.html", launch(15.1f).lastUrl());
        assertEquals("http://127.0.0.1:8085/foxnews_v14.9.html", launch(14.9f).lastUrl());
    }

    @Test
    public void servesTheFilesFolderUntilDestroyed() throws Exception {
        ActivityController<RecordingGameNews> controller = Robolectric.buildActivity(RecordingGameNews.class,
                new Intent().putExtra("project", "foxnews").putExtra("version", 15.2f).putExtra("port", 8085)).setup();
        // The JVM makes a real HTTP request to the page the activity loaded last, here
        // foxnews_v15.2.html on port 8085.
        HttpURLConnection page = open(controller.get().lastUrl());
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Project foxnews, version 15.2."));
        }
        // A version that was never unpacked has no file, so the server answers 404.
        assertEquals(404, open("http://127.0.0.1:8085/foxnews_v9.9.html").getResponseCode());
        controller.destroy();
        try {
            // After onDestroy the connection itself must fail with IOException. Any response code,
            // even 404, reaches the AssertionError, which the IOException catch does not stop.
            open("http://127.0.0.1:8085/foxnews_v15.2.html").getResponseCode();
            throw new AssertionError("still served after onDestroy");
        } catch (IOException expected) {
        }
    }

    @Test
    public void swallowsRepeatedMenuKeys() {
        RecordingGameNews game = launch(15.2f);
        // The last constructor argument is the repeat count; 1 marks an auto-repeated press, which
        // must be consumed without reaching onKeyDown.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 1)));
        assertTrue(game.keys.isEmpty());
        // A first press, repeat count 0, does reach onKeyDown and is recorded.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MENU), game.keys);
    }

    /**
     * Every launch here uses project foxnews on port 8085; only the version varies.
     */
    private static RecordingGameNews launch(float version) {
        return Robolectric.buildActivity(RecordingGameNews.class, new Intent()
                .putExtra("project", "foxnews").putExtra("version", version).putExtra("port", 8085)).setup().get();
    }

    private static HttpURLConnection open(String url) throws IOException {
        // openConnection does not connect yet; the request is made when getResponseCode or
        // getInputStream is called.
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /** GameNewsActivity, with the pages it is asked to show kept in order. */
    public static class RecordingGameNews extends GameNewsActivity {
        final List<String> urls = new ArrayList<String>();
        final List<Integer> keys = new ArrayList<Integer>();

        String lastUrl() {
            // Throws IndexOutOfBoundsException when no URL has been loaded yet.
            return urls.get(urls.size() - 1);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The key is recorded before delegating, so the list shows every key that reached
            // onKeyDown, whatever super returns.
            keys.add(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void loadUrl(String url) {
            // The URL is recorded before super loads it, so the list keeps the order of the
            // requests.
            urls.add(url);
            super.loadUrl(url);
        }
    }
}
