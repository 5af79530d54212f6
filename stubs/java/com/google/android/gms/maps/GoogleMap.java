// Stand-in for Google Maps' GoogleMap: keeps the camera, the markers, the circles and the click
// listener of one MapView, which draws them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    final List<MarkerOptions> markers = new ArrayList<>();
    final List<CircleOptions> circles = new ArrayList<>();
    OnMapClickListener onMapClickListener;
    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2);

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.position;
        mMapView.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        mMapView.invalidate();
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
        mMapView.invalidate();
    }

    /**
     * Removes every marker and circle.
     */
    public void clear() {
        markers.clear();
        circles.clear();
        mMapView.invalidate();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
