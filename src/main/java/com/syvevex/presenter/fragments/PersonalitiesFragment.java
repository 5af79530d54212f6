/*
 * Lets the user pick roommate personality traits from a list read once from the Firebase
 * "personalities" node, and records the picks on the account user. setValue starts the load, which
 * fills the ItemsSelector. Each toggle then arrives in onItemSelectionChanged, which keeps
 * mItemsSelected up to date and switches the header's right label between "Skip" and "Next" at
 * three picks. onSkipClick stores the picks as one joined string when there are enough, then moves
 * on to InterestFragment. initView must run before configHeaderBar and setEvent, because both use
 * the views it finds.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.Personality;
import com.syvevex.model.vos.User;
import com.syvevex.view.views.HeaderProgressView;
import com.syvevex.view.widgets.ItemsSelector;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class PersonalitiesFragment extends BaseFragment
        implements HeaderProgressView.OnHeaderProgressListener, ItemsSelector.ItemSelectionChangedListener {
    ItemsSelector itemsSelector;
    HeaderProgressView headerBar;
    /**
     * Texts of the loaded personalities, in database order; this is the list handed to the
     * selector.
     */
    private ArrayList<String> mItems = new ArrayList<>();
    /**
     * Texts the user currently has selected, in the order they were picked; its size drives the
     * header label and whether anything is saved.
     */
    private ArrayList<String> mItemsSelected = new ArrayList<>();
    /**
     * Full Personality objects kept alongside mItems, one per loaded child.
     */
    private ArrayList<Personality> mPersonalities = new ArrayList<>();

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personalities, container, false);
    }

    @Override
    public void initView() {
        itemsSelector = getView().findViewById(R.id.fragment_personalities_item);
        headerBar = getView().findViewById(R.id.fragment_personalities_header_bar);
    }

    @Override
    public void setValue() {
        getListPersonalities();
    }

    @Override
    public void configHeaderBar() {
        headerBar.initHeaderProgressBar("Who’s your ideal roommate?", this);
        headerBar.updateProgress(74);
    }

    @Override
    public void setEvent() {
        itemsSelector.setListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackClick() {
        if (mOnActivityListener != null)
            mOnActivityListener.onPopFragment();
    }

    @Override
    public void onSkipClick() {
        LocalyticManager.getInstance().localyticsTracking("skipPersonalitiesUser",
                "Tap to Skip Personalities User", new User());
        // Selections are only saved once at least three are chosen
        if (mItemsSelected.size() >= 3) {
            // Joins with a bar, so the picks "Calm", "Tidy" and "Quiet" are stored as
            // "Calm|Tidy|Quiet".
            AccountManager.getUser().setPref_personalities(TextUtils.join("|", mItemsSelected));
        }
        // Moves on only while this fragment is the host's current one, so a tap that arrives after
        // another fragment has taken over adds nothing.
        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof PersonalitiesFragment) {
            mOnActivityListener.onAddFragment(new InterestFragment(), true);
        }
    }

    private void getListPersonalities() {
        // Queries only when the connectivity check passes; the listener given to the check re-runs
        // this method when the user retries.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListPersonalities();
            }
        })) {
            showProgressDialog();

            // Reads the node once, ordered by each child's index field, so items appear in that
            // order; the progress dialog shown above is hidden in every branch of both callbacks.
            FirebaseManager.getInstance().getDatabaseReference().child("personalities")
                    .orderByChild("index").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    Personality personality = data.getValue(Personality.class);
                                    mItems.add(personality.getText());
                                    mPersonalities.add(personality);
                                }
                                itemsSelector.requestLayout();
                                // Hands the text list to the selector; the layout-finished
                                // callback does nothing.
                                itemsSelector.setItems(mItems,
                                        new ItemsSelector.ItemSelectionLayoutFinishedListener() {
                                            @Override
                                            public void onLayoutFinished() {

                                            }
                                        });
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

    @Override
    public void onItemSelectionChanged(String item, boolean newState) {
        LocalyticManager.getInstance().localyticsTracking("selectPersonalitiesUser",
                "Tap to Select Personalities User / Next Personalities", new User());
        if (newState) {
            mItemsSelected.add(item);
        } else {
            // The guard means that deselecting an item not in the list changes nothing.
            if (mItemsSelected.contains(item))
                mItemsSelected.remove(item);
        }
        // Three or more picks label the header's right action "Next" and fewer label it "Skip",
        // matching the save threshold in onSkipClick.
        if (mItemsSelected.size() >= 3) {
            headerBar.setTextRight("Next");
        } else {
            headerBar.setTextRight("Skip");
        }
    }
}
