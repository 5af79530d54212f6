/*
 * Holds a chosen place as its coordinates plus a title and a neighbourhood name.
 */
package com.syvevex.model.vos;

/**
 * A place picked on a map, in the city list or in a neighbourhood list.
 */
public class ResourceLocation {
    /**
     * latitude and longitude default to 0.0, and title and neighborhood default to "", so an unset
     * location reads as 0,0 with empty names.
     */
    private double latitude;
    private double longitude;
    private String title = "";
    private String neighborhood = "";

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }
}
