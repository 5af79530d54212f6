package com.syvevex.model.vos;

import java.util.ArrayList;

/**
 * A Google Geocoding answer, parsed with Gson. error_message is "" unless the service sent one.
 */
public class ListPlace {
    private ArrayList<Place> results = new ArrayList<>();
    private String error_message = "";

    public ArrayList<Place> getResults() {
        return results;
    }

    public String getError_message() {
        return error_message;
    }
}
