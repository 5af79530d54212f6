/*
 * Holds one chat message: its id, the match_id of the conversation, the sender userid, the text or
 * photo link, the sent and read times as strings, and an index.
 */
package com.syvevex.model.vos;

/**
 * One chat message from "messages". An empty read_at means unread, an empty photo_url a text message.
 */
public class Message {
    private String id = "";
    private String match_id = "";
    private String text = "";
    private String photo_url = "";
    /**
     * read_at and sent_at are plain strings that this class never parses. A new Message counts as
     * unread, because read_at starts empty.
     */
    private String read_at = "";
    private String sent_at = "";
    private String userid = "";
    /**
     * A plain int that defaults to 0; nothing here ties it to sent_at or to list order.
     */
    private int index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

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

    public String getRead_at() {
        return read_at;
    }

    public void setRead_at(String read_at) {
        this.read_at = read_at;
    }

    public String getSent_at() {
        return sent_at;
    }

    public void setSent_at(String sent_at) {
        this.sent_at = sent_at;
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
}
