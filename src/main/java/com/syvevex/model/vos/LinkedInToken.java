package com.syvevex.model.vos;

/**
 * The LinkedIn access token answer, parsed with Gson.
 */
public class LinkedInToken {
    private String access_token = "";

    public String getAccess_token() {
        return access_token;
    }
}
