// Stand-in for Google Maps' MapView (play-services-maps is not served for support-library apps):
// a plain layout that draws its GoogleMap's circles and markers on a blank Web Mercator map. A tap
// reports the LatLng under the finger to the map's click listener; a drag pans the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "MapView.camera";
    // Metres per world pixel at the equator at zoom 0, for a 256 pixel wide world.
    private static final double METRES_PER_PIXEL = 156543.03392;

    private final GoogleMap mMap = new GoogleMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CircleOptions circle : mMap.circles) {
            PointF center = toScreen(circle.getCenter());
            float radius = (float) (circle.getRadius() / metresPerPixel(circle.getCenter().latitude));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(circle.getStrokeWidth() * getResources().getDisplayMetrics().density);
            mPaint.setColor(circle.getStrokeColor());
            canvas.drawCircle(center.x, center.y, radius, mPaint);
        }
        for (MarkerOptions marker : mMap.markers) {
            PointF point = toScreen(marker.getPosition());
            if (marker.getIcon() != null) {
                Drawable icon = getResources().getDrawable(marker.getIcon().getResourceId(), getContext().getTheme());
                int width = icon.getIntrinsicWidth();
                int height = icon.getIntrinsicHeight();
                int left = (int) (point.x - marker.getAnchorU() * width);
                int top = (int) (point.y - marker.getAnchorV() * height);
                icon.setBounds(left, top, left + width, top + height);
                icon.draw(canvas);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.RED);
                canvas.drawCircle(point.x, point.y, 8 * getResources().getDisplayMetrics().density, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop) {
                    mDragging = true;
                }
                if (mDragging) {
                    LatLng target = fromScreen(getWidth() / 2f - (event.getX() - mLastX), getHeight() / 2f - (event.getY() - mLastY));
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, mMap.getCameraPosition().zoom));
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mMap.onMapClickListener != null) {
                    mMap.onMapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, mMap.getCameraPosition().zoom);
    }

    private double metresPerPixel(double latitude) {
        return METRES_PER_PIXEL * Math.cos(Math.toRadians(latitude)) / Math.pow(2, mMap.getCameraPosition().zoom)
                / getResources().getDisplayMetrics().density;
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private PointF toScreen(LatLng latLng) {
        LatLng target = mMap.getCameraPosition().target;
        double size = worldSize();
        return new PointF((float) (getWidth() / 2.0 + (worldX(latLng.longitude) - worldX(target.longitude)) * size),
                (float) (getHeight() / 2.0 + (worldY(latLng.latitude) - worldY(target.latitude)) * size));
    }

    private LatLng fromScreen(float x, float y) {
        LatLng target = mMap.getCameraPosition().target;
        double size = worldSize();
        double wx = worldX(target.longitude) + (x - getWidth() / 2.0) / size;
        double wy = worldY(target.latitude) + (y - getHeight() / 2.0) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
    }
}
