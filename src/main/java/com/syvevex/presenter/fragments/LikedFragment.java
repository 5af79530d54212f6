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

/**
 * Grid of entries from "likes" whose target is the current user. Locking the tab until the user
 * is invited is left to ViewLikeFragment.
 */
public class LikedFragment extends BaseFragment implements LikeAdapter.OnLikeAdapterListener {
    RecyclerView recyclerView;

    RelativeLayout rlNoData;

    TextView txtUpdateProfile;

    private LikeAdapter mAdapter;
    private ArrayList<Like> mArrayLike = new ArrayList<>();
    // Counts finished user lookups so the list is filtered once all have answered
    private int mIndex = 0;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_liked, container, false);
    }

    @Override
    public void initView() {
        recyclerView = getView().findViewById(R.id.fragment_liked_recycler_view);
        rlNoData = getView().findViewById(R.id.fragment_liked_relative_nodata);
        txtUpdateProfile = getView().findViewById(R.id.fragment_liked_text_update);
    }

    @Override
    public void setValue() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new LikeAdapter(getActivity(), mArrayLike, this);
        recyclerView.setAdapter(mAdapter);
        getListLiked();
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
            case R.id.fragment_liked_text_update:
                if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment()
                        instanceof ViewLikeFragment) {
                    mOnActivityListener.onAddFragment(UpdateProfileFragment.newInstance(false), true);
                }
                break;
        }
    }

    @Override
    public void onItemLikeClick(Like like) {
        if (mOnActivityListener != null) {
            mOnActivityListener.onAddFragment(ProfileFragment.newInstance(like.getUser()), true);
            LocalyticManager.getInstance().localyticsTracking("showAnotherUserOnViewedLiked", "Tap to show Another User",
                    new User());
        }
    }

    private void getListLiked() {
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListLiked();
            }
        })) {
            return;
        }
        showProgressDialog();
        FirebaseManager.getInstance()
                .getDatabaseReference()
                .child("likes")
                .orderByChild("target_userid")
                .equalTo(AccountManager.getUser().get_id())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        mArrayLike.clear();
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                Like like = data.getValue(Like.class);
                                if (!like.getUserid().equals(AccountManager.getUser().get_id())) {
                                    mArrayLike.add(like);
                                }
                            }
                        }
                        // The dialog stays up through the user lookups; the last one hides it.
                        if (mArrayLike.size() > 0) {
                            getUserInfo();
                        } else {
                            hideProgressDialog();
                            showData();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        hideProgressDialog();
                        showData();
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError.getMessage(), null);
                    }
                });
    }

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
        mIndex = 0;
        for (int i = 0; i < mArrayLike.size(); i++) {
            final Like like = mArrayLike.get(i);
            FirebaseManager.getInstance().getDatabaseReference()
                    .child("users_info")
                    .child(like.getUserid())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                like.setUser(dataSnapshot.getValue(User.class));
                            }
                            onUserInfoAnswered();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            onUserInfoAnswered();
                            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError, null);
                        }
                    });
        }
    }

    /**
     * Every answer, found, missing or cancelled, counts, so one failure does not leave the dialog
     * up. After the last one, likes whose user was not found are dropped.
     */
    private void onUserInfoAnswered() {
        mIndex++;
        if (mIndex == mArrayLike.size()) {
            ArrayList<Like> arrayFilter = new ArrayList<>();
            for (int i = 0; i < mArrayLike.size(); i++) {
                if (!mArrayLike.get(i).getUser().get_id().equals("")) {
                    arrayFilter.add(mArrayLike.get(i));
                }
            }
            mArrayLike.clear();
            mArrayLike.addAll(arrayFilter);
            hideProgressDialog();
            showData();
        }
    }

    private void showData() {
        if (mArrayLike.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }
}
