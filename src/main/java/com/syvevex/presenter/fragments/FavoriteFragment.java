/*
 * Shows the signed-in user's favorited users in a two-column grid, loaded from Firebase in two
 * stages: first the "favorites" entries whose userid matches the current account, then each
 * entry's target profile from "users_info", which is attached to its Favorite before the adapter
 * is refreshed. The fragment and FavoriteAdapter work from the same mArrayFavorite, so every add
 * or removal is followed by notifyDataSetChanged. Tapping a row opens a ProfileFragment that
 * reports removals back through onFavoriteClick(String). The adapter's own unfavorite action
 * deletes the Firebase record first and drops the row only on success. An empty list shows a
 * no-data panel whose exploring link returns to the home screen.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.syvevex.model.vos.Favorite;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.presenter.adapters.FavoriteAdapter;
import com.syvevex.view.views.HeaderBarView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class FavoriteFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener,
        FavoriteAdapter.OnFavoriteAdapterListener, ProfileFragment.OnProfileFragmentListener {

    /**
     * View fields bound in initView; they stay null until then.
     */
    HeaderBarView headerBar;
    RecyclerView recyclerView;

    RelativeLayout rlNoData;
    TextView txtExploring;

    //array data
    private ArrayList<Favorite> mArrayFavorite = new ArrayList<>();
    private FavoriteAdapter mAdapter;
    /**
     * Counts profile lookups that have answered in the current getUserInfo pass; when the answer
     * that arrives sees it equal to the last index, the pass is complete.
     */
    private int mIndex = 0;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    public void initView() {
        // getView() must already return the inflated layout here, otherwise each lookup throws
        // NullPointerException.
        headerBar = getView().findViewById(R.id.fragment_favorite_header_bar);
        recyclerView = getView().findViewById(R.id.fragment_favorite_recycler_view);
        rlNoData = getView().findViewById(R.id.fragment_favorite_relative_nodata);
        txtExploring = getView().findViewById(R.id.fragment_favorite_text_exploring);
    }

    @Override
    public void setValue() {
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment later mutates mArrayFavorite directly and then notifies mAdapter, so
        // changes appear only if the adapter reads this same list; the fragment is also passed as
        // the adapter's listener for row and unfavorite taps.
        mAdapter = new FavoriteAdapter(getActivity(), mArrayFavorite, this);
        recyclerView.setAdapter(mAdapter);
        // Loading starts only after the adapter is attached, so results arriving later need just a
        // notify.
        getListFavorite();
    }

    @Override
    public void configHeaderBar() {
        headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_MENU_BLUE, "Favorites", HeaderBarView.TypeRightButton.TYPE_NONE, this);
    }

    @Override
    public void setEvent() {
        // The fragment itself handles the click; onClick dispatches on the view id.
        txtExploring.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_favorite_text_exploring: {
                // The menu reset applies only when hosted by MainActivity; the switch to
                // HomeFragment still happens under any host that set a listener.
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).resetMenu();
                if (mOnActivityListener != null)
                    mOnActivityListener.onReplaceFragment(new HomeFragment(), false);

                break;
            }

        }
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onLeftButtonClick() {
        // Under any other host the left header button does nothing.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).openMenu();
    }

    //get list favorite
    private void getListFavorite() {

        // When offline, nothing is loaded here; the helper is given a retry callback that reruns
        // the whole load.
        boolean isConnected = NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListFavorite();
            }
        });
        if (isConnected) {
            // The dialog stays up until an empty result, a cancellation, or the last profile
            // lookup in getUserInfo hides it.
            showProgressDialog();
            // Matches favorites whose userid equals the current account id; the single-value
            // listener fires once and is then dropped.
            FirebaseManager.getInstance().getDatabaseReference().child("favorites").orderByChild("userid").equalTo(AccountManager.getUser().get_id())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    Favorite favorite = data.getValue(Favorite.class);
                                    // Entries are appended to whatever the list already holds; the
                                    // list is not cleared here.
                                    mArrayFavorite.add(favorite);
                                }
                                if (mArrayFavorite.size() > 0) {
                                    // The dialog is left showing and the adapter is not yet
                                    // notified; getUserInfo does both once every profile has
                                    // answered.
                                    getUserInfo();
                                    recyclerView.setVisibility(View.VISIBLE);
                                    rlNoData.setVisibility(View.GONE);
                                } else {
                                    hideProgressDialog();
                                    recyclerView.setVisibility(View.GONE);
                                    rlNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                hideProgressDialog();
                                recyclerView.setVisibility(View.GONE);
                                rlNoData.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            hideProgressDialog();
                            recyclerView.setVisibility(View.GONE);
                            rlNoData.setVisibility(View.VISIBLE);
                            // Concatenating with "" turns a null message into the text "null"
                            // rather than passing null.
                            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError.getMessage(), null);
                        }
                    });
        }

    }

    //get info user
    private void getUserInfo() {
        // Hiding the dialog on the offline path keeps it from staying up; the retry reruns only
        // the profile stage, not the favorites query.
        boolean isConnected = NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getUserInfo();
            }
        });
        if (!isConnected) {
            hideProgressDialog();
        } else {
            // Every lookup is issued at once and answers may come back in any order, so completion
            // is judged by count, not by position.
            mIndex = 0;
            for (int i = 0; i < mArrayFavorite.size(); i++) {
                final Favorite favorite = mArrayFavorite.get(i);
                String userId = favorite.getTarget_userid();
                FirebaseManager.getInstance().getDatabaseReference().child("users_info").child(userId).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                    User user = dataSnapshot.getValue(User.class);
                                    favorite.setUser(user);
                                    // Example with 3 favorites: answers see mIndex 0, 1 and 2
                                    // before incrementing; the third answer, whichever favorite it
                                    // belongs to, finds 2 == size - 1 and hides the dialog and
                                    // refreshes the grid.
                                    if (mIndex == mArrayFavorite.size() - 1) {
                                        hideProgressDialog();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    mIndex++;
                                } else {
                                    if (mIndex == mArrayFavorite.size() - 1) {
                                        hideProgressDialog();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    mIndex++;
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled lookup also counts, so one failure cannot leave the
                                // dialog up forever.
                                if (mIndex == mArrayFavorite.size() - 1) {
                                    hideProgressDialog();
                                    mAdapter.notifyDataSetChanged();
                                }
                                mIndex++;
                                SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError, null);
                            }
                        });
            }
        }
    }

    //click item user
    @Override
    public void onItemClick(Favorite favorite) {
        if (mOnActivityListener != null) {
            // A tap is acted on only while the host reports this fragment as the current one.
            if (mOnActivityListener.onGetCurrentFragment() instanceof FavoriteFragment) {
                // favorite.getUser() is unset if that favorite's profile lookup found nothing or
                // failed.
                ProfileFragment profileFragment = ProfileFragment.newInstance(favorite.getUser());
                // Removals made on the profile screen come back through onFavoriteClick(String).
                profileFragment.setOnProfileFragmentListener(this);
                mOnActivityListener.onAddFragment(profileFragment, true);

                //track
                LocalyticManager.getInstance().localyticsTracking("showAnotherUserOnFavorite", "Tap to show Another User", new User());

            }
        }
    }

    //click to remove
    @Override
    public void onFavoriteClick(Favorite favorite, int position) {
        //track
        LocalyticManager.getInstance().localyticsTracking("unfavoriteAnotherUser", "Tap to Unfavorite Another User", new User());

        //get favorite id
        if (!favorite.getId().equals("")) {
            // Writing null deletes the node at favorites/<id>; a favorite with an empty id is
            // skipped entirely.
            FirebaseManager.getInstance().getDatabaseReference().child("favorites").child(favorite.getId())
                    .setValue(null)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // The tapped favorite itself is removed, since rows may have
                                // moved since the tap. The row is removed only after the delete
                                // succeeds, and a failed delete leaves the list unchanged.
                                mArrayFavorite.remove(favorite);
                                // The panel is shown once the list becomes empty, while the grid
                                // itself stays visible with no rows.
                                if (mArrayFavorite.size() > 0) {
                                    mAdapter.notifyDataSetChanged();
                                    rlNoData.setVisibility(View.GONE);
                                } else {
                                    rlNoData.setVisibility(View.VISIBLE);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * No action is taken for this callback.
     */
    @Override
    public void onLikeClick() {
    }

    /**
     * No action is taken for this callback.
     */
    @Override
    public void onDislikeClick() {
    }

    //remove
    @Override
    public void onFavoriteClick(String favoriteId) {
        // Only the first entry with a matching id is removed, and only from the local list; no
        // Firebase call is made here.
        for (int i = 0; i < mArrayFavorite.size(); i++) {
            if (favoriteId.equals(mArrayFavorite.get(i).getId())) {
                mArrayFavorite.remove(i);
                if (mArrayFavorite.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    rlNoData.setVisibility(View.GONE);
                } else {
                    rlNoData.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
