/*
 * Lets the user pick where they live, either by typing a place name or by tapping the map, and
 * hands that place on. Typed text is debounced through a Handler and sent to a geocoding search
 * whose results fill a list. Tapping a result or the map stores the place in mCurrentLocation,
 * redraws a marker with a circle around it, and switches the header's right button to Next. That
 * button either returns the place to the listener and pops this screen (edit mode) or writes it
 * into the account's user and opens the profession step. The fused location client is built in
 * onCreate, connected in onStart and disconnected in onStop, and each lifecycle call is forwarded
 * to the MapView.
 */
package com.syvevex.presenter.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.networkservices.BaseRequest;
import com.syvevex.model.vos.ListPlace;
import com.syvevex.model.vos.Place;
import com.syvevex.model.vos.ResourceLocation;
import com.syvevex.presenter.adapters.LocationAdapter;
import com.syvevex.utils.ViewUtil;
import com.syvevex.view.views.HeaderProgressView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LivingFragment extends BaseFragment implements HeaderProgressView.OnHeaderProgressListener, OnMapReadyCallback,
        GoogleMap.OnMapClickListener, TextWatcher, LocationAdapter.OnLocationAdapterListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Argument keys read back in onCreate; the location travels as a JSON string made with Gson.
     */
    public static final String CURRENT_LOCATION = "CURRENT_LOCATION";
    public static final String IS_EDIT_LOCATION = "IS_EDIT_LOCATION";
    /**
     * Debounce delay in milliseconds between the last keystroke and the search request.
     */
    public static final int TIME_DELAY = 1000;
    /**
     * Zoom level used both for the starting camera and after each chosen place.
     */
    public static final float MAP_ZOOM = 6;
    /**
     * Location update intervals in milliseconds for the LocationRequest: 5000 preferred, 3000 at
     * the fastest.
     */
    private final long UPDATE_INTERVAL = 5 * 1000;
    private final long FASTEST_INTERVAL = 3 * 1000;
    HeaderProgressView headerBar;
    MapView mapView;
    EditText edtSearch;
    RelativeLayout rlClear;
    RecyclerView recyclerView;
    LinearLayout llAllowLocation;
    private LocationRequest mLocationRequest;
    private Handler mHandler;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Keeps the state given to setContentView so that setValue can pass it to mapView.onCreate; it
     * is replaced by whatever bundle the framework passes in.
     */
    private Bundle mSavedInstanceState = new Bundle();
    // adapter
    private ArrayList<Place> mArrayPlace = new ArrayList<>();
    private LocationAdapter mAdapter;
    private Runnable mRunnable;
    private GoogleMap mMap;
    /**
     * The place currently chosen; its title is compared with the search text so the place just
     * chosen is not searched again, and it is what the right header button hands on.
     */
    private ResourceLocation mCurrentLocation = new ResourceLocation();

    /**
     * True when opened to change an existing location; it chooses the header text and what the
     * right button does.
     */
    private boolean mIsEditLocation = false;
    // listener
    private OnLivingFragmentListener mOnLivingFragmentListener;

    /**
     * Packs the edit flag and the location, turned into JSON by Gson, into the arguments so both
     * survive re-creation of the fragment.
     */
    public static LivingFragment newInstance(boolean isEdit, ResourceLocation location) {
        LivingFragment livingFragment = new LivingFragment();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putBoolean(IS_EDIT_LOCATION, isEdit);
        args.putString(CURRENT_LOCATION, gson.toJson(location));
        livingFragment.setArguments(args);
        return livingFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: not editing, and an empty ResourceLocation.
        if (getArguments() != null) {
            Gson gson = new Gson();
            mIsEditLocation = getArguments().getBoolean(IS_EDIT_LOCATION, false);
            if (getArguments().getString(CURRENT_LOCATION) != null) {
                mCurrentLocation = gson.fromJson(getArguments().getString(CURRENT_LOCATION), ResourceLocation.class);
            } else {
                mCurrentLocation = new ResourceLocation();
            }
        }
        // The client is built here so that onStart can connect it.
        buildClient();
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        return inflater.inflate(R.layout.fragment_living, container, false);
    }

    @Override
    public void initView() {
        headerBar = getView().findViewById(R.id.fragment_living_header_bar);
        mapView = getView().findViewById(R.id.fragment_living_map_view);
        edtSearch = getView().findViewById(R.id.fragment_living_edit_search);
        rlClear = getView().findViewById(R.id.fragment_living_relative_clear);
        recyclerView = getView().findViewById(R.id.fragment_living_recycler_view);
        llAllowLocation = getView().findViewById(R.id.fragment_living_linear_allow);
    }

    @Override
    public void setValue() {
        // MapView must get onCreate before getMapAsync; onMapReady arrives later and sets mMap.
        mapView.onCreate(mSavedInstanceState);
        mapView.getMapAsync(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        mAdapter = new LocationAdapter(getActivity(), mArrayPlace, this);
        recyclerView.setAdapter(mAdapter);
        // The runnable is created once, so removeCallbacks in afterTextChanged and onDestroy
        // cancels the same pending search.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                searchLocation();
            }
        };
    }

    @Override
    public void configHeaderBar() {
        headerBar.initHeaderProgressBar("Where are you living?", this);
        // Edit mode starts with a full bar and Next. The first-run flow shows progress 28 and Skip
        // until a place is chosen; after that, both ways of choosing switch the label to Next.
        if (mIsEditLocation) {
            headerBar.updateProgress(100);
            headerBar.setTextRight("Next");
        } else {
            headerBar.updateProgress(28);
            headerBar.setTextRight("Skip");
        }
    }

    @Override
    public void setEvent() {
        edtSearch.addTextChangedListener(this);
        rlClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing resets the list, the text and the icon; setText("") also fires
            // afterTextChanged, which takes its blank branch.
            case R.id.fragment_living_relative_clear:
                mArrayPlace.clear();
                recyclerView.setVisibility(View.GONE);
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
        if (mOnActivityListener != null) {
            mOnActivityListener.onPopFragment();
        }
    }

    /**
     * Handles the right header button, labelled Skip or Next.
     */
    @Override
    public void onSkipClick() {
        // In edit mode the stored place goes to the listener before the screen is popped. The pop
        // happens only while this fragment is the current one, so a second tap does not pop
        // another screen.
        if (mIsEditLocation) {
            if (mOnLivingFragmentListener != null) {
                mOnLivingFragmentListener.onSelectLocationComplete(mCurrentLocation);
            }
            if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof LivingFragment) {
                mOnActivityListener.onPopFragment();
            }
        }
        else {
            // In the first-run flow the place, which is still empty if nothing was chosen, is
            // copied into the user's renter latitude, longitude and title before the profession
            // step is added.
            if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof LivingFragment) {
                AccountManager.getUser().setLatitude_renter(mCurrentLocation.getLatitude());
                AccountManager.getUser().setLongitude_renter(mCurrentLocation.getLongitude());
                AccountManager.getUser().setLocation_renter(mCurrentLocation.getTitle());
                mOnActivityListener.onAddFragment(new ProfessionFragment(), true);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mMap != null) {
            mMap.getUiSettings().setMapToolbarEnabled(false);
            // Initializes the Maps factories, such as CameraUpdateFactory and
            // BitmapDescriptorFactory, that are used here and in the later marker code.
            MapsInitializer.initialize(getActivity());
            // Starts at a fixed point at MAP_ZOOM until the user chooses a place.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.705311, -74.258188), MAP_ZOOM));
            mMap.setOnMapClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // A search still waiting on the debounce is dropped with the screen.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onStart() {
        // Connecting in onStart and disconnecting in onStop keeps the location client connected
        // only while the fragment is started.
        super.onStart();
        connectClient();
    }

    @Override
    public void onStop() {
        super.onStop();
        disconnectClient();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state in the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Builds the "lat,lng" text sent for reverse lookup; for example, a tap at 12.5, -3.25
        // sends "12.5,-3.25".
        String location = latLng.latitude + "," + latLng.longitude;
        callApiGetAddress(location);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-blank text shows the clear button and the active icon and restarts the debounce.
        // Each keystroke removes the pending search and posts it again, so typing a, b, c quickly
        // sends one request for "abc" one second after the last key. Blank text hides the controls
        // and the list without searching.
        if (!s.toString().trim().equals("")) {
            rlClear.setVisibility(View.VISIBLE);
            edtSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_active, 0, 0, 0);
            // debounce the search until typing pauses
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, TIME_DELAY);
        } else {
            rlClear.setVisibility(View.GONE);
            edtSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the keyword to the geocoding endpoint, given as a full URL, and fills the list with
     * the results. When offline, the network helper gets a retry callback that calls this method
     * again with the same keyword.
     */
    private void callApiSearchPlace(final String keyWord) {
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                callApiSearchPlace(keyWord);
            }
        })) {
            return;
        }
        Call<ListPlace> call = BaseRequest.primaryEndPoint().getSearchPlace("https://maps.googleapis.com/maps/api/geocode/json?sensor=true", keyWord);
        call.enqueue(new Callback<ListPlace>() {
            @Override
            public void onResponse(Call<ListPlace> call, Response<ListPlace> response) {
                // A reply that comes after the box was cleared is dropped, so the results stay hidden.
                if (edtSearch.getText().toString().trim().equals("")) return;
                if (response.body() != null) {
                    ListPlace res = response.body();
                    // A success replaces the whole list and shows it.
                    if (response.isSuccessful()) {
                        mArrayPlace.clear();
                        mArrayPlace.addAll(res.getResults());
                        recyclerView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A non-success reply with a body shows the body's error message unless
                        // that message is empty.
                        if (!res.getError_message().equals("")) {
                            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + res.getError_message(), null);
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // Retrofit gives no body for a non-success status.
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<ListPlace> call, Throwable t) {
                // Only failures that carry a message are shown; the others pass silently.
                if (t.getLocalizedMessage() != null) {
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + t.getLocalizedMessage(), null);
                }
            }
        });
    }

    /**
     * Reverse-looks up a "lat,lng" string and, if the first result has an address, makes it the
     * current place and redraws the map. The progress dialog is shown before the network check, so
     * every exit path hides it again.
     */
    private void callApiGetAddress(final String location) {
        showProgressDialog();
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                callApiGetAddress(location);
            }
        })) {
            hideProgressDialog();
            return;
        }
        Call<ListPlace> call = BaseRequest.primaryEndPoint().getLocationDetail(location);
        call.enqueue(new Callback<ListPlace>() {
            @Override
            public void onResponse(Call<ListPlace> call, Response<ListPlace> response) {
                hideProgressDialog();
                if (response.body() != null) {
                    ListPlace res = response.body();
                    if (response.isSuccessful()) {
                        // Only the first result is used; an empty list or a blank address leaves
                        // the current place and the map unchanged.
                        if (res.getResults().size() > 0) {
                            if (res.getResults().get(0).getFormatted_address().equals("")) {
                                return;
                            }
                            mCurrentLocation.setTitle(res.getResults().get(0).getFormatted_address());
                            mCurrentLocation.setLatitude(res.getResults().get(0).getGeometry().getLocation().getLat());
                            mCurrentLocation.setLongitude(res.getResults().get(0).getGeometry().getLocation().getLng());
                            headerBar.setTextRight("Next");
                            // Putting the address in the box fires afterTextChanged, but
                            // searchLocation then finds the text equal to the title and sends no
                            // search.
                            edtSearch.setText(res.getResults().get(0).getFormatted_address());
                            // The map is cleared first so that only one marker and one circle show
                            // at a time.
                            mMap.clear();
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), MAP_ZOOM));
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
                            // Centres the icon on the point.
                            markerOptions.anchor(0.5f, 0.5f);
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location));
                            mMap.addMarker(markerOptions);
                            drawCircle(markerOptions.getPosition());
                        }
                    } else {
                        if (!res.getError_message().equals("")) {
                            SnackBarNotifyHelper.setSnackBarButtonError(getView(), res.getError_message(), null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ListPlace> call, Throwable t) {
                hideProgressDialog();
                if (t.getLocalizedMessage() != null) {
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + t.getLocalizedMessage(), null);
                }
            }
        });
    }

    /**
     * Adds a translucent blue circle with a radius of 161,000 metres around the point; both fill
     * and stroke use alpha 90 out of 255.
     */
    private void drawCircle(LatLng location) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(location);
        circleOptions.radius(161 * 1000);
        circleOptions.fillColor(Color.argb(90, 0, 137, 252));
        circleOptions.strokeColor(Color.argb(90, 0, 137, 252));
        circleOptions.strokeWidth(2.5f);
        mMap.addCircle(circleOptions);
    }

    /**
     * Runs from the debounce. It skips blank text and text equal to the current title, which is
     * what setText puts in the box after a choice.
     */
    private void searchLocation() {
        String keyWord = edtSearch.getText().toString().trim();
        if (!keyWord.equals("") && !mCurrentLocation.getTitle().equals(keyWord)) {
            callApiSearchPlace(keyWord);
        }
    }

    @Override
    public void onItemClick(Place place) {
        recyclerView.setVisibility(View.GONE);
        ViewUtil.hideKeyboard(getActivity());
        mCurrentLocation.setTitle(place.getFormatted_address());
        mCurrentLocation.setLatitude(place.getGeometry().getLocation().getLat());
        mCurrentLocation.setLongitude(place.getGeometry().getLocation().getLng());
        headerBar.setTextRight("Next");
        edtSearch.setText(place.getFormatted_address());
        mMap.clear();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), MAP_ZOOM));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location));
        mMap.addMarker(markerOptions);
        drawCircle(markerOptions.getPosition());
    }

    // get current location

    private void buildClient() {
        // Builds a location services client with this fragment as its connection and failure
        // callback.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    private void connectClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    private void disconnectClient() {
        // Disconnects only when the client is connected.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Asks for high-accuracy updates every 5 s and no faster than every 3 s. The request is made
     * only below Android M or when fine or coarse location permission is held; otherwise nothing
     * is requested.
     */
    private void startLocationUpdates() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Receives the chosen place in edit mode; it must be set before the right button is tapped for
     * the callback to fire.
     */
    public void setOnLivingFragmentListener(OnLivingFragmentListener listener) {
        mOnLivingFragmentListener = listener;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // If a last known location exists, it is shown in a toast; if none is known, periodic
        // updates are started to get one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null) {
                Toast.makeText(getActivity(), "" + location, Toast.LENGTH_SHORT).show();
                if (!Geocoder.isPresent()) {
                    return;
                }
            } else {
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update is shown in a toast; once a non-null location arrives and a Geocoder is
        // present, updates are removed so no more arrive.
        Toast.makeText(getActivity(), "" + location, Toast.LENGTH_SHORT).show();
        if (location != null) {
            if (!Geocoder.isPresent()) {
                return;
            }
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Callback for edit mode, given the place held when the right button is tapped.
     */
    public interface OnLivingFragmentListener {
        void onSelectLocationComplete(ResourceLocation location);
    }
}
