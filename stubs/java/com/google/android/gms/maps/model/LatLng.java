// Stand-in for Google Maps' LatLng (play-services-maps is not served for support-library apps).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        // Longitudes wrap into [-180, 180).
        this.longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
    }
}
