/*
 * Lets the user pick a neighborhood within a chosen city, either as a profile-setup step or while
 * editing a city. newInstance stores the city name, city id and edit flag as arguments, which
 * onCreate reads back. setValue then shows neighborhoods supplied through setDataNeighborhood, or
 * fetches from the Firebase database those whose city_id matches, sorted by index. Picking a row
 * either reports a location to the city listener and pops two fragments, or writes the
 * neighborhood onto the current user and pushes the profession step. Skipping follows the same
 * split without changing data.
 */
package com.syvevex.presenter.fragments;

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
import com.syvevex.model.vos.Neighborhood;
import com.syvevex.model.vos.ResourceLocation;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.adapters.DiscoverAdapter;
import com.syvevex.view.views.HeaderProgressView;
import com.syvevex.view.widgets.NoChangeAnimator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MovingDetailFragment extends BaseFragment implements DiscoverAdapter.OnDiscoverAdapterListener
        , HeaderProgressView.OnHeaderProgressListener {
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    public final static String CITY_NAME = "CITY_NAME";
    public final static String CITY_ID = "CITY_ID";
    public final static String IS_EDIT_CITY = "IS_EDIT_CITY";

    // controls
    HeaderProgressView headerBar;
    RecyclerView recyclerView;

    // variables
    private ArrayList<Neighborhood> mArrayNeighborhood = new ArrayList<>();
    /**
     * These defaults stay in place when the fragment has no arguments.
     */
    private String mCityName = "";
    private String mCityId = "";
    private boolean mIsEditCity = false;
    private DiscoverAdapter mAdapter;

    public static MovingDetailFragment newInstance(String cityName, String cityId, boolean isEditCity) {
        MovingDetailFragment movingDetailFragment = new MovingDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CITY_NAME, cityName);
        bundle.putString(CITY_ID, cityId);
        bundle.putBoolean(IS_EDIT_CITY, isEditCity);
        movingDetailFragment.setArguments(bundle);
        return movingDetailFragment;
    }

    /**
     * This method creat
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            mCityName = getArguments().getString(CITY_NAME);
            mCityId = getArguments().getString(CITY_ID);
            mIsEditCity = getArguments().getBoolean(IS_EDIT_CITY);
        }
    }


    /**
     * This method set layout for fragment
     *
     * @param inflater inflater xml
     * @param container container layout
     * @param savedInstanceState savedInstance
     * @return layout view of fragment
     */
    @Override
    public View setContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    /**
     * This method init view in xml
     */
    @Override
    public void initView() {
        recyclerView = getView().findViewById(R.id.fragment_discover_recycler_view);
        headerBar = getView().findViewById(R.id.fragment_discover_header_bar);
    }

    /**
     * init data
     */
    @Override
    public void setValue() {
        mAdapter = new DiscoverAdapter(getActivity(), DiscoverAdapter.TypeAdapter.TYPE_MOVING_TO, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoChangeAnimator());
        recyclerView.setAdapter(mAdapter);
        // Neighborhoods set before the view was built, or kept from an earlier load by this
        // instance, are reused. The network fetch runs only when the list is empty.
        if (mArrayNeighborhood.size() > 0) {
            mAdapter.updateDataNeighborhood(mArrayNeighborhood);
        } else {
            getListNeighborhood();
        }
    }

    /**
     * This method set value view header bar
     */
    @Override
    public void configHeaderBar() {
        if (null != headerBar) {
            headerBar.initHeaderProgressBar("Where are you moving to in " + mCityName + "?", this);
            // Edit mode fills the progress bar to 100 and hides the right button; setup mode sets
            // the progress to 28.
            if (mIsEditCity) {
                headerBar.updateProgress(100);
                headerBar.hideRightButton();
            } else {
                headerBar.updateProgress(28);
            }
        }
    }

    /**
     * This method set event
     */
    @Override
    public void setEvent() {
        // Not use
    }

    @Override
    public void onClick(final View v) {
        // Not use
    }

    /**
     * position indexes mArrayNeighborhood directly, so it relies on the adapter showing that same
     * list in the order it was handed.
     */
    @Override
    public void onItemDiscoverClick(final int position) {
        LocalyticManager.getInstance().localyticsTracking("selectWhereNeighboorhood", "Tap to Select Where Neighboorhood", new User());
        // In edit mode a location titled like "Riverside, Springfield" is built from the row and
        // the city name and sent to the city listener. The two pops run only when that listener is
        // set.
        if (mIsEditCity) {
            ResourceLocation resourceLocation = new ResourceLocation();
            resourceLocation.setLongitude(mArrayNeighborhood.get(position).getLongitude());
            resourceLocation.setLatitude(mArrayNeighborhood.get(position).getLatitude());
            resourceLocation.setTitle(mArrayNeighborhood.get(position).getText() + ", " + mCityName);
            resourceLocation.setNeighborhood(mArrayNeighborhood.get(position).getText());
            if (mOnCityFragmentListener != null) {
                mOnCityFragmentListener.onChooseCity(resourceLocation);
                mOnActivityListener.onPopFragment();
                mOnActivityListener.onPopFragment();
            }
        } else {
            // In setup mode the choice is written onto the current user object, with the location
            // text built from the neighborhood and the user's move-in city, before the profession
            // step is pushed.
            AccountManager.getUser().setNeighboorhood(mArrayNeighborhood.get(position).getText());
            AccountManager.getUser().setLongitude(mArrayNeighborhood.get(position).getLongitude());
            AccountManager.getUser().setLatitude(mArrayNeighborhood.get(position).getLatitude());
            AccountManager.getUser().setLocation(mArrayNeighborhood.get(position).getText() + ", " + AccountManager.getUser().getMovein_to());
            if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof MovingDetailFragment) {
                mOnActivityListener.onAddFragment(new ProfessionFragment(), true);
            }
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
        LocalyticManager.getInstance().localyticsTracking("skipWhereNeighboorhood", "Tap to Skip Where Neighboorhood", new User());
        // Edit mode pops two fragments. Otherwise the profession step is pushed only while this
        // fragment is on top.
        if (mIsEditCity) {
            mOnActivityListener.onPopFragment();
            mOnActivityListener.onPopFragment();
        } else if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof MovingDetailFragment) {
            mOnActivityListener.onAddFragment(new ProfessionFragment(), true);
        }
    }

    /*******************************************************************************************************************************************
     * Interface
     *******************************************************************************************************************************************/
    private CityFragment.OnCityFragmentListener mOnCityFragmentListener;

    public void setOnCityFragmentListener(CityFragment.OnCityFragmentListener listener) {
        mOnCityFragmentListener = listener;
    }

    /*******************************************************************************************************************************************
     * unity method
     *******************************************************************************************************************************************/

    /**
     * this method get list neighborhood
     */
    private void getListNeighborhood() {
        // When offline, the helper gets a retry callback that re-runs this fetch.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListNeighborhood();
            }
        })) {
            showProgressDialog();
            // Reads the neighboorhoods node once, filtered to children whose city_id equals
            // mCityId. Results are appended to mArrayNeighborhood without clearing it; setValue
            // starts this fetch only when the list is empty.
            FirebaseManager.getInstance().getDatabaseReference().child("neighboorhoods").orderByChild("city_id").equalTo(mCityId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing or empty snapshot just closes the dialog and leaves the list
                    // unchanged.
                    if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getChildren() != null) {
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            Neighborhood neighborhood = data.getValue(Neighborhood.class);
                            mArrayNeighborhood.add(neighborhood);
                        }

                        sortListNeighborhood();
                        mAdapter.updateDataNeighborhood(mArrayNeighborhood);
                        hideProgressDialog();
                    } else {
                        hideProgressDialog();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a cancelled read the dialog is closed and the database error message is
                    // shown in a snackbar.
                    hideProgressDialog();
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError.getMessage(), null);
                }
            });
        }
    }

    /**
     * This method sort list neighboorhood
     */
    private void sortListNeighborhood() {
        // Sort neighborhoods by index
        Collections.sort(mArrayNeighborhood, new Comparator<Neighborhood>() {
            @Override
            public int compare(final Neighborhood itemFirst, final Neighborhood itemSecond) {
                // Returns 1 when the second index is larger, which sorts from largest to smallest
                // index; the reverse then gives smallest first. Indexes 3, 1, 2 sort to 3, 2, 1
                // and reverse to 1, 2, 3. Equal indexes keep fetched order in the stable sort and
                // so end up reversed.
                if (itemSecond.getIndex() > itemFirst.getIndex()) {
                    return 1;
                } else if (itemSecond.getIndex() < itemFirst.getIndex()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        Collections.reverse(mArrayNeighborhood);
    }


    /**
     * Replaces the list reference. When called before setValue, the fragment shows these
     * neighborhoods without fetching.
     */
    public void setDataNeighborhood(ArrayList<Neighborhood> arrayNeighborhood) {
        mArrayNeighborhood = arrayNeighborhood;
    }
}
