/*
 * The first test points Images.imageUrls at two PNGs written by media() and one URL with no file.
 * It opens the viewer at page 1, waits for the first two pages to show, then checks scaling,
 * single downloads, tap toggling and the clear-cache item. The second test drives
 * ImageFetcher.processBitmap directly.
 */
package com.privaria.project.gamenews.photo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.privaria.project.foxnews.R;
import com.privaria.project.gamenews.TestApp;
import com.privaria.project.gamenews.photo.provider.Images;
import com.privaria.project.gamenews.photo.ui.ImageDetailActivity;

import example.StatsServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The photo viewer, with its images on the media stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private static final String WIDE = "http://media.example/img/wide.png";
    private static final String TALL = "http://media.example/img/tall.png";
    /**
     * No file is written for it, so its request gets no 200 answer and nothing is cached.
     */
    private static final String MISSING = "http://media.example/img/missing.png";

    @Before
    public void media() throws Exception {
        TestApp.reset();
        new File(TestApp.MEDIA, "img").mkdirs();
        ImageIO.write(new BufferedImage(1200, 1000, BufferedImage.TYPE_INT_RGB), "png", new File(TestApp.MEDIA, "img/wide.png"));
        ImageIO.write(new BufferedImage(1000, 1200, BufferedImage.TYPE_INT_RGB), "png", new File(TestApp.MEDIA, "img/tall.png"));
    }

    /**
     * Counts request-log entries of the form GET path status; for WIDE it looks for "GET
     * /img/wide.png 200", so failed requests are not counted.
     */
    private static int gets(String url) {
        return Collections.frequency(StatsServer.requests, "GET " + url.substring("http://media.example".length()) + " 200");
    }

    /**
     * A BitmapDrawable built from the launcher icon resource is not counted, so only a decoded
     * image counts as loaded.
     */
    private static boolean loaded(ImageView image) {
        return image != null && image.getDrawable() instanceof BitmapDrawable
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.gamenews_foxnews_ic_launcher;
    }

    @Test
    public void pagesThroughTheImagesAndClearsBothCaches() throws Exception {
        Images.imageUrls = new String[] {WIDE, TALL, MISSING};
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent().putExtra(ImageDetailActivity.EXTRA_IMAGE, 1)).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.gamenews_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());

        ImageView[] pages = new ImageView[3];
        // Polls for up to 100 × 50 ms, idling the main looper so results posted by the worker
        // threads reach the views. A page's index is its left edge divided by one page step, so a
        // page at left = width + margin lands in pages[1].
        for (int wait = 0; wait < 100 && !(loaded(pages[0]) && loaded(pages[1])); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                pages[page.getLeft() / (pager.getWidth() + pager.getPageMargin())] =
                        (ImageView) page.findViewById(R.id.gamenews_imageView);
            }
        }
        // Lets tasks still running, such as the third page's, finish and have their posts run
        // before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pager.getWidth() + pager.getPageMargin(), pager.getScrollX());
        // 1200 wide at sample size 2 gives 600, and TALL's 1000 gives 500, so both images were
        // halved.
        assertEquals(600, ((BitmapDrawable) pages[0].getDrawable()).getBitmap().getWidth());
        assertEquals(500, ((BitmapDrawable) pages[1].getDrawable()).getBitmap().getWidth());
        assertFalse(loaded(pages[2]));
        assertEquals(1, gets(WIDE));
        assertEquals(1, gets(TALL));

        pages[1].performClick();
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, pager.getSystemUiVisibility());
        pages[1].performClick();
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, pager.getSystemUiVisibility());

        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.gamenews_clear_cache)));
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
        assertNull(viewer.getImageWorker().getImageCache().getBitmapFromMemCache(WIDE));
        for (String folder : new String[] {"images", "http"}) {
            assertEquals(0, new File(RuntimeEnvironment.getApplication().getCacheDir(), folder).list().length);
        }
    }

    @Test
    public void downloadsOnceThenDecodesFromTheDiskCacheAndA404GivesNoBitmap() {
        // With size 470, TALL's 1000 × 1200 gives 500 ≥ 470 and 600 ≥ 470 at sample 2, but 250 <
        // 470 at 4. So inSampleSize is 2 and the bitmap is 500 × 600.
        Bitmap first = new ImageFetcher(RuntimeEnvironment.getApplication(), 470).processBitmap(TALL);
        assertEquals(500, first.getWidth());
        assertEquals(600, first.getHeight());
        // A new fetcher reopens the http folder and finds the file by its name, so the count of
        // GETs stays at 1.
        assertNotNull(new ImageFetcher(RuntimeEnvironment.getApplication(), 470).processBitmap(TALL));
        assertEquals(1, gets(TALL));
        // A non-200 answer makes downloadBitmap return null, so processBitmap gives null.
        assertNull(new ImageFetcher(RuntimeEnvironment.getApplication(), 470).processBitmap(MISSING));
    }
}
