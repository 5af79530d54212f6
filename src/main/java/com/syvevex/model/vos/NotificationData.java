/*
 * Holds the payload of a push: the sender's id and names, a primary_image link, the matchid and
 * date_match of a match, and a type string.
 */
package com.syvevex.model.vos;

/**
 * The "data" block of a push request, read back by FBMessagingService.
 */
public class NotificationData {
    private String id = "";
    private String first_name = "";
    private String last_name = "";
    /**
     * full_name is stored on its own; setting first_name or last_name does not update it.
     */
    private String full_name = "";
    private String primary_image = "";
    /**
     * matchid and date_match are plain strings; nothing here checks that they belong together.
     */
    private String matchid = "";
    private String date_match = "";
    /**
     * A free string with no fixed set of values enforced here; like every field in this class, it
     * defaults to "".
     */
    private String type = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getPrimary_image() {
        return primary_image;
    }

    public void setPrimary_image(String primary_image) {
        this.primary_image = primary_image;
    }

    public String getMatchid() {
        return matchid;
    }

    public void setMatchid(String matchid) {
        this.matchid = matchid;
    }

    public String getDate_match() {
        return date_match;
    }

    public void setDate_match(String date_match) {
        this.date_match = date_match;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
