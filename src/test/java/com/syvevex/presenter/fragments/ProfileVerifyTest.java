/*
 * Tests the Facebook and Google rows in the profile editor's verify section for a user signed in
 * with an email account. The sign-in results are fed straight into the editor through
 * onLoginFacebookSuccess and onActivityResult with hand-built profiles, so no real login runs. A
 * linked id must be written under the user's users_info node and the row must switch to Verified.
 * An account another user already holds must be refused with a snackbar and nothing written.
 */
package com.syvevex.presenter.fragments;

import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.text;
import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.presenter.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;


/** The Facebook and Google rows of the profile editor's "Verify your profile" section. */
public class ProfileVerifyTest extends AppTestCase {

    /**
     * Builds the minimal Facebook profile the editor reads: id, email and names. Values are
     * concatenated without escaping, so they must contain no quotes.
     */
    private static JSONObject facebookProfile(String id, String email) throws Exception {
        return new JSONObject("{\"id\":\"" + id + "\",\"email\":\"" + email + "\",\"first_name\":\"Ann\",\"last_name\":\"Lee\"}");
    }

    /** The answer Google's sign-in activity hands back, carrying this account. */
    private static Intent googleAnswer(String id, String email) throws Exception {
        // The account is parsed from a JSON string through GoogleSignInAccount.zaa; each id also
        // forms its token, token-g1 for g1.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"tokenId\":\"token-" + id + "\","
                + "\"email\":\"" + email + "\",\"displayName\":\"Ann Lee\",\"givenName\":\"Ann\",\"familyName\":\"Lee\","
                + "\"expirationTime\":\"9999999999\",\"grantedScopes\":[\"email\"],\"obfuscatedIdentifier\":\"" + id + "\"}");
        // The account goes under the googleSignInAccount extra, where the editor's result handling
        // reads it.
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /** Ann signed up by email earlier (her Firebase session kept), comes back and edits her profile from its page. */
    private static MainActivity openEditProfileSignedIn() throws Exception {
        // The test relies on the new account being signed in at once, so getCurrentUser is
        // non-null and its uid becomes the app user's id.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "123456");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        MainActivity main = (MainActivity) signIn(uid, map("first_name", "Ann", "email", "ann@example.com", "latitude", 19.1));
        main.findViewById(R.id.item_menu_header_linear_info).performClick();
        idleFor(2);
        top(main, R.id.fragment_profile_image_edit).performClick();
        idleFor(2);
        return main;
    }

    /**
     * Casts without a check, so it must be called only while the editor is the current fragment.
     */
    private static UpdateProfileFragment editor(MainActivity main) {
        return (UpdateProfileFragment) main.getCurrentFragment();
    }

    @Test
    public void verifiesFacebookAndGoogleOnTheSignedInAccount() throws Exception {
        MainActivity main = openEditProfileSignedIn();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("Verify", text(main, R.id.fragment_update_profile_text_verifyfacebook));

        // Facebook: the tap opens the Facebook SDK's login; its answer comes back to the editor.
        top(main, R.id.fragment_update_profile_text_verifyfacebook).performClick();
        idle();
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        editor(main).onLoginFacebookSuccess(facebookProfile("fb1", "ann.fb@example.com"), "fb-token");
        idle();
        assertEquals("fb1", read("users_info/" + uid + "/fb_id"));
        assertEquals("Verified", text(main, R.id.fragment_update_profile_text_verifyfacebook));
        // On success the row is disabled as well as relabelled.
        assertFalse(top(main, R.id.fragment_update_profile_text_verifyfacebook).isEnabled());

        // Google: Play services is absent here, so the tap stops at the client's isConnected
        // check; the answer is handed on as Google's sign-in activity would hand it.
        top(main, R.id.fragment_update_profile_text_verifygoogle).performClick();
        idle();
        // The request code 9001 and the answer go straight to the editor's onActivityResult
        // without passing through the activity.
        editor(main).onActivityResult(9001, Activity.RESULT_OK, googleAnswer("g1", "ann.g@example.com"));
        idle();
        assertEquals("g1", read("users_info/" + uid + "/google_id"));
        assertEquals("Verified", text(main, R.id.fragment_update_profile_text_verifygoogle));
        // Still signed in as Ann; her page shows both badges.
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        main.onBackPressed();
        idleFor(1);
        assertEquals(View.VISIBLE, top(main, R.id.fragment_profile_linear_verify).getVisibility());
    }

    @Test
    public void refusesAccountsAnotherUserHas() throws Exception {
        // u2 already owns Facebook id fb1, and its email is the one the Google account below
        // carries, which is what makes the Google link clash.
        put("users_info/u2", "_id", "u2", "fb_id", "fb1", "email", "bob@example.com");
        MainActivity main = openEditProfileSignedIn();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        editor(main).onLoginFacebookSuccess(facebookProfile("fb1", "ann.fb@example.com"), "fb-token");
        idle();
        assertEquals("This Facebook account is used at an another user", snackbar(main));
        assertEquals("Verify", text(main, R.id.fragment_update_profile_text_verifyfacebook));

        editor(main).onActivityResult(9001, Activity.RESULT_OK, googleAnswer("g1", "bob@example.com"));
        idle();
        assertEquals("This Google account is used at an another user", snackbar(main));
        assertEquals("Verify", text(main, R.id.fragment_update_profile_text_verifygoogle));
        // Neither refused id may reach the signed-in user's node.
        assertNull(read("users_info/" + uid + "/fb_id"));
        assertNull(read("users_info/" + uid + "/google_id"));
    }
}
