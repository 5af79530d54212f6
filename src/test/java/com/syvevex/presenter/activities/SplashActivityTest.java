/*
 * Checks where SplashActivity sends the user at launch. With no stored login it opens the
 * walkthrough. With a stored login whose users_info latitude is 0 it opens DiscoverActivity, and
 * with a nonzero latitude it opens MainActivity. Leaving the splash early opens nothing.
 * storeLoginAt prepares the stored state that each launch then reads.
 */
package com.syvevex.presenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.syvevex.AppTestCase;
import com.syvevex.common.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTestCase {

    /** A stored login with a users_info record at the latitude, nobody signed in in memory yet. */
    private void storeLoginAt(String id, double latitude) {
        put("users_info/" + id, "_id", id, "first_name", "Ann", "latitude", latitude);
        storeLogin(id);
        // Clearing the in-memory id makes the splash load the user from the stored login, as on a
        // cold start.
        AccountManager.setUserId("");
    }

    @Test
    public void firstLaunchShowsTheWalkthrough() throws Exception {
        assertEquals(WalkthroughActivity.class, launch().getClass());
    }

    @Test
    public void backingOutOfTheSplashOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Lets the splash start up, then backs out and destroys it before its navigation would
        // run.
        idleFor(2);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Five more seconds of looper time would let any delayed navigation fire, so an empty
        // queue shows none was scheduled to run.
        idleFor(5);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void storedLoginGoesToDiscoverUntilAPlaceIsChosenThenToMain() throws Exception {
        // A latitude of 0 counts as no place chosen, so onboarding opens; 40.7 counts as chosen,
        // so Main opens.
        storeLoginAt("u1", 0);
        assertEquals(DiscoverActivity.class, launch().getClass());
        storeLoginAt("u2", 40.7);
        assertEquals(MainActivity.class, launch().getClass());
        assertEquals("Ann", AccountManager.getUser().getFirst_name());
    }
}
