/*
 * A city: its id, display text, photo URL and coordinates.
 */
package com.syvevex.model.vos;

/**
 * One city from "cities".
 */
public class City {
    /**
     * The text fields start empty, so the getters never return null unless a setter passes null.
     */
    private String id = "";
    private String text = "";
    private String photo_url = "";
    /**
     * Latitude and longitude are 0.0 until they are set.
     */
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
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
}
