/*
 * Holds one job of a user: its id and owner id, employer, position, city, free-text description,
 * from and to, whether it is the current work, an ordering index, linkedjob_id and created_at.
 */
package com.syvevex.model.vos;

/**
 * One job from "jobs". is_current_work is read by hand from the snapshot.
 */
public class Job {
    /**
     * All String fields start as "", so a getter returns an empty string, not null, until a setter
     * stores something else.
     */
    private String id = "";
    private String userid = "";
    /**
     * Defaults to 0; this class does not check it for range or uniqueness.
     */
    private int index;
    private String company = "";
    private String position = "";
    private String city_town = "";
    private String description = "";
    /**
     * Defaults to false. Its accessor is named is_current_work() rather than a get or is form;
     * setIs_current_work is its setter.
     */
    private boolean is_current_work;
    /**
     * from and to are stored as given; this class neither parses nor compares them.
     */
    private String from = "";
    private String to = "";
    private String linkedjob_id = "";
    private String created_at = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCity_town() {
        return city_town;
    }

    public void setCity_town(String city_town) {
        this.city_town = city_town;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean is_current_work() {
        return is_current_work;
    }

    public void setIs_current_work(boolean is_current_work) {
        this.is_current_work = is_current_work;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getLinkedjob_id() {
        return linkedjob_id;
    }

    public void setLinkedjob_id(String linkedjob_id) {
        this.linkedjob_id = linkedjob_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
