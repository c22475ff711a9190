/*
 * Each fragment keeps one page position in its arguments. Once the activity exists, it hands that
 * position and its ImageView to the ImageDetailActivity's image worker, which shows a cached
 * bitmap at once or loads one on a background thread. cancelWork lets the owner drop a load that
 * is still pending.
 */
package com.privaria.project.gamenews.photo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privaria.project.gamenews.photo.util.ImageWorker;
import com.privaria.project.gamenews.util.SysUtil;

/**
 * One page of the photo viewer: the image at its position, loaded through the activity's image
 * worker. A tap on it goes to the activity.
 */
public class ImageDetailFragment extends Fragment {
    /**
     * Argument key for the page position, not a resource id; the value goes to the worker's
     * loadImage(int), which asks the adapter for the item there.
     */
    private static final String IMAGE_DATA_EXTRA = "resId";
    private int mImageNum;
    private ImageView mImageView;

    public static ImageDetailFragment newInstance(int imageNum) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putInt(IMAGE_DATA_EXTRA, imageNum);
        // Kept in the arguments so the position survives when the framework re-creates the
        // fragment through its no-argument constructor.
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageNum = getArguments().getInt(IMAGE_DATA_EXTRA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(SysUtil.convert("layout", "gamenews_image_detail_fragment", SysUtil.pkgName), container, false);
        mImageView = (ImageView) v.findViewById(SysUtil.convert("id", "gamenews_imageView", SysUtil.pkgName));
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageDetailActivity activity = (ImageDetailActivity) getActivity();
        activity.getImageWorker().loadImage(mImageNum, mImageView);
        mImageView.setOnClickListener(activity);
    }

    public void cancelWork() {
        // mImageView is null until onCreateView has run, and there is no load to cancel before
        // then.
        if (mImageView != null) {
            ImageWorker.cancelWork(mImageView);
        }
    }
}
