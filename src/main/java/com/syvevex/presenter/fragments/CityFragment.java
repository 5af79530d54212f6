/*
 * Presents a two-column grid of cities read once from the Firebase "cities" node, and a search box
 * that, one second after typing stops, sends the text to a geocoding request and swaps the grid
 * for a list of matching places. Tapping a city loads that city's neighborhoods and opens
 * MovingDetailFragment, or ends the choice if there are none; tapping a place ends the choice at
 * once. The mIsEditCity flag decides how a choice ends. In onboarding, the coordinates and name
 * are written onto the AccountManager user and ProfessionFragment is pushed. In edit mode, a
 * ResourceLocation goes to OnCityFragmentListener and the fragment pops. The two lists back the
 * two adapters, and a Handler with one Runnable debounces the search.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.networkservices.BaseRequest;
import com.syvevex.model.vos.City;
import com.syvevex.model.vos.ListPlace;
import com.syvevex.model.vos.Neighborhood;
import com.syvevex.model.vos.Place;
import com.syvevex.model.vos.ResourceLocation;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.adapters.CityAdapter;
import com.syvevex.presenter.adapters.LocationAdapter;
import com.syvevex.utils.ViewUtil;
import com.syvevex.view.views.HeaderProgressView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the header, text-watcher and both adapter listener interfaces, so back and skip taps,
 * each edit of the search box, city-grid taps and search-result taps all arrive as calls on this
 * fragment.
 */
public class CityFragment extends BaseFragment implements HeaderProgressView.OnHeaderProgressListener, TextWatcher,
        CityAdapter.OnCityAdapterListener, LocationAdapter.OnLocationAdapterListener {

    /**
     * Milliseconds passed to postDelayed, so a search starts one second after the last edit of the
     * box.
     */
    public static final int TIME_DELAY = 1000;
    /**
     * Bundle key under which newInstance stores the edit flag and onCreate reads it back.
     */
    public static final String IS_EDIT_CITY = "IS_EDIT_CITY";

    /**
     * Kept as a field because the span-size lookup in setValue reads its span count on every
     * layout pass.
     */
    private GridLayoutManager mGridLayoutManager;

    private LocationAdapter mLocationAdapter;
    private CityAdapter mAdapter;

    RelativeLayout rlClear;

    EditText edtSearch;

    /**
     * recyclerView is the city grid and recyclerSearch the place results; afterTextChanged and the
     * search response toggle them so only one is visible at a time.
     */
    RecyclerView recyclerView, recyclerSearch;

    HeaderProgressView headerBar;

    /**
     * mHandler and mRunnable form the search debounce: each edit removes the pending mRunnable and
     * posts it again, so only the last edit in a burst runs searchCity.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Handed to CityAdapter in setValue; getListCity appends each city snapshot here and then
     * notifies that adapter, and onSkipClick takes its first entry.
     */
    private ArrayList<City> mArrayCity = new ArrayList<>();
    /**
     * Backs LocationAdapter; each successful search response clears it and refills it with the new
     * results.
     */
    private ArrayList<Place> mArrayPlace = new ArrayList<>();

    /**
     * False unless the arguments say otherwise; chooses between the onboarding path (write to the
     * user, push the next step) and the edit path (report to mOnCityFragmentListener, pop).
     */
    private boolean mIsEditCity = false;
    /**
     * Cleared at the start of every neighborhood result, so tapping a second city does not mix in
     * the first city's neighborhoods.
     */
    private ArrayList<Neighborhood> mArrayNeighborhood = new ArrayList<>();
    /**
     * Not used here except to be passed on to each MovingDetailFragment and to receive the
     * edit-mode choice.
     */
    private OnCityFragmentListener mOnCityFragmentListener;

    /**
     * Stores the flag in the arguments Bundle rather than a field, because Android keeps fragment
     * arguments when it recreates the fragment.
     */
    public static CityFragment newInstance(boolean isEditCity) {
        CityFragment cityFragment = new CityFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_EDIT_CITY, isEditCity);
        cityFragment.setArguments(bundle);
        return cityFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, for example when built with the plain constructor, the flag stays
        // false and the onboarding path is used.
        if (getArguments() != null) {
            mIsEditCity = getArguments().getBoolean(IS_EDIT_CITY, false);
        }
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_city, container, false);
    }

    @Override
    public void initView() {
        // Uses getView, so this only works once setContentView's view has been created; before
        // that getView returns null.
        headerBar = getView().findViewById(R.id.fragment_city_header_bar);
        edtSearch = getView().findViewById(R.id.fragment_city_edit_search);
        recyclerView = getView().findViewById(R.id.fragment_city_recycler_view);
        recyclerSearch = getView().findViewById(R.id.fragment_city_recycler_search);
        rlClear = getView().findViewById(R.id.fragment_city_linear_clear);
    }

    @Override
    public void setValue() {
        recyclerView.setHasFixedSize(true);
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mGridLayoutManager);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false);
        recyclerSearch.setLayoutManager(linearLayoutManager);

        // Each adapter gets this fragment's list object, and later code mutates that same object
        // before calling notifyDataSetChanged.
        mAdapter = new CityAdapter(getActivity(), mArrayCity, this);
        recyclerView.setAdapter(mAdapter);

        mLocationAdapter = new LocationAdapter(getActivity(), mArrayPlace, this);
        recyclerSearch.setAdapter(mLocationAdapter);

        // Makes header rows span both columns and every other row one column. For example, a
        // header at position 0 fills a row, and the cities at positions 1 and 2 share the next
        // row.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.isHeader(position) ? mGridLayoutManager.getSpanCount() : 1;
            }
        });
        // Runs after both adapters are attached, so the notifyDataSetChanged in the Firebase
        // callback reaches the grid's adapter.
        getListCity();

        // afterTextChanged calls removeCallbacks and postDelayed on these, so both must be set
        // before the first text event arrives.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                searchCity();
            }
        };
    }

    @Override
    public void configHeaderBar() {
        // In edit mode the progress value is 100 and the left button stays. In onboarding the
        // value is 14 and the left button is hidden, so back is not offered there.
        headerBar.initHeaderProgressBar("Where are you moving to?", this);
        if (mIsEditCity) {
            headerBar.updateProgress(100);
        } else {
            headerBar.updateProgress(14);
            headerBar.hideLeftButton();
        }
    }

    @Override
    public void setEvent() {
        edtSearch.addTextChangedListener(this);
        // Clicks on the clear button are routed to onClick below.
        rlClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_city_linear_clear:
                // Setting empty text fires afterTextChanged, which also hides the keyboard and
                // brings the grid back. A search already posted still runs, but searchCity then
                // reads the empty box and does nothing.
                edtSearch.setText("");
                rlClear.setVisibility(View.GONE);
                edtSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick() {
        // mOnActivityListener may be unset, so every navigation call in this class checks it
        // first.
        if (mOnActivityListener != null) {
            mOnActivityListener.onPopFragment();
        }
    }

    @Override
    public void onSkipClick() {
        LocalyticManager.getInstance().localyticsTracking("skipMoveInTo", "Tap to Skip Move in To", new User());
        if (mOnActivityListener != null) {
            // Only acts while this fragment is the one on top, so a tap that lands during a
            // transition does not push a second screen.
            if (mOnActivityListener.onGetCurrentFragment() instanceof CityFragment) {
                // Skipping picks the first city, which is the lowest "index" because getListCity
                // reads the node ordered by that child and iterates in query order.
                if (mArrayCity.size() > 0) {

                    AccountManager.getUser().setMovein_to(mArrayCity.get(0).getText());
                    AccountManager.getUser().setLocation(mArrayCity.get(0).getText());
                    AccountManager.getUser().setLatitude(mArrayCity.get(0).getLatitude());
                    AccountManager.getUser().setLongitude(mArrayCity.get(0).getLongitude());
                    MovingDetailFragment movingDetailFragment = MovingDetailFragment.newInstance(mArrayCity
                            .get(0).getText(), mArrayCity.get(0).getId(),mIsEditCity);
                    movingDetailFragment.setOnCityFragmentListener(mOnCityFragmentListener);
                    mOnActivityListener.onAddFragment(movingDetailFragment, true);

                } else {
                    // With no cities loaded, a MovingDetailFragment is pushed without a city,
                    // arguments or listener.
                    mOnActivityListener.onAddFragment(new MovingDetailFragment(), true);
                }
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Tracks every text change, including the one caused by clearing the box.
        LocalyticManager.getInstance().localyticsTracking("searchMoveInTo", "Search Move in To", new User());
        // Whitespace-only text counts as empty, so "  " shows the grid rather than starting a
        // search.
        if (!s.toString().trim().equals("")) {
            rlClear.setVisibility(View.VISIBLE);
            edtSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_active, 0, 0, 0);
            // Removing before posting keeps at most one pending search. For example, typing "Aus"
            // with keys 200 ms apart reposts three times, and one search for "Aus" runs 1000 ms
            // after the "s".
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, TIME_DELAY);
        } else {
            rlClear.setVisibility(View.GONE);
            edtSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
            ViewUtil.hideKeyboard(getActivity());
            recyclerView.setVisibility(View.VISIBLE);
            recyclerSearch.setVisibility(View.GONE);
        }
    }

    private void getListCity() {
        // If there is no connection, isNetworkConnected is given a retry callback that calls
        // getListCity again; only the connected case reaches Firebase.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListCity();
            }
        })) {
            showProgressDialog();
            // A single-value listener reads the node once and does not keep listening, so later
            // database changes do not update the grid.
            FirebaseManager.getInstance().getDatabaseReference().child("cities").orderByChild("index")
                    .addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // A missing or empty node just hides the progress dialog and
                                    // leaves the grid as it was.
                                    if (dataSnapshot != null && dataSnapshot.getValue() != null
                                            && dataSnapshot.getChildren() != null) {
                                        City city;
                                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                                            city = data.getValue(City.class);
                                            mArrayCity.add(city);
                                        }
                                        hideProgressDialog();
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        hideProgressDialog();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    hideProgressDialog();
                                    // Prefixing "" turns a null message into the text "null"
                                    // instead of passing null to the snackbar helper.
                                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError
                                            .getMessage(), null);
                                }
                            });

        }
    }

    @Override
    public void onItemCityClick(City city) {
        LocalyticManager.getInstance().localyticsTracking("selectMoveinTo", "Select Move in To", new User());
        ViewUtil.hideKeyboard(getActivity());
        // A city tap does not choose at once; the neighborhood lookup decides whether the user
        // goes to MovingDetailFragment or the choice ends here.
        getListNeighborhood(city);
    }

    @Override
    public void onItemClick(Place place) {
        LocalyticManager.getInstance().localyticsTracking("selectMoveinTo", "Select Move in To", new User());
        ViewUtil.hideKeyboard(getActivity());
        if (mOnActivityListener != null) {
            // Places come from search results and skip the neighborhood step: the place's
            // coordinates and formatted address are used directly.
            if (mOnActivityListener.onGetCurrentFragment() instanceof CityFragment) {
                if (!mIsEditCity) {
                    AccountManager.getUser().setLatitude(place.getGeometry().getLocation().getLat());
                    AccountManager.getUser().setLongitude(place.getGeometry().getLocation().getLng());
                    AccountManager.getUser().setLocation(place.getFormatted_address());
                    AccountManager.getUser().setMovein_to(place.getFormatted_address());
                    if (mOnActivityListener != null) {
                        if (mOnActivityListener.onGetCurrentFragment() instanceof CityFragment) {
                            mOnActivityListener.onAddFragment(new ProfessionFragment(), true);
                        }
                    }
                } else {
                    // In edit mode nothing is written to the AccountManager user; the place is
                    // handed to the listener as a ResourceLocation before the pop, so the receiver
                    // gets it while this fragment is still on top.
                    ResourceLocation resourceLocation = new ResourceLocation();
                    resourceLocation.setLatitude(place.getGeometry().getLocation().getLat());
                    resourceLocation.setLongitude(place.getGeometry().getLocation().getLng());
                    resourceLocation.setTitle(place.getFormatted_address());
                    if (mOnCityFragmentListener != null) {
                        mOnCityFragmentListener.onChooseCity(resourceLocation);
                    }
                    if (mOnActivityListener != null) {
                        if (mOnActivityListener.onGetCurrentFragment() instanceof CityFragment) {
                            mOnActivityListener.onPopFragment();
                        }
                    }
                }
            }
        }
    }

    private void searchCity() {
        // Reads the box when the delayed runnable fires, not when it was posted, so the search
        // always uses the latest text.
        final String keyWord = edtSearch.getText().toString().trim();
        if (!keyWord.equals("")) {
            callApiSearchPlace(keyWord);
        }
    }

    private void callApiSearchPlace(final String keyWord) {
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                callApiSearchPlace(keyWord);
            }
        })) {
            // Retrofit's raw Call is used, so response.body() is cast to ListPlace below. The full
            // request address is passed together with the trimmed keyword.
            Call apiSearchPlace = BaseRequest.primaryEndPoint().getSearchPlace(
                    "https://maps.googleapis.com/maps/api/geocode/json?sensor=true", keyWord);
            apiSearchPlace.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // A reply that comes after the box was cleared is dropped, so the grid stays.
                    if (edtSearch.getText().toString().trim().equals("")) return;
                    if (response.body() != null) {
                        ListPlace listPlace = (ListPlace) response.body();
                        if (response.isSuccessful()) {
                            // Replaces rather than appends, so each response shows only the newest
                            // results; an empty result list still hides the grid and shows an
                            // empty list.
                            mArrayPlace.clear();
                            mArrayPlace.addAll(listPlace.getResults());
                            recyclerSearch.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            mLocationAdapter.notifyDataSetChanged();

                        } else {
                            // A body with a non-success status shows the service's own error
                            // message, and only when it is not empty.
                            if (!listPlace.getError_message().equals("")) {
                                SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + listPlace.getError_message
                                        (), null);
                            }
                        }
                    } else if (!response.isSuccessful()) {
                        // Retrofit gives no body for a non-success status.
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + response.message(), null);
                    }

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A failure without a message shows nothing, so the user sees the previous
                    // results or the grid unchanged.
                    if (t.getLocalizedMessage() != null) {
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + t.getLocalizedMessage(), null);
                    }
                }
            });
        }
    }

    private void getListNeighborhood(final City city) {
        // Same offline handling as getListCity: the retry callback repeats the lookup for the same
        // city.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListNeighborhood(city);
            }
        })) {
            showProgressDialog();
            // Selects only neighborhood entries whose "city_id" equals the tapped city's id, read
            // once.
            FirebaseManager.getInstance().getDatabaseReference().child("neighboorhoods").orderByChild("city_id")
                    .equalTo(city.getId())
                    .addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Created up front because both branches below can fill it and
                                    // send it to mOnCityFragmentListener.
                                    ResourceLocation resourceLocation = new ResourceLocation();
                                    mArrayNeighborhood.clear();
                                    if (dataSnapshot != null && dataSnapshot.getValue() != null
                                            && dataSnapshot.getChildren() != null) {
                                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                                            Neighborhood neighborhood = data.getValue(Neighborhood.class);
                                            mArrayNeighborhood.add(neighborhood);
                                        }
                                        // Sorted before the list is given to MovingDetailFragment,
                                        // so it receives neighborhoods in ascending index order.
                                        sortListNeighborhood();
                                        hideProgressDialog();
                                        // When the query returned a value but no entries were
                                        // added, the city itself becomes the choice, as in the
                                        // branch for no result.
                                        if (mArrayNeighborhood.size() > 0) {
                                            if (mIsEditCity){
                                                resourceLocation.setTitle(city.getText());
                                            } else {
                                                // In onboarding only movein_to is written here;
                                                // coordinates and location are left for the next
                                                // screen, unlike the branch for a city without
                                                // neighborhoods.
                                                AccountManager.getUser().setMovein_to(city.getText());
                                            }
                                            // The detail fragment gets the city name, id, edit
                                            // flag, neighborhoods and the same listener, so an
                                            // edit-mode choice made there reaches the same
                                            // receiver.
                                            MovingDetailFragment movingDetailFragment = MovingDetailFragment
                                                    .newInstance(city.getText(), city.getId(),mIsEditCity);
                                            movingDetailFragment.setDataNeighborhood(mArrayNeighborhood);
                                            movingDetailFragment.setOnCityFragmentListener(mOnCityFragmentListener);
                                            if (mOnActivityListener != null) {
                                                if (mOnActivityListener.onGetCurrentFragment() instanceof
                                                        CityFragment) {
                                                    mOnActivityListener.onAddFragment(movingDetailFragment, true);
                                                }
                                            }
                                        } else {
                                            // No neighborhoods: the city's own coordinates and
                                            // name are the final choice, reported to the listener
                                            // then popped in edit mode, or written to the user
                                            // with ProfessionFragment pushed in onboarding.
                                            if (mIsEditCity) {
                                                resourceLocation.setLatitude(city.getLatitude());
                                                resourceLocation.setLongitude(city.getLongitude());
                                                resourceLocation.setTitle(city.getText());
                                                if (mOnActivityListener != null) {
                                                    if (mOnActivityListener.onGetCurrentFragment() instanceof
                                                            CityFragment) {
                                                        if (mOnCityFragmentListener != null) {
                                                            mOnCityFragmentListener.onChooseCity(resourceLocation);
                                                        }
                                                        mOnActivityListener.onPopFragment();
                                                    }
                                                }
                                            } else {
                                                AccountManager.getUser().setLatitude(city.getLatitude());
                                                AccountManager.getUser().setLongitude(city.getLongitude());
                                                AccountManager.getUser().setLocation(city.getText());
                                                AccountManager.getUser().setMovein_to(city.getText());
                                                if (mOnActivityListener != null) {
                                                    if (mOnActivityListener.onGetCurrentFragment() instanceof
                                                            CityFragment) {
                                                        mOnActivityListener.onAddFragment(new ProfessionFragment()
                                                                , true);
                                                    }
                                                }
                                            }
                                        }

                                    } else {
                                        // A missing or empty result takes the same two paths as a
                                        // city with no neighborhoods.
                                        hideProgressDialog();
                                        if (mIsEditCity) {
                                            resourceLocation.setLatitude(city.getLatitude());
                                            resourceLocation.setLongitude(city.getLongitude());
                                            resourceLocation.setTitle(city.getText());
                                            if (mOnActivityListener != null) {
                                                if (mOnActivityListener.onGetCurrentFragment() instanceof CityFragment
                                                        ) {
                                                    if (mOnCityFragmentListener != null) {
                                                        mOnCityFragmentListener.onChooseCity(resourceLocation);
                                                    }
                                                    mOnActivityListener.onPopFragment();
                                                }
                                            }
                                        } else {
                                            AccountManager.getUser().setLatitude(city.getLatitude());
                                            AccountManager.getUser().setLongitude(city.getLongitude());
                                            AccountManager.getUser().setLocation(city.getText());
                                            AccountManager.getUser().setMovein_to(city.getText());
                                            if (mOnActivityListener != null) {
                                                if (mOnActivityListener.onGetCurrentFragment() instanceof CityFragment
                                                        ) {
                                                    mOnActivityListener.onAddFragment(new ProfessionFragment(), true);
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    hideProgressDialog();
                                    // A cancelled read hides the dialog and shows the database
                                    // message with no retry action.
                                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError
                                            .getMessage(), null);
                                }
                            });
        }
    }


    // Sorts by descending index, then reverses, leaving the list in ascending index order.
    private void sortListNeighborhood() {
        Collections.sort(mArrayNeighborhood, new Comparator<Neighborhood>() {
            @Override
            public int compare(final Neighborhood itemFirst, final Neighborhood itemSecond) {
                // Returns 1 when the second item has the larger index, which puts larger indices
                // first. For example, indices 3, 1, 2 sort to 3, 2, 1 and the reverse below gives
                // 1, 2, 3.
                return itemSecond.getIndex() > itemFirst.getIndex() ? 1 : itemSecond
                        .getIndex() < itemFirst.getIndex() ? -1 : 0;

            }
        });
        // Collections.sort is stable, so equal indices keep their order through the sort, and this
        // reverse then flips them. For example, A(1) before B(1) ends as B, A.
        Collections.reverse(mArrayNeighborhood);
    }

    /**
     * Must be set before a choice is made in edit mode; if it is null, the choice is dropped and
     * the fragment still pops.
     */
    public void setOnCityFragmentListener(OnCityFragmentListener listener) {
        this.mOnCityFragmentListener = listener;
    }

    /**
     * Receives the final choice in edit mode: a ResourceLocation carrying a title, plus latitude
     * and longitude except on the path where neighborhoods were found.
     */
    public interface OnCityFragmentListener {
        void onChooseCity(ResourceLocation resourceLocation);
    }
}
