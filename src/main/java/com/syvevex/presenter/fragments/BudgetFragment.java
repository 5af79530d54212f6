/*
 * Lets the user pick a budget range, either as the last step of the setup flow or to edit an
 * existing budget. newInstance stores the mode in the arguments, and onCreate reads it into
 * mIsEditBudget. setValue then loads the ranges once from the "budgets" node, ordered by "index",
 * into mArrayBudget and the DiscoverAdapter. In edit mode a choice goes to
 * OnBudgetFragmentListener and the fragment pops itself; otherwise the range is written onto the
 * shared AccountManager user and the host activity is replaced by UpdateProfileActivity.
 */
package com.syvevex.presenter.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.syvevex.model.vos.Budget;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.activities.UpdateProfileActivity;
import com.syvevex.presenter.adapters.DiscoverAdapter;
import com.syvevex.view.views.HeaderProgressView;
import com.syvevex.view.widgets.NoChangeAnimator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class BudgetFragment extends BaseFragment implements DiscoverAdapter.OnDiscoverAdapterListener, HeaderProgressView.OnHeaderProgressListener {

    public static final String IS_EDIT_BUDGET = "IS_EDIT_BUDGET";

    RecyclerView recyclerView;
    HeaderProgressView headerBar;


    private DiscoverAdapter mAdapter;
    private ArrayList<Budget> mArrayBudget = new ArrayList<>();

    private OnBudgetFragmentListener mOnBudgetFragmentListener;

    /**
     * Defaults to false, so a fragment created without arguments behaves as the setup step.
     */
    private boolean mIsEditBudget = false;

    /**
     * Because the flag travels in the arguments bundle, it survives when the system recreates the
     * fragment, since onCreate reads it back from there.
     */
    public static BudgetFragment newInstance(boolean isEditBudget) {
        BudgetFragment budgetFragment = new BudgetFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_EDIT_BUDGET, isEditBudget);
        budgetFragment.setArguments(bundle);
        return budgetFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsEditBudget = getArguments().getBoolean(IS_EDIT_BUDGET, false);
        }
    }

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
        mAdapter = new DiscoverAdapter(getActivity(), DiscoverAdapter.TypeAdapter.TYPE_BUDGET, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoChangeAnimator());
        recyclerView.setAdapter(mAdapter);

        getListBudget();
    }

    @Override
    public void configHeaderBar() {
        if (headerBar != null) {
            headerBar.initHeaderProgressBar("Your budget?", this);
            // 100 marks the final step; in edit mode the right header button is hidden.
            headerBar.updateProgress(100);
            if (mIsEditBudget) {
                headerBar.hideRightButton();
            }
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
        LocalyticManager.getInstance().localyticsTracking("selectYourBudget", "Tap to Select Your Budget", new User());
        // An empty min or max string falls back to 0 or 5000, so an open-ended range still yields
        // two numbers. For example, max "" and min "1000" give min 1000 and max 5000. A
        // non-numeric string makes Integer.valueOf throw NumberFormatException.
        int max = 5000;
        int min = 0;

        if (!mArrayBudget.get(position).getMax().equals("")) {
            max = Integer.valueOf(mArrayBudget.get(position).getMax());
        }
        if (!mArrayBudget.get(position).getMin().equals("")) {
            min = Integer.valueOf(mArrayBudget.get(position).getMin());
        }

        // In edit mode nothing is stored on the user here; the listener receives the range, and
        // the pop happens only when such a listener was set.
        if (mIsEditBudget) {
            if (mOnBudgetFragmentListener != null) {
                mOnBudgetFragmentListener.onChooseBudget(min, max);
                mOnActivityListener.onPopFragment();
            }
        } else if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof BudgetFragment) {

            AccountManager.getUser().setBudget_max(max);
            AccountManager.getUser().setBudget_min(min);
            // The setup flow ends by starting UpdateProfileActivity with a slide-in transition and
            // finishing the host, so back does not return to these steps.
            startActivity(new Intent(getActivity(), UpdateProfileActivity.class));
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.stay);
            getActivity().finish();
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
        LocalyticManager.getInstance().localyticsTracking("skipYourBudget", "Tap to Skip Your Budget", new User());
        // Skipping in edit mode only closes this step and leaves the budget unchanged; in setup
        // mode it goes on to UpdateProfileActivity without storing a budget.
        if (mIsEditBudget) {
            mOnActivityListener.onPopFragment();
        } else if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof BudgetFragment) {
            startActivity(new Intent(getActivity(), UpdateProfileActivity.class));
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.stay);
            getActivity().finish();
        }
    }

    /**
     * Follows the same load pattern as the age step: a network check with a retry that re-runs
     * this method, one read of the node, and items appended to mArrayBudget in index order so
     * adapter positions match.
     */
    private void getListBudget() {
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListBudget();
            }
        })) {
            showProgressDialog();
            FirebaseManager.getInstance().getDatabaseReference().child("budgets")
                    .orderByChild("index").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null
                            && dataSnapshot.getValue() != null
                            && dataSnapshot.getChildren() != null) {

                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            Budget budget = data.getValue(Budget.class);
                            mArrayBudget.add(budget);
                        }
                        mAdapter.updateDataBudget(mArrayBudget);
                        hideProgressDialog();
                    } else {
                        hideProgressDialog();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    hideProgressDialog();
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError.getMessage(), null);

                }
            });
        }
    }

    /**
     * Must be called for edit-mode choices to be delivered and for the fragment to pop after a
     * choice.
     */
    public void setOnBudgetFragmentListener(OnBudgetFragmentListener onBudgetFragmentListener) {
        this.mOnBudgetFragmentListener = onBudgetFragmentListener;
    }

    /**
     * In edit mode this receives the chosen range after the empty-string defaults of 0 and 5000
     * have been applied.
     */
    public interface OnBudgetFragmentListener {
        void onChooseBudget(int min, int max);
    }
}
