package com.privaria.project.gamenews;

import com.privaria.project.gamenews.ui.GameNewsActivity;
import com.privaria.project.gamenews.util.HttpPostUtils;

import example.StatsServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/** What the tests start from: a newly installed app, and the stats and media stand-in. */
public final class TestApp {
    public static final File MEDIA = new File("target/media");
    /**
     * The server starts once per JVM; each later reset only empties the request log.
     */
    private static boolean serverUp;

    /**
     * Robolectric installs the app anew for each test; the preferences kept in statics go too.
     * The stats and media stand-in is up.
     */
    public static void reset() throws Exception {
        startServer();
        // The settings statics outlive Robolectric's fresh install. Nulling them makes the next
        // use read the new preferences. The value is set on a static, so there is no instance.
        for (Class<?> owner : new Class<?>[] {GameNewsActivity.class, HttpPostUtils.class}) {
            Field settings = owner.getDeclaredField("settings");
            settings.setAccessible(true);
            settings.set(null, null);
        }
    }

    public static synchronized void startServer() throws IOException {
        if (!serverUp) {
            MEDIA.mkdirs();
            StatsServer.start(MEDIA);
            serverUp = true;
        }
        // The log is cleared on every call, so request counts in a test cover only that test.
        StatsServer.requests.clear();
    }

    public static synchronized void stopServer() {
        StatsServer.stop();
        serverUp = false;
    }
}
