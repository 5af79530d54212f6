/*
 * One education entry that belongs to the user named in userid. It holds the school,
 * concentrations, a description, a from/to span kept as text, flags for graduation and current
 * attendance, an index and the creation time.
 */
package com.syvevex.model.vos;

/**
 * One education from "educations". is_current_work and is_graduated are read by hand from the snapshot.
 */
public class Education {
    /**
     * The text fields start empty, so the getters return a non-null string unless a setter passes
     * null.
     */
    private String id = "";
    private String userid = "";
    /**
     * 0 until it is set.
     */
    private int index;
    private String school = "";
    /**
     * False until it is set.
     */
    private boolean is_graduated;
    private String description = "";
    private boolean is_current_work;
    private String concentrations = "";
    /**
     * The span is kept as plain strings and is not parsed here.
     */
    private String from = "";
    private String to = "";
    /**
     * Creation time as it was stored, kept as text.
     */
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

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    /**
     * The getter is named after the field rather than with a get or is prefix, which is why both
     * flags are set by hand after the snapshot is read.
     */
    public boolean is_graduated() {
        return is_graduated;
    }

    public void setIs_graduated(boolean is_graduated) {
        this.is_graduated = is_graduated;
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

    public String getConcentrations() {
        return concentrations;
    }

    public void setConcentrations(String concentrations) {
        this.concentrations = concentrations;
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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
