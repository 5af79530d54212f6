/*
 * Holds one interest's label and picture link, plus a selection flag the screens toggle.
 */
package com.syvevex.model.vos;

/**
 * One interest from "interests". selected is screen state only.
 */
public class Interest {
    private String text = "";
    private String photo_url = "";
    /**
     * Defaults to false, so a new Interest starts unselected until setSelected is called.
     */
    private boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
