package com.syvevex;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.FirebaseMatchManager;
import com.syvevex.common.FirebasePhotoManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.common.SocialManager;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.activities.BaseActivity;
import com.syvevex.presenter.activities.DiscoverActivity;
import com.syvevex.presenter.activities.LoginActivity;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.presenter.activities.SplashActivity;
import com.syvevex.view.widgets.swipecards.SwipeFlingAdapterView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
        // Glide too: a load whose answer was posted to an earlier test's main thread never
        // completes, and later loads of the same address would wait on it.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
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

    /** Lets the views lay out and the posted work run, the app's clock moving on by 200 ms. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Waits, bounded, for answers from other threads (Retrofit) to make done true, the clock moving by clock a round. */
    protected static void waitFor(BooleanSupplier done, Duration clock) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            if (clock.isZero()) idle(); else shadowOf(Looper.getMainLooper()).idleFor(clock);
        }
        idle();
    }

    /** Waits, bounded, for the web API stand-in's answer to show the text on the screen on top. */
    protected static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor(() -> findText(currentScreen(activity), text) != null, Duration.ofMillis(200));
        assertNotNull("no \"" + text + "\" came", findText(currentScreen(activity), text));
    }

    /** The database stand-in's root. */
    protected static DatabaseReference db() {
        return FirebaseManager.getInstance().getDatabaseReference();
    }

    /** A map of the given keys and values, in turns. */
    protected static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    /** Writes a node of the given keys and values, in turns, at the path. */
    protected static void put(String path, Object... pairs) {
        db().child(path).setValue(map(pairs));
    }

    /** The value stored at the path, as a single-value listener gets it. */
    protected static Object read(String path) {
        final Object[] value = new Object[1];
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** A user's users_info record with the given name, photo and a place. */
    protected static void putUser(String id, String first, String last) {
        put("users_info/" + id, "_id", id, "first_name", first, "last_name", last,
                "primary_image", "file:///none/" + id + ".jpg", "latitude", 19.1);
    }

    /** The user me has the target among the favourites, as the app writes it. */
    protected static void favorite(String me, String target) {
        put("favorites/" + me + target, "id", me + target, "userid", me, "target_userid", target);
    }

    /** A stored photo of u1 at a URL. */
    protected static void photo(String url, String id, String type, int index) {
        put("photos/" + id, "id", id, "userid", "u1", "path", "", "url", url, "type", type, "index", index,
                "instaphoto_id", "");
    }

    /** A match of the signed-in user with the other, as FirebaseManager.addMatch writes it; returns its id. */
    protected static String match(String other) {
        final String[] id = new String[1];
        FirebaseManager.getInstance().addMatch(other, new FirebaseManager.OnMatchingListener() {
            @Override
            public void onSuccess(String matchId, String date) {
                id[0] = matchId;
            }

            @Override
            public void onFailed(String error) {
            }
        });
        idle();
        return id[0];
    }

    /** A candidate as a saved profile leaves it: users_info for the card, users_pref for the filter. */
    protected static void candidate(String id, String name, Object... pref) {
        put("users_info/" + id, "_id", id, "first_name", name);
        Map<String, Object> p = map("_id", id, "age", 27, "gender", 1, "profession", 1,
                "latitude", 19.2, "longitude", 72.9);
        p.putAll(map(pref));
        db().child("users_pref").child(id).setValue(p);
    }

    /** Stores the login of the user with the id, as the app keeps it after an email sign-in. */
    protected static void storeLogin(String id) {
        User stored = new User();
        stored.set_id(id);
        stored.setIsLoginWithEmail(true);
        AccountManager.saveUserData(stored);
    }

    /** Launches the app from the splash, lets its timer run and opens the screen it goes to. */
    protected static Activity launch() throws ClassNotFoundException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(5);
        return next(splash);
    }

    /** Stores the user's login and users_info record (its _id and the given fields), then launches the app. */
    protected static Activity signIn(String id, Map<String, Object> info) throws ClassNotFoundException {
        Map<String, Object> record = new HashMap<>(info);
        record.put("_id", id);
        db().child("users_info").child(id).setValue(record);
        storeLogin(id);
        return launch();
    }

    /** Signs "me" in with a place and ages 18 to 40 (the given users_info fields over them) and opens Home. */
    protected static MainActivity signInToHome(Object... info) throws Exception {
        Map<String, Object> me = map("first_name", "Ann", "latitude", 19.07, "longitude", 72.87,
                "pref_age_min", 18, "pref_age_max", 40);
        me.putAll(map(info));
        MainActivity main = (MainActivity) signIn("me", me);
        idle();
        return main;
    }

    /** A signed-in user with no place yet, as login leaves one; the splash then opens onboarding. */
    protected static Activity openOnboarding() throws Exception {
        Activity discover = signIn("u1", map("first_name", "Ann", "last_name", "Lee",
                "dob", "1995-05-30T00:00:00.000Z", "gender", "female"));
        assertEquals(DiscoverActivity.class, discover.getClass());
        return discover;
    }

    /** Opens the login screen and lets it settle. */
    protected static LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        return login;
    }

    /** Taps the drawer's row at the position, the menu laid out as on a phone, and lets its screen open. */
    protected static void openDrawerItem(Activity main, int position) {
        RecyclerView menu = main.findViewById(R.id.partial_menu_recycler_view);
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 2000);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(2);
    }

    /** The first names on the cards of the deck, top card first. */
    protected static List<String> deck(Activity main) {
        SwipeFlingAdapterView swipe = main.findViewById(R.id.fragment_home_swipe_view);
        List<String> names = new ArrayList<>();
        if (swipe.getVisibility() != View.VISIBLE) return names;
        Adapter adapter = swipe.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((User) adapter.getItem(i)).getFirst_name());
        return names;
    }

    /** The view of the screen on top. */
    protected static View currentScreen(Activity activity) {
        return ((BaseActivity) activity).getCurrentFragment().getView();
    }

    /** The text view inside the view, visible as far as the view, that reads exactly the text, or null. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps what the user sees labelled with the text inside the view: the clickable view holding it. */
    protected static void tap(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** Taps what the user sees labelled with the text on the screen on top, settling before and after. */
    protected static void tap(Activity activity, String text) {
        settle();
        tap(currentScreen(activity), text);
        settle();
    }

    /** The texts the view and its visible children show, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The text of the snackbar shown last in the activity, or null when none shows. */
    protected static String snackbar(Activity activity) {
        TextView[] last = new TextView[1];
        findSnackbar(activity.getWindow().getDecorView(), last);
        return last[0] == null ? null : last[0].getText().toString();
    }

    private static void findSnackbar(View view, TextView[] last) {
        if (view.getId() == R.id.snackbar_text && view.isShown()) last[0] = (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findSnackbar(((ViewGroup) view).getChildAt(i), last);
            }
        }
    }
}
