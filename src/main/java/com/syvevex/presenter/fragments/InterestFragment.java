/*
 * Reads and writes the selection flags on the shared Interest list in AccountManager. The grid
 * adapter flips them, and the header's right label is worked out again from them after each tap.
 * The right-button handler joins the selected names into the user's interests, then adds the next
 * step fragment through the activity listener.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.model.vos.Interest;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.adapters.InterestAdapter;
import com.syvevex.view.views.HeaderProgressView;

import java.util.ArrayList;

/**
 * Onboarding step for picking the user's own interests from the list loaded at launch. Next goes
 * to the rental fee for a user with a room, otherwise to the budget.
 */
public class InterestFragment extends BaseFragment implements HeaderProgressView.OnHeaderProgressListener,
        InterestAdapter.OnInterestAdapterListener {
    RecyclerView recyclerView;
    HeaderProgressView headerBar;
    private InterestAdapter mAdapter;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interest, container, false);
    }

    @Override
    public void initView() {
        recyclerView = getView().findViewById(R.id.fragment_interest_recycler_view);
        headerBar = getView().findViewById(R.id.fragment_interest_header_bar);
    }

    @Override
    public void setValue() {
        // The adapter toggles the selection flags on the shared Interest objects themselves.
        mAdapter = new InterestAdapter(getActivity(), AccountManager.getArrayInterest(), this);
        // Three tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void configHeaderBar() {
        headerBar.initHeaderProgressBar("What are you into?", this);
        headerBar.updateProgress(88);
        // Sets the first label from flags already set on the shared list, so selections kept from
        // an earlier visit show Next at once.
        updateTextRight();
    }

    @Override
    public void setEvent() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemInterestClick(Interest interest) {
        LocalyticManager.getInstance().localyticsTracking("selectInterestsUser",
                "Tap to Select Interests User", new User());
        // Works the label out again from all flags after each tap: the first selection turns Skip
        // into Next, and clearing the last one turns it back.
        updateTextRight();
    }

    @Override
    public void onBackClick() {
        if (mOnActivityListener != null)
            mOnActivityListener.onPopFragment();
    }

    @Override
    public void onSkipClick() {
        LocalyticManager.getInstance().localyticsTracking("skipInterestsUser",
                "Tap to Skip Interests User", new User());
        // The names are collected again from the flags here; when none is set, the user's stored
        // interests are left as they were rather than cleared.
        ArrayList<String> selected = getSelectedInterests();
        // Stored like the profile editor stores them: names joined by "|".
        if (selected.size() > 0) {
            AccountManager.getUser().setInterests(TextUtils.join("|", selected));
        }
        // Adds the next step only while this fragment is on top, so a second tap after the next
        // step is shown does not stack another one.
        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof InterestFragment) {
            // The room flag is a string: only the exact text true leads to the rental fee, and any
            // other value, empty included, goes to the budget.
            if (AccountManager.getUser().getPref_is_have_room().equals("true")) {
                mOnActivityListener.onAddFragment(new RentalFeeFragment(), true);
            } else {
                mOnActivityListener.onAddFragment(BudgetFragment.newInstance(false), true);
            }
        }
    }

    private ArrayList<String> getSelectedInterests() {
        ArrayList<String> selected = new ArrayList<>();
        // Names come out in the shared list's order; for example, selected Music and Travel are
        // joined as Music|Travel.
        for (Interest interest : AccountManager.getArrayInterest()) {
            if (interest.isSelected()) {
                selected.add(interest.getText());
            }
        }
        return selected;
    }

    private void updateTextRight() {
        if (getSelectedInterests().size() > 0) {
            headerBar.setTextRight("Next");
        } else {
            headerBar.setTextRight("Skip");
        }
    }
}
