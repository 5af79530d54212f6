package com.syvevex.model.vos;

/**
 * One friend in the Facebook mutual friends list, parsed with Gson.
 */
public class MutualFriend {
    private String id = "";

    public String getId() {
        return id;
    }
}
