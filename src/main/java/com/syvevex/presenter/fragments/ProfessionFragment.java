/*
 * Asks the user to choose a roommate profession from a list read once from the Firebase
 * "professions" node. The list is shown in a vertical RecyclerView through a DiscoverAdapter in
 * profession mode. setValue wires up the list and starts the load, which fills mArrayProfession
 * and passes it to the adapter. A tap on a row arrives in onItemDiscoverClick, which stores the
 * chosen text on the account user and moves to AgeFragment; onSkipClick moves there without
 * storing anything, and onBackClick pops back.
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
import com.syvevex.model.vos.Profession;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.adapters.DiscoverAdapter;
import com.syvevex.view.views.HeaderProgressView;
import com.syvevex.view.widgets.NoChangeAnimator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ProfessionFragment extends BaseFragment implements DiscoverAdapter.OnDiscoverAdapterListener,
        HeaderProgressView.OnHeaderProgressListener {
    RecyclerView recyclerView;
    private DiscoverAdapter mAdapter;
    /**
     * Loaded professions in index order; a row's click position indexes into this list, so it must
     * keep the same order as the list handed to the adapter.
     */
    private ArrayList<Profession> mArrayProfession = new ArrayList<>();
    HeaderProgressView headerBar;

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
        // This fragment is passed as the listener, so row taps come back to onItemDiscoverClick.
        mAdapter = new DiscoverAdapter(getActivity(), DiscoverAdapter.TypeAdapter.TYPE_PROFESSION, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoChangeAnimator());
        recyclerView.setAdapter(mAdapter);
        getListProfession();
    }

    @Override
    public void configHeaderBar() {
        // The null check skips header setup when the layout has no header bar.
        if (headerBar != null) {
            headerBar.initHeaderProgressBar("Who’s your ideal roommate?", this);
            headerBar.updateProgress(42);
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
        LocalyticManager.getInstance().localyticsTracking("selectProfessionUser",
                "Tap to Select Profession User", new User());
        // Acts only while this fragment is the host's current one, so taps that arrive after
        // navigation are ignored.
        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof ProfessionFragment) {
            // Saved in lower case, so "Professional" is stored as "professional".
            AccountManager.getUser().setPref_profession(mArrayProfession.get(position).getText().toLowerCase());
            mOnActivityListener.onAddFragment(new AgeFragment(), true);
        }
    }

    @Override
    public void onBackClick() {
        if (mOnActivityListener != null)
            mOnActivityListener.onPopFragment();
    }

    @Override
    public void onSkipClick() {
        LocalyticManager.getInstance().localyticsTracking("skipProfessionUser",
                "Tap to Skip Profession User", new User());
        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof ProfessionFragment) {
            mOnActivityListener.onAddFragment(new AgeFragment(), true);
        }
    }

    private void getListProfession() {
        // Queries only when the connectivity check passes; the listener given to the check re-runs
        // this method when the user retries.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListProfession();
            }
        })) {
            showProgressDialog();

            // Reads the node once, in order of each child's index field; the progress dialog shown
            // above is hidden in every branch of both callbacks.
            FirebaseManager.getInstance().getDatabaseReference().child("professions")
                    .orderByChild("index").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getChildren() != null) {
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    Profession profession = data.getValue(Profession.class);
                                    mArrayProfession.add(profession);
                                }
                                // The adapter receives the whole list in one call, after the loop
                                // has finished.
                                mAdapter.updateDataProfession(mArrayProfession);
                                hideProgressDialog();
                            } else {
                                hideProgressDialog();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            hideProgressDialog();
                            // Concatenating with "" makes a null message show as the text "null".
                            SnackBarNotifyHelper.setSnackBarButtonError(getView(),
                                    "" + databaseError.getMessage(), null);
                        }
                    });
        }
    }
}
