/*
 * Loads the entries under a database node ("views" unless getNode is overridden) whose
 * target_userid is the current user, dropping entries written by that user. It then fetches each
 * author's profile from users_info, keeps only entries whose user has a non-empty id, and shows
 * them in a three-column grid. When the current user is not invited, it reports the count to its
 * listener instead, and the host later calls showData once the invite completes. A progress dialog
 * opens before the query and closes on whichever path ends the load. The shared list is filled,
 * rebuilt and shown in that order.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.Like;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.adapters.LikeAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ViewedFragment extends BaseFragment implements LikeAdapter.OnLikeAdapterListener {
    RecyclerView recyclerView;

    RelativeLayout rlNoData;

    TextView txtUpdateProfile;

    /**
     * Created in setValue before the first load. filterData and showData both call it, so neither
     * may run before setValue.
     */
    private LikeAdapter mAdapter;
    /**
     * The same list is given to LikeAdapter in setValue. It is later cleared and refilled in place
     * before notifyDataSetChanged, never replaced by a new list.
     */
    private ArrayList<Like> mArrayView = new ArrayList<>();
    // Counts finished user lookups so the list is filtered once all have answered
    private int mIndex = 0;

    private OnViewedFragmentListener mOnViewedFragmentListener;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view, container, false);
    }

    @Override
    public void initView() {
        recyclerView = getView().findViewById(R.id.fragment_view_recycler_view);
        rlNoData = getView().findViewById(R.id.fragment_view_relative_nodata);
        txtUpdateProfile = getView().findViewById(R.id.fragment_view_text_update);
    }

    @Override
    public void setValue() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new LikeAdapter(getActivity(), mArrayView, this);
        recyclerView.setAdapter(mAdapter);
        // The adapter is built first so the load callbacks can refresh it.
        getListViewed();
    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {
        txtUpdateProfile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_view_text_update:
                // The profile editor is added only while the host fragment is the current one.
                if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment()
                        instanceof ViewLikeFragment) {
                    mOnActivityListener.onAddFragment(UpdateProfileFragment.newInstance(false), true);
                }
            break;
        }
    }

    @Override
    public void onItemLikeClick(Like like) {
        // Opens the tapped entry's profile only when an activity listener is attached; the
        // tracking event sits inside the same check.
        if (mOnActivityListener != null) {
            mOnActivityListener.onAddFragment(ProfileFragment.newInstance(like.getUser()), true);
            LocalyticManager.getInstance().localyticsTracking("showAnotherUserOnViewedLiked", "Tap to show Another User",
                    new User());
        }
    }

    /**
     * Reads the query once, without listening for later changes. When offline it returns at once,
     * and the snackbar's retry runs this method again.
     */
    private void getListViewed() {
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListViewed();
            }
        })) {
            return;
        }
        // The dialog stays open through getUserInfo when entries exist; every other outcome closes
        // it in this method.
        showProgressDialog();
        FirebaseManager.getInstance()
                .getDatabaseReference()
                .child(getNode())
                .orderByChild("target_userid")
                .equalTo(AccountManager.getUser().get_id())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                Like view = data.getValue(Like.class);
                                // Entries written by the current user are skipped, so the user
                                // never appears among their own viewers.
                                if (!view.getUserid().equals(AccountManager.getUser().get_id())) {
                                    mArrayView.add(view);
                                }
                            }
                            if (mArrayView.size() > 0) {
                                // The dialog is left open here; the last user lookup in
                                // getUserInfo closes it.
                                getUserInfo();
                                recyclerView.setVisibility(View.VISIBLE);
                                rlNoData.setVisibility(View.GONE);
                            } else {
                                hideProgressDialog();
                                // When not invited, the host gets the count (0 on this path) and
                                // shows its locked panel instead of the no-data panel.
                                if (!AccountManager.getUser().is_invited()) {
                                    if (mOnViewedFragmentListener != null) {
                                        mOnViewedFragmentListener.onLoadDataFinish(mArrayView.size());
                                    }
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    rlNoData.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // No value under the query ends the same way as an empty result. The
                            // count passed is whatever mArrayView already holds.
                            hideProgressDialog();
                            if (!AccountManager.getUser().is_invited()) {
                                if (mOnViewedFragmentListener != null) {
                                    mOnViewedFragmentListener.onLoadDataFinish(mArrayView.size());
                                }
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                rlNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed query ends like an empty one, and also shows a snackbar with
                        // the error message.
                        hideProgressDialog();
                        if (!AccountManager.getUser().is_invited()) {
                            if (mOnViewedFragmentListener != null) {
                                mOnViewedFragmentListener.onLoadDataFinish(mArrayView.size());
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            rlNoData.setVisibility(View.VISIBLE);
                        }
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError.getMessage(), null);
                    }
                });
    }

    /**
     * Fetches the profile of each entry's author from users_info/<userid>, one single read per
     * entry. All reads start in the loop without waiting for each other. When offline it closes
     * the dialog that getListViewed opened, and the snackbar's retry runs only this method again.
     */
    private void getUserInfo() {
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getUserInfo();
            }
        })) {
            hideProgressDialog();
            return;
        }
        // Reset so the count starts fresh for this batch. Each callback, whether it finds a user,
        // finds nothing or fails, checks the count and then increments it.
        mIndex = 0;
        for (int i = 0; i < mArrayView.size(); i++) {
            final Like view = mArrayView.get(i);
            String userId = view.getUserid();
            FirebaseManager.getInstance().getDatabaseReference()
                    .child("users_info")
                    .child(userId)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                User user = dataSnapshot.getValue(User.class);
                                view.setUser(user);
                                // The check runs before the increment, so the answer that finds
                                // mIndex at size minus one is the last. With 3 entries, answers
                                // raise it from 0 to 1 to 2, and the third, seeing 2 == 2, filters
                                // and closes the dialog.
                                if (mIndex == mArrayView.size() - 1) {
                                    filterData();
                                    hideProgressDialog();
                                }
                                mIndex ++;
                            } else {
                                // With no profile found, the entry keeps whatever user it already
                                // had but still counts toward the total.
                                if (mIndex == mArrayView.size() - 1) {
                                    filterData();
                                    hideProgressDialog();
                                }
                                mIndex ++;
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (mIndex == mArrayView.size() - 1) {
                                filterData();
                                hideProgressDialog();
                            }
                            mIndex++;
                            // The snackbar shows the string form of databaseError, not only its
                            // message.
                            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError, null);
                        }
                    });
        }
    }

    private void filterData() {
        // Keeps only entries whose user has a non-empty id. Those are copied back into mArrayView
        // so the adapter's list changes in place.
        ArrayList<Like> arrayFilter = new ArrayList<>();
        for (int i = 0; i < mArrayView.size(); i++) {
            if (!mArrayView.get(i).getUser().get_id().equals("")) {
                arrayFilter.add(mArrayView.get(i));
            }
        }
        mArrayView.clear();
        mArrayView.addAll(arrayFilter);
        if (!AccountManager.getUser().is_invited()) {
            // When not invited, the host gets the filtered count for its unlock panel, and the
            // grid is refreshed behind it.
            if (mOnViewedFragmentListener != null) {
                mOnViewedFragmentListener.onLoadDataFinish(mArrayView.size());
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // Invited: the grid, or the no-data panel when every entry was filtered out.
            showData();
        }
    }

    /**
     * Called here for invited users and by ViewLikeFragment after an invite finishes. It shows the
     * grid while entries remain, and otherwise the no-data panel.
     */
    public void showData() {
        if (mArrayView.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The node whose entries target the current user: "views" here, "likes" for LikedFragment.
     */
    protected String getNode() {
        return "views";
    }

    public void setOnViewedFragmentListener(OnViewedFragmentListener onViewedFragmentListener) {
        // A null listener is allowed; every report checks for it first.
        mOnViewedFragmentListener = onViewedFragmentListener;
    }

    /**
     * numView is the number of entries at the moment of the report. It is sent only while the
     * current user is not invited.
     */
    public interface OnViewedFragmentListener {
        void onLoadDataFinish(int numView);
    }
}
