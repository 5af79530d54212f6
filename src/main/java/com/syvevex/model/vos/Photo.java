/*
 * Holds one photo of a user: its id, owner userid, storage path and url, a type string, an
 * ordering index, instaphoto_id and a selection flag.
 */
package com.syvevex.model.vos;

/**
 * One photo from "photos". selected is screen state only.
 */
public class Photo {
    private String id = "";
    private String userid = "";
    /**
     * path and url are separate fields; setting one leaves the other unchanged.
     */
    private String path = "";
    private String url = "";
    private String type = "";
    /**
     * Defaults to 0; this class does not check it for duplicates or range.
     */
    private int index;
    private String instaphoto_id = "";
    /**
     * Defaults to false, so a new Photo starts unselected until setSelected is called.
     */
    private boolean selected;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getInstaphoto_id() {
        return instaphoto_id;
    }

    public void setInstaphoto_id(String instaphoto_id) {
        this.instaphoto_id = instaphoto_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
