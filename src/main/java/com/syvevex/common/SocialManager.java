/*
 * Wraps the Facebook SDK for two jobs: logging a user in, and fetching the ids of mutual friends
 * with another Facebook user. A single shared instance holds one CallbackManager and the SDK's
 * LoginManager. loginFacebook registers its result handler on that CallbackManager, so the hosting
 * activity must forward its activity results to getCallbackManager() for a login to finish.
 * getMutualFriends uses whatever access token is current, so it relies on an earlier login. Both
 * methods report back through listener interfaces from a Graph request's asynchronous callback.
 */
package com.syvevex.common;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syvevex.model.vos.MutualFriend;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialManager {
    private static SocialManager sInstance;

    public static synchronized SocialManager getInstance() {
        if (sInstance == null) {
            sInstance = new SocialManager();
        }
        return sInstance;
    }

    /**
     * Created once with the manager and shared by every login attempt. The activity's
     * onActivityResult must pass results here, or the login callbacks registered below never run.
     */
    private CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    private LoginManager mLoginManager = LoginManager.getInstance();

    public LoginManager getLoginManager() {
        return mLoginManager;
    }

    private SocialManager() {
    }

    public interface OnLoginFacebookListener {
        void onLoginFacebookSuccess(JSONObject object, String token);

        void onLoginFacebookFail(String error);
    }

    /**
     * Logs out first, so each call starts a fresh login with the listed read permissions instead
     * of reusing the current session. On SDK success it makes a Graph me request for profile
     * fields and hands the JSON and the access token to the listener. On an SDK error or a failed
     * Graph call it calls onLoginFacebookFail with the error text. A cancelled login calls neither
     * listener method.
     */
    public void loginFacebook(final Activity activity, final OnLoginFacebookListener listener) {
        if (mLoginManager != null) {
            mLoginManager.logOut();
            mLoginManager.logInWithReadPermissions(activity,
                    Arrays.asList("public_profile", "email", "user_friends",
                            "user_photos", "user_birthday", "user_about_me",
                            "user_education_history", "user_work_history"));
            // Registered after the login is started. This works because the result only arrives
            // later, through the CallbackManager, once the activity forwards its result.
            mLoginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    try {
                                        // Only an HTTP 200 from the Graph call counts as success.
                                        // Any other code, or no connection at all, goes to the
                                        // failure callback with the response error.
                                        if (response.getConnection() != null && response.getConnection().getResponseCode() == 200) {
                                            if (listener != null) {
                                                // Appending to an empty string makes the listener
                                                // receive a String even if getToken() returned null,
                                                // in which case the text is null.
                                                listener.onLoginFacebookSuccess(object, loginResult.getAccessToken().getToken() + "");
                                            }
                                        } else {
                                            if (listener != null) {
                                                listener.onLoginFacebookFail(response.getError() + "");
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        if (listener != null) {
                                            listener.onLoginFacebookFail(e + "");
                                        }
                                    }
                                }
                            });

                    Bundle parameters = new Bundle();
                    // Fields requested from the me endpoint; the JSONObject given to the listener
                    // holds only fields named in this list.
                    parameters.putString("fields", "id, name, link, first_name, last_name, picture.type(large), email, birthday, bio, location, friends, hometown, friendlists, cover, gender, education, work");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    if (listener != null) {
                        String message = error + "";
                        listener.onLoginFacebookFail(message);
                    }
                }
            });
        }
    }

    public interface OnGetMutualFriendsListener {
        void onGetMutualFriendsCompleted(ArrayList<String> ids);
    }

    /**
     * Requests the node for id with its context mutual friends, capped at 4999 entries. Failures
     * are reported through the same completion callback as success, with an empty list or with the
     * ids gathered before a parse error. For example, if the third entry in data is not a JSON
     * object, the listener receives the first two ids.
     */
    public void getMutualFriends(String id, final OnGetMutualFriendsListener listener) {
        final ArrayList<String> ids = new ArrayList<>();
        GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/" + id, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    if (response.getConnection() != null && response.getConnection().getResponseCode() == 200) {
                        try {
                            // org.json's getJSONObject throws JSONException when the key is
                            // absent. A response without context or all_mutual_friends therefore
                            // lands in the catch below, and the listener receives an empty list.
                            JSONObject jsonObjectContext = response.getJSONObject().getJSONObject("context");
                            if (jsonObjectContext != null) {
                                JSONObject jsonObjectAll_mutual_friend = jsonObjectContext.getJSONObject("all_mutual_friends");
                                if (jsonObjectAll_mutual_friend != null) {
                                    JSONArray jsonArrayData = jsonObjectAll_mutual_friend.getJSONArray("data");
                                    if (jsonArrayData != null) {
                                        for (int i = 0; i < jsonArrayData.length(); i++) {
                                            JSONObject object = jsonArrayData.getJSONObject(i);
                                            // Each entry is mapped to MutualFriend only to read
                                            // its id; its other fields are not kept.
                                            MutualFriend mutualFriend = new Gson().fromJson(object.toString(), MutualFriend.class);
                                            ids.add(mutualFriend.getId());
                                        }
                                        if (listener != null) {
                                            listener.onGetMutualFriendsCompleted(ids);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onGetMutualFriendsCompleted(ids);
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onGetMutualFriendsCompleted(ids);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onGetMutualFriendsCompleted(ids);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetMutualFriendsCompleted(ids);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onGetMutualFriendsCompleted(ids);
                    }
                }
            }
        });

        Bundle parameters = new Bundle();
        // limit(4999) asks for up to 4999 mutual friends in one response. Any beyond that are not
        // read, since no further pages are requested.
        parameters.putString("fields", "context.fields(all_mutual_friends.limit(4999))");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
