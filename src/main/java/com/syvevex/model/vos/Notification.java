/*
 * Holds the visible part of a push: body text, badge count, sound, icon and click_action, each set
 * separately through its setter.
 */
package com.syvevex.model.vos;

/**
 * The "notification" block of a push request.
 */
public class Notification {
    private String body = "";
    /**
     * An int that defaults to 0. The String fields start as "", so unset parts are present but
     * empty rather than null.
     */
    private int badge;
    private String sound = "";
    private String icon = "";
    private String click_action = "";

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClick_action() {
        return click_action;
    }

    public void setClick_action(String click_action) {
        this.click_action = click_action;
    }
}
