// Stand-in for Firebase Authentication (firebase-auth is not served): email/password accounts and
// linked provider credentials kept in memory, one instance per process. Results come as completed
// Tasks, whose listeners run on the main looper; refusals carry Firebase's messages.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class FirebaseAuth {
    private static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";
    private static final String WRONG_PASSWORD = "The password is invalid or the user does not have a password.";
    private static final String EMAIL_IN_USE = "The email address is already in use by another account.";
    private static final String CREDENTIAL_IN_USE = "This credential is already associated with a different user account.";
    private static final String PROVIDER_LINKED = "User has already been linked to the given provider.";
    private static final String UID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private static FirebaseAuth sInstance;

    private final Map<String, FirebaseUser> mUsersByEmail = new HashMap<>();
    private final Map<String, FirebaseUser> mUsersByCredential = new HashMap<>();
    private final List<String> mPasswordResetEmails = new ArrayList<>();
    private final Random mRandom = new Random();
    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    /** Forgets every account, the session and the reset mails, keeping the same instance. */
    public static synchronized void reset() {
        FirebaseAuth auth = getInstance();
        auth.mUsersByEmail.clear();
        auth.mUsersByCredential.clear();
        auth.mPasswordResetEmails.clear();
        auth.mCurrentUser = null;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = mUsersByEmail.get(email.toLowerCase(Locale.US));
        if (user == null) {
            // Every refusal here is a plain Exception carrying Firebase's message, unlike
            // Firebase, which fails with FirebaseAuthException subclasses such as
            // FirebaseAuthInvalidUserException.
            return Tasks.forException(new Exception(NO_USER));
        } else if (!password.equals(user.mPassword)) {
            return Tasks.forException(new Exception(WRONG_PASSWORD));
        }
        return signIn(user);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // No check of the email's form or the password's strength is made here, unlike Firebase,
        // which refuses a password under six characters with FirebaseAuthWeakPasswordException.
        if (mUsersByEmail.containsKey(email.toLowerCase(Locale.US))) {
            return Tasks.forException(new Exception(EMAIL_IN_USE));
        }
        FirebaseUser user = new FirebaseUser(newUid(), password);
        mUsersByEmail.put(email.toLowerCase(Locale.US), user);
        return signIn(user);
    }

    /** The account linked to this credential, or a new account for it. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = mUsersByCredential.get(credential.id());
        if (user == null) {
            user = new FirebaseUser(newUid(), null);
            user.mProviders.add(credential.mProvider);
            mUsersByCredential.put(credential.id(), user);
        }
        return signIn(user);
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        FirebaseUser owner = mUsersByCredential.get(credential.id());
        if (owner != null && owner != user) {
            return Tasks.forException(new Exception(CREDENTIAL_IN_USE));
        } else if (owner == null && user.mProviders.contains(credential.mProvider)) {
            return Tasks.forException(new Exception(PROVIDER_LINKED));
        }
        user.mProviders.add(credential.mProvider);
        mUsersByCredential.put(credential.id(), user);
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!mUsersByEmail.containsKey(email.toLowerCase(Locale.US))) {
            return Tasks.forException(new Exception(NO_USER));
        }
        // The address is only recorded; no mail is sent, unlike Firebase.
        mPasswordResetEmails.add(email);
        return Tasks.forResult(null);
    }

    /** The addresses a reset mail was sent to, oldest first. */
    public synchronized List<String> getPasswordResetEmails() {
        return new ArrayList<>(mPasswordResetEmails);
    }

    public synchronized void signOut() {
        mCurrentUser = null;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        mCurrentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    private String newUid() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(mRandom.nextInt(UID_CHARS.length())));
        }
        return uid.toString();
    }
}
