/*
 * Plain holder for one favorite record: who made it (userid), whom it points at (target_userid),
 * the record id, and the attached User.
 */
package com.syvevex.model.vos;

/**
 * One entry from "favorites". user is filled in afterwards from users_info.
 */
public class Favorite {
    private String id = "";
    private String target_userid = "";
    private String userid = "";
    /**
     * Starts as an empty User rather than null, so getUser can be read before the profile is
     * attached; setUser replaces the whole object.
     */
    private User user = new User();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTarget_userid() {
        return target_userid;
    }

    public void setTarget_userid(String target_userid) {
        this.target_userid = target_userid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
