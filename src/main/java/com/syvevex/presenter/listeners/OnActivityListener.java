/*
 * Callbacks through which a host reports its current fragment and adds, replaces, presents or pops
 * fragments, optionally on the back stack.
 */
package com.syvevex.presenter.listeners;

import android.support.v4.app.Fragment;

public interface OnActivityListener {
    Fragment onGetCurrentFragment();

    void onAddFragment(Fragment fragment, boolean addToBackStack);

    void onReplaceFragment(Fragment fragment, boolean addToBackStack);

    void onPresentFragment(Fragment fragment, boolean addToBackStack);

    void onPopFragment();
}
