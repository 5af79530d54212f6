package com.syvevex.presenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.syvevex.R;
import com.syvevex.common.SocialManager;
import com.syvevex.presenter.fragments.LoginFragment;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Hosts the login screen, with sign up and forgot password added on top of it. It owns the Google
 * sign-in client the fragments use and passes activity results on to them.
 */
public class LoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(new LoginFragment(), false);
    }

    @Override
    public int getActivityView() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setValue() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * The client is connected while the login screens are showing; the fragments start Google
     * sign-in only when it is.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {

    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google sign-in started by a fragment reaches it through super; a 9001 started on the
        // activity goes to the fragment on top. Facebook's login is started on this activity, so
        // its result only arrives here.
        if (requestCode == LoginFragment.RC_SIGN_IN) {
            Fragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            SocialManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }
}
