/*
 * Tests that FenxiangActivity shares through a chooser aimed at two client packages, or shows a
 * toast when it cannot. Fake share targets are registered in Robolectric's package manager by
 * installSender. The activity is then started, and the test reads either the chooser intent it
 * launches or the latest toast. Around some launches the folder /data/data/com.sina.weibo is
 * created and later removed.
 */
package com.privaria.project.gamenews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Sharing through the weibo or tencent client. */
@RunWith(RobolectricTestRunner.class)
public class FenxiangActivityTest {

    /**
     * Registers an activity in packageName that accepts ACTION_SEND of text/plain, so
     * package-manager queries for a plain-text share find it. addActivityIfNotPresent keeps a
     * repeated call for the same package from adding a second entry.
     */
    private static void installSender(String packageName) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        packages.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void aChooserAimsTheShortenedTextAtTheClients() throws Exception {
        installSender("com.sina.weibo");
        installSender("com.tencent.WBlog");
        // The mail package also takes text/plain, so the chooser assertions below show it is
        // filtered out.
        installSender("com.example.mail");
        File data = new File("/data/data/com.sina.weibo");
        // Removal in the finally block happens only if mkdirs created the folder, so a folder that
        // was already there is left in place.
        boolean made = data.mkdirs();
        try {
            FenxiangActivity share = Robolectric.buildActivity(FenxiangActivity.class).setup().get();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // A chooser carries one target as EXTRA_INTENT and the others in
            // EXTRA_INITIAL_INTENTS, so two clients give exactly one extra here.
            Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
            assertEquals(1, others.length);
            Intent second = (Intent) others[0];
            // The two targets are compared as a set because the test does not fix which client
            // comes first.
            assertEquals(new HashSet<String>(Arrays.asList("com.sina.weibo", "com.tencent.WBlog")),
                    new HashSet<String>(Arrays.asList(first.getPackage(), second.getPackage())));
            String text = first.getStringExtra(Intent.EXTRA_TEXT);
            // Nine characters ending in six dots means the share text is cut to its first three
            // characters plus "......": 3 + 6 = 9.
            assertEquals(9, text.length());
            assertTrue(text.endsWith("......"));
            assertEquals(text, second.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            if (made) {
                data.delete();
            }
        }
    }

    @Test
    public void aToastWhereNeitherClientIsThereOrTakesTheShare() throws Exception {
        installSender("com.example.mail");
        File data = new File("/data/data/com.sina.weibo");
        boolean made = data.mkdirs();
        try {
            FenxiangActivity share = Robolectric.buildActivity(FenxiangActivity.class).setup().get();
            // No chooser is started when only the mail package answers ACTION_SEND, even though
            // the weibo folder exists for this launch.
            assertNull(shadowOf(share).getNextStartedActivity());
            assertEquals("Can't find share component to share", ShadowToast.getTextOfLatestToast());
        } finally {
            if (made) {
                data.delete();
            }
        }
        // Now the weibo client answers ACTION_SEND, but the folder is no longer made, and the
        // share is still expected to fail with the same toast.
        installSender("com.sina.weibo");
        FenxiangActivity share = Robolectric.buildActivity(FenxiangActivity.class).setup().get();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("Can't find share component to share", ShadowToast.getTextOfLatestToast());
        // One toast per failed launch gives 2; any further toast from either launch would fail
        // this count.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
