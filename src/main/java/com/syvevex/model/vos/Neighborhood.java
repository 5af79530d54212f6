/*
 * Holds one neighbourhood's name, its coordinates and an index.
 */
package com.syvevex.model.vos;

/**
 * One neighbourhood from "neighboorhoods".
 */
public class Neighborhood {
    private String text = "";
    /**
     * latitude and longitude default to 0.0, so an entry whose coordinates were never set reads as
     * 0,0 rather than as missing.
     */
    private double latitude;
    private double longitude;
    private int index;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
