/*
 * Drives the sign-up screen of the login activity through the user's steps: it opens the screen
 * from the login screen, fills the email and password fields and taps the sign-up button. One test
 * checks that a good sign-up signs the user in, stores a users_info record under the new uid and
 * moves on to discovery. The other walks through each refused input, checking the snackbar text
 * and that no screen was started.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.presenter.activities.DiscoverActivity;
import com.syvevex.presenter.activities.LoginActivity;

import org.junit.Test;

import java.util.Map;

public class SignUpFragmentTest extends AppTestCase {

    /**
     * Every test enters sign-up this way, so a tap that did not swap in SignUpFragment fails here
     * rather than later at a missing view.
     */
    private static LoginActivity openSignUp() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.fragment_login_text_signup).performClick();
        idle();
        assertTrue(login.getCurrentFragment() instanceof SignUpFragment);
        return login;
    }

    private static void signUp(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.fragment_sign_up_edit_email)).setText(email);
        ((EditText) activity.findViewById(R.id.fragment_sign_up_edit_password)).setText(password);
        activity.findViewById(R.id.fragment_sign_up_text_signup).performClick();
        idle();
    }

    @Test
    public void emailSignUpStoresTheUserAndGoesToDiscover() throws Exception {
        LoginActivity login = openSignUp();
        signUp(login, "dee@example.com", "secret1");
        assertEquals(DiscoverActivity.class, next(login).getClass());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(uid, AccountManager.getUserId());
        assertTrue(AccountManager.getUser().isLoginWithEmail());
        Map<?, ?> stored = (Map<?, ?>) read("users_info/" + uid);
        assertEquals("dee@example.com", stored.get("email"));
        assertEquals(uid, stored.get("fir_id"));
        assertEquals(true, stored.get("is_online"));
    }

    @Test
    public void signUpRefusesBadInputAndATakenEmail() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("eve@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = openSignUp();
        String[][] cases = {
                {"", "secret1", "Please enter your email."},
                {"eve.example.com", "secret1", "Email address is invalid."},
                {"new@example.com", "", "Please enter your password."},
                {"new@example.com", " 12345 ", "Password must be 6 characters or more."},
                {"EVE@example.com", "secret9", "Email address already exists."},
        };
        for (String[] c : cases) {
            signUp(login, c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], snackbar(login));
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        assertFalse(AccountManager.isUserLogin());

        login.findViewById(R.id.fragment_sign_up_text_login).performClick();
        idle();
        assertTrue(login.getCurrentFragment() instanceof LoginFragment);
    }
}
