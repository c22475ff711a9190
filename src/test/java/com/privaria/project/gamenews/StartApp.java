/*
 * Plays a cold start: the chosen launcher activity is built with a MAIN/LAUNCHER intent, and the
 * intent it starts is replayed into GameNewsActivity. Then the splash drawable, the loaded URL and
 * the page text fetched from that URL are printed.
 */
package com.privaria.project.gamenews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privaria.project.gamenews.ui.GameNewsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from a launcher as Android would, and prints what the user sees. Run by name
 * (the plain test run skips it): mvn -q test -Dtest=StartApp [-Dlauncher=PhotoActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("launcher", "FoxNewsActivity");
        Class<? extends Activity> launcher =
                Class.forName("com.privaria.project.gamenews.ui." + name).asSubclass(Activity.class);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume; if the launcher starts no activity, next is null
        // and the print below throws.
        Intent next = shadowOf(Robolectric.buildActivity(launcher, main).setup().get()).getNextStartedActivity();
        System.out.println(name + " starts " + next.getComponent().getShortClassName() + " with " + next.getExtras());

        GameNewsActivity game = Robolectric.buildActivity(GameNewsActivity.class, next).setup().get();
        // Assumes the WebView sits in a FrameLayout whose second child is the splash ImageView;
        // another layout gives a ClassCastException here.
        ImageView splash = (ImageView) ((FrameLayout) game.appView.getParent()).getChildAt(1);
        System.out.println("splash shown: drawable/"
                + game.getResources().getResourceEntryName(shadowOf(splash.getDrawable()).getCreatedFromResId()));
        String url = shadowOf(game.appView).getLastLoadedUrl();
        System.out.println("page loaded: " + url);
        // The page is fetched for real, so its URL must be reachable from the test JVM;
        // readAllBytes needs Java 9 or later.
        try (InputStream page = new URL(url).openStream()) {
            System.out.println("page served:\n" + new String(page.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
