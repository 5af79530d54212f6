/*
 * Shows a loading layout and, when the account's cached lists are empty, asks FirebaseManager for
 * personalities and interests. After a fixed 3000 ms delay it replaces itself with the profile
 * update screen.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;

public class LoadingFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each list is requested only while it is empty, so returning to this screen does not
        // fetch it again.
        if (AccountManager.getArrayPersonality().size() == 0) {
            FirebaseManager.getInstance().getListPersonalities();
        }
        if (AccountManager.getArrayInterest().size() == 0) {
            FirebaseManager.getInstance().getListInterest();
        }
        // The switch happens after 3000 ms whether or not the fetches have finished, and is
        // skipped if no activity listener is attached at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnActivityListener != null) {
                    mOnActivityListener.onReplaceFragment(UpdateProfileFragment.newInstance(true), false);
                }
            }
        }, 3000);
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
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
    public void onClick(View v) {

    }
}
