/*
 * Pages through a list of image URLs, one page per URL. Each page is a PhotoDetailFragment made
 * from the URL and its index, and the page count follows the list size.
 */
package com.syvevex.presenter.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvevex.presenter.fragments.PhotoDetailFragment;

import java.util.ArrayList;

public class PhotoViewerAdapter extends FragmentPagerAdapter {
    ArrayList<String> mArrayUrl = new ArrayList<>();

    public PhotoViewerAdapter(FragmentManager fm, ArrayList<String> arrUrl) {
        super(fm);
        this.mArrayUrl = arrUrl;
    }


    @Override
    public Fragment getItem(int i) {
        String url = mArrayUrl.get(i);
        return PhotoDetailFragment.newInstance(url, i);
    }

    @Override
    public int getCount() {
        return mArrayUrl.size();
    }
}
