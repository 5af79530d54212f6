/*
 * Tests the email login screen and its forgot-password page against Firebase auth and the
 * users_info records the tests create. account registers a user, signs out again and writes the
 * profile record, so each test starts from a signed-out but existing account. type and click fill
 * in fields and tap LoginActivity views; click idles afterwards so the results are in place before
 * the assertions. The tests check where a successful login leads, which snackbar message each bad
 * input gets, and that a reset mail goes only to a registered address.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.presenter.activities.DiscoverActivity;
import com.syvevex.presenter.activities.LoginActivity;
import com.syvevex.presenter.activities.MainActivity;

import org.junit.Test;

public class LoginFragmentTest extends AppTestCase {

    /** An email account with its users_info record, as an earlier sign-up leaves it. */
    private String account(String email, String password, double latitude) {
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).getResult().getUser().getUid();
        // Creating an account signs the new user in, so the account is signed out here; the login
        // under test then starts without a session.
        FirebaseAuth.getInstance().signOut();
        // A password is stored in the record so that emailLoginOpensMainAndKeepsTheLogin can check
        // it is removed once the user logs in.
        put("users_info/" + uid, "_id", uid, "fir_id", uid, "email", email, "password", password, "first_name", "Ann",
                "latitude", latitude);
        return uid;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after each click lets the work the click posted finish before the caller asserts.
        idle();
    }

    @Test
    public void emailLoginOpensMainAndKeepsTheLogin() throws Exception {
        String uid = account("ann@example.com", "secret1", 40.7);
        LoginActivity login = openLogin();
        // The spaces around the address must not stop the login, so the entered email has to be
        // trimmed before it is used.
        type(login, R.id.fragment_login_edit_email, " ann@example.com ");
        type(login, R.id.fragment_login_edit_password, "secret1");
        click(login, R.id.fragment_login_text_login);

        // A successful login starts MainActivity and finishes LoginActivity, so Back cannot return
        // to the login screen.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(AccountManager.isUserLogin());
        assertEquals(uid, AccountManager.getUserId());
        assertEquals("Ann", AccountManager.getUser().getFirst_name());
        assertTrue(AccountManager.getUser().isLoginWithEmail());
        assertFalse(AccountManager.getUser().isLoginWithFacebook());
        // After login the record is marked online and the plaintext password is removed. The
        // device is also subscribed to the topic user_<uid> for pushes.
        assertEquals(true, read("users_info/" + uid + "/is_online"));
        assertNull(read("users_info/" + uid + "/password"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("user_" + uid));
    }

    @Test
    public void emailLoginRefusesBadInputAndGoesToDiscoverWithoutAPlace() throws Exception {
        // A latitude of 0 is the "without a place" case. The valid login at the end of this test
        // is expected to open DiscoverActivity rather than MainActivity.
        account("bo@example.com", "secret1", 0);
        LoginActivity login = openLogin();
        // Each row holds an email, a password and the expected snackbar text. The rows cover a
        // blank email, an email with no dotted domain, a blank password, a five-character password
        // and a wrong password.
        String[][] cases = {
                {"  ", "secret1", "Please enter your email."},
                {"bo@example", "secret1", "Please enter your email."},
                {"bo@example.com", " ", "Please enter your password."},
                {"bo@example.com", "12345", "Password must be 6 characters or more."},
                {"bo@example.com", "secret2", "Email or password is incorrect."},
        };
        for (String[] c : cases) {
            type(login, R.id.fragment_login_edit_email, c[0]);
            type(login, R.id.fragment_login_edit_password, c[1]);
            click(login, R.id.fragment_login_text_login);
            // The email/password pair is the assertion message, so a failing row can be
            // identified. No activity may start for any rejected input.
            assertEquals(c[0] + "/" + c[1], c[2], snackbar(login));
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        // None of the rejected attempts may leave a user logged in.
        assertFalse(AccountManager.isUserLogin());

        type(login, R.id.fragment_login_edit_email, "bo@example.com");
        type(login, R.id.fragment_login_edit_password, "secret1");
        click(login, R.id.fragment_login_text_login);
        assertEquals(DiscoverActivity.class, next(login).getClass());
    }

    @Test
    public void forgotPasswordSendsTheMailOnlyToAKnownAddress() throws Exception {
        account("cy@example.com", "secret1", 0);
        LoginActivity login = openLogin();
        click(login, R.id.fragment_login_text_forgot);
        assertTrue(login.getCurrentFragment() instanceof ForgotPasswordFragment);

        type(login, R.id.fragment_forgot_password_editEmail, "  ");
        click(login, R.id.fragment_forgot_password_text_forgot);
        // A blank address and an unknown address get different messages. Neither one may record a
        // reset mail.
        assertEquals("Please enter your email.", snackbar(login));
        type(login, R.id.fragment_forgot_password_editEmail, "who@example.com");
        click(login, R.id.fragment_forgot_password_text_forgot);
        assertEquals("The email address doesn't exist.", snackbar(login));
        assertTrue(FirebaseAuth.getInstance().getPasswordResetEmails().isEmpty());

        // The padded address must be trimmed, because both the message and the recorded recipient
        // show it without spaces.
        type(login, R.id.fragment_forgot_password_editEmail, " cy@example.com ");
        click(login, R.id.fragment_forgot_password_text_forgot);
        assertEquals("An email with reset password has been sent to email: cy@example.com. Please check your mailbox.", snackbar(login));
        assertEquals("[cy@example.com]", FirebaseAuth.getInstance().getPasswordResetEmails().toString());

        click(login, R.id.fragment_forgot_password_image_back);
        // The back arrow returns from ForgotPasswordFragment to LoginFragment within the same
        // activity.
        assertTrue(login.getCurrentFragment() instanceof LoginFragment);
    }
}
