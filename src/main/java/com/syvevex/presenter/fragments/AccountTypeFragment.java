/*
 * Lets the user say whether they already have a room, as one step of a setup flow that the host
 * activity drives through OnActivityListener. Once BaseFragment has wired the three views, each
 * click stores the answer on the shared AccountManager user and pushes the next step. Skip and "no
 * room" lead to CityFragment, and "have room" leads to LivingFragment.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;

public class AccountTypeFragment extends BaseFragment {


    TextView txtSkip;
    RelativeLayout rlHaveRoom;
    RelativeLayout rlNotHaveRoom;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_type, container, false);
    }

    @Override
    public void initView() {
        txtSkip = getView().findViewById(R.id.fragment_account_type_text_skip);
        rlHaveRoom = getView().findViewById(R.id.fragment_account_type_relative_haveroom);
        rlNotHaveRoom = getView().findViewById(R.id.fragment_account_type_relative_nothaveroom);
    }

    @Override
    public void setValue() {

    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {
        txtSkip.setOnClickListener(this);
        rlNotHaveRoom.setOnClickListener(this);
        rlHaveRoom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Skip and "no room" are handled the same way: both store "false" and open CityFragment,
        // so skipping counts as not having a room.
        switch (v.getId()) {
            case R.id.fragment_account_type_text_skip:
                // The fragment acts only while it is the one on top, so a repeated tap after the
                // next step was pushed does not add a second fragment.
                if (mOnActivityListener != null
                        && mOnActivityListener.onGetCurrentFragment() instanceof AccountTypeFragment) {
                    AccountManager.getUser().setPref_is_have_room("false");
                    mOnActivityListener.onAddFragment(new CityFragment(), true);
                }
                break;

            case R.id.fragment_account_type_relative_nothaveroom:
                if (mOnActivityListener != null
                        && mOnActivityListener.onGetCurrentFragment() instanceof AccountTypeFragment) {
                    AccountManager.getUser().setPref_is_have_room("false");
                    mOnActivityListener.onAddFragment(new CityFragment(), true);
                }
                break;

            case R.id.fragment_account_type_relative_haveroom:
                if (mOnActivityListener != null
                        && mOnActivityListener.onGetCurrentFragment() instanceof AccountTypeFragment) {
                    // The preference is stored as the string "true" or "false", not as a boolean.
                    AccountManager.getUser().setPref_is_have_room("true");

                    mOnActivityListener.onAddFragment(new LivingFragment(), true);
                }
                break;

            default:
                break;
        }
    }
}
