/*
 * Checks that the boot broadcast and a launch of GameNewsActivity each start GameNewsService, and
 * that a service built from the boot intent schedules its timer task. Boot receivers are looked up
 * through the package manager and called by hand. The Robolectric shadow's started-service queue
 * is then read once per start, in order.
 */
package com.privaria.project.gamenews.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.privaria.project.gamenews.TestApp;
import com.privaria.project.gamenews.service.GameNewsService;
import com.privaria.project.gamenews.ui.GameNewsActivity;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background service, started at boot and by each launch. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootAndLaunchStartTheServiceWhichRunsItsTimer() throws Exception {
        TestApp.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The system hands the boot broadcast to the receivers that the manifest declares for it.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Each receiver is made from its manifest class name with its no-argument constructor, so
        // the test covers whatever receivers the manifest declares for boot, not one fixed class.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, boot);
        }
        // getNextStartedService takes the entry off the queue, so the check after the launch sees
        // only the launch's own start.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GameNewsService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(GameNewsActivity.class, new Intent().putExtra("project", "foxnews")
                .putExtra("version", 15.2f).putExtra("port", 8085)).setup();
        assertEquals(GameNewsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        GameNewsService service = Robolectric.buildService(GameNewsService.class, started).create().startCommand(0, 1).get();
        Field task = GameNewsService.class.getDeclaredField("mTimerTask");
        task.setAccessible(true);
        // TimerTask.cancel returns true only for a task that was scheduled and still had runs
        // left, so true shows mTimerTask was scheduled; the call also stops it from running past
        // the test.
        assertTrue("a repeating task is scheduled", ((TimerTask) task.get(service)).cancel());
    }
}
