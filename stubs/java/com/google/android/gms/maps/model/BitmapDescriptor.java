// Stand-in for Google Maps' BitmapDescriptor: the icon of a marker, which nothing draws here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
