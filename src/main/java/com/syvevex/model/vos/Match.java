/*
 * Holds one match between two users, identified by a large and a small user id, along with its
 * chat state, last message, full message list and a last-update time. The constructor gives every
 * object field an empty value, so a fresh Match can be read without null checks. The chat count
 * and the chat flag stand in for each other, and either getter reports a chat when the other field
 * says so. Unread messages are counted against the signed-in user from AccountManager.
 */
package com.syvevex.model.vos;

import com.syvevex.common.AccountManager;

import java.util.ArrayList;
import java.util.Date;

public class Match {
    private String created_at;
    private String id;
    private User user;
    private String large_userid;
    private String small_userid;
    private String updated_at;
    private String count_chat;
    private boolean is_chat;
    private boolean large_user_isJoining;
    private boolean small_user_isJoining;

    private Message last_message;
    private ArrayList<Message> messages;

    private Date lastUpdate;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


    public String getLarge_userid() {
        return large_userid;
    }

    public void setLarge_userid(String large_userid) {
        this.large_userid = large_userid;
    }


    public String getSmall_userid() {
        return small_userid;
    }

    public void setSmall_userid(String small_userid) {
        this.small_userid = small_userid;
    }


    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * The boolean flags keep Java's default of false, and lastUpdate starts at construction time
     * rather than at any server value.
     */
    public Match() {
        created_at = "";
        id = "";
        large_userid = "";
        small_userid = "";
        updated_at = "";
        count_chat = "";
        user = new User();
        last_message = new Message();
        messages = new ArrayList<>();
        lastUpdate = new Date();
    }

    /**
     * Returns "1" whenever the flag is set, whatever count is stored. For example, is_chat true
     * with count_chat "" gives "1", while is_chat false gives the stored "" back.
     */
    public String getCount_chat() {
        if (is_chat) {
            return "1";
        }
        return count_chat;
    }

    public void setCount_chat(String count_chat) {
        this.count_chat = count_chat;
    }

    public boolean is_chat() {
        // A count of exactly "1" wins over a false flag, while "2" or "" falls back to the flag.
        // Calling equals on the literal keeps a null count from throwing.
        if ("1".equals(count_chat)) {
            return true;
        }
        return is_chat;
    }

    public void setIs_chat(boolean is_chat) {
        this.is_chat = is_chat;
    }

    public boolean isLarge_user_isJoining() {
        return large_user_isJoining;
    }

    public void setLarge_user_isJoining(boolean large_user_isJoining) {
        this.large_user_isJoining = large_user_isJoining;
    }

    public boolean isSmall_user_isJoining() {
        return small_user_isJoining;
    }

    public void setSmall_user_isJoining(boolean small_user_isJoining) {
        this.small_user_isJoining = small_user_isJoining;
    }

    public Message getLast_message() {
        return last_message;
    }

    public void setLast_message(Message last_message) {
        this.last_message = last_message;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Get number of unread messages
     * @return number of unread messages
     */
    public int getUnread() {
        int unread = 0;

        if (messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                // A message is unread when read_at is the empty string and its sender is not the
                // current user. For example, one unread message from the other user, one unread
                // message from self and one read message give 1. Both fields and the signed-in
                // user must be non-null here.
                if (messages.get(i).getRead_at().equals("") && !messages.get(i).getUserid().equals(AccountManager.getUser().get_id()))
                    unread++;
            }
        }

        return unread;
    }
}
