/*
 * Drives the onboarding screens of DiscoverActivity by tapping answers in step order, then checks
 * the users_info and users_pref records and the activity opened next. Without a room, the chosen
 * city, traits, interests and budget end up in the profile, and UpdateProfileActivity then
 * MainActivity open. With a room, a map tap is resolved against a local HTTP server, and the
 * rental fee step takes the budget's place. Skipped steps fall back to defaults. Each test reads
 * results through the shared AppTestCase helpers, and the room test restores the API host property
 * it sets.
 */
package com.syvevex.presenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.model.networkservices.BaseRequest;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.fragments.RentalFeeFragment;
import com.syvevex.stubserver.WebApiStub;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Map;

public class DiscoverActivityTest extends AppTestCase {

    @Test
    public void withoutARoomTheAnswersBecomeTheNewProfileAndMainOpens() throws Exception {
        Activity discover = openOnboarding();
        // The taps must follow the step order, since each tap finds its label on the step
        // currently shown.
        tap(discover, "I need a room");
        tap(discover, "Mumbai");
        tap(discover, "Bandra");
        tap(discover, "Professional");
        tap(discover, "18 - 25");
        tap(discover, "Clean");
        tap(discover, "Quiet");
        tap(discover, "Social");
        // The traits step allows several choices, so it is left with Next rather than by a pick.
        tap(discover, "Next");
        tap(discover, "music");
        tap(discover, "Next");
        // Picking a budget is the last step; this range is expected to store budget_max 1000.
        tap(discover, "$500 - $1,000");
        assertTrue(discover.isFinishing());
        Activity update = next(discover);
        assertEquals(UpdateProfileActivity.class, update.getClass());
        // Gives the profile screen four seconds of looper time to finish its start-up before the
        // permission result arrives.
        idleFor(4);
        // A permission request cut short answers with empty arrays, as a denial.
        update.onRequestPermissionsResult(MainActivity.READ_EXST, new String[0], new int[0]);
        tap(update, "Save");
        assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        Map<?, ?> info = (Map<?, ?>) read("users_info/u1");
        // The location joins neighbourhood and city, e.g. "Bandra" + "Mumbai" gives "Bandra,
        // Mumbai".
        assertEquals("Bandra, Mumbai", info.get("location"));
        assertEquals("Bandra", info.get("neighboorhood"));
        // The tapped label "Professional" is stored lowercased.
        assertEquals("professional", info.get("pref_profession"));
        // The "18 - 25" range supplies its lower bound, 18, as pref_age_min.
        assertEquals(18L, ((Number) info.get("pref_age_min")).longValue());
        // Traits are joined with "|" in the order they were tapped.
        assertEquals("Clean|Quiet|Social", info.get("pref_personalities"));
        assertEquals("music", info.get("interests"));
        assertEquals(1000L, ((Number) info.get("budget_max")).longValue());
        // users_info keeps the room flag as the string "false", not a Boolean.
        assertEquals("false", info.get("pref_is_have_room"));
    }

    @Test
    public void withARoomThePlaceTappedOnTheMapAndTheRentalFeeBecomeTheNewProfile() throws Exception {
        WebApiStub server = new WebApiStub(new File("stubs/webapi"));
        // Port 0 lets the server pick a free port, which start returns. The property points
        // BaseRequest at that port.
        System.setProperty(BaseRequest.API_HOST_PROPERTY, "http://127.0.0.1:" + server.start(0));
        try {
            Activity discover = openOnboarding();
            tap(discover, "I have a room");
            View map = currentScreen(discover).findViewById(R.id.fragment_living_map_view);
            // Touches the middle of the map; the place name only appears once the address lookup
            // over HTTP answers, so the test waits for its text.
            touch(map, map.getWidth() / 2f, map.getHeight() / 2f);
            waitForText(discover, "Newark, NJ, USA");
            tap(discover, "Next");
            tap(discover, "Skip");
            tap(discover, "Skip");
            tap(discover, "Skip");
            // The interests step leads a user with a room to the rental fee, not the budget.
            tap(discover, "Skip");
            assertEquals(RentalFeeFragment.class, ((BaseActivity) discover).getCurrentFragment().getClass());
            tap(discover, "$400 - $800");
            // Onboarding closes behind the profile creation, as after the budget.
            assertTrue(discover.isFinishing());
            Activity update = next(discover);
            idleFor(4);
            tap(update, "Save");
            assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
            System.clearProperty(BaseRequest.API_HOST_PROPERTY);
        }
        Map<?, ?> info = (Map<?, ?>) read("users_info/u1");
        assertEquals("true", info.get("pref_is_have_room"));
        // "$400 - $800" stores its lower bound, 400, as rental_fee_min.
        assertEquals(400L, ((Number) info.get("rental_fee_min")).longValue());
        Map<?, ?> pref = (Map<?, ?>) read("users_pref/u1");
        // users_pref keeps the same flag as a Boolean, while users_info above holds the string
        // "true".
        assertEquals(Boolean.TRUE, pref.get("pref_is_have_room"));
        assertEquals(40.7357, ((Number) pref.get("latitude_renter")).doubleValue(), 0.001);
        // The next launch finds the room's place and opens Main, not onboarding again.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(5);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Newark, NJ, USA", AccountManager.getUser().getLocation_renter());
    }

    @Test
    public void skippedStepsKeepTheFirstCityAndNoTraitsAndAnOpenBudgetStartsAtZero() throws Exception {
        Activity discover = openOnboarding();
        // Five skips pass the steps before the traits; each keeps its first or empty choice.
        tap(discover, "Skip");
        tap(discover, "Skip");
        tap(discover, "Skip");
        tap(discover, "Skip");
        tap(discover, "Skip");
        tap(discover, "Clean");
        tap(discover, "Quiet");
        // Skipping the traits step throws away the Clean and Quiet taps, so pref_personalities
        // ends up empty.
        tap(discover, "Skip");
        tap(discover, "Skip");
        // "<$500" has no lower bound, so budget_min becomes 0 and budget_max 500.
        tap(discover, "<$500");
        User user = AccountManager.getUser();
        assertEquals("false", user.getPref_is_have_room());
        assertEquals("Mumbai", user.getMovein_to());
        assertEquals(19.076, user.getLatitude(), 1e-6);
        assertEquals("", user.getPref_personalities());
        assertEquals(0, user.getBudget_min(), 0);
        assertEquals(500, user.getBudget_max(), 0);
        // Unlike the first test, the activity is not advanced; the intent is read straight from
        // discover's queue.
        assertEquals(UpdateProfileActivity.class.getName(), shadowOf(discover).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends a tap as a DOWN and an UP at the same point, 50 ms apart, sharing one down time so the
     * view sees a single gesture.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
