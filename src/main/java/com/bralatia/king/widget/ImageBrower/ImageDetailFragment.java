/*
 * newInstance packs the URL, position and flag into the argument bundle, and onCreate reads the
 * URL back. onCreateView builds the view tree in code: a black frame holding a full-size ImageView
 * and a centred ProgressBar that starts hidden. onActivityCreated then hands the URL and that
 * ImageView to the shared ImageLoader. It has to run after onCreateView, because the loading
 * listener shows and hides the spinner made there as loading starts, fails or completes.
 */
package com.bralatia.king.widget.ImageBrower;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bralatia.king.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One page of an image browser: the picture at the given URL, fitted to the screen on black,
 * with a spinner while Universal Image Loader fetches it. A failed load hides the spinner and
 * shows a toast. The URL, position and flag are kept in the arguments so the page survives
 * being re-created.
 */
public class ImageDetailFragment extends Fragment {

    /**
     * Keys of the argument bundle. onCreate reads the URL under ARG_URL, so changing that key in
     * only one place leaves mImageUrl null and nothing loads.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_POSITION = "position";
    private static final String ARG_FLAG = "flag";

    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;

    /**
     * Arguments set here are restored by the framework when the fragment is re-created, which
     * plain fields would not be.
     */
    public static ImageDetailFragment newInstance(String imageUrl, int position, boolean flag) {
        ImageDetailFragment f = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, imageUrl);
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_FLAG, flag);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made without arguments keeps a null URL, and onActivityCreated then skips
        // loading.
        mImageUrl = getArguments() != null ? getArguments().getString(ARG_URL) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        mImageView = new ImageView(getActivity());
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(mImageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(getActivity());
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returns early when there is no URL or the shared ImageLoader has not been configured,
        // leaving a black page with no spinner.
        if (mImageUrl == null || !ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                // The callback can arrive after the fragment has left its activity; getActivity()
                // is then null and the toast is skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.widget_image_load_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
