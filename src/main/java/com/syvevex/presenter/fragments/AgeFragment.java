/*
 * Shows the age ranges a user can prefer in a roommate and records the one chosen. setValue builds
 * a vertical list backed by DiscoverAdapter in its age mode, then loads the ranges once from the
 * "age_durations" database node, ordered by "index". Choosing a range writes its min and max onto
 * the shared AccountManager user and pushes PersonalitiesFragment. Skipping pushes the same
 * fragment without storing anything, and back pops this step.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.Age;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.adapters.DiscoverAdapter;
import com.syvevex.view.views.HeaderProgressView;
import com.syvevex.view.widgets.NoChangeAnimator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class AgeFragment extends BaseFragment implements DiscoverAdapter.OnDiscoverAdapterListener, HeaderProgressView.OnHeaderProgressListener {

    RecyclerView recyclerView;
    HeaderProgressView headerBar;

    private DiscoverAdapter mAdapter;
    /**
     * Filled only by getListAge's callback, in the order the items are handed to the adapter;
     * onItemDiscoverClick relies on this order to turn a tapped position back into an Age.
     */
    private ArrayList<Age> mArrayAge = new ArrayList<>();

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void initView() {
        recyclerView = getView().findViewById(R.id.fragment_discover_recycler_view);
        headerBar = getView().findViewById(R.id.fragment_discover_header_bar);
    }

    @Override
    public void setValue() {
        mAdapter = new DiscoverAdapter(getActivity(), DiscoverAdapter.TypeAdapter.TYPE_AGE_DURATION, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoChangeAnimator());
        recyclerView.setAdapter(mAdapter);

        getListAge();
    }

    @Override
    public void configHeaderBar() {
        if (headerBar != null) {
            headerBar.initHeaderProgressBar("Who’s your ideal roommate?", this);
            // This step shows a progress value of 56; BudgetFragment shows 100.
            headerBar.updateProgress(56);
        }
    }

    @Override
    public void setEvent() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemDiscoverClick(int position) {
        LocalyticManager.getInstance().localyticsTracking("selectDurationAgeUser", "Tap to Select Duration Age of User", new User());

        // The current-fragment check stops a tap that arrives after the next step was pushed from
        // adding another PersonalitiesFragment.
        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof AgeFragment) {

            AccountManager.getUser().setPref_age_max(mArrayAge.get(position).getAge_max());
            AccountManager.getUser().setPref_age_min(mArrayAge.get(position).getAge_min());
            mOnActivityListener.onAddFragment(new PersonalitiesFragment(), true);
        }
    }

    @Override
    public void onBackClick() {
        if (mOnActivityListener != null) {
            mOnActivityListener.onPopFragment();
        }
    }

    @Override
    public void onSkipClick() {
        LocalyticManager.getInstance().localyticsTracking("skipDurationAgeUser", "Tap to Skip Duration Age of User", new User());

        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof AgeFragment) {
            mOnActivityListener.onAddFragment(new PersonalitiesFragment(), true);
        }
    }

    /**
     * Without a connection nothing loads; the retry listener passed to the network check calls
     * this method again, so a retry repeats the whole load.
     */
    private void getListAge() {
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListAge();
            }
        })) {
            showProgressDialog();
            // A single-value listener reads the node once and does not receive later changes;
            // orderByChild("index") delivers the children sorted by their index field.
            FirebaseManager.getInstance().getDatabaseReference().child("age_durations")
                    .orderByChild("index").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // When the node is missing or has no value, the list is left as it was and
                    // only the progress dialog is hidden.
                    if (dataSnapshot != null
                            && dataSnapshot.getValue() != null
                            && dataSnapshot.getChildren() != null) {

                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            Age age = data.getValue(Age.class);
                            mArrayAge.add(age);
                        }
                        mAdapter.updateDataAge(mArrayAge);
                        hideProgressDialog();
                    } else {
                        hideProgressDialog();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    hideProgressDialog();
                    // Concatenating with the empty string turns a null message into the text
                    // "null" instead of passing null; no retry listener is given here.
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError.getMessage(), null);

                }
            });
        }
    }
}
