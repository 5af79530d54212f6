package com.syvevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.FirebaseMatchManager;
import com.syvevex.common.FirebasePhotoManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.common.SocialManager;
import com.syvevex.model.vos.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Shared set-up for the app's tests: the database stand-in back at its seed, no accounts, nobody
 * signed in, the app's singletons made anew, and AsyncTasks run in place so a test can wait for
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetApp() throws Exception {
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        for (Class<?> manager : new Class<?>[]{FirebaseManager.class, FirebaseMatchManager.class,
                FirebasePhotoManager.class, LocalyticManager.class, SocialManager.class}) {
            Field instance = manager.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AccountManager.setUser(new User());
        AccountManager.setUserId("");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs everything the app and the stand-ins posted to the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's timers run for the given time. */
    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the activity that the given one started, as the system would, or returns null. */
    protected static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
