/*
 * Checks the three social routes into the app and the users_info records they leave behind. The
 * tests first check that a tap launched the SDK screen, then feed Facebook and Google answers
 * straight to the fragments' callbacks (onLoginFacebookSuccess, onActivityResult) instead of
 * through those screens. A Facebook profile must map to one Firebase user across logins, matched
 * by its id or by an email already used for email sign-up. The last test builds a Facebook token
 * result by hand to reach the profile request, which fails with no network.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.SocialManager;
import com.syvevex.presenter.activities.DiscoverActivity;
import com.syvevex.presenter.activities.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class SocialLoginTest extends AppTestCase {

    /**
     * Builds the profile object the fragment consumes, in which only id and email vary; the tests
     * expect picture.data.url to become primary_image and first_name to be copied as it is.
     */
    private static JSONObject facebookProfile(String id, String email) throws Exception {
        return new JSONObject("{\"id\":\"" + id + "\",\"email\":\"" + email + "\",\"first_name\":\"Fay\","
                + "\"last_name\":\"Lee\",\"gender\":\"female\",\"birthday\":\"05/30/1990\","
                + "\"link\":\"https://facebook.example/fay\",\"picture\":{\"data\":{\"url\":\"https://graph.example/fay.jpg\"}}}");
    }

    /** The answer Google's sign-in activity hands back, carrying this account (one with no photo). */
    private static Intent googleAnswer(String id, String email) throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"tokenId\":\"token-" + id + "\","
                + "\"email\":\"" + email + "\",\"displayName\":\"Gus Ray\",\"givenName\":\"Gus\",\"familyName\":\"Ray\","
                + "\"expirationTime\":\"9999999999\","
                + "\"grantedScopes\":[\"email\"],\"obfuscatedIdentifier\":\"" + id + "\"}");
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /** A Facebook profile without an email: the account is made under the id, and found again by it. */
    @Test
    public void facebookLoginCreatesTheUserThenFindsItAgain() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.fragment_login_card_facebook).performClick();
        idle();
        // The tap only has to start the Facebook SDK's activity for a result; that activity never
        // runs, so its outcome is supplied by calling the fragment's success callback below.
        Intent sdk = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", sdk.getComponent().getClassName());

        LoginFragment fragment = (LoginFragment) login.getCurrentFragment();
        fragment.onLoginFacebookSuccess(facebookProfile("fb1", ""), "fb-token");
        idle();
        assertEquals(DiscoverActivity.class, next(login).getClass());
        String uid = AccountManager.getUserId();
        assertTrue(AccountManager.getUser().isLoginWithFacebook());
        Map<?, ?> stored = (Map<?, ?>) read("users_info/" + uid);
        assertEquals("fb1", stored.get("fb_id"));
        assertEquals("fb1@fb1.com", stored.get("email"));
        assertEquals("Fay", stored.get("first_name"));
        assertEquals("https://graph.example/fay.jpg", stored.get("primary_image"));
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());

        // Signing out and logging in again with the same profile must land on the same uid in both
        // AccountManager and FirebaseAuth instead of creating a second user.
        FirebaseAuth.getInstance().signOut();
        login = openLogin();
        ((LoginFragment) login.getCurrentFragment()).onLoginFacebookSuccess(facebookProfile("fb1", ""), "fb-token");
        idle();
        assertEquals(DiscoverActivity.class, next(login).getClass());
        assertEquals(uid, AccountManager.getUserId());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void googleSignUpCreatesTheUser() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.fragment_login_text_signup).performClick();
        idle();
        SignUpFragment fragment = (SignUpFragment) login.getCurrentFragment();
        // Google Play services is absent here, so the tap stops at the client's isConnected check;
        // the answer is handed on as Google's sign-in activity would hand it.
        login.findViewById(R.id.fragment_sign_up_card_google).performClick();
        idle();

        // RC_SIGN_IN with RESULT_OK is the pair the fragment expects back from Google's sign-in
        // activity.
        fragment.onActivityResult(SignUpFragment.RC_SIGN_IN, Activity.RESULT_OK, googleAnswer("g1", "gus@example.com"));
        idle();
        assertEquals(DiscoverActivity.class, next(login).getClass());
        String uid = AccountManager.getUserId();
        assertTrue(AccountManager.getUser().isLoginWithGoogle());
        Map<?, ?> stored = (Map<?, ?>) read("users_info/" + uid);
        assertEquals("g1", stored.get("google_id"));
        assertEquals("gus@example.com", stored.get("email"));
        assertEquals("Gus", stored.get("first_name"));
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void emailSignUpKeepsItsPasswordOutOfTheUserRecord() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.fragment_login_text_signup).performClick();
        idle();
        ((EditText) login.findViewById(R.id.fragment_sign_up_edit_email)).setText("hal@example.com");
        ((EditText) login.findViewById(R.id.fragment_sign_up_edit_password)).setText("secret1");
        login.findViewById(R.id.fragment_sign_up_text_signup).performClick();
        idle();
        String uid = AccountManager.getUserId();
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The password must not reach the user record; this is checked both after the email
        // sign-up and again after the Facebook login below, which writes to the same record.
        assertNull(read("users_info/" + uid + "/password"));

        // Facebook with that email still opens the same profile, through its own credential.
        FirebaseAuth.getInstance().signOut();
        login = openLogin();
        ((LoginFragment) login.getCurrentFragment()).onLoginFacebookSuccess(facebookProfile("fb2", "hal@example.com"), "fb-token");
        idle();
        assertEquals(DiscoverActivity.class, next(login).getClass());
        assertEquals(uid, AccountManager.getUserId());
        assertNull(read("users_info/" + uid + "/password"));
    }

    /** Facebook signs the user in, but reading the profile answer fails with an I/O error (no network here). */
    @Test
    public void facebookProfileRequestFailingIsReportedAsALoginFailure() throws Exception {
        LoginActivity login = openLogin();
        // A one-slot array, so the anonymous listener can record which of its two callbacks ran.
        final String[] answer = {null};
        SocialManager.getInstance().loginFacebook(login, new SocialManager.OnLoginFacebookListener() {
            @Override
            public void onLoginFacebookSuccess(JSONObject object, String token) {
                answer[0] = "success";
            }

            @Override
            public void onLoginFacebookFail(String error) {
                answer[0] = "fail: " + error;
            }
        });
        idle();
        Intent sdk = shadowOf(login).getNextStartedActivityForResult().intent;
        // Pulls out the login request the SDK put into the launched intent; the result built below
        // must carry this same request.
        Parcelable request = sdk.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token for user fb3 that is valid for an hour (3600000 ms) and grants the email
        // permission, so the SDK treats the login as successful and goes on to ask for the
        // profile.
        AccessToken token = new AccessToken("fb-token", "app", "fb3", Arrays.asList("public_profile", "email"),
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000), null, null);
        // createTokenResult is looked up by reflection and made accessible because the test cannot
        // call it directly; its result is placed under the extra key the SDK reads its answer
        // from.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        // Delivers the built result to the callback manager that loginFacebook registered, as the
        // return from the Facebook activity would arrive.
        SocialManager.getInstance().getCallbackManager().onActivityResult(64206, Activity.RESULT_OK, data);
        waitFor(() -> answer[0] != null, Duration.ZERO);
        assertNotNull("the listener got no answer", answer[0]);
        // Only the fail path counts; the message after the prefix is not checked.
        assertTrue(answer[0], answer[0].startsWith("fail: "));
    }
}
