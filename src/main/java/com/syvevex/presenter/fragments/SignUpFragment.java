/*
 * A sign-up screen with three routes: email and password registration, Facebook login and Google
 * login. Each route first checks the network, and if it is offline the snackbar retry reruns the
 * same step. It then calls FirebaseManager, and every success callback does the same work: it sets
 * the provider flags, subscribes to the user's messaging topic, marks the user online, saves the
 * user through AccountManager and moves to the Discover or Main screen. Google's result arrives
 * through onActivityResult under RC_SIGN_IN. Every other request code is forwarded to the Facebook
 * SDK, which reports back through onLoginFacebookSuccess. A progress dialog is shown before each
 * asynchronous call and hidden in its callbacks.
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
import android.widget.ImageView;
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

public class SignUpFragment extends BaseFragment implements SocialManager.OnLoginFacebookListener, GoogleApiClient.OnConnectionFailedListener {

    CardView cardLoginFacebook, cardLoginGoogle;
    EditText edtEmail, edtPassword;
    TextView txtLogin, txtSignUp;
    ImageView imgBack;
    /**
     * Links startActivityForResult in signInGoogle to the Google branch of onActivityResult.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * Filled from the Facebook JSON in onLoginFacebookSuccess, then read by callApiLoginFB,
     * including its retries.
     */
    private FBProfile mFBProfile = new FBProfile();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_up, container, false);
    }

    @Override
    public void initView() {
        // Same lookup rule as other fragments: the inflated layout must already be attached to
        // getView().
        txtLogin = getView().findViewById(R.id.fragment_sign_up_text_login);
        txtSignUp = getView().findViewById(R.id.fragment_sign_up_text_signup);
        imgBack = getView().findViewById(R.id.fragment_sign_up_img_back);
        cardLoginFacebook = getView().findViewById(R.id.fragment_sign_up_card_facebook);
        cardLoginGoogle = getView().findViewById(R.id.fragment_sign_up_card_google);
        edtEmail = getView().findViewById(R.id.fragment_sign_up_edit_email);
        edtPassword = getView().findViewById(R.id.fragment_sign_up_edit_password);
    }

    @Override
    public void setValue() {

    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {
        // All five views send their clicks to onClick.
        txtLogin.setOnClickListener(this);
        txtSignUp.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        cardLoginFacebook.setOnClickListener(this);
        cardLoginGoogle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_sign_up_img_back:
                // The back arrow and the login link both pop this fragment through the host
                // listener. With no listener attached, a tap does nothing.
                if (mOnActivityListener != null) {
                    mOnActivityListener.onPopFragment();
                }
                break;

            case R.id.fragment_sign_up_card_facebook :
                // isNetworkConnected returns true when online. When it returns false, its snackbar
                // retry starts the Facebook login directly, without the analytics event logged on
                // the online path.
                if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
                    @Override
                    public void onRetryListener() {
                        ViewUtil.hideKeyboard(getActivity());
                        SocialManager.getInstance().loginFacebook(getActivity(), SignUpFragment.this);
                    }
                })) {
                    LocalyticManager.getInstance().localyticsTracking("loginWithFacebook", "Tap to Login with Facebook", new User());
                    ViewUtil.hideKeyboard(getActivity());
                    // The outcome comes back to this fragment through onLoginFacebookSuccess or
                    // onLoginFacebookFail.
                    SocialManager.getInstance().loginFacebook(getActivity(), this);
                }

                break;

            case R.id.fragment_sign_up_card_google :
                if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
                    @Override
                    public void onRetryListener() {
                        ViewUtil.hideKeyboard(getActivity());
                        signInGoogle();
                    }
                })) {
                    LocalyticManager.getInstance().localyticsTracking("loginWithGoogle", "Tap to Login with Google", new User());
                    ViewUtil.hideKeyboard(getActivity());
                    signInGoogle();
                }

                break;

            case R.id.fragment_sign_up_text_signup :
                // isValidInfo shows its own error message when it fails. The trimmed values sent
                // here are the same ones it checked.
                if (isValidInfo()) {
                    String email = edtEmail.getText().toString().trim();
                    String password = edtPassword.getText().toString().trim();
                    ViewUtil.hideKeyboard(getActivity());
                    callApiSignUpEmail(email, password);
                    LocalyticManager.getInstance().localyticsTracking("signUpWithEmail", "Tap to Sign up with Email", new User());
                }

                break;

            case R.id.fragment_sign_up_text_login :
                if (mOnActivityListener != null) {
                    mOnActivityListener.onPopFragment();
                    ViewUtil.hideKeyboard(getActivity());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Called when an activity launched here (specifically, GoogleSignInApi
     * .getSignInIntent(...)) exits.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Google Sign In was successful, authenticate with FirebaseManager
                showProgressDialog();
                GoogleSignInAccount account = result.getSignInAccount();
                callApiLoginGoogle(account);
            } else {
                // Google Sign In failed, update UI appropriately
                hideProgressDialog();
            }
        } else {
            // Any other request code goes to the Facebook SDK's CallbackManager. That is how the
            // Facebook login result reaches onLoginFacebookSuccess.
            SocialManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoginFacebookSuccess(JSONObject jsonObject, String token) {
        // The progress dialog shown here is hidden by the login callbacks in callApiLoginFB, or
        // below when the profile cannot be read.
        showProgressDialog();
        // "" + jsonObject uses the JSON's toString, which Gson then parses into an FBProfile. The
        // access token is added afterwards, separately from the parsed fields. Any exception hides
        // the dialog and shows its message.
        Gson gson = new Gson();
        try {
            mFBProfile = gson.fromJson("" + jsonObject, FBProfile.class);
            mFBProfile.setAccessToken(token);
            callApiLoginFB();
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + e.getLocalizedMessage(), null);
        }
    }

    @Override
    public void onLoginFacebookFail(String error) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Shows the error message when the Google API client cannot connect.
        SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + connectionResult.getErrorMessage(), null);
    }

    private void callApiLoginFB() {
        // The retry calls this method again with the same mFBProfile.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                callApiLoginFB();
            }
        })) {
            FirebaseManager.getInstance().loginWithFacebook(mFBProfile, new FirebaseManager.OnLoginListener() {
                @Override
                public void onLoginSuccess(int responseCode, User user) {
                    // Only the Facebook flag is set to true. The Google and email flags are
                    // cleared so that exactly one provider is marked.
                    hideProgressDialog();
                    user.setLoginWithGoogle(false);
                    user.setIsLoginWithEmail(false);
                    user.setIsLoginWithFacebook(true);
                    user.setIsLogin(true);
                    // This is the same topic string that SettingFragment's logout unsubscribes
                    // from.
                    String topic = "/topics/user_" + user.get_id();
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);
                    FirebaseManager.getInstance().updateOnlineStatus(true, user.get_id());
                    // The user is saved after the flags are set, so the stored copy records the
                    // provider and the logged-in state.
                    AccountManager.saveUserData(user);
                    // When all four coordinates are exactly 0.0, the user is treated as having no
                    // location and goes to Discover. If any coordinate is non-zero, for example a
                    // latitude of 10.5, the user goes to Main.
                    if (user.getLatitude() == 0.0 && user.getLongitude() == 0.0
                            && user.getLongitude_renter() == 0.0 && user.getLatitude_renter() == 0.0) {
                        goDiscoverScreen();
                    } else {
                        goMainScreen();
                    }
                }

                @Override
                public void onLoginFail(int responseCode, String error) {
                    hideProgressDialog();
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
                }
            });
        }
    }

    /**
     * login with google
     */
    private void callApiLoginGoogle(final GoogleSignInAccount account) {
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                // The retry reuses the account captured by the final parameter.
                callApiLoginGoogle(account);
            }
        })) {

            FirebaseManager.getInstance().loginWithGoogle(account, new FirebaseManager.OnLoginListener() {
                @Override
                public void onLoginSuccess(int responseCode, User user) {
                    hideProgressDialog();
                    // Same flow as Facebook, except that the Google flag is the true one.
                    user.setLoginWithGoogle(true);
                    user.setIsLoginWithEmail(false);
                    user.setIsLoginWithFacebook(false);
                    user.setIsLogin(true);
                    String topic = "/topics/user_" + user.get_id();
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);
                    FirebaseManager.getInstance().updateOnlineStatus(true, user.get_id());
                    AccountManager.saveUserData(user);
                    if (user.getLatitude() == 0.0 && user.getLongitude() == 0.0
                            && user.getLongitude_renter() == 0.0 && user.getLatitude_renter() == 0.0) {
                        goDiscoverScreen();
                    } else {
                        goMainScreen();
                    }
                }

                @Override
                public void onLoginFail(int responseCode, String error) {
                    hideProgressDialog();
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
                }
            });
        }
    }

    /**
     * signup with email
     */
    private void callApiSignUpEmail(final String email, final String password) {
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                callApiSignUpEmail(email, password);
            }
        })) {
            // Here the dialog is shown only after the network check passes. For Facebook and
            // Google, the caller shows it earlier.
            showProgressDialog();
            FirebaseManager.getInstance().signUpWithEmail(email, password, new FirebaseManager.OnLoginListener() {
                @Override
                public void onLoginSuccess(int responseCode, User user) {
                    hideProgressDialog();
                    user.setLoginWithGoogle(false);
                    user.setIsLoginWithEmail(true);
                    user.setIsLoginWithFacebook(false);
                    user.setIsLogin(true);
                    String topic = "/topics/user_" + user.get_id();
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);
                    FirebaseManager.getInstance().updateOnlineStatus(true, user.get_id());
                    AccountManager.saveUserData(user);
                    if (user.getLatitude() == 0.0 && user.getLongitude() == 0.0
                            && user.getLongitude_renter() == 0.0 && user.getLatitude_renter() == 0.0) {
                        goDiscoverScreen();
                    } else {
                        goMainScreen();
                    }
                }

                @Override
                public void onLoginFail(int responseCode, String error) {
                    hideProgressDialog();
                    // Every failure shows this fixed message, whatever the responseCode or error
                    // text.
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Email address already exists.", null);
                }
            });
        }
    }

    /**
     * check info field filled
     */
    private boolean isValidInfo() {
        // Checks run in order, and the first failure shows its message and returns false. Both
        // values are trimmed, so surrounding spaces are neither validated nor sent.
        boolean isValid = false;
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter your email.", null);
        } else if (!FunctionHelper.isValidEmail(email)) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Email address is invalid.", null);
        } else if (TextUtils.isEmpty(password)) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter your password.", null);
        } else if (password.length() < 6) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Password must be 6 characters or more.", null);
        } else {
            ViewUtil.hideKeyboard(getActivity());
            isValid = true;
        }
        return isValid;
    }

    /**
     * operation sign in google with client
     */
    private void signInGoogle() {
        // Works only under LoginActivity, which supplies the GoogleApiClient. Under any other
        // host, or when the client is not connected, nothing happens and no message is shown.
        if (getActivity() instanceof LoginActivity) {
            GoogleApiClient googleApiClient = ((LoginActivity) getActivity()).getGoogleApiClient();
            if (googleApiClient.isConnected()) {
                // Signs out any cached Google account, with an empty result callback. The sign-in
                // intent is then launched without waiting for that result.
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                    }
                });
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult.
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        }

    }

    /**
     * go 2 main screen
     */
    private void goMainScreen() {
        // Checks for a null activity because the login callbacks are asynchronous and may arrive
        // after the fragment is detached. Finishing the host means Back cannot return to sign-up.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.stay);
            getActivity().finish();
        }
    }

    /**
     * go 2 discover screen
     */
    private void goDiscoverScreen() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), DiscoverActivity.class));
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.stay);
            getActivity().finish();
        }
    }


}
