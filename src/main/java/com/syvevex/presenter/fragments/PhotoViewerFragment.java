/*
 * Full-screen pager over a list of photo URLs that opens at a chosen index and can show a running
 * "n/total" counter. newInstance stores the URL list, start index and counter flag as arguments,
 * and onCreate reads them back. setValue builds a PhotoViewerAdapter on the child fragment manager
 * and jumps to the start page. As pages change, onPageSelected rewrites the counter, and the close
 * button finishes the host activity.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.presenter.adapters.PhotoViewerAdapter;

import java.util.ArrayList;

public class PhotoViewerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private static final String LIST_PHOTO_URL = "LIST_PHOTO_URL";
    private static final String POSITION = "POSITION";
    private static final String IS_SHOW_NUM_PHOTO = "IS_SHOW_NUM_PHOTO";
    ViewPager viewPager;
    TextView txtNumPhoto;
    private PhotoViewerAdapter mAdapter;
    ImageView imgClose;
    private ArrayList<String> mArrayUrl = new ArrayList<>();
    /**
     * Start page; it defaults to 0 when the argument is absent.
     */
    private int mPosition = 0;
    /**
     * When false, the counter view stays hidden, though onPageSelected still updates its text.
     */
    private boolean mIsShowNumPhoto;


    public static PhotoViewerFragment newInstance(ArrayList<String> arrayUrl, int position, boolean isShowNumPhoto) {
        PhotoViewerFragment photoViewerFragment = new PhotoViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(LIST_PHOTO_URL, arrayUrl);
        bundle.putInt(POSITION, position);
        bundle.putBoolean(IS_SHOW_NUM_PHOTO, isShowNumPhoto);
        photoViewerFragment.setArguments(bundle);
        return photoViewerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(POSITION, 0);
            mArrayUrl = getArguments().getStringArrayList(LIST_PHOTO_URL);
            mIsShowNumPhoto = getArguments().getBoolean(IS_SHOW_NUM_PHOTO);
        }
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_viewer, container, false);
    }

    @Override
    public void initView() {
        viewPager = getView().findViewById(R.id.fragment_photo_viewer_pager);
        txtNumPhoto = getView().findViewById(R.id.fragment_photo_viewer_text_numphoto);
        imgClose = getView().findViewById(R.id.fragment_photo_viewer_image_close);
    }

    @Override
    public void setValue() {
        // Passes the child fragment manager, so any fragments the adapter adds are nested in this
        // fragment rather than the activity.
        mAdapter = new PhotoViewerAdapter(getChildFragmentManager(), mArrayUrl);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(mPosition);
        if (mIsShowNumPhoto) {
            txtNumPhoto.setVisibility(View.VISIBLE);
            // The counter is one-based and uses a plural suffix past one photo: start index 1 of 5
            // shows "2/5 PHOTOS", and a single photo shows "1/1 PHOTO".
            if (mArrayUrl.size() > 1)
                txtNumPhoto.setText((mPosition + 1) + "/" + mArrayUrl.size() + " PHOTOS");
            else
                txtNumPhoto.setText((mPosition + 1) + "/" + mArrayUrl.size() + " PHOTO");
        } else {
            txtNumPhoto.setVisibility(View.GONE);
        }

    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {
        imgClose.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_photo_viewer_image_close:
                // Closes only while this fragment is the host's current one; the stay and
                // slide_out_up animations are set for the activity's exit.
                if (mOnActivityListener != null
                        && mOnActivityListener.onGetCurrentFragment() instanceof PhotoViewerFragment) {
                    getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_up);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Uses the same format as setValue with the newly selected index, so reaching index 3 of 5
        // shows "4/5 PHOTOS".
        if (mArrayUrl.size() > 1)
            txtNumPhoto.setText((position + 1) + "/" + mArrayUrl.size() + " PHOTOS");
        else
            txtNumPhoto.setText((position + 1) + "/" + mArrayUrl.size() + " PHOTO");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
