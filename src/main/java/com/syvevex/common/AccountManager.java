package com.syvevex.common;

import com.syvevex.model.vos.Interest;
import com.syvevex.model.vos.Personality;
import com.syvevex.model.vos.User;
import com.syvevex.utils.PreUtil;

import java.util.ArrayList;

/**
 * Holds the signed-in user and the reference data the screens share, all in memory. Only the
 * login state (USER_ID and the IS_LOGIN_* flags) is persisted, through PreUtil, so that a new
 * launch can tell whether someone is signed in.
 */
public class AccountManager {
    private static final String USER_ID = "USER_ID";
    private static final String IS_LOGIN_EMAIL = "IS_LOGIN_EMAIL";
    private static final String IS_LOGIN_GOOGLE = "IS_LOGIN_GOOGLE";
    private static final String IS_LOGIN_FACEBOOK = "IS_LOGIN_FACEBOOK";

    /**
     * Starts as an empty User (isLogin false), so getUser never returns null.
     */
    private static User sUser = new User();
    private static String sUserId = "";

    private static ArrayList<Personality> sArrayPersonality = new ArrayList<>();
    private static ArrayList<Interest> sArrayInterest = new ArrayList<>();

    /**
     * Rupees per US dollar.
     */
    private static double sRateINR = 0;

    public static User getUser() {
        return sUser;
    }

    public static void setUser(User user) {
        sUser = user;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    /**
     * Read from the stored USER_ID, so the answer is right before loadDataFirstLaunchApp runs.
     */
    public static boolean isUserLogin() {
        return !PreUtil.readString(USER_ID).equals("");
    }

    /**
     * Restores the in-memory user id from the stored login.
     */
    public static void loadDataFirstLaunchApp() {
        sUserId = PreUtil.readString(USER_ID);
    }

    /**
     * Keeps the user in memory and stores its id and login method for the next launch.
     */
    public static void saveUserData(User user) {
        sUser = user;
        sUserId = user.get_id();
        PreUtil.writeString(USER_ID, user.get_id());
        PreUtil.writeBoolean(IS_LOGIN_EMAIL, user.isLoginWithEmail());
        PreUtil.writeBoolean(IS_LOGIN_GOOGLE, user.isLoginWithGoogle());
        PreUtil.writeBoolean(IS_LOGIN_FACEBOOK, user.isLoginWithFacebook());
    }

    /**
     * Clears the stored preferences and the in-memory user. The reference lists and rates stay.
     */
    public static void wipeDataLogout() {
        PreUtil.clear();
        sUser = new User();
        sUserId = "";
    }

    public static ArrayList<Personality> getArrayPersonality() {
        return sArrayPersonality;
    }

    public static void setArrayPersonality(ArrayList<Personality> arrayPersonality) {
        sArrayPersonality = arrayPersonality;
    }

    public static ArrayList<Interest> getArrayInterest() {
        return sArrayInterest;
    }

    public static void setArrayInterest(ArrayList<Interest> arrayInterest) {
        sArrayInterest = arrayInterest;
    }

    public static double getsRateINR() {
        return sRateINR;
    }

    public static void setsRateINR(double rateINR) {
        sRateINR = rateINR;
    }

    /**
     * Nothing reads the rate of US dollars per rupee, so it is not kept.
     */
    public static void setsRateUSD(double rateUSD) {
    }
}
