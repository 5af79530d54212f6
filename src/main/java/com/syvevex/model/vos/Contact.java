/*
 * One contact that can be invited, with a name, photo, email and phone number.
 */
package com.syvevex.model.vos;

/**
 * A phone contact offered on the invite screen. photoUri may be null.
 */
public class Contact {
    /**
     * The name, email and phone number start as empty strings; only photoUri starts without a
     * value.
     */
    private String displayName = "";
    private String photoUri;
    private String email = "";
    private String phoneNumber = "";

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
