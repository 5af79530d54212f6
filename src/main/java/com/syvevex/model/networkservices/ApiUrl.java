package com.syvevex.model.networkservices;

/**
 * This class will contain all the url for the network connection
 */
public class ApiUrl {
    // Google map
    public static final String API_GET_SEARCH_PLACE = "https://maps.googleapis.com/maps/api/geocode/json?sensor=true";

    /**
     * Retrofit annotations in OnApiRequest use these values, so they must stay compile-time
     * constants. getSearchPlace takes its URL as a parameter, while getLocationDetail is bound to
     * this one.
     */
    public static final String API_GET_ADDRESS = "https://maps.googleapis.com/maps/api/geocode/json?sensor=true";

    // Instagram
    // For authorizing code
    public static final String AUTH_URL = "https://instagram.com/oauth/authorize/?";

    // For getting access to token.
    public static final String ACCESS_TOKEN_URL = "https://api.instagram.com/oauth/access_token";

    // For getting instagram photos.
    public static final String GET_PHOTO_URL = "https://api.instagram.com/v1/users/";

    // Linked in
    public static final String REQUEST_LINKED_IN_TOKEN = "https://www.linkedin.com/uas/oauth2/accessToken";

    /**
     * "~" selects the authenticated member. The parenthesised list names the profile fields that
     * are returned.
     */
    public static final String GET_LINKED_IN_PROFILE = "https://api.linkedin.com/v1/people/~:(id,num-connections,picture-url,public-profile-url,headline,positions)?format=json";


}
