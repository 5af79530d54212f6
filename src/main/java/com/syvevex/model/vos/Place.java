/*
 * Gson target for one geocoding result, with the coordinates nested as geometry.location.lat and
 * lng.
 */
package com.syvevex.model.vos;

/**
 * One Google Geocoding result: formatted_address and geometry.location.lat/lng.
 */
public class Place {
    private String formatted_address = "";
    private Geometry geometry = new Geometry();

    public String getFormatted_address() {
        return formatted_address;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public static class Geometry {
        /**
         * geometry and location start as empty objects, so getGeometry().getLocation() is non-null
         * unless the reply sends null. A missing lat or lng reads as 0.0.
         */
        private Location location = new Location();

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
