/*
 * Wraps Firebase Authentication and the Realtime Database for an app whose users match each other
 * on room, rent, budget and move-in preferences. It covers social and email sign-in, the discovery
 * list of other users, likes, matches, notification requests, profile sub-lists and lookup tables.
 * Every sign-in path ends in fetchUserInfo, which merges the user into users_info and returns the
 * stored record through OnLoginListener. Discovery runs getUserFilterMatch, then
 * getAllUserWithPage, which joins the distance-sorted users_pref snapshot with the like and
 * dislike ids, then filterListUser, which pages through the result 150 at a time. The singleton's
 * counters and public lists carry that state between asynchronous callbacks, so one discovery pass
 * should run at a time.
 */
package com.syvevex.common;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.syvevex.helper.FunctionHelper;
import com.syvevex.model.vos.Age;
import com.syvevex.model.vos.City;
import com.syvevex.model.vos.Currencies;
import com.syvevex.model.vos.Education;
import com.syvevex.model.vos.FBProfile;
import com.syvevex.model.vos.Interest;
import com.syvevex.model.vos.Job;
import com.syvevex.model.vos.Neighborhood;
import com.syvevex.model.vos.Notification;
import com.syvevex.model.vos.NotificationData;
import com.syvevex.model.vos.Personality;
import com.syvevex.model.vos.Photo;
import com.syvevex.model.vos.Profession;
import com.syvevex.model.vos.RentalFee;
import com.syvevex.model.vos.User;
import com.syvevex.utils.DateTimeUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton. Its counters and lists are read and written from database callbacks on
 * the main thread, and usersLocation is also filled from an AsyncTask worker thread.
 */
public class FirebaseManager {
    private static final String TAG = FirebaseManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static FirebaseManager sInstance;

    /**
     * Root of the database; every path used below is a child of this reference.
     */
    private DatabaseReference mDatabaseReference;
    /**
     * Mutual-friend lookups still outstanding in getListUserFBMutual; the lookup that brings it to
     * zero delivers the list.
     */
    private int mCountMutualFriend;
    /**
     * Shared password for the email/password Firebase account behind each Facebook or Google
     * sign-in; both the sign-in and the create helpers receive it.
     */
    private String mPasswordAuth = "123456";
    /**
     * Join counter for observeLikesAndDislike: set to 2, decremented once per successful query,
     * and the callback fires when it reaches 0.
     */
    private int mProgress = 2;
    /**
     * Join counter for the cold path of getAllUserWithPage, covering the users_pref rebuild and
     * the like/dislike queries that run side by side.
     */
    private int mProgressGetAll = 2;
    /**
     * Entries of the current 150-user page in filterListUser that have not settled yet. Each
     * rejection or finished record read decrements it, and the decrement that reaches zero decides
     * between the next page and the final callback.
     */
    private int mTotal = 0;
    /**
     * Jobs written successfully during one createJobs run; cleared when a run starts at index 0
     * and handed to the listener at the end.
     */
    private ArrayList<Job> mArrayJob = new ArrayList<>();
    // The live users_pref listener; a new one replaces it.
    private ValueEventListener mUserPrefListener;

    /**
     * True while a users_pref snapshot is being turned into usersLocation. New snapshots are
     * dropped while it is set, waitingOrderLocation polls on it, and clearing it from outside
     * mid-run makes the worker empty usersLocation and stop.
     */
    public boolean isHandling = false;
    /**
     * 1-based page that filterListUser is working on. It is reset to 1 after each rebuild of users
     * and advanced while fewer than 4 matches have been found.
     */
    public int page = 1;
    /**
     * Lightweight users built from users_pref, without the signed-in user. Users at distance 250
     * or less are kept in ascending distance order ahead of all farther ones.
     */
    public ArrayList<User> usersLocation = new ArrayList<>();
    /**
     * Target ids of the signed-in user's likes and dislikes in one list; it is only searched, so a
     * duplicate id does no harm.
     */
    public ArrayList<String> userIDsLikeAndDislike = new ArrayList<>();
    /**
     * Further ids removed when users is built; this class only reads it.
     */
    public ArrayList<String> userIDsIsIgnore = new ArrayList<>();

    /**
     * usersLocation minus liked, disliked and ignored ids, in the same order; filterListUser pages
     * through it.
     */
    public ArrayList<User> users = new ArrayList<>();
    /**
     * Full users_info records that passed the preference filters; findListUser replaces it with a
     * new list at the start of each pass.
     */
    public ArrayList<User> userFilter = new ArrayList<>();

    /**
     * Holds the database root for all later queries, so FirebaseDatabase must be usable when
     * getInstance is first called.
     */
    private FirebaseManager() {
        mDatabaseReference = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * synchronized so two threads racing on the first call still end up sharing one instance.
     */
    public static synchronized FirebaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseManager();
        }
        return sInstance;
    }

    /**
     * Exposes the same root so callers can reach paths this class has no method for.
     */
    public DatabaseReference getDatabaseReference() {
        return mDatabaseReference;
    }

    /**
     * Finds the users_info record for a Facebook profile and signs into the matching Firebase
     * account, creating one when needed. It looks up by fb_id first and then by email. A record
     * with a non-empty fir_id already has an auth account and is signed into; anything else gets a
     * new account. Success arrives through fetchUserInfo with code 200; auth errors fail with 404
     * and database errors with 500.
     */
    public void loginWithFacebook(final FBProfile profile, final OnLoginListener listener) {
        mDatabaseReference.child("users_info").orderByChild("fb_id").equalTo(profile.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A query with no matches yields a null value, so this branch means at least one
                // record carries this fb_id.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    User userInfo = new User();
                    // With several matches the loop keeps the last child. is_invited and is_online
                    // are read by hand from their string form, so a missing child gives "null" and
                    // parses to false.
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        userInfo = data.getValue(User.class);
                        boolean isInvited = Boolean.valueOf("" + data.child("is_invited").getValue());
                        boolean isOnline = Boolean.valueOf("" + data.child("is_online").getValue());
                        userInfo.setIs_invited(isInvited);
                        userInfo.setIs_online(isOnline);
                    }
                    // A non-empty fir_id means an auth account exists; the record's stored email,
                    // not the Facebook one, is used for the password sign-in.
                    if (!userInfo.getFir_id().equals("")) {
                        String oldEmail = userInfo.getEmail();
                        signInUserAndLinkingFacebook(profile.getEmail(), oldEmail, mPasswordAuth, userInfo, profile, listener);
                    } else {
                        String email;
                        if (!profile.getEmail().equals("")) {
                            email = profile.getEmail();
                        } else {
                            email = profile.getId() + "@" + profile.getId() + ".com";
                        }
                        createUserAndLinkingFacebook(email, mPasswordAuth, profile, userInfo, listener);
                    }
                } else {
                    // No fb_id match: try to adopt an existing record registered with the same
                    // email.
                    if (!profile.getEmail().equals("")) {
                        mDatabaseReference.child("users_info").orderByChild("email").equalTo(profile.getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                    User userInfo = new User();
                                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                                        userInfo = data.getValue(User.class);
                                        boolean isInvited = Boolean.valueOf("" + data.child("is_invited").getValue());
                                        boolean isOnline = Boolean.valueOf("" + data.child("is_online").getValue());
                                        userInfo.setIs_invited(isInvited);
                                        userInfo.setIs_online(isOnline);
                                    }
                                    // Record found by email with an auth account: overwrite its
                                    // names, bio, links, gender and picture from Facebook and set
                                    // fb_id, so the next login matches the first query, then sign
                                    // in with the record's old email.
                                    if (!userInfo.getFir_id().equals("")) {
                                        String oldEmail = userInfo.getEmail();
                                        userInfo.setFirst_name(profile.getFirst_name());
                                        userInfo.setLast_name(profile.getLast_name());
                                        userInfo.setAbout_me(profile.getBio());
                                        userInfo.setEmail(profile.getEmail());
                                        userInfo.setFb_link(profile.getLink());
                                        userInfo.setFb_id(profile.getId());
                                        userInfo.setGender(profile.getGender());
                                        userInfo.setPrimary_image("" + profile.getPicture().getData().getUrl());
                                        // An empty Facebook birthday keeps the stored dob instead
                                        // of overwriting it.
                                        if (!profile.getBirthday().equals("")) {
                                            userInfo.setDob(DateTimeUtil.getBirthday(profile.getBirthday()));
                                        }

                                        userInfo.setFBEducation(profile.getEducation());
                                        userInfo.setFBWork(profile.getWork());
                                        signInUserAndLinkingFacebook(profile.getEmail(), oldEmail, mPasswordAuth, userInfo, profile, listener);
                                    } else {
                                        // The record exists but has no auth account: create one,
                                        // keeping the record's other stored fields on the User.
                                        createUserAndLinkingFacebook(profile.getEmail(), mPasswordAuth, profile, userInfo, listener);
                                    }
                                } else {
                                    // No record at all: start from an empty User.
                                    createUserAndLinkingFacebook(profile.getEmail(), mPasswordAuth, profile, new User(), listener);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                if (listener != null) {
                                    listener.onLoginFail(500, "" + databaseError.getMessage());
                                }
                            }
                        });
                    } else {
                        // With no email there is nothing to look up, so a new account is created
                        // under the address built from the profile id.
                        String email = profile.getId() + "@" + profile.getId() + ".com";
                        createUserAndLinkingFacebook(email, mPasswordAuth, profile, new User(), listener);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed query ends the login with code 500 and the database message.
                if (listener != null) {
                    listener.onLoginFail(500, "" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Same flow as loginWithFacebook keyed on google_id and then the account email. An existing
     * record with a fir_id signs in with its stored email; otherwise an auth account is created
     * under the Google email. Unlike the Facebook path, a missing email is not replaced by a built
     * address.
     */
    public void loginWithGoogle(final GoogleSignInAccount account, final OnLoginListener loginListener) {
        mDatabaseReference.child("users_info").orderByChild("google_id").equalTo(account.getId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            User user = new User();
                            // The last matching child wins; the two flags are parsed from their
                            // string form as in loginWithFacebook.
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                user = data.getValue(User.class);
                                boolean isInvited = Boolean.valueOf("" + data.child("is_invited").getValue());
                                boolean isOnline = Boolean.valueOf("" + data.child("is_online").getValue());
                                user.setIs_invited(isInvited);
                                user.setIs_online(isOnline);
                            }
                            // Signs in with the record's own email, which may differ from the
                            // Google account's.
                            if (!user.getFir_id().equals("")) {
                                signInUserAndLinkingGoogle(user.getEmail(), mPasswordAuth, user, account, loginListener);
                            } else {
                                createUserAndLinkingGoogle(account.getEmail(), mPasswordAuth, account, user, loginListener);
                            }
                        } else {
                            mDatabaseReference.child("users_info").orderByChild("email").equalTo(account.getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                        User user = new User();
                                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                                            user = data.getValue(User.class);
                                            boolean isInvited = Boolean.valueOf("" + data.child("is_invited").getValue());
                                            boolean isOnline = Boolean.valueOf("" + data.child("is_online").getValue());
                                            user.setIs_invited(isInvited);
                                            user.setIs_online(isOnline);
                                        }
                                        // Record found by email with an auth account: attach
                                        // google_id and the Google names before signing in, so
                                        // later logins match on google_id.
                                        if (!user.getFir_id().equals("")) {
                                            String oldUrl = "";
                                            if (account.getPhotoUrl() != null && account.getPhotoUrl().toString().contains("S96-c")) {
                                                oldUrl = account.getPhotoUrl().toString().replace("S96-c", "S400-c");
                                            }
                                            user.setGoogle_id(account.getId());
                                            user.setFirst_name("" + account.getGivenName());
                                            user.setLast_name("" + account.getFamilyName());
                                            user.setFull_name(account.getDisplayName());
                                            signInUserAndLinkingGoogle(user.getEmail(), mPasswordAuth, user, account, loginListener);
                                        } else {
                                            createUserAndLinkingGoogle(account.getEmail(), mPasswordAuth, account, user, loginListener);
                                        }
                                    } else {
                                        // No record by either key: new User and new auth account.
                                        createUserAndLinkingGoogle(account.getEmail(), mPasswordAuth, account, new User(), loginListener);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    if (loginListener != null) {
                                        // Query failure ends the login with code 500.
                                        loginListener.onLoginFail(500, "" + databaseError.getMessage());
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (loginListener != null) {
                            loginListener.onLoginFail(500, "" + databaseError.getMessage());
                        }
                    }
                });
    }

    /**
     * Signs into the auth account stored under oldEmail with the shared password, then saves and
     * returns the record through fetchUserInfo. If the password sign-in fails and the record
     * carries both fir_id and fb_id, it tries again with the Facebook access token as credential.
     */
    private void signInUserAndLinkingFacebook(String newEmail, String oldEmail, String password, final User user, final FBProfile profile, final OnLoginListener listener) {
        // Both values must be non-empty before Firebase is called; otherwise the login fails with
        // 404.
        if (!oldEmail.equals("") && !password.equals("")) {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(oldEmail, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        fetchUserInfo(user, listener);
                    } else {
                        // Fallback for records tied to both an auth account and Facebook: sign in
                        // with the Facebook credential instead of the password.
                        if (!user.getFir_id().equals("") && !user.getFb_id().equals("")) {
                            AuthCredential credential = FacebookAuthProvider.getCredential(profile.getAccessToken());
                            FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        fetchUserInfo(user, listener);
                                    } else {
                                        if (listener != null) {
                                            // A failed credential sign-in reports 404 with the
                                            // localized Firebase message.
                                            listener.onLoginFail(404, "" + task.getException().getLocalizedMessage());
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoginFail(404, "Password / Email is empty");
            }
        }
    }

    /**
     * Google twin of signInUserAndLinkingFacebook: password sign-in first, then the Google ID
     * token as credential for records carrying both fir_id and google_id; each success goes on to
     * fetchUserInfo.
     */
    private void signInUserAndLinkingGoogle(String email, String password, final User user, final GoogleSignInAccount account, final OnLoginListener listener) {
        if (!email.equals("") && !password.equals("")) {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        fetchUserInfo(user, listener);
                    } else {
                        if (!user.getFir_id().equals("") && !user.getGoogle_id().equals("")) {
                            // The second argument is the access token, which GoogleAuthProvider
                            // does not need when an ID token is given.
                            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                            FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        fetchUserInfo(user, listener);
                                    } else {
                                        if (listener != null) {
                                            listener.onLoginFail(404, "" + task.getException().getLocalizedMessage());
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoginFail(404, "Password / Email is empty");
            }
        }
    }

    /**
     * Creates an email/password auth account, links the Facebook credential to it, and fills user
     * from the profile before saving it through fetchUserInfo.
     */
    private void createUserAndLinkingFacebook(String email, String password, final FBProfile profile, final User user, final OnLoginListener listener) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    AuthCredential credential = FacebookAuthProvider.getCredential(profile.getAccessToken());
                    // Linking runs alongside the save below and its result never reaches the
                    // listener; the display name and photo are set only when linking succeeds.
                    task.getResult().getUser().linkWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                                        .setDisplayName(profile.getFirst_name() + " " + profile.getLast_name())
                                        .setPhotoUri(Uri.parse(profile.getPicture().getData().getUrl())).build();
                                task.getResult().getUser().updateProfile(profileUpdates);
                            }
                        }
                    });

                    // The new auth uid becomes both fir_id and _id, so the users_info record key
                    // equals the uid.
                    user.setFir_id("" + task.getResult().getUser().getUid());
                    user.set_id(user.getFir_id());
                    user.setFirst_name(profile.getFirst_name());
                    user.setLast_name(profile.getLast_name());
                    user.setAbout_me(profile.getBio());
                    user.setEmail(email);
                    user.setFb_link(profile.getLink());
                    user.setFb_id(profile.getId());
                    user.setGender(profile.getGender());
                    user.setPrimary_image("" + profile.getPicture().getData().getUrl());
                    // An empty birthday leaves dob as it was on the User.
                    if (!profile.getBirthday().equals("")) {
                        user.setDob(DateTimeUtil.getBirthday(profile.getBirthday()));
                    }
                    user.setFBEducation(profile.getEducation());
                    user.setFBWork(profile.getWork());
                    // The save starts without waiting for the link above to finish.
                    fetchUserInfo(user, listener);
                } else {
                    if (listener != null) {
                        // Creation errors, such as an email already held by another auth account,
                        // report 404 with the Firebase message.
                        listener.onLoginFail(404, "" + task.getException().getLocalizedMessage());
                    }

                }
            }
        });
    }

    /**
     * Same as createUserAndLinkingFacebook for a Google account: create the auth account, link the
     * ID token alongside, fill ids, names and email, then save.
     */
    private void createUserAndLinkingGoogle(final String email, final String password, final GoogleSignInAccount account, final User user, final OnLoginListener listener) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                    task.getResult().getUser().linkWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Display name and photo come straight from the Google account; ""
                                // + null turns a missing photo URL into the text "null".
                                UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                                        .setDisplayName(account.getDisplayName())
                                        .setPhotoUri(Uri.parse("" + account.getPhotoUrl())).build();
                                task.getResult().getUser().updateProfile(profileUpdates);
                            }
                        }
                    });
                    String oldUrlPhoto = "";
                    if (account.getPhotoUrl() != null && account.getPhotoUrl().toString().contains("S96-c")) {
                        oldUrlPhoto = account.getPhotoUrl().toString().replace("S96-c", "S400-c");
                    }
                    // The uid doubles as fir_id and record key, as in the Facebook path.
                    user.setFir_id(task.getResult().getUser().getUid());
                    user.set_id(task.getResult().getUser().getUid());
                    user.setGoogle_id(account.getId());
                    user.setFirst_name("" + account.getGivenName());
                    user.setLast_name("" + account.getFamilyName());
                    user.setFull_name(account.getDisplayName());
                    user.setEmail(email);
                    // The password is set on the object, but fetchUserInfo writes password as
                    // null, so it is not kept in the record.
                    user.setPassword(password);
                    fetchUserInfo(user, listener);
                } else {
                    if (listener != null) {
                        listener.onLoginFail(404, "" + task.getException().getLocalizedMessage());
                    }
                }
            }
        });
    }

    /**
     * Last step of every login and sign-up: merges the user's fields into users_info/<_id>, then
     * reads the record back and returns it with code 200. updateChildren touches only the listed
     * keys, so other children of the record, such as last_badge or linkedin_id, survive. If the
     * read-back fails or finds nothing, the in-memory user is returned, still as success; only a
     * failed write ends in onLoginFail(500).
     */
    private void fetchUserInfo(final User user, final OnLoginListener listener) {
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("fir_id", user.getFir_id());
        userInfo.put("_id", user.get_id());
        userInfo.put("id", user.getId());
        userInfo.put("dob", user.getDob());
        userInfo.put("email", user.getEmail());
        userInfo.put("fb_id", user.getFb_id());
        userInfo.put("fb_link", user.getFb_link());
        userInfo.put("insta_id", user.getInsta_id());
        userInfo.put("insta_username", user.getInsta_username());
        userInfo.put("google_id", user.getGoogle_id());
        userInfo.put("primary_image", user.getPrimary_image());
        userInfo.put("username", user.getUsername());
        userInfo.put("first_name", user.getFirst_name());
        userInfo.put("middle_name", user.getMiddle_name());
        userInfo.put("last_name", user.getLast_name());
        userInfo.put("full_name", user.getFull_name());
        userInfo.put("about_me", user.getAbout_me());
        userInfo.put("phonenumber", user.getPhonenumber());
        userInfo.put("height", user.getHeight());
        userInfo.put("duration_min", user.getDuration_min());
        userInfo.put("duration_max", user.getDuration_max());
        userInfo.put("movein_date", user.getMovein_date());
        userInfo.put("movein_to", user.getMovein_to());
        userInfo.put("neighboorhood", user.getNeighboorhood());
        userInfo.put("interests", user.getInterests());
        userInfo.put("personalities", user.getPersonalities());
        userInfo.put("gender", user.getGender());
        userInfo.put("religion", user.getReligion());
        userInfo.put("languages", user.getLanguages());
        userInfo.put("location", user.getLocation());
        userInfo.put("latitude", user.getLatitude());
        userInfo.put("longitude", user.getLongitude());
        userInfo.put("location_renter", user.getLocation_renter());
        userInfo.put("latitude_renter", user.getLatitude_renter());
        userInfo.put("longitude_renter", user.getLongitude_renter());
        userInfo.put("rental_fee_min", user.getRental_fee_min());
        userInfo.put("rental_fee_max", user.getRental_fee_max());
        userInfo.put("budget_min", user.getBudget_min());
        userInfo.put("budget_max", user.getBudget_max());
        userInfo.put("profession", user.getProfession());
        userInfo.put("pref_is_have_room", user.getPref_is_have_room());
        userInfo.put("pref_personalities", user.getPref_personalities());
        userInfo.put("pref_age_min", user.getPref_age_min());
        userInfo.put("pref_age_max", user.getPref_age_max());
        userInfo.put("pref_profession", user.getPref_profession());
        userInfo.put("pref_budget_min", user.getPref_budget_min());
        userInfo.put("pref_budget_max", user.getPref_budget_max());
        userInfo.put("pref_roomates", user.getPref_roomates());
        userInfo.put("pref_notify_message", user.getPref_notify_message());
        userInfo.put("pref_gender", user.getPref_gender());
        userInfo.put("pref_show_in_discovery", user.getPref_show_in_discovery());
        userInfo.put("pref_notify_new_match", user.getPref_notify_new_match());
        userInfo.put("pref_movein_to", user.getPref_movein_to());
        userInfo.put("pref_duration_min", user.getPref_duration_min());
        userInfo.put("pref_duration_max", user.getPref_duration_max());
        userInfo.put("currency", user.getCurrency());
        userInfo.put("enabled", user.getEnable());
        // A null value in updateChildren deletes that child, so no password stays in the record.
        userInfo.put("password", null);
        userInfo.put("pref_languages", user.getPref_languages());
        userInfo.put("pref_neighboorhood", user.getPref_neighboorhood());
        userInfo.put("pref_movein_date", user.getPref_movein_date());
        userInfo.put("pref_religion", user.getPref_religion());
        userInfo.put("pref_rental_fee_min", user.getPref_rental_fee_min());
        userInfo.put("pref_rental_fee_max", user.getPref_rental_fee_max());
        userInfo.put("pref_latitude", user.getPref_latitude());
        userInfo.put("pref_longitude", user.getPref_longitude());
        // Both flags are written as booleans; readers in this class parse them back via their
        // string form.
        userInfo.put("is_online", user.is_online());
        userInfo.put("is_invited", user.is_invited());
        // _id is the record key and must be set; the create paths set it to the auth uid, and the
        // login paths take it from the stored record.
        mDatabaseReference.child("users_info").child(user.get_id()).updateChildren(userInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // A failed write is the only failure this method reports; it returns before the
                // read-back.
                if (!task.isSuccessful()) {
                    if (listener != null) {
                        listener.onLoginFail(500, "" + task.getException().getMessage());
                    }
                    return;
                }
                mDatabaseReference.child("users_info").child(user.get_id()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            // Read back so the caller gets what the database now holds, including
                            // fields that were not in the map.
                            User newUser = dataSnapshot.getValue(User.class);
                            boolean isInvited = Boolean.valueOf("" + dataSnapshot.child("is_invited").getValue());
                            boolean isOnline = Boolean.valueOf("" + dataSnapshot.child("is_online").getValue());
                            newUser.setIs_invited(isInvited);
                            newUser.setIs_online(isOnline);
                            if (listener != null) {
                                listener.onLoginSuccess(200, newUser);
                            }
                        } else {
                            if (listener != null) {
                                listener.onLoginSuccess(200, user);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read still counts as a successful login with the local user.
                        if (listener != null) {
                            listener.onLoginSuccess(200, user);
                        }
                    }
                });
            }
        });
    }

    /**
     * Password sign-in, then the users_info record whose fir_id equals the auth uid. Auth failure
     * gives 404, no record gives 403 "No data", and a query error gives 500. Otherwise the first
     * matching record goes through fetchUserInfo, which rewrites it and returns the stored copy.
     */
    public void loginWithEmail(String email, String password, final OnLoginListener loginListener) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    mDatabaseReference.child("users_info").orderByChild("fir_id").equalTo(task.getResult().getUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                // Only the first match is used; break stops after it.
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    User user = data.getValue(User.class);
                                    boolean isInvited = Boolean.valueOf("" + data.child("is_invited").getValue());
                                    boolean isOnline = Boolean.valueOf("" + data.child("is_online").getValue());
                                    user.setIs_invited(isInvited);
                                    user.setIs_online(isOnline);
                                    fetchUserInfo(user, loginListener);
                                    break;
                                }
                            } else {
                                if (loginListener != null) {
                                    loginListener.onLoginFail(403, "No data");
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (loginListener != null) {
                                loginListener.onLoginFail(500, "" + databaseError.getMessage());
                            }
                        }
                    });
                } else {
                    if (loginListener != null) {
                        loginListener.onLoginFail(404, "" + task.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Creates the auth account and a minimal record holding fir_id and _id, both the uid, plus
     * email; fetchUserInfo writes whatever the new User's getters return for the other keys.
     */
    public void signUpWithEmail(final String email, String password, final OnLoginListener loginListener) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    User user = new User();
                    user.setFir_id(task.getResult().getUser().getUid());
                    user.set_id(task.getResult().getUser().getUid());
                    user.setEmail(email);
                    fetchUserInfo(user, loginListener);
                } else {
                    if (loginListener != null) {
                        loginListener.onLoginFail(404, "" + task.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Keeps a live listener on users_pref and rebuilds usersLocation from each snapshot off the
     * main thread. For every entry it builds a light User with the fields the filters need,
     * chooses which coordinates to use on each side, computes the distance to the signed-in user
     * and places the entry by distance. The listener gets onFinish("") after each rebuild, "No
     * Data" for an empty node, or the error text on cancel.
     */
    private void observerListUserPref(final OnCallBackListener listener) {
        // Without removing the earlier listener, each snapshot would run the rebuild once per
        // earlier call of this method.
        if (mUserPrefListener != null) {
            mDatabaseReference.child("users_pref").removeEventListener(mUserPrefListener);
        }
        mUserPrefListener = mDatabaseReference.child("users_pref").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    // A snapshot that arrives during a rebuild is dropped with no callback; a
                    // later change starts a fresh pass.
                    if (!isHandling) {
                        isHandling = true;
                        usersLocation.clear();
                        // onPreExecute and onPostExecute run on the main thread and doInBackground
                        // on a worker, so the origin is read from AccountManager before the loop
                        // starts.
                        new AsyncTask<Void, Void, Boolean>() {
                            double latA = 0;
                            double lonA = 0;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // Origin for distances: a user whose pref_is_have_room is "false"
                                // or empty uses the preferred location when both its coordinates
                                // are non-zero, else the profile location; any other value uses
                                // the renter location.
                                if (AccountManager.getUser().getPref_is_have_room().equals("false") || AccountManager.getUser().getPref_is_have_room().equals("")) {
                                    if (AccountManager.getUser().getPref_latitude() != 0 && AccountManager.getUser().getPref_longitude() != 0) {
                                        latA = AccountManager.getUser().getPref_latitude();
                                        lonA = AccountManager.getUser().getPref_longitude();
                                    } else {
                                        latA = AccountManager.getUser().getLatitude();
                                        lonA = AccountManager.getUser().getLongitude();
                                    }
                                } else {
                                    latA = AccountManager.getUser().getLatitude_renter();
                                    lonA = AccountManager.getUser().getLongitude_renter();
                                }
                            }

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                // Each child of users_pref is one user's discovery entry, read
                                // field by field instead of mapped to User.
                                for (DataSnapshot dataUser : dataSnapshot.getChildren()) {
                                    // isHandling cleared from outside aborts the pass and leaves
                                    // usersLocation empty.
                                    if (!isHandling) {
                                        usersLocation.clear();
                                        break;
                                    }
                                    User user = new User();
                                    user.set_id("" + dataUser.child("_id").getValue());

                                    // Each numeric child is parsed from its string form only when
                                    // present and not an empty string; otherwise the User default
                                    // stays.
                                    if (dataUser.child("latitude").getValue() != null && !dataUser.child("latitude").getValue().equals("")) {
                                        user.setLatitude(Double.valueOf("" + dataUser.child("latitude").getValue()));
                                    }
                                    if (dataUser.child("longitude").getValue() != null && !dataUser.child("longitude").getValue().equals("")) {
                                        user.setLongitude(Double.valueOf("" + dataUser.child("longitude").getValue()));
                                    }

                                    // age, gender, profession and pref_show_in_discovery are
                                    // integer codes. filterListUser reads gender 1 as male and 0
                                    // as female, and profession 1, 0 and 2 as professional,
                                    // student and self-employed.
                                    if (dataUser.child("age").getValue() != null && !dataUser.child("age").getValue().equals("")) {
                                        user.setOpAge(Integer.valueOf("" + dataUser.child("age").getValue()));
                                    }

                                    if (dataUser.child("gender").getValue() != null && !dataUser.child("gender").getValue().equals("")) {
                                        user.setOpGender(Integer.valueOf("" + dataUser.child("gender").getValue()));
                                    }

                                    if (dataUser.child("profession").getValue() != null && !dataUser.child("profession").getValue().equals("")) {
                                        user.setOpProfession(Integer.valueOf("" + dataUser.child("profession").getValue()));
                                    }

                                    if (dataUser.child("pref_show_in_discovery").getValue() != null && !dataUser.child("pref_show_in_discovery").getValue().equals("")) {
                                        user.setOpShowInDiscover(Integer.valueOf("" + dataUser.child("pref_show_in_discovery").getValue()));
                                    }
                                    if (dataUser.child("budget_min").getValue() != null && !dataUser.child("budget_min").getValue().equals("")) {
                                        user.setBudget_min(Double.valueOf("" + dataUser.child("budget_min").getValue()));
                                    }
                                    if (dataUser.child("budget_max").getValue() != null && !dataUser.child("budget_max").getValue().equals("")) {
                                        user.setBudget_max(Double.valueOf("" + dataUser.child("budget_max").getValue()));
                                    }

                                    if (dataUser.child("latitude_renter").getValue() != null && !dataUser.child("latitude_renter").getValue().equals("")) {
                                        user.setLatitude_renter(Double.valueOf("" + dataUser.child("latitude_renter").getValue()));
                                    }
                                    if (dataUser.child("longitude_renter").getValue() != null && !dataUser.child("longitude_renter").getValue().equals("")) {
                                        user.setLongitude_renter(Double.valueOf("" + dataUser.child("longitude_renter").getValue()));
                                    }
                                    if (dataUser.child("rental_fee_min").getValue() != null && !dataUser.child("rental_fee_min").getValue().equals("")) {
                                        user.setRental_fee_min(Double.valueOf("" + dataUser.child("rental_fee_min").getValue()));
                                    }
                                    if (dataUser.child("rental_fee_max").getValue() != null && !dataUser.child("rental_fee_max").getValue().equals("")) {
                                        user.setRental_fee_max(Double.valueOf("" + dataUser.child("rental_fee_max").getValue()));
                                    }
                                    if (dataUser.child("height").getValue() != null && !dataUser.child("height").getValue().equals("")) {
                                        user.setHeight(Integer.valueOf("" + dataUser.child("height").getValue()));
                                    }
                                    // Text fields are copied whenever the child exists, even when
                                    // its value is empty.
                                    if (dataUser.child("languages").getValue() != null) {
                                        user.setLanguages("" + dataUser.child("languages").getValue());
                                    }
                                    if (dataUser.child("religion").getValue() != null) {
                                        user.setReligion("" + dataUser.child("religion").getValue());
                                    }
                                    if (dataUser.child("movein_date").getValue() != null) {
                                        user.setMovein_date("" + dataUser.child("movein_date").getValue());
                                    }
                                    if (dataUser.child("movein_to").getValue() != null) {
                                        user.setMovein_to("" + dataUser.child("movein_to").getValue());
                                    }
                                    if (dataUser.child("neighboorhood").getValue() != null) {
                                        user.setNeighboorhood("" + dataUser.child("neighboorhood").getValue());
                                    }

                                    // Only a stored boolean true counts as having a room; a string
                                    // "true", any other value or a missing child all give "false".
                                    if (dataUser.child("pref_is_have_room").getValue() != null) {
                                        if (dataUser.child("pref_is_have_room").getValue().equals(true)) {
                                            user.setPref_is_have_room("true");
                                        } else {
                                            user.setPref_is_have_room("false");
                                        }
                                    } else {
                                        user.setPref_is_have_room("false");
                                    }
                                    // Candidate coordinates: room owners use the renter location
                                    // unless both its values are 0, others use the profile
                                    // location unless both are 0, each falling back to the other
                                    // pair.
                                    double latB;
                                    double lonB;
                                    if (user.getPref_is_have_room().equals("true")) {
                                        if (user.getLatitude_renter() == 0 && user.getLongitude_renter() == 0) {
                                            latB = user.getLatitude();
                                            lonB = user.getLongitude();
                                        } else {
                                            latB = user.getLatitude_renter();
                                            lonB = user.getLongitude_renter();
                                        }
                                    } else {
                                        if (user.getLatitude() == 0 && user.getLongitude() == 0) {
                                            latB = user.getLatitude_renter();
                                            lonB = user.getLongitude_renter();
                                        } else {
                                            latB = user.getLatitude();
                                            lonB = user.getLongitude();
                                        }
                                    }
                                    // Entries with an empty _id are left out.
                                    if (!user.get_id().equals("")) {
                                        // If either chosen candidate coordinate is 0 the distance
                                        // is set to 12000, which puts the user behind every entry
                                        // within 250.
                                        if (latB != 0 && lonB != 0) {
                                            double distance = FunctionHelper.distance(latA, lonA, latB, lonB);
                                            user.setDistance(distance);
                                        } else {
                                            user.setDistance(12000);
                                        }
                                        // The signed-in user is never listed.
                                        if (!user.get_id().equals(AccountManager.getUser().get_id())) {
                                            // A user at distance 250 or less is inserted before
                                            // the first entry whose distance is not smaller;
                                            // farther users are appended. Example: [10, 300] plus
                                            // 20 gives [10, 20, 300], plus 400 gives [10, 20, 300,
                                            // 400], plus 5 gives [5, 10, 20, 300, 400].
                                            if (usersLocation.size() > 0) {
                                                if (user.getDistance() <= 250) {
                                                    boolean isHave = false;
                                                    for (int i = 0; i < usersLocation.size(); i++) {
                                                        User userLocation = usersLocation.get(i);
                                                        if (user.getDistance() <= userLocation.getDistance() || user.getDistance() == 0) {
                                                            usersLocation.add(i, user);
                                                            isHave = true;
                                                            break;
                                                        }
                                                    }
                                                    // No entry is at least this far, so the user goes
                                                    // last.
                                                    if (!isHave) {
                                                        usersLocation.add(user);
                                                    }
                                                } else {
                                                    usersLocation.add(user);
                                                }
                                            } else {
                                                usersLocation.add(user);
                                            }
                                        }
                                    }
                                }

                                // The result is not read; completion matters only through
                                // onPostExecute.
                                return true;
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                // Cleared before notifying, which also lets a waiting
                                // waitingOrderLocation poll proceed.
                                isHandling = false;
                                Log.e(TAG, "Users location: " + usersLocation.size());
                                if (listener != null) {
                                    listener.onFinish("");
                                }

                            }
                        }.execute();
                    }
                } else {
                    // Empty node: usersLocation keeps whatever it held before.
                    isHandling = false;
                    if (listener != null) {
                        listener.onFinish("No Data");
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    // Cancellation only reports the error; isHandling is not touched here.
                    listener.onFinish("" + databaseError.getMessage());
                }
            }
        });
    }


    /**
     * Collects the target ids of every like and dislike the signed-in user made, running both
     * single-value queries at once. Each success decrements mProgress and the one that brings it
     * to 0 calls onFinish(""). A cancelled query reports its error directly without counting, so
     * the other query's success cannot bring the counter to 0 afterwards.
     */
    private void observeLikesAndDislike(final OnCallBackListener listener) {
        mProgress = 2;
        // A new list each call, so ids never carry over between passes.
        userIDsLikeAndDislike = new ArrayList<>();
        mDatabaseReference.child("likes").orderByChild("userid").equalTo(AccountManager.getUser().get_id()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getChildren on a query with no matches is empty, so the loop simply adds
                // nothing.
                if (dataSnapshot != null && dataSnapshot.getChildren() != null) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        String target_id = "" + data.child("target_userid").getValue();
                        userIDsLikeAndDislike.add(target_id);
                    }
                }

                mProgress = mProgress - 1;
                if (mProgress == 0 && listener != null) {
                    listener.onFinish("");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onFinish("" + databaseError.getMessage());
                }
            }
        });
        // Started right after the likes query without waiting for it; the two results may arrive
        // in either order.
        mDatabaseReference.child("dislikes").orderByChild("userid").equalTo(AccountManager.getUser().get_id()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getChildren() != null) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        String target_id = "" + data.child("target_userid").getValue();
                        userIDsLikeAndDislike.add(target_id);
                    }
                }

                mProgress = mProgress - 1;
                if (mProgress == 0 && listener != null) {
                    listener.onFinish("");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onFinish("" + databaseError.getMessage());
                }
            }
        });

    }

    /**
     * Builds users from usersLocation and the like/dislike ids. If usersLocation already has
     * entries or a rebuild is running, it waits for the rebuild, refreshes the like/dislike ids
     * and filters. Otherwise it starts the users_pref listener and the like/dislike queries
     * together and filters once both have reported through mProgressGetAll. Either way page goes
     * back to 1.
     */
    private void getAllUserWithPage(final boolean isContinue, final OnCallBackListener listener) {
        if (usersLocation.size() != 0 || isHandling) {
            orderListUserLocation(new OnCallBackListener() {
                @Override
                public void onFinish(String error) {
                    // Each rebuild of users starts paging from the first 150 again.
                    page = 1;
                    observeLikesAndDislike(new OnCallBackListener() {
                        @Override
                        public void onFinish(String error) {
                            // Keeps a location entry unless its _id is among the like/dislike ids
                            // or in userIDsIsIgnore, preserving order. Example: usersLocation ids
                            // [a, b, c] with liked [b] gives users [a, c].
                            users.clear();
                            for (int i = 0; i < usersLocation.size(); i++) {
                                User user = usersLocation.get(i);
                                boolean isHave = false;
                                for (int j = 0; j < userIDsLikeAndDislike.size(); j++) {
                                    String id = userIDsLikeAndDislike.get(j);
                                    if (user.get_id().equals(id)) {
                                        isHave = true;
                                        break;
                                    }
                                }
                                for (int k = 0; k < userIDsIsIgnore.size(); k++) {
                                    String id = userIDsIsIgnore.get(k);
                                    if (user.get_id().equals(id)) {
                                        isHave = true;
                                        break;
                                    }
                                }
                                if (!isHave) {
                                    users.add(user);
                                }
                            }

                            if (listener != null) {
                                listener.onFinish("");
                            }
                        }
                    });
                }
            });
        } else {
            // Two sources must report before filtering; whichever finishes second does the work.
            mProgressGetAll = 2;
            observerListUserPref(new OnCallBackListener() {
                @Override
                public void onFinish(String error) {
                    page = 1;
                    mProgressGetAll = mProgressGetAll - 1;
                    if (mProgressGetAll == 0) {
                        users.clear();

                        for (int i = 0; i < usersLocation.size(); i++) {
                            User user = usersLocation.get(i);
                            boolean isHave = false;
                            for (int j = 0; j < userIDsLikeAndDislike.size(); j++) {
                                String id = userIDsLikeAndDislike.get(j);
                                if (user.get_id().equals(id)) {
                                    isHave = true;
                                    break;
                                }
                            }
                            for (int k = 0; k < userIDsIsIgnore.size(); k++) {
                                String id = userIDsIsIgnore.get(k);
                                if (user.get_id().equals(id)) {
                                    isHave = true;
                                    break;
                                }
                            }
                            if (!isHave) {
                                users.add(user);
                            }
                        }

                        if (listener != null) {
                            listener.onFinish("");
                        }
                    }
                }
            });
            // Runs concurrently with the users_pref listener started above and applies the same
            // filter when its decrement is the one that reaches 0.
            observeLikesAndDislike(new OnCallBackListener() {
                @Override
                public void onFinish(String error) {
                    mProgressGetAll = mProgressGetAll - 1;
                    if (mProgressGetAll == 0) {
                        users.clear();

                        for (int i = 0; i < usersLocation.size(); i++) {
                            User user = usersLocation.get(i);
                            boolean isHave = false;
                            for (int j = 0; j < userIDsLikeAndDislike.size(); j++) {
                                String id = userIDsLikeAndDislike.get(j);
                                if (user.get_id().equals(id)) {
                                    isHave = true;
                                    break;
                                }
                            }
                            for (int k = 0; k < userIDsIsIgnore.size(); k++) {
                                String id = userIDsIsIgnore.get(k);
                                if (user.get_id().equals(id)) {
                                    isHave = true;
                                    break;
                                }
                            }
                            if (!isHave) {
                                users.add(user);
                            }
                        }

                        if (listener != null) {
                            listener.onFinish("");
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies the signed-in user's preferences to one 150-user page of users, starting at (index -
     * 1) * 150, and collects the full records of passing users into userFilter. Each page entry
     * settles mTotal once, either at once on rejection or when its users_info read returns. The
     * last one to settle either moves to the next page, while userFilter has fewer than 4 users,
     * or calls onSuccess(userFilter).
     */
    private void filterListUser(final int index, final OnGetListUserListener listener) {
        mTotal = 0;
        // Example with 320 users: page 1 covers 0 to 149, page 3 covers 300 to 319 with mTotal 20,
        // and page 4 would start at 450, which is past the end, so the list collected so far is
        // returned.
        if ((index - 1) * 150 >= users.size()) {
            if (listener != null) {
                listener.onSuccess(userFilter);
            }
        } else {
            if ((users.size() - (index - 1) * 150) > 150) {
                mTotal = 150;
            } else {
                mTotal = (users.size() - (index - 1) * 150);
            }

            // end is exclusive, so the loop visits exactly mTotal entries.
            int end = (index - 1) * 150 + mTotal;
            for (int i = (index - 1) * 150; i < end; i++) {
                final User user = users.get(i);

                // Gender: empty, "all" or "All Genders" accepts everyone; "male" requires code 1
                // and "female" code 0; any other preference rejects every candidate.
                boolean isGender;
                if (AccountManager.getUser().getPref_gender().equals("") || AccountManager.getUser().getPref_gender().equalsIgnoreCase("all") || AccountManager.getUser().getPref_gender().equalsIgnoreCase("All Genders")) {
                    isGender = true;
                } else {
                    if ((user.getOpGender() == 1 && AccountManager.getUser().getPref_gender().equalsIgnoreCase("male")) || (user.getOpGender() == 0 && AccountManager.getUser().getPref_gender().equalsIgnoreCase("female"))) {
                        isGender = true;
                    } else {
                        isGender = false;
                    }
                }

                // Age: both bounds 0 means no limit; otherwise the candidate's age must lie within
                // [min, max] and be under 100. Example: preference 20 to 30 accepts 25 and rejects
                // 31, and an age of 0 passes only when min is 0.
                boolean isAge;
                if ((AccountManager.getUser().getPref_age_min() == 0 && AccountManager.getUser().getPref_age_max() == 0) || (user.getOpAge() >= AccountManager.getUser().getPref_age_min() && user.getOpAge() <= AccountManager.getUser().getPref_age_max() && user.getOpAge() < 100)) {
                    isAge = true;
                } else {
                    isAge = false;
                }

                // Profession: empty, All, None, Both or All Professions accept everyone;
                // professional, student and self-employed require codes 1, 0 and 2.
                boolean isProfession;
                if (AccountManager.getUser().getPref_profession().equalsIgnoreCase("") || AccountManager.getUser().getPref_profession().equalsIgnoreCase("All") || AccountManager.getUser().getPref_profession().equalsIgnoreCase("None") || AccountManager.getUser().getPref_profession().equalsIgnoreCase("Both") || AccountManager.getUser().getPref_profession().equalsIgnoreCase("All Professions")) {
                    isProfession = true;
                } else {
                    if ((AccountManager.getUser().getPref_profession().equalsIgnoreCase("professional") && user.getOpProfession() == 1) || AccountManager.getUser().getPref_profession().equalsIgnoreCase("student") && user.getOpProfession() == 0 || AccountManager.getUser().getPref_profession().equalsIgnoreCase("self-employed") && user.getOpProfession() == 2) {
                        isProfession = true;
                    } else {
                        isProfession = false;
                    }
                }

                // Languages match as whole lower-cased strings, not per language. The preference
                // "english, vietnamese", an empty preference or a candidate without languages
                // accepts. Example: preference "English" rejects a candidate listing "English,
                // French".
                boolean isLanguages;
                if (AccountManager.getUser().getPref_languages().toLowerCase().equals("english, vietnamese") || AccountManager.getUser().getPref_languages().equals("") || user.getLanguages().equals("")) {
                    isLanguages = true;
                } else {
                    if (!user.getLanguages().toLowerCase().equals(AccountManager.getUser().getPref_languages().toLowerCase())) {
                        isLanguages = false;
                    } else {
                        isLanguages = true;
                    }
                }

                // Religion works the same way: "other", an empty preference or an empty candidate
                // value accepts, otherwise the values must be equal ignoring case.
                boolean isReligion;
                if (AccountManager.getUser().getPref_religion().toLowerCase().equals("other") || AccountManager.getUser().getPref_religion().equals("") || user.getReligion().equals("")) {
                    isReligion = true;
                } else {
                    if (!user.getReligion().toLowerCase().equals(AccountManager.getUser().getPref_religion().toLowerCase())) {
                        isReligion = false;
                    } else {
                        isReligion = true;
                    }
                }

                if (isGender && isProfession && isAge && isReligion && isLanguages) {
                    boolean isType;
                    // Only the exact string "false" takes this branch; "true" and an empty value
                    // both go to the branch below.
                    if (AccountManager.getUser().getPref_is_have_room().equals("false")) {
                        // A 0 maximum is replaced by 5000 on the shared account user itself, so
                        // the default stays for later checks.
                        if (AccountManager.getUser().getPref_rental_fee_max() == 0) {
                            AccountManager.getUser().setPref_rental_fee_max(5000);
                        }
                        // The fee ranges must overlap: candidate max at least the preferred min
                        // and candidate min at most the preferred max. Example: candidate 300 to
                        // 800 against preference 0 to 500 overlaps; candidate 600 to 800 does not.
                        if (user.getRental_fee_max() >= AccountManager.getUser().getPref_rental_fee_min() && user.getRental_fee_min() <= AccountManager.getUser().getPref_rental_fee_max()) {
                            isType = true;
                        } else {
                            isType = false;
                        }

                    } else {
                        // Move-in passes when the preferred date is after the candidate's, or when
                        // either string does not parse.
                        Date date = DateTimeUtil.dateFromString(AccountManager.getUser().getPref_movein_date());
                        Date dateUser = DateTimeUtil.dateFromString(user.getMovein_date());
                        boolean isMoveInDate;
                        if (date != null) {
                            if (dateUser != null) {
                                if (date.compareTo(dateUser) > 0) {
                                    isMoveInDate = true;
                                } else {
                                    isMoveInDate = false;
                                }
                            } else {
                                isMoveInDate = true;
                            }
                        } else {
                            isMoveInDate = true;
                        }
                        // Same 5000 default for an unset preferred budget maximum.
                        if (AccountManager.getUser().getPref_budget_max() == 0) {
                            AccountManager.getUser().setPref_budget_max(5000);
                        }
                        // A candidate whose budget max reaches the preferred max passes outright;
                        // otherwise budget min must be within the preferred max and the move-in
                        // check must pass. Example: preferred max 1000, candidate 500 to 900 with
                        // a later move-in fails; candidate 800 to 1200 passes.
                        if (user.getBudget_max() >= AccountManager.getUser().getPref_budget_max() || (user.getBudget_min() <= AccountManager.getUser().getPref_budget_max() && isMoveInDate)) {
                            isType = true;
                        } else {
                            isType = false;
                        }

                    }
                    if (isType) {
                        // Passing entries are read again in full from users_info, since the light
                        // User holds only filter fields.
                        mDatabaseReference.child("users_info").child(user.get_id()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                    User userItem = dataSnapshot.getValue(User.class);
                                    // Keeps the "true"/"false" room flag worked out from
                                    // users_pref on the full record.
                                    userItem.setPref_is_have_room(user.getPref_is_have_room());
                                    userFilter.add(userItem);
                                    mTotal = mTotal - 1;
                                    if (mTotal == 0) {
                                        // After the whole page, fewer than 4 matches means trying
                                        // the next page; the recursion ends when matches or users
                                        // run out.
                                        if (userFilter.size() < 4) {
                                            page++;
                                            filterListUser(page, listener);
                                        } else {
                                            if (listener != null) {
                                                listener.onSuccess(userFilter);
                                            }
                                        }
                                    }
                                } else {
                                    // A missing record still settles its slot so the page can
                                    // finish.
                                    mTotal = mTotal - 1;
                                    if (mTotal == 0) {
                                        if (userFilter.size() < 4) {
                                            page++;
                                            filterListUser(page, listener);
                                        } else {
                                            if (listener != null) {
                                                listener.onSuccess(userFilter);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled read also settles its slot.
                                mTotal = mTotal - 1;
                                if (mTotal == 0) {
                                    if (userFilter.size() < 4) {
                                        page++;
                                        filterListUser(page, listener);
                                    } else {
                                        if (listener != null) {
                                            listener.onSuccess(userFilter);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Failed the room or fee test: settles at once without a read.
                        mTotal = mTotal - 1;
                        if (mTotal == 0) {
                            if (userFilter.size() < 4) {
                                page++;
                                filterListUser(page, listener);
                            } else {
                                if (listener != null) {
                                    listener.onSuccess(userFilter);
                                }
                            }
                        }
                    }
                } else {
                    // Failed one of the first five tests: settles at once.
                    mTotal = mTotal - 1;
                    if (mTotal == 0) {
                        if (userFilter.size() < 4) {
                            page++;
                            filterListUser(page, listener);
                        } else {
                            if (listener != null) {
                                listener.onSuccess(userFilter);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Rebuilds users, then filters from page, which the rebuild set to 1, into a fresh userFilter;
     * a non-empty error from the rebuild goes to onFailed instead.
     */
    private void findListUser(boolean isContinue, final OnGetListUserListener listener) {
        getAllUserWithPage(isContinue, new OnCallBackListener() {
            @Override
            public void onFinish(String error) {
                if (error.equals("")) {
                    userFilter = new ArrayList<>();
                    filterListUser(page, listener);
                } else {
                    if (listener != null) {
                        listener.onFailed(error);
                    }
                }
            }
        });
    }

    /**
     * Public entry for discovery; the filtered users arrive through listener.onSuccess.
     */
    public void getUserFilterMatch(final OnGetListUserListener listener) {
        findListUser(false, listener);
    }

    /**
     * Waits for any running usersLocation rebuild before calling back.
     */
    private void orderListUserLocation(OnCallBackListener callBack) {
        waitingOrderLocation(callBack);
    }

    /**
     * Polls isHandling every 500 ms on a Handler tied to the calling thread's Looper, so it must
     * run on a thread with a Looper such as the main thread. With no rebuild running it calls back
     * at once.
     */
    private void waitingOrderLocation(final OnCallBackListener callBack) {
        if (!isHandling) {
            if (callBack != null) {
                callBack.onFinish("");
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitingOrderLocation(callBack);
                }
            }, 500);
        }
    }

    /**
     * Merges only is_online into the user's record; an empty id is ignored and the result is only
     * logged.
     */
    public void updateOnlineStatus(boolean status, String userId) {
        if (!userId.equals("")) {
            Map<String, Object> info = new HashMap<>();
            info.put("is_online", status);
            mDatabaseReference.child("users_info").child(userId).updateChildren(info).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.e(TAG, "Update online status: " + task.isSuccessful());
                }
            });
        }
    }

    /**
     * Reports whether targetUserId has a like whose target_userid is the signed-in user's _id,
     * scanning the target's likes and stopping at the first hit. No likes gives false with an
     * empty error; a cancelled query gives false with the error text.
     */
    public void detectTargetUserHaveLikeMe(String targetUserId, final OnDetectLikeListener listener) {
        mDatabaseReference.child("likes").orderByChild("userid").equalTo(targetUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getChildren() != null) {
                    boolean isHave = false;
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (snapshot.child("target_userid").getValue().equals(AccountManager.getUser().get_id())) {
                            isHave = true;
                            break;
                        }
                    }

                    if (listener != null) {
                        listener.onCallback(isHave, "");
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(false, "");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onCallback(false, "" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Queues a notification request for a new match. It reads the target's last badge, writes a
     * notification with badge + 1 plus the match data under matchingsRequests, then stores badge +
     * 1 as the target's last_badge. Example: last_badge 3 sends badge 4 and saves 4; a missing
     * badge sends 1. The badge is saved whether or not the request write succeeded.
     */
    public void addPushNewMatch(final String targetUserId, final String matchId, final String dateMatch) {
        getLastBadge(targetUserId, new OnGetLastBadgeListener() {
            @Override
            public void onCompleted(final int lastBadge) {
                String message = "You have a new match with " + AccountManager.getUser().getName();
                // A fresh push id joined to the target id with three underscores, so each request
                // has its own key that also names the recipient.
                String key = mDatabaseReference.child("matchingsRequests").push().getKey() + "___" + targetUserId;

                Notification notification = new Notification();
                notification.setBody(message);
                notification.setBadge(lastBadge + 1);
                notification.setSound("default");
                notification.setIcon("ic_small_notification");
                notification.setClick_action("com.syvevex.presenter.activities.MainActivity");

                NotificationData data = new NotificationData();
                data.setId(AccountManager.getUser().get_id());
                data.setFirst_name("" + AccountManager.getUser().getFirst_name());
                data.setLast_name("" + AccountManager.getUser().getLast_name());
                data.setFull_name("" + AccountManager.getUser().getFull_name());
                data.setPrimary_image(AccountManager.getUser().getPrimaryImageUrl());
                data.setMatchid(matchId);
                data.setDate_match(dateMatch);
                data.setType("matching");

                // The notification, its data, content_available and priority go in one
                // updateChildren call, so the request is written as a single update.
                Map<String, Object> info = new HashMap<>();
                info.put("notification", notification);
                info.put("data", data);
                info.put("content_available", true);
                info.put("priority", "high");
                mDatabaseReference.child("matchingsRequests").child(key).updateChildren(info).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.d(TAG, "Push new match: " + task.isSuccessful());
                        setLastBadge(targetUserId, lastBadge + 1);
                    }
                });
            }
        });
    }

    /**
     * Creates a match record under a new push key with the signed-in user as small_userid and the
     * target as large_userid, chat count 0 and all typing and joining flags false. On success the
     * listener gets the key and the created_at text, the same values addPushNewMatch takes as
     * matchId and dateMatch.
     */
    public void addMatch(String targetUserId, final OnMatchingListener listener) {
        final String key = mDatabaseReference.child("matches").push().getKey();
        final Map<String, Object> infoMatch = new HashMap<>();
        infoMatch.put("id", key);
        infoMatch.put("small_userid", AccountManager.getUser().get_id());
        infoMatch.put("large_userid", targetUserId);
        // Timestamp in the device's default time zone with milliseconds and a numeric offset such
        // as +0000.
        infoMatch.put("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
        // count_chat is stored as the string "0", not as a number.
        infoMatch.put("count_chat", "0");
        infoMatch.put("is_chat", false);
        infoMatch.put("small_user_isTyping", false);
        infoMatch.put("large_user_isTyping", false);
        infoMatch.put("large_user_isJoining", false);
        infoMatch.put("small_user_isJoining", false);
        mDatabaseReference.child("matches").child(key).updateChildren(infoMatch).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    if (listener != null) {
                        listener.onSuccess(key, "" + infoMatch.get("created_at"));
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed("" + task.getException().getLocalizedMessage());
                    }
                }
            }
        });
    }

    /**
     * Sets is_invited to true on the given user's record; the result is only logged.
     */
    public void updateInvite(String userId) {
        mDatabaseReference.child("users_info").child(userId).child("is_invited").setValue(true).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.e(TAG, "Update invite: " + task.isSuccessful());
            }
        });
    }

    /**
     * Loads the personalities lookup ordered by each child's index and stores it in
     * AccountManager; an empty node or an error leaves the stored list unchanged.
     */
    public void getListPersonalities() {
        FirebaseManager.getInstance().getDatabaseReference().child("personalities").orderByChild("index").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    ArrayList<Personality> personalities = new ArrayList<>();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Personality personality = data.getValue(Personality.class);
                        personalities.add(personality);
                    }
                    AccountManager.setArrayPersonality(personalities);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same as getListPersonalities for interests.
     */
    public void getListInterest() {
        FirebaseManager.getInstance().getDatabaseReference().child("interests").orderByChild("index").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getChildren() != null) {
                    ArrayList<Interest> arrayInterest = new ArrayList<>();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Interest interest = data.getValue(Interest.class);
                        arrayInterest.add(interest);
                    }
                    AccountManager.setArrayInterest(arrayInterest);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads the currencies node and stores conversion rates in AccountManager from the entries
     * named USD and INR; other entries and errors are ignored.
     */
    public void getCurrencies() {
        FirebaseManager.getInstance().getDatabaseReference().child("currencies").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Currencies currencies = data.getValue(Currencies.class);
                        if (currencies.getName().equals("USD")) {
                            AccountManager.setsRateINR(currencies.getRuppe_rate());
                        } else if (currencies.getName().equals("INR")) {
                            AccountManager.setsRateUSD(currencies.getUsd_rate());
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * get list user's jobs
     *
     * @param userId
     * @param listener
     */
    public void getListUserJob(String userId, final OnGetJobListener listener) {
        // Queries jobs by userid and delivers them sorted by ascending index; a user without jobs
        // gets an empty list through onSuccess, and only a cancelled query calls onFailed.
        getInstance().getDatabaseReference().child("jobs").orderByChild("userid").equalTo(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    ArrayList<Job> arrayJob = new ArrayList<>();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Job job = data.getValue(Job.class);
                        // Parsed from its string form, so a missing value becomes false.
                        boolean isCurrentWork = Boolean.valueOf("" + data.child("is_current_work").getValue());
                        job.setIs_current_work(isCurrentWork);
                        arrayJob.add(job);
                    }
                    sortListJob(arrayJob);
                    if (listener != null) {
                        listener.onSuccess(arrayJob);
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(new ArrayList<Job>());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onFailed("" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * get list user's education
     *
     * @param userId
     * @param listener
     */
    public void getListUserEducation(String userId, final OnGetEducationListener listener) {
        // Same as getListUserJob for educations, parsing is_current_work and is_graduated from
        // their string form.
        getInstance().getDatabaseReference().child("educations").orderByChild("userid").equalTo(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    ArrayList<Education> arrayEducation = new ArrayList<>();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Education education = data.getValue(Education.class);
                        boolean isCurrentWork = Boolean.valueOf("" + data.child("is_current_work").getValue());
                        boolean isGraduated = Boolean.valueOf("" + data.child("is_graduated").getValue());
                        education.setIs_current_work(isCurrentWork);
                        education.setIs_graduated(isGraduated);
                        arrayEducation.add(education);
                    }
                    sortListEducation(arrayEducation);
                    if (listener != null) {
                        listener.onSuccess(arrayEducation);
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(new ArrayList<Education>());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onFailed("" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * get list user's photos
     *
     * @param userId
     * @param listener
     */
    public void getListUserPhoto(String userId, final OnGetPhotoListener listener) {
        // Loads photos by userid, sorts them by ascending index, then moves the first photo typed
        // "primary", in any letter case, to the front. Example: indexes 0, 1, 2 with the primary
        // at 2 give the order 2, 0, 1.
        getInstance().getDatabaseReference().child("photos").orderByChild("userid").equalTo(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    ArrayList<Photo> arrayPhoto = new ArrayList<>();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Photo photo = data.getValue(Photo.class);
                        arrayPhoto.add(photo);
                    }
                    sortListPhoto(arrayPhoto);
                    // remove then add(0) keeps the other photos in index order; break stops after
                    // the first primary.
                    for (int i = 0; i < arrayPhoto.size(); i++) {
                        if (arrayPhoto.get(i).getType().equalsIgnoreCase("primary")) {
                            Photo primary = arrayPhoto.get(i);
                            arrayPhoto.remove(i);
                            arrayPhoto.add(0, primary);
                            break;
                        }
                    }
                    if (listener != null) {
                        listener.onSuccess(arrayPhoto);
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(new ArrayList<Photo>());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onFailed("" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * The comparator orders by descending index and the reverse flips it, leaving ascending order.
     * Example: indexes 2, 0, 1 sort to 2, 1, 0 and reverse to 0, 1, 2. Items with equal indexes
     * end in the reverse of their input order, because the sort keeps their order and the reverse
     * flips it.
     */
    private void sortListPhoto(ArrayList<Photo> arrayPhoto) {
        Collections.sort(arrayPhoto, new Comparator<Photo>() {
            @Override
            public int compare(Photo itemFirst, Photo itemSecond) {
                return itemSecond.getIndex() > itemFirst.getIndex() ? 1 : itemSecond.getIndex() < itemFirst.getIndex() ? -1 : 0;
            }
        });
        Collections.reverse(arrayPhoto);
    }

    /**
     * Same descending sort then reverse as sortListPhoto, giving ascending index.
     */
    private void sortListEducation(ArrayList<Education> arrayEducation) {
        Collections.sort(arrayEducation, new Comparator<Education>() {
            @Override
            public int compare(Education itemFirst, Education itemSecond) {
                return itemSecond.getIndex() > itemFirst.getIndex() ? 1 : itemSecond.getIndex() < itemFirst.getIndex() ? -1 : 0;
            }
        });
        Collections.reverse(arrayEducation);
    }

    /**
     * Same descending sort then reverse as sortListPhoto, giving ascending index.
     */
    private void sortListJob(ArrayList<Job> arrayJob) {
        Collections.sort(arrayJob, new Comparator<Job>() {
            @Override
            public int compare(Job itemFirst, Job itemSecond) {
                return itemSecond.getIndex() > itemFirst.getIndex() ? 1 : itemSecond.getIndex() < itemFirst.getIndex() ? -1 : 0;
            }
        });
        Collections.reverse(arrayJob);
    }

    /**
     * Attaches a Facebook account to the signed-in user. It refuses when any record already has
     * this fb_id or the profile's email, or the id-built address when there is no email; otherwise
     * it links the Facebook credential to the current Firebase user and writes fb_id onto the
     * signed-in user's record. onFinish("") means linked and saved; any other text is the reason.
     */
    public void verifyUserWithFacebook(final FBProfile profile, final OnCallBackListener listener) {
        mDatabaseReference.child("users_info").orderByChild("fb_id").equalTo(profile.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    if (listener != null) {
                        listener.onFinish("This Facebook account is used at an another user");
                    }
                } else {
                    String email;
                    if (!profile.getEmail().equals("")) {
                        email = profile.getEmail();
                    } else {
                        email = profile.getId() + "@" + profile.getId() + ".com";
                    }
                    // Any record with this email blocks linking, whichever user owns it.
                    mDatabaseReference.child("users_info").orderByChild("email").equalTo(email)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                        if (listener != null) {
                                            listener.onFinish("This Facebook account is used at an another user");
                                        }
                                    } else {
                                        // Linking needs a signed-in Firebase user; without one the
                                        // caller is told to log in again.
                                        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                                        if (currentUser != null) {
                                            AuthCredential credential = FacebookAuthProvider.getCredential(profile.getAccessToken());
                                            currentUser.linkWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                                @Override
                                                public void onComplete(@NonNull Task<AuthResult> task) {
                                                    if (task.isSuccessful()) {
                                                        // fb_id is written only after Firebase accepts the
                                                        // link, so a failed link leaves the record
                                                        // unchanged.
                                                        mDatabaseReference.child("users_info").child(AccountManager.getUser().get_id()).child("fb_id").setValue(profile.getId()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if (task.isSuccessful()) {
                                                                    if (listener != null) {
                                                                        listener.onFinish("");
                                                                    }
                                                                } else {
                                                                    if (listener != null) {
                                                                        listener.onFinish("" + task.getException().getMessage());
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        if (listener != null) {
                                                            listener.onFinish("" + task.getException().getMessage());
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            if (listener != null) {
                                                listener.onFinish("Please login again");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    if (listener != null) {
                                        listener.onFinish("" + databaseError.getMessage());
                                    }
                                }
                            });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onFinish("" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Google counterpart of verifyUserWithFacebook: checks google_id and the account email, links
     * the ID token credential to the current Firebase user, then writes google_id; onFinish("") on
     * success, otherwise the reason.
     */
    public void verifyUserWithGoogle(final GoogleSignInAccount account, final OnCallBackListener listener) {
        mDatabaseReference.child("users_info").orderByChild("google_id").equalTo(account.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    if (listener != null) {
                        listener.onFinish("This Google account is used at an another user");
                    }
                } else {
                    mDatabaseReference.child("users_info").orderByChild("email").equalTo(account.getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                if (listener != null) {
                                    listener.onFinish("This Google account is used at an another user");
                                }
                            } else {
                                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                                if (currentUser != null) {
                                    AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                                    currentUser.linkWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<AuthResult> task) {
                                            if (task.isSuccessful()) {
                                                // google_id is written only after the link succeeds.
                                                mDatabaseReference.child("users_info").child(AccountManager.getUser().get_id()).child("google_id").setValue(account.getId()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            if (listener != null) {
                                                                listener.onFinish("");
                                                            }
                                                        } else {
                                                            if (listener != null) {
                                                                listener.onFinish("" + task.getException().getMessage());
                                                            }
                                                        }
                                                    }
                                                });
                                            } else {
                                                if (listener != null) {
                                                    listener.onFinish("" + task.getException().getMessage());
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    if (listener != null) {
                                        listener.onFinish("Please login again");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (listener != null) {
                                listener.onFinish("" + databaseError.getMessage());
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onFinish("" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Stores linkedin_id on the signed-in user's record unless a record already holds it, the
     * user's own included; nothing is linked in Firebase Auth.
     */
    public void connectUserWithLinkedIn(final String linkedID, final OnCallBackListener listener) {
        mDatabaseReference.child("users_info").orderByChild("linkedin_id").equalTo(linkedID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    if (listener != null) {
                        listener.onFinish("This LinkedIn account is used at an another user");
                    }
                } else {
                    mDatabaseReference.child("users_info").child(AccountManager.getUser().get_id()).child("linkedin_id").setValue(linkedID).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                if (listener != null) {
                                    listener.onFinish("");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFinish("" + task.getException().getMessage());
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onFinish("" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Same as connectUserWithLinkedIn for insta_id.
     */
    public void connectUserWithInstagram(final String instaID, final OnCallBackListener listener) {
        mDatabaseReference.child("users_info").orderByChild("insta_id").equalTo(instaID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    if (listener != null) {
                        listener.onFinish("This Instagram account is used at an another user");
                    }
                } else {
                    mDatabaseReference.child("users_info").child(AccountManager.getUser().get_id()).child("insta_id").setValue(instaID).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                if (listener != null) {
                                    listener.onFinish("");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFinish("" + task.getException().getMessage());
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onFinish("" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Loads the age_durations lookup ordered by index. The listener always gets a list, empty when
     * there is no data or the query is cancelled, and error text only on cancel.
     */
    public void getListAgeDuration(final OnGetListAgeDurationListener listener) {
        mDatabaseReference.child("age_durations").orderByChild("index").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Age> arrayAge = new ArrayList<>();
                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getChildren() != null) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Age age = data.getValue(Age.class);
                        arrayAge.add(age);
                    }
                }

                if (listener != null) {
                    listener.onCompleted(arrayAge, "");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onCompleted(new ArrayList<Age>(), "" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Same pattern as getListAgeDuration for professions.
     */
    public void getListProfession(final OnGetListProfessionListener listener) {
        mDatabaseReference.child("professions").orderByChild("index").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Profession> professions = new ArrayList<>();
                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getChildren() != null) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Profession profession = data.getValue(Profession.class);
                        professions.add(profession);
                    }
                }

                if (listener != null) {
                    listener.onCompleted(professions, "");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onCompleted(new ArrayList<Profession>(), "" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Same pattern as getListAgeDuration for rental fees.
     */
    public void getListRentalFees(final OnGetListRentalFeeListener listener) {
        mDatabaseReference.child("rentalfees").orderByChild("index").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<RentalFee> rentalFees = new ArrayList<>();
                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getChildren() != null) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        RentalFee rentalFee = data.getValue(RentalFee.class);
                        rentalFees.add(rentalFee);
                    }
                }

                if (listener != null) {
                    listener.onCompleted(rentalFees, "");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onCompleted(new ArrayList<RentalFee>(), "" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Same pattern as getListAgeDuration for cities.
     */
    public void getListCities(final OnGetListCityListener listener) {
        mDatabaseReference.child("cities").orderByChild("index").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<City> cities = new ArrayList<>();
                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getChildren() != null) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        City city = data.getValue(City.class);
                        cities.add(city);
                    }
                }

                if (listener != null) {
                    listener.onCompleted(cities, "");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onCompleted(new ArrayList<City>(), "" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Neighborhoods of one city via city_id; unlike the other lookups, an empty result reports "No
     * data".
     */
    public void getListNeighborhoods(String cityID, final OnGetListNeighborhoodListener listener) {
        mDatabaseReference.child("neighboorhoods").orderByChild("city_id").equalTo(cityID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Neighborhood> neighborhoods = new ArrayList<>();
                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getChildren() != null) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Neighborhood neighborhood = data.getValue(Neighborhood.class);
                        neighborhoods.add(neighborhood);
                    }

                    if (listener != null) {
                        listener.onCompleted(neighborhoods, "");
                    }
                } else {
                    if (listener != null) {
                        listener.onCompleted(neighborhoods, "No data");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onCompleted(new ArrayList<Neighborhood>(), "" + databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Writes jobs one at a time from index, starting the next write from each one's completion,
     * and finally reports the jobs whose writes succeeded. Pass 0 to start a run, which clears
     * mArrayJob; jobs must be non-empty and index inside it, since jobs.get(index) runs first.
     * Failed writes are skipped and the error argument is always "". Example: three jobs with the
     * second write failing report the first and third.
     */
    public void createJobs(final int index, final ArrayList<Job> jobs, final OnUpdateJobListener listener) {
        if (index == 0) {
            mArrayJob.clear();
        }
        final Job job = jobs.get(index);
        Map<String, Object> jobInfo = new HashMap<>();
        jobInfo.put("id", job.getId());
        jobInfo.put("userid", job.getUserid());
        jobInfo.put("index", job.getIndex());
        jobInfo.put("company", job.getCompany());
        jobInfo.put("position", job.getPosition());
        jobInfo.put("city_town", job.getCity_town());
        jobInfo.put("description", job.getDescription());
        jobInfo.put("is_current_work", job.is_current_work());
        jobInfo.put("from", job.getFrom());
        jobInfo.put("to", job.getTo());
        jobInfo.put("linkedjob_id", job.getLinkedjob_id());
        jobInfo.put("created_at", job.getCreated_at());
        // updateChildren merges into jobs/<id>, so a job whose id already exists is updated in
        // place.
        FirebaseManager.getInstance().getDatabaseReference().child("jobs").child(job.getId()).updateChildren(jobInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    mArrayJob.add(job);
                    int nextIndex = index + 1;
                    if (nextIndex < jobs.size()) {
                        createJobs(nextIndex, jobs, listener);
                    } else {
                        if (listener != null) {
                            listener.onUpdateJobCompleted(mArrayJob, "");
                        }
                    }
                } else {
                    // A failed write is not added but still moves on to the next job.
                    int nextIndex = index + 1;
                    if (nextIndex < jobs.size()) {
                        createJobs(nextIndex, jobs, listener);
                    } else {
                        if (listener != null) {
                            listener.onUpdateJobCompleted(mArrayJob, "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads users_info/<userId>/last_badge as an int through its string form; a missing value or a
     * cancelled read gives 0.
     */
    public void getLastBadge(String userId, final OnGetLastBadgeListener listener) {
        mDatabaseReference.child("users_info").child(userId).child("last_badge").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    int badge = Integer.valueOf("" + dataSnapshot.getValue());
                    if (listener != null) {
                        listener.onCompleted(badge);
                    }
                } else {
                    if (listener != null) {
                        listener.onCompleted(0);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onCompleted(0);
                }
            }
        });
    }

    /**
     * Overwrites last_badge; the completion result is ignored.
     */
    public void setLastBadge(String userId, int lastBadge) {
        mDatabaseReference.child("users_info").child(userId).child("last_badge").setValue(lastBadge).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });
    }

    /**
     * Gets mutual Facebook friend ids from SocialManager, looks each one up in users_info by fb_id
     * in parallel, and returns those found with both coordinates non-zero. mCountMutualFriend
     * counts the lookups still out, and the last one delivers the list; no mutual friends delivers
     * an empty list at once.
     */
    public void getListUserFBMutual(String fbId, final OnGetListUserFBMutualListener listener) {
        SocialManager.getInstance().getMutualFriends(fbId, new SocialManager.OnGetMutualFriendsListener() {
            @Override
            public void onGetMutualFriendsCompleted(ArrayList<String> mutualFriendIDs) {
                // A local list, separate from the users field that discovery uses.
                final ArrayList<User> users = new ArrayList<>();
                if (mutualFriendIDs.size() > 0) {
                    mCountMutualFriend = mutualFriendIDs.size();
                    for (int i = 0; i < mutualFriendIDs.size(); i++) {
                        getInfoUserWithFB(mutualFriendIDs.get(i), new OnGetUserInfoListener() {
                            @Override
                            public void onCompleted(User user, String error) {
                                mCountMutualFriend = mCountMutualFriend - 1;
                                if (error.equals("")) {
                                    // Lookups that fail or lack a location still count down but
                                    // are left out.
                                    if (user.getLatitude() != 0 && user.getLongitude() != 0) {
                                        users.add(user);
                                    }
                                }

                                if (mCountMutualFriend == 0) {
                                    if (listener != null) {
                                        listener.onCompleted(users);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    if (listener != null) {
                        listener.onCompleted(users);
                    }
                }
            }
        });
    }

    /**
     * Returns the first users_info record with this fb_id. No match gives an empty User with "No
     * data", and a cancelled query gives an empty User with the error text.
     */
    public void getInfoUserWithFB(String fbId, final OnGetUserInfoListener listener) {
        mDatabaseReference.child("users_info").orderByChild("fb_id").equalTo(fbId).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getChildren() != null) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        User user = data.getValue(User.class);
                        if (listener != null) {
                            listener.onCompleted(user, "");
                        }
                        break;
                    }
                } else {
                    if (listener != null) {
                        listener.onCompleted(new User(), "No data");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onCompleted(new User(), "" + databaseError.getMessage());
                }
            }
        });
    }


    /**
     * onLoginSuccess always carries 200; onLoginFail carries 404 for auth errors, 403 when no
     * record exists, and 500 for database errors.
     */
    public interface OnLoginListener {
        void onLoginSuccess(int code, User user);

        void onLoginFail(int code, String message);
    }

    /**
     * Completion signal whose argument is "" on success and otherwise an error or reason text.
     */
    public interface OnCallBackListener {
        void onFinish(String error);
    }

    /**
     * isHave tells whether the target likes the signed-in user; error is "" unless the query was
     * cancelled.
     */
    public interface OnDetectLikeListener {
        void onCallback(boolean isHave, String error);
    }

    /**
     * onSuccess gets the new match key and its created_at text; onFailed gets the Firebase
     * message.
     */
    public interface OnMatchingListener {
        void onSuccess(String matchId, String dateMatch);

        void onFailed(String error);
    }


    /**
     * onSuccess receives the list object held in the userFilter field.
     */
    public interface OnGetListUserListener {
        void onSuccess(ArrayList<User> users);

        void onFailed(String error);
    }

    /**
     * Jobs arrive in ascending index order; onFailed carries the database message.
     */
    public interface OnGetJobListener {
        void onSuccess(ArrayList<Job> jobs);

        void onFailed(String error);
    }

    /**
     * Educations arrive in ascending index order; onFailed carries the database message.
     */
    public interface OnGetEducationListener {
        void onSuccess(ArrayList<Education> educations);

        void onFailed(String error);
    }

    /**
     * Photos arrive with the primary first and the rest in index order.
     */
    public interface OnGetPhotoListener {
        void onSuccess(ArrayList<Photo> photos);

        void onFailed(String error);
    }

    /**
     * The list is never null; error is "" unless the query was cancelled.
     */
    public interface OnGetListAgeDurationListener {
        void onCompleted(ArrayList<Age> ages, String error);
    }

    public interface OnGetListProfessionListener {
        void onCompleted(ArrayList<Profession> professions, String error);
    }

    public interface OnGetListRentalFeeListener {
        void onCompleted(ArrayList<RentalFee> rentalFees, String error);
    }

    public interface OnGetListCityListener {
        void onCompleted(ArrayList<City> cities, String error);
    }

    /**
     * error is "No data" when the city has no neighborhoods.
     */
    public interface OnGetListNeighborhoodListener {
        void onCompleted(ArrayList<Neighborhood> neighborhoods, String error);
    }

    /**
     * Receives mArrayJob, the list of jobs written successfully in the run.
     */
    public interface OnUpdateJobListener {
        void onUpdateJobCompleted(ArrayList<Job> jobs, String error);
    }

    /**
     * Badge count, 0 when unknown or unreadable.
     */
    public interface OnGetLastBadgeListener {
        void onCompleted(int lastBadge);
    }

    /**
     * Mutual friends that have a known location.
     */
    public interface OnGetListUserFBMutualListener {
        void onCompleted(ArrayList<User> users);
    }

    /**
     * user is never null; on failure it is an empty User and error holds the reason.
     */
    public interface OnGetUserInfoListener {
        void onCompleted(User user, String error);
    }
}
