/*
 * Holds the key strings used with child() to address nodes in the Realtime Database, grouped by
 * users, lookup data, matching and messaging. The values must match the keys of the stored data,
 * so changing a value makes code read and write a different node while existing data stays under
 * the old key.
 */
package com.syvevex.common;

public class JTree {
    // Users
    public static final String USER_INFO = "users_info";
    public static final String USERS_PREF = "users_pref";
    public static final String USER_EMAIL = "users_email";
    public static final String USER_FB = "users_fb";
    public static final String USER_FIR = "users_fir";
    public static final String USER_INSTA = "users_insta";
    /**
     * FirebasePhotoManager uses this both as the database node for photo records and as the
     * Storage folder for image files, so a change moves both.
     */
    public static final String PHOTOS = "photos";

    // DATA
    public static final String NEIGHBORHOODS = "neighboorhoods";
    public static final String CITIES = "cities";
    public static final String AGE_DURATION = "age_durations";
    public static final String BUDGET = "budgets";
    public static final String RENTAL_FEE = "rentalfees";
    public static final String CURRENCIES = "currencies";
    public static final String INTERESTS = "interests";
    public static final String PERSONALITIES = "personalities";
    public static final String EDUCATIONS = "educations";
    public static final String JOBS = "jobs";
    public static final String PROFESSIONS = "professions";

    // Matching
    public static final String MATCHING_REQUEST = "matchingsRequests";
    public static final String MATCHES = "matches";

    public static final String LIKES = "likes";
    public static final String DISLIKES = "dislikes";

    // Messaging
    public static final String MESSAGES = "messages";
    public static final String MESSAGE_REQUEST = "messagesRequests";

    public static final String FAVORITES = "favorites";
    public static final String DEVICES = "devices";
    public static final String VIEWS = "views";
}
