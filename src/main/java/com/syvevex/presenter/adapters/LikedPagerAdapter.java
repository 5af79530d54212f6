/*
 * Keeps two parallel lists, of fragments and of titles, that addFragment extends together, so
 * index i gives both page i and its tab title.
 */
package com.syvevex.presenter.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of ViewLikeFragment in the order they were added, each with the title its tab shows.
 */
public class LikedPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mArrayFragment = new ArrayList<>();
    private ArrayList<String> mArrayTitle = new ArrayList<>();

    public LikedPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The order of calls sets the page order: the first call becomes page 0.
     */
    public void addFragment(Fragment fragment, String title) {
        mArrayFragment.add(fragment);
        mArrayTitle.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself, not a new one; a position outside 0 to getCount()-1
        // throws from ArrayList.get.
        return mArrayFragment.get(position);
    }

    @Override
    public int getCount() {
        return mArrayFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mArrayTitle.get(position);
    }
}
