/*
 * Shows a full-screen, swipeable gallery of images. onCreate builds an ImageFetcher sized to the
 * display, connects it to the Images URL adapter and to a cache found or created under "images",
 * then feeds a ViewPager whose page count is that adapter's size. Each page is an
 * ImageDetailFragment created for its position, and getImageWorker exposes the shared fetcher. The
 * options menu clears the caches, onClick toggles low-profile system UI on the pager, and Back
 * simply finishes.
 */
package com.privaria.project.gamenews.photo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.privaria.project.gamenews.photo.provider.Images;
import com.privaria.project.gamenews.photo.util.DiskLruCache;
import com.privaria.project.gamenews.photo.util.ImageCache;
import com.privaria.project.gamenews.photo.util.ImageFetcher;
import com.privaria.project.gamenews.photo.util.ImageResizer;
import com.privaria.project.gamenews.photo.util.ImageWorker;
import com.privaria.project.gamenews.util.SysUtil;

public class ImageDetailActivity extends FragmentActivity  implements View.OnClickListener{
    public static final String EXTRA_IMAGE = "extra_image";

    private ImagePagerAdapter mAdapter;
    private ImageResizer mImageWorker;
    private ViewPager mPager;
    private static final String IMAGE_CACHE_DIR = "images";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.pkgName =getPackageName();
        setContentView(SysUtil.convert("layout", "gamenews_image_detail_pager",getPackageName()));

        DisplayMetrics displaymetrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 
        int h = displaymetrics.heightPixels;
        int w = displaymetrics.widthPixels;
        // the fetcher is sized by the longer screen side
        int longSide = h > w ? h : w;
        // These are static fields, so every ImageWorker in the process sees this display's size.
        // They are set before the fetcher is constructed.
        ImageWorker.screenHeight = h;
        ImageWorker.screenWidth = w;
        mImageWorker = new ImageFetcher(this, longSide);
        mImageWorker.setAdapter(Images.imageWorkerUrlsAdapter);
        mImageWorker.setImageCache(ImageCache.findOrCreateCache(this, IMAGE_CACHE_DIR));
        mImageWorker.setImageFadeIn(false);

        // The page count is fixed here from the adapter's current size, so a later change to the
        // URL list is not seen until the activity is recreated.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mImageWorker.getAdapter().getSize());
        mPager = (ViewPager) findViewById(SysUtil.convert("id", "gamenews_pager",getPackageName()));
        mPager.setAdapter(mAdapter);
        mPager.setPageMargin((int) getResources().getDimension(SysUtil.convert("dimen", "gamenews_image_detail_pager_margin",getPackageName())));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // -1 means the extra is absent, and the pager then stays on page 0. For example, an extra
        // of 3 opens the fourth image.
        final int extraCurrentItem = getIntent().getIntExtra(EXTRA_IMAGE, -1);
        if (extraCurrentItem != -1) {
            mPager.setCurrentItem(extraCurrentItem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == SysUtil.convert("id", "gamenews_clear_cache",getPackageName())) {
            ImageCache cache = mImageWorker.getImageCache();
            // With no cache attached, nothing is cleared and no toast is shown, but the item still
            // counts as handled.
            if(cache != null) {
            	cache.clearCaches();
            	// A second disk store named "http" is cleared as well as the fetcher's own caches.
            	DiskLruCache.clearCache(this, "http");
            	Toast.makeText(this, SysUtil.convert("string", "gamenews_clear_cache_complete",getPackageName()), Toast.LENGTH_SHORT).show();
            }
            return true;
        } 
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(SysUtil.convert("menu", "gamenews_main_menu",getPackageName()), menu);
        return true;
    }
    public ImageWorker getImageWorker() {
        return mImageWorker;
    }

    /**
     * FragmentStatePagerAdapter drops off-screen fragments and keeps only their saved state, which
     * limits how many full-size images stay alive at once.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
             return ImageDetailFragment.newInstance(position);
        }
        @Override
     	public void destroyItem(ViewGroup container, int position, Object object) {
         	// The cast holds because getItem only ever creates ImageDetailFragment. cancelWork
         	// runs before the fragment is destroyed so a pending load for a page leaving the pager
         	// is stopped.
         	ImageDetailFragment f = (ImageDetailFragment) object;
     		f.cancelWork();
             super.destroyItem(container, position, object);
     	}
    }

	@Override
	public void onClick(View v) {
		// Toggles the flag: if low profile is on, the bars are restored; otherwise they are
		// dimmed.
		int vis = mPager.getSystemUiVisibility();
		if ((vis & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
			mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			} else {
			mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}

		
	}
	
	@Override
	public void onBackPressed() {
	    finish();
	}
}
