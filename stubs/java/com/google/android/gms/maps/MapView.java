// Stand-in for Google Maps' MapView (play-services-maps is not served for support-library apps):
// a plain layout over a blank Web Mercator map. It draws nothing; a tap reports the LatLng under
// the finger to its GoogleMap's click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "MapView.camera";
    private final GoogleMap mMap = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.rgb(232, 236, 226));
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getDoubleArray(KEY_CAMERA) != null) {
            double[] camera = savedInstanceState.getDoubleArray(KEY_CAMERA);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    /**
     * Hands the map to the callback from the main thread's queue, as soon as that queue runs.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    // The stand-in holds no resources, so the other lifecycle calls have nothing to do.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = mMap.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mMap.onMapClickListener != null) {
            mMap.onMapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
        }
        return true;
    }

    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, mMap.getCameraPosition().zoom);
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private LatLng fromScreen(float x, float y) {
        LatLng target = mMap.getCameraPosition().target;
        double size = worldSize();
        double wx = worldX(target.longitude) + (x - getWidth() / 2.0) / size;
        double wy = worldY(target.latitude) + (y - getHeight() / 2.0) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
    }
}
