/*
 * Shows a list of photo URLs in PhotoViewerFragment, starting at a given index, with options read
 * from the launching intent's extras under the three keys below. Back closes the whole activity
 * with a slide-up exit.
 */
package com.syvevex.presenter.activities;

import android.os.Bundle;

import com.syvevex.R;
import com.syvevex.presenter.fragments.PhotoViewerFragment;

import java.util.ArrayList;

public class PhotoViewerActivity extends BaseActivity {
    public static final String LIST_PHOTO_URL = "LIST_PHOTO_URL";
    public static final String POSITION = "POSITION";
    public static final String IS_SHOW_NUM_PHOTO = "IS_SHOW_NUM_PHOTO";
    /**
     * The empty list, index 0 and false are the values used when the intent has no extras.
     */
    private ArrayList<String> mArrayUrl = new ArrayList<>();
    private int mPosition = 0;
    private boolean mIsShowNumPhoto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {

            if (getIntent().getExtras() != null) {
                mPosition = getIntent().getExtras().getInt(POSITION, 0);
                // getStringArrayList returns null when the key is absent, and that null replaces
                // the empty default list.
                mArrayUrl = getIntent().getExtras().getStringArrayList(LIST_PHOTO_URL);
                mIsShowNumPhoto = getIntent().getExtras().getBoolean(IS_SHOW_NUM_PHOTO);
            }

            // Also runs when extras are missing, passing the default values to the fragment.
            replaceFragment(PhotoViewerFragment.newInstance(mArrayUrl, mPosition, mIsShowNumPhoto), false);
        }

    }

    @Override
    public int getActivityView() {
        return R.layout.activity_photo_viewer;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setValue() {

    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the exit animation for this activity's close, and finish is then called directly as
        // well.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_up);
        finish();
    }
}
