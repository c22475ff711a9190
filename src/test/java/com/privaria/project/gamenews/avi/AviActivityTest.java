/*
 * Opens AviActivity and checks the dialog it shows when the player package is missing. The
 * positive button starts a view intent for the download and finishes the activity, while the
 * negative button or a cancel only finishes it. With the package installed, no dialog is built.
 */
package com.privaria.project.gamenews.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.privaria.project.foxnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The video page, opened by the plugin's openAvi with the extra aviurl. */
@RunWith(RobolectricTestRunner.class)
public class AviActivityTest {
    private static final String PAGE = "http://media.example/video.html";

    /**
     * setup runs create, start and resume, so any dialog is already showing when this returns.
     */
    private static ActivityController<AviActivity> open() {
        return Robolectric.buildActivity(AviActivity.class, new Intent().putExtra("aviurl", PAGE)).setup();
    }

    @Test
    public void withoutFlashADialogOffersTheDownload() {
        AviActivity avi = open().get();
        assertEquals(PAGE, shadowOf((WebView) avi.findViewById(R.id.webview)).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Install Flash Player", shadowOf(dialog).getTitle());
        assertFalse(avi.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued tasks, so work that the click posts is done before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(avi).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://media.example/upload/com.adobe.flashplayer.apk", download.getDataString());
        assertTrue(avi.isFinishing());
    }

    @Test
    public void noOrCancelOnlyFinishes() {
        // Both ways out run in one test; each pass opens a new activity, so the latest dialog is
        // that pass's own.
        for (boolean cancel : new boolean[] {false, true}) {
            AviActivity avi = open().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (cancel) {
                // cancel() goes through the dialog's cancel path rather than a button.
                dialog.cancel();
            } else {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(avi).getNextStartedActivity());
            assertTrue(avi.isFinishing());
        }
    }

    @Test
    public void withFlashThePagePlaysWithoutDialogThroughPauseResumeAndBack() {
        PackageInfo flash = new PackageInfo();
        flash.packageName = "com.adobe.flashplayer";
        // The package is registered with the shadow package manager before open(), so the activity
        // finds it when it starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(flash);
        ActivityController<AviActivity> controller = open();
        // Null means no dialog was built in this test at all, since Robolectric resets the latest
        // dialog between tests.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        controller.pause().resume();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
