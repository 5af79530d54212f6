/*
 * Runs the sign-in screen, which offers email and password, Facebook and Google login, plus links
 * to the sign-up and forgot-password fragments. Each tap first checks connectivity through
 * NetworkCheckHelper and passes a retry listener that repeats the same action. On success a
 * FirebaseManager login call follows: the Facebook profile arrives in onLoginFacebookSuccess and
 * is stored in mFBProfile for callApiLoginFB, while the Google account arrives through
 * onActivityResult. Each successful login marks which provider was used, subscribes to a per-user
 * messaging topic, sets the user online and saves the user. It then opens the Discover or Main
 * activity and finishes the host activity.
 */
package com.syvevex.presenter.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.common.SocialManager;
import com.syvevex.helper.FunctionHelper;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.FBProfile;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.activities.DiscoverActivity;
import com.syvevex.presenter.activities.LoginActivity;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.utils.ViewUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Receives Facebook login results as an OnLoginFacebookListener, and Google API client connection
 * failures as an OnConnectionFailedListener.
 */
public class LoginFragment extends BaseFragment implements
        SocialManager.OnLoginFacebookListener,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the Google sign-in intent. onActivityResult uses it to tell Google results
     * apart from all other results, which go to the Facebook callback manager.
     */
    public static final int RC_SIGN_IN = 9001;

    /**
     * These view fields stay null until initView assigns them, and setEvent and isValidInfo
     * dereference them.
     */
    CardView cardLoginFacebook;
    CardView cardLoginGoogle;
    EditText edtEmail;
    EditText edtPassword;
    TextView txtForgotPassword;
    TextView txtLogin;
    TextView txtSignUp;

    /**
     * Replaced on each Facebook success, then read by callApiLoginFB, including when that method
     * runs again from a retry.
     */
    private FBProfile mFBProfile = new FBProfile();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void initView() {
        // getView() must already return the inflated layout from setContentView, or these lookups
        // throw a NullPointerException.
        txtLogin = getView().findViewById(R.id.fragment_login_text_login);
        txtSignUp = getView().findViewById(R.id.fragment_login_text_signup);
        txtForgotPassword = getView().findViewById(R.id.fragment_login_text_forgot);
        cardLoginFacebook = getView().findViewById(R.id.fragment_login_card_facebook);
        cardLoginGoogle = getView().findViewById(R.id.fragment_login_card_google);
        edtEmail = getView().findViewById(R.id.fragment_login_edit_email);
        edtPassword = getView().findViewById(R.id.fragment_login_edit_password);


    }

    @Override
    public void setValue() {

    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {
        // The fragment is the click listener for these five views, and onClick tells them apart by
        // id. The two edit fields get no listener.
        txtLogin.setOnClickListener(this);
        txtSignUp.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
        cardLoginFacebook.setOnClickListener(this);
        cardLoginGoogle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_login_text_forgot:
                // Acts only while this fragment is the host's current fragment, so a tap cannot
                // push a new screen over a different one.
                if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof LoginFragment) {

                    ViewUtil.hideKeyboard(getActivity());

                    mOnActivityListener.onAddFragment(new ForgotPasswordFragment(),true);
                }
                break;

            case R.id.fragment_login_text_login:
                // The retry listener repeats validation and login but skips the tracking event
                // that the direct path sends.
                if (NetworkCheckHelper.isNetworkConnected(getActivity()
                        , new SnackBarNotifyHelper.OnSnackBarListener() {
                            @Override
                            public void onRetryListener() {
                                if(isValidInfo()) {
                                    String email = edtEmail.getText().toString().trim();
                                    String password = edtPassword.getText().toString().trim();

                                    ViewUtil.hideKeyboard(getActivity());

                                    callApiLoginEmail(email, password);
                                }
                            }
                        })) {

                    // An empty User is passed because no account is known before login. Tracking
                    // happens before validation, so taps with invalid input are still counted.
                    LocalyticManager.getInstance().localyticsTracking("loginWithEmail", "Tap to Login with Email", new User());
                    if(isValidInfo()) {
                        // The values are trimmed the same way isValidInfo trims them, so the
                        // checked strings and the sent strings match. A password's leading and
                        // trailing spaces are therefore dropped.
                        String email = edtEmail.getText().toString().trim();
                        String password = edtPassword.getText().toString().trim();

                        ViewUtil.hideKeyboard(getActivity());

                        callApiLoginEmail(email, password);
                    }
                }
                break;

            case R.id.fragment_login_text_signup:
                if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof LoginFragment) {

                    ViewUtil.hideKeyboard(getActivity());

                    mOnActivityListener.onAddFragment(new SignUpFragment(),true);
                }
                break;

            case R.id.fragment_login_card_facebook:

                if (NetworkCheckHelper.isNetworkConnected(getActivity()
                        , new SnackBarNotifyHelper.OnSnackBarListener() {
                            @Override
                            public void onRetryListener() {
                                ViewUtil.hideKeyboard(getActivity());

                                // Inside the anonymous listener, LoginFragment.this is needed to
                                // pass the fragment rather than the listener object.
                                SocialManager.getInstance().loginFacebook(getActivity(), LoginFragment.this);
                            }
                        })) {

                    LocalyticManager.getInstance().localyticsTracking("loginWithFacebook", "Tap to Login with Facebook", new User());

                    ViewUtil.hideKeyboard(getActivity());

                    // This fragment is the OnLoginFacebookListener for the result, and
                    // onLoginFacebookSuccess continues the flow.
                    SocialManager.getInstance().loginFacebook(getActivity(), this);
                }

                break;

            case R.id.fragment_login_card_google:

                if (NetworkCheckHelper.isNetworkConnected(getActivity()
                        , new SnackBarNotifyHelper.OnSnackBarListener() {
                            @Override
                            public void onRetryListener() {
                                ViewUtil.hideKeyboard(getActivity());

                                signInGoogle();
                            }
                        })) {

                    LocalyticManager.getInstance().localyticsTracking("loginWithGoogle", "Tap to Login with Google", new User());

                    ViewUtil.hideKeyboard(getActivity());

                    // Does nothing unless the host is LoginActivity and its GoogleApiClient is
                    // connected.
                    signInGoogle();
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // Parses the account chosen in the Google sign-in activity that signInGoogle started.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {

                // The dialog opened here is closed by the callbacks inside callApiLoginGoogle.
                showProgressDialog();

                GoogleSignInAccount acct = result.getSignInAccount();
                callApiLoginGoogle(acct);

            } else {
                // A cancelled or failed Google sign-in ends here with no message shown.
                hideProgressDialog();
            }
        } else {
            // Every other request code is handed to the Facebook callback manager so that the
            // Facebook SDK can deliver its login result.
            SocialManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoginFacebookSuccess(JSONObject jsonObject, String token) {
        // Closed by the callbacks in callApiLoginFB, or in the catch below.
        showProgressDialog();

        Gson gson = new Gson();

        try {
            // Concatenating with "" calls the JSON object's toString. A null jsonObject becomes
            // "null", Gson then returns null, and setAccessToken throws into the catch below.
            mFBProfile = gson.fromJson("" + jsonObject, FBProfile.class);

            mFBProfile.setAccessToken(token);

            // Must run after mFBProfile and its token are set, because callApiLoginFB reads only
            // that field.
            callApiLoginFB();
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
            // Concatenating with "" makes the argument a String even when the exception has no
            // message; a null message shows as the text "null".
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + e.getLocalizedMessage(), null);
        }

    }

    @Override
    public void onLoginFacebookFail(String errorMessage) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Shows the Google Play services connection error. Concatenating with "" turns a null
        // message into the text "null".
        SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + connectionResult.getErrorMessage(), null);
    }


    /**
     * Shows no progress dialog itself and relies on the one opened in onLoginFacebookSuccess. A
     * retry calls this method again with the current mFBProfile.
     */
    private void callApiLoginFB() {
        if (NetworkCheckHelper.isNetworkConnected(this.getActivity()
                , new SnackBarNotifyHelper.OnSnackBarListener() {
                    @Override
                    public void onRetryListener() {
                        callApiLoginFB();
                    }
                })) {
            FirebaseManager.getInstance().loginWithFacebook(mFBProfile, new FirebaseManager.OnLoginListener() {
                @Override
                public void onLoginSuccess(int status, User user) {

                    hideProgressDialog();

                    // Exactly one of the three provider flags is true, so saved user data records
                    // Facebook as the login method.
                    user.setLoginWithGoogle(false);
                    user.setIsLoginWithEmail(false);
                    user.setIsLoginWithFacebook(true);
                    user.setIsLogin(true);

                    // The topic name is built from the user id; for example, id "abc" gives
                    // "/topics/user_abc".
                    String topic_user = "/topics/user_" + user.get_id();

                    FirebaseMessaging.getInstance().subscribeToTopic(topic_user);

                    FirebaseManager.getInstance().updateOnlineStatus(true, user.get_id());

                    // The user is saved before navigation, which finishes the host activity.
                    AccountManager.saveUserData(user);

                    // Only when all four coordinates are exactly 0.0 does the user go to Discover.
                    // For example, latitude 0.0, longitude 0.0 and both renter values 0.0 lead to
                    // Discover, while any non-zero value, such as a latitude of 10.5, leads to
                    // Main.
                    if(user.getLatitude() == 0.0 && user.getLongitude() == 0.0
                            && user.getLongitude_renter() == 0.0 && user.getLatitude_renter() == 0.0) {

                        goDiscoverScreen();
                    }else {
                        goMainScreen();
                    }
                }

                @Override
                public void onLoginFail(int status, String message) {

                    hideProgressDialog();

                    // Shows the message passed to onLoginFail.
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), message, null);
                }
            });
        }
    }

    /**
     * Unlike the Facebook and Google paths, this method opens its own progress dialog, and only
     * after the connectivity check passes. A retry calls it again with the same captured
     * credentials.
     */
    private void callApiLoginEmail(final String username, final String password) {
        if (NetworkCheckHelper.isNetworkConnected(getActivity()
                , new SnackBarNotifyHelper.OnSnackBarListener() {
                    @Override
                    public void onRetryListener() {
                        callApiLoginEmail(username, password);
                    }
                })) {

            showProgressDialog();

            FirebaseManager.getInstance().loginWithEmail(username, password, new FirebaseManager.OnLoginListener() {
                @Override
                public void onLoginSuccess(int status, User user) {

                    hideProgressDialog();

                    user.setLoginWithGoogle(false);
                    user.setIsLoginWithEmail(true);
                    user.setIsLoginWithFacebook(false);
                    user.setIsLogin(true);

                    String topic_user = "/topics/user_" + user.get_id();

                    FirebaseMessaging.getInstance().subscribeToTopic(topic_user);

                    FirebaseManager.getInstance().updateOnlineStatus(true, user.get_id());

                    AccountManager.saveUserData(user);

                    if(user.getLatitude() == 0.0 && user.getLongitude() == 0.0
                            && user.getLongitude_renter() == 0.0 && user.getLatitude_renter() == 0.0) {

                        goDiscoverScreen();
                    }else {
                        goMainScreen();
                    }
                }

                @Override
                public void onLoginFail(int status, String message) {
                    hideProgressDialog();

                    // Shows the same fixed text whatever status or message the login returns.
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Email or password is incorrect.", null);
                }
            });
        }
    }

    /**
     * The progress dialog was opened in onActivityResult before this call. A retry reuses the same
     * account object.
     */
    private void callApiLoginGoogle(final GoogleSignInAccount acct) {
        if (NetworkCheckHelper.isNetworkConnected(this.getActivity()
                , new SnackBarNotifyHelper.OnSnackBarListener() {
                    @Override
                    public void onRetryListener() {
                        callApiLoginGoogle(acct);
                    }
                })) {
            FirebaseManager.getInstance().loginWithGoogle(acct, new FirebaseManager.OnLoginListener() {
                @Override
                public void onLoginSuccess(int status, User user) {

                    hideProgressDialog();

                    user.setLoginWithGoogle(true);
                    user.setIsLoginWithEmail(false);
                    user.setIsLoginWithFacebook(false);
                    user.setIsLogin(true);

                    String topic_user = "/topics/user_" + user.get_id();

                    FirebaseMessaging.getInstance().subscribeToTopic(topic_user);

                    FirebaseManager.getInstance().updateOnlineStatus(true, user.get_id());

                    AccountManager.saveUserData(user);

                    if(user.getLatitude() == 0.0 && user.getLongitude() == 0.0
                            && user.getLongitude_renter() == 0.0 && user.getLatitude_renter() == 0.0) {

                        goDiscoverScreen();
                    }else {
                        goMainScreen();
                    }
                }

                @Override
                public void onLoginFail(int status, String message) {
                    hideProgressDialog();

                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), message, null);
                }
            });
        }
    }

    /**
     * Checks run in order, and only the first failing one shows its message. For example, a valid
     * email with the password "12345" (5 characters after trimming) fails the length check. The
     * keyboard is hidden in every branch, including success.
     */
    private boolean isValidInfo() {
        boolean check = false;

        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {

            ViewUtil.hideKeyboard(getActivity());

            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter your email.", null);
        }else if(!FunctionHelper.isValidEmail(email)) {

            ViewUtil.hideKeyboard(getActivity());

            // An email that is not valid gets the same prompt as an empty one.
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter your email.", null);
        }
        else if (TextUtils.isEmpty(password)) {

            ViewUtil.hideKeyboard(getActivity());

            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter your password.", null);
        }
        else if (password.length() < 6) {

            ViewUtil.hideKeyboard(getActivity());

            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Password must be 6 characters or more.", null);
        }
        else {

            ViewUtil.hideKeyboard(getActivity());

            check = true;
        }

        return check;
    }

    /**
     * Requires the host to be LoginActivity with a connected GoogleApiClient; otherwise the tap
     * has no effect.
     */
    private void signInGoogle() {
        if (getActivity() instanceof LoginActivity) {
            GoogleApiClient googleApiClient = ((LoginActivity) getActivity()).getGoogleApiClient();

            if (googleApiClient.isConnected()) {

                // Sign out first so the account picker is shown again
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {

                            }
                        }
                );

                // The sign-in intent is started right after the sign-out request, not from its
                // empty result callback.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);

                // Started from the fragment, so the result reaches this fragment's
                // onActivityResult with RC_SIGN_IN.
                this.startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        }
    }

    private void goMainScreen() {
        // Login callbacks can arrive after the fragment is detached; then getActivity() is null
        // and no navigation happens.
        if(getActivity() != null) {
            Intent intent = new Intent(getActivity(),MainActivity.class);

            startActivity(intent);
            // The transition is overridden right after startActivity. finish() then removes the
            // login activity so that Back does not return to it.
            getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.stay);
            getActivity().finish();
        }
    }

    private void goDiscoverScreen() {
        // Same steps as goMainScreen, but opens DiscoverActivity for users with no saved
        // coordinates.
        if(getActivity() != null) {
            Intent intent = new Intent(getActivity(),DiscoverActivity.class);

            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.stay);
            getActivity().finish();
        }
    }
}
