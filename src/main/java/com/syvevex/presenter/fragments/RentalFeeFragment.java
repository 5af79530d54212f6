/*
 * Asks for the user's current rental fee range, offering options read once from the Firebase
 * "rentalfees" node. The options are listed in a vertical RecyclerView through a DiscoverAdapter
 * in rental-fee mode. setValue wires up the list and starts the load, which fills mArrayRental and
 * passes it to the adapter. Picking a row stores its min and max on the account user, while
 * skipping stores 0 for both. Either way, the step ends by opening UpdateProfileActivity and
 * finishing the current activity.
 */
package com.syvevex.presenter.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.RentalFee;
import com.syvevex.presenter.activities.UpdateProfileActivity;
import com.syvevex.presenter.adapters.DiscoverAdapter;
import com.syvevex.view.views.HeaderProgressView;
import com.syvevex.view.widgets.NoChangeAnimator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class RentalFeeFragment extends BaseFragment implements DiscoverAdapter.OnDiscoverAdapterListener,
        HeaderProgressView.OnHeaderProgressListener {
    RecyclerView recyclerView;
    private DiscoverAdapter mAdapter;
    /**
     * Loaded fee ranges in index order, each holding its min and max as text; click positions
     * index into this list, matching the list given to the adapter.
     */
    private ArrayList<RentalFee> mArrayRental = new ArrayList<>();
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
        mAdapter = new DiscoverAdapter(getActivity(), DiscoverAdapter.TypeAdapter.TYPE_RENTAL_FEE, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoChangeAnimator());
        recyclerView.setAdapter(mAdapter);
        getListRentalFee();
    }

    @Override
    public void configHeaderBar() {
        // The null check skips header setup when the layout has no header bar.
        if (headerBar != null) {
            headerBar.initHeaderProgressBar("Your current rental fee?", this);
            headerBar.updateProgress(100);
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
        // Acts only while this fragment is the host's current one, so taps that arrive after
        // navigation are ignored.
        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof RentalFeeFragment) {
            // An empty bound falls back to the full range 0..5000
            if (!mArrayRental.get(position).getMax().equals(""))
                AccountManager.getUser().setRental_fee_max(Integer.valueOf(mArrayRental.get(position).getMax()));
            else
                AccountManager.getUser().setRental_fee_max(5000);
            // Integer.valueOf parses the text, so a range with min "500" and max "1000" stores 500
            // and 1000; text that is not a whole number throws NumberFormatException.
            if (!mArrayRental.get(position).getMin().equals(""))
                AccountManager.getUser().setRental_fee_min(Integer.valueOf(mArrayRental.get(position).getMin()));
            else
                AccountManager.getUser().setRental_fee_min(0);
            // Opens the profile update screen and finishes this activity, so pressing back from
            // there does not return to these questions.
            startActivity(new Intent(getActivity(), UpdateProfileActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void onBackClick() {
        if (mOnActivityListener != null)
            mOnActivityListener.onPopFragment();
    }

    @Override
    public void onSkipClick() {
        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof RentalFeeFragment) {
            // Skipping stores 0 for both bounds, whereas a picked option with empty bounds stores
            // 0 to 5000.
            AccountManager.getUser().setRental_fee_max(0);
            AccountManager.getUser().setRental_fee_min(0);
            startActivity(new Intent(getActivity(), UpdateProfileActivity.class));
            getActivity().finish();
        }
    }

    private void getListRentalFee() {
        // Queries only when the connectivity check passes; the listener given to the check re-runs
        // this method when the user retries.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListRentalFee();
            }
        })) {
            showProgressDialog();

            // Reads the node once, in order of each child's index field; the progress dialog shown
            // above is hidden in every branch of both callbacks.
            FirebaseManager.getInstance().getDatabaseReference().child("rentalfees")
                    .orderByChild("index").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getChildren() != null) {
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    RentalFee rentalFee = data.getValue(RentalFee.class);
                                    mArrayRental.add(rentalFee);
                                }
                                // The adapter receives the whole list in one call, after the loop
                                // has finished.
                                mAdapter.updateDataRentalFee(mArrayRental);
                                hideProgressDialog();
                            } else {
                                hideProgressDialog();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // Hides the dialog before showing the error snackbar on this
                            // fragment's view.
                            hideProgressDialog();
                            SnackBarNotifyHelper.setSnackBarButtonError(getView(),
                                    databaseError.getMessage(), null);
                        }
                    });
        }
    }
}
