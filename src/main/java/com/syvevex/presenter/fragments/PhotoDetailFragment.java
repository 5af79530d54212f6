/*
 * Shows one photo, given by a URL in the fragment arguments, inside a zoomable TouchImageView.
 * newInstance packs the URL and position into a Bundle, onCreate reads them back into fields, and
 * setValue loads the image with Glide once initView has found the view.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.syvevex.R;
import com.syvevex.view.widgets.TouchImageView;

public class PhotoDetailFragment extends BaseFragment {
    private static final String PHOTO_URL = "PHOTO_URL";
    private static final String POSITION = "POSITION";
    TouchImageView touchImageView;
    private String mUrl = "";
    private int position;


    /**
     * Values go in through arguments rather than constructor parameters, so they survive when the
     * system recreates the fragment.
     */
    public static PhotoDetailFragment newInstance(String url, int position) {
        PhotoDetailFragment photoDetailFragment = new PhotoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PHOTO_URL, url);
        bundle.putInt(POSITION, position);
        photoDetailFragment.setArguments(bundle);
        return photoDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mUrl stays empty and position stays 0.
        if (getArguments() != null) {
            mUrl = getArguments().getString(PHOTO_URL);
            position = getArguments().getInt(POSITION);
        }
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_detail, container, false);
    }

    @Override
    public void initView() {
        touchImageView = getView().findViewById(R.id.fragment_photo_detail_touch_imageview);
    }

    @Override
    public void setValue() {
        // Glide first shows a thumbnail at half the target size, then cross-fades to the full
        // image, and caches both the source and the resized result on disk.
        Glide.with(getContext())
                .load(mUrl).
                thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        touchImageView.setImageDrawable(resource);
                    }
                });
    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {

    }

    @Override
    public void onClick(View v) {

    }

}
