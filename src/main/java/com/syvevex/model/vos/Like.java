/*
 * Holds one like or view record: the record id, the acting userid, the target_userid, the
 * created_at time as a string, and the attached User.
 */
package com.syvevex.model.vos;

/**
 * One entry from "likes" or "views". user is filled in afterwards from users_info.
 */
public class Like {
    private String id = "";
    private String target_userid = "";
    private String userid = "";
    private String created_at = "";
    /**
     * Starts as an empty User rather than null, so callers can read getUser before the profile is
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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
