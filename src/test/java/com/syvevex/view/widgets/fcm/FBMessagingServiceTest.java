package com.syvevex.view.widgets.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.presenter.activities.SplashActivity;
import com.syvevex.presenter.fragments.MatchFragment;
import com.syvevex.presenter.fragments.MessageDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

public class FBMessagingServiceTest extends AppTestCase {

    /** Ann (u1) and Bob (u2) matched, as FirebaseManager.addMatch writes it; returns the match id. */
    private static String seedMatch() {
        putUser("u1", "Ann", "Lee");
        putUser("u2", "Bob", "Stone");
        AccountManager.getUser().set_id("u1");
        return match("u2");
    }

    /** Runs the splash (with the given intent) and returns the intent it opens the main screen with. */
    private static Intent splash(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idleFor(5);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Ann's stored login, then the splash: the intent it opens the main screen with. */
    private static Intent signInIntent() {
        storeLogin("u1");
        return splash(null);
    }

    /** Bob's push as the request written by the app reaches Ann's device; returns what it posted. */
    private static Notification push(String type, String matchId) {
        Map<String, String> data = new HashMap<>();
        data.put("id", "u2");
        data.put("first_name", "Bob");
        data.put("last_name", "Stone");
        data.put("full_name", "Bob Stone");
        data.put("matchid", matchId);
        data.put("primary_image", "file:///none/u2.jpg");
        data.put("type", type);
        data.put("date_match", "2024-03-01T10:00:00.000+0000");
        FBMessagingService service = Robolectric.buildService(FBMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("/topics/user_u1", data, "Bob Stone : Hi Ann"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aChatPushShowsANotificationThatOpensTheChatOnce() throws Exception {
        String bob = seedMatch();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signInIntent()).setup();
        MainActivity main = controller.get();
        idle();

        Notification notification = push("message", bob);
        assertEquals("Bob Stone : Hi Ann", shadowOf(notification).getContentText().toString());
        assertEquals(main.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        Intent tap = tap(notification);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // The running main screen gets the tap and opens the chat, which loads the match.
        controller.newIntent(tap);
        idleFor(1);
        MessageDetailFragment chat = (MessageDetailFragment) main.getCurrentFragment();
        assertEquals(bob, chat.getMatchID());
        assertEquals("Bob Stone", ((TextView) chat.getView().findViewById(R.id.partial_header_text_title)).getText().toString());
        assertEquals(true, read("matches/" + bob + "/small_user_isJoining"));
        int entries = main.getSupportFragmentManager().getBackStackEntryCount();

        // A second push for the chat already open adds nothing.
        controller.newIntent(tap(push("message", bob)));
        idle();
        assertEquals(entries, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(main.getCurrentFragment() == chat);
    }

    @Test
    public void aMatchPushOpensTheMatchScreenThroughTheSplashAfterAColdStart() throws Exception {
        String bob = seedMatch();
        storeLogin("u1");
        Intent tap = tap(push("matching", bob));

        // The app was not running: nobody is signed in in memory, so the tap goes through the
        // splash with the push extras kept, and the main screen starts on the match screen.
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertTrue(cold.isFinishing());
        Intent toSplash = shadowOf(cold).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splash(toSplash)).setup().get();
        idle();
        assertTrue(main.getCurrentFragment() instanceof MatchFragment);
        assertTrue(((TextView) main.findViewById(R.id.fragment_match_text_match)).getText().toString()
                .contains("Bob Stone liked each other."));
    }

    @Test
    public void nothingIsPostedWhileNobodyIsSignedIn() {
        putUser("u2", "Bob", "Stone");
        assertEquals(null, push("message", "m1"));
    }

    @Test
    public void theMainScreenMarksTheUserOnlineWhileInFront() throws Exception {
        putUser("u1", "Ann", "Lee");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signInIntent()).setup();
        idle();
        assertEquals(true, read("users_info/u1/is_online"));
        controller.pause();
        idle();
        assertEquals(false, read("users_info/u1/is_online"));
        controller.resume();
        idle();
        assertEquals(true, read("users_info/u1/is_online"));
    }
}
