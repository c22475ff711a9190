/*
 * Launches GameNewsActivity with a gameid and reads the form posts that StatsServer records, to
 * check which stats URLs are posted and in what order. The "systemsetting" preferences hold the
 * uuid, which picks this install's posts out of the shared request list, and the
 * isFirstRunGameNews flag. The tests expect that flag to turn true once an install post has been
 * taken. Posts arrive off the test thread, so every check polls.
 */
package com.privaria.project.gamenews.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.privaria.project.gamenews.TestApp;
import com.privaria.project.gamenews.ui.GameNewsActivity;

import example.StatsServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The counts that GameNewsActivity posts to the stats server through startCounts. */
@RunWith(RobolectricTestRunner.class)
public class HttpPostUtilsTest {
    private SharedPreferences settings;

    @Before
    public void install() throws Exception {
        TestApp.reset();
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("systemsetting", 0);
    }

    private static void launch() {
        Robolectric.buildActivity(GameNewsActivity.class, new Intent().putExtra("project", "foxnews")
                .putExtra("version", 15.2f).putExtra("port", 8085).putExtra("gameid", "130002")).setup();
    }

    /** Waits for this install's posts to reach count, and a little longer to show there are no more. */
    private List<String> posts(int count) throws InterruptedException {
        List<String> posts = new ArrayList<String>();
        // Polls every 50 ms for at most 100 passes, about 5 seconds, and rebuilds the list each
        // pass from the growing request log. The uuid is read again on each pass, and while none
        // is stored the default "?" is searched for instead.
        for (int wait = 0; wait < 100 && posts.size() < count; wait++) {
            Thread.sleep(50);
            posts.clear();
            for (String request : StatsServer.requests) {
                if (request.startsWith("POST") && request.contains("uuid=" + settings.getString("uuid", "?"))) {
                    posts.add(request);
                }
            }
        }
        Thread.sleep(300);
        assertEquals(count, posts.size());
        return posts;
    }

    private void awaitInstalled() throws InterruptedException {
        // Waits up to about 5 seconds without failing; a flag still false shows up later as a
        // wrong post count.
        for (int wait = 0; wait < 100 && !settings.getBoolean("isFirstRunGameNews", false); wait++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void postsInstallAndStartUntilAnInstallPostSucceedsThenStartAlone() throws Exception {
        launch();
        // The first launch must post install, then start, and both carry the same form fields.
        List<String> posts = posts(2);
        assertTrue(posts.get(0).startsWith("POST /userstatnew/installcount.php "));
        assertTrue(posts.get(1).startsWith("POST /userstatnew/startcount.php "));
        for (String fields : new String[] {"uuid=", "gameid=130002", "clientversion=1.0", "mobilemodel=", "vendor="}) {
            assertTrue(posts.get(0).contains(fields));
            assertTrue(posts.get(1).contains(fields));
        }
        awaitInstalled();
        launch();
        // The uuid is unchanged, so the count of 3 includes the first two posts; with the flag
        // set, this launch must add only a start post.
        posts = posts(3);
        assertTrue(posts.get(2).startsWith("POST /userstatnew/startcount.php "));
    }

    @Test
    public void withTheServerDownTheInstallIsPostedAgainNextLaunch() throws Exception {
        // With the server stopped, the install post cannot be received, so the flag must stay
        // false.
        TestApp.stopServer();
        launch();
        // Gives the failed post a second to finish before the flag is read.
        Thread.sleep(1000);
        assertFalse(settings.getBoolean("isFirstRunGameNews", false));
        TestApp.startServer();
        launch();
        // The failed posts never reached the server's log, so this install's first recorded post
        // must be the repeated install.
        assertTrue(posts(2).get(0).startsWith("POST /userstatnew/installcount.php "));
    }

    @Test
    public void aCommentGoesToTheCommentsUrlAndABlankOneCountsAsNone() throws Exception {
        launch();
        posts(2);
        awaitInstalled();
        HttpPostUtils.startCounts(RuntimeEnvironment.getApplication(), "nice game");
        // Each posts(3) call waits again; both must find the comment post at index 2.
        assertTrue(posts(3).get(2).startsWith("POST /userstatnew/comments.php ")
                && posts(3).get(2).contains("comments=nice game"));
        // A comment of only spaces must go to startcount.php as if no comment were given, making
        // the fourth post.
        HttpPostUtils.startCounts(RuntimeEnvironment.getApplication(), "  ");
        assertTrue(posts(4).get(3).startsWith("POST /userstatnew/startcount.php "));
    }
}
