/*
 * Checks the Home swipe deck against database contents: which candidates appear given earlier
 * likes and dislikes and each side's room, rent and move-in preferences, and what pressing like or
 * dislike on the top card writes. A mutual like is expected to create a match, a push request and
 * a badge value for the other user, and to switch to the match screen. pressOnTopCard holds the
 * shared sequence: press a card button, settle, and confirm the explanation dialog that appears
 * the first time in each direction.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.view.widgets.swipecards.SwipeFlingAdapterView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

public class HomeFragmentTest extends AppTestCase {

    /** Presses a button on the top card and, the first time in each direction, confirms the explanation. */
    private static void pressOnTopCard(MainActivity main, int button, boolean firstTime) {
        SwipeFlingAdapterView swipe = main.findViewById(R.id.fragment_home_swipe_view);
        // The dialog recorded before the press is kept so that a dialog left over from earlier is
        // not mistaken for a new one, and firstTime must match whether a new dialog that is
        // showing appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        swipe.getSelectedView().findViewById(button).performClick();
        idleFor(1);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(firstTime, shown != before && shown.isShowing());
        // Only the positive button is pressed, so the card action goes ahead, and the idle after
        // it lets the swipe and the database writes finish.
        if (firstTime) ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void dislikeAndLikeCardsAndAMutualLikeOpensTheMatchScreen() throws Exception {
        candidate("c1", "Bob", "latitude", 19.07, "longitude", 72.87);
        candidate("c2", "Cat", "latitude", 19.1);
        candidate("c3", "Gus");
        candidate("c4", "Dan", "age", 50);
        candidate("c5", "Eli");
        // c5 is hidden by an existing dislike from me, and c3 already likes me, which makes a
        // later like of c3 mutual.
        db().child("dislikes").child("d0").setValue(map("id", "d0", "userid", "me", "target_userid", "c5"));
        db().child("likes").child("l0").setValue(map("id", "l0", "userid", "c3", "target_userid", "me"));
        MainActivity main = signInToHome();

        // c4, seeded with age 50, and the disliked c5 are absent, and the other three keep their
        // seeding order.
        assertEquals(Arrays.asList("Bob", "Cat", "Gus"), deck(main));
        SwipeFlingAdapterView swipe = main.findViewById(R.id.fragment_home_swipe_view);
        assertEquals("Bob", ((TextView) swipe.getSelectedView().findViewById(R.id.item_home_view_text_name))
                .getText().toString().trim());

        pressOnTopCard(main, R.id.item_home_view_image_dislike, true);
        assertEquals(Arrays.asList("Cat", "Gus"), deck(main));
        // The seeded d0 is dropped from the local copy so that the single entry left is the one
        // the press created, whose generated key is taken from the map itself.
        Map<?, ?> dislikes = (Map<?, ?>) read("dislikes");
        dislikes.remove("d0");
        assertEquals(map("id", dislikes.keySet().iterator().next(), "userid", "me", "target_userid", "c1"),
                dislikes.values().iterator().next());

        pressOnTopCard(main, R.id.item_home_view_image_like, true);
        assertEquals(Arrays.asList("Gus"), deck(main));
        // There are two likes now, the seeded one from c3 and the new one for c2, and no match,
        // because c2 never liked back.
        assertEquals(2, ((Map<?, ?>) read("likes")).size());
        assertNull(read("matches"));
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);

        // A second like in the same direction shows no explanation dialog, so firstTime is false.
        pressOnTopCard(main, R.id.item_home_view_image_like, false);
        assertEquals(3, ((Map<?, ?>) read("likes")).size());
        Map<?, ?> matches = (Map<?, ?>) read("matches");
        assertEquals(1, matches.size());
        Map<?, ?> match = (Map<?, ?>) matches.values().iterator().next();
        // Both ids of the match are stored in fixed fields, with me as small_userid and c3 as
        // large_userid.
        assertEquals("me", match.get("small_userid"));
        assertEquals("c3", match.get("large_userid"));

        Map<?, ?> requests = (Map<?, ?>) read("matchingsRequests");
        // Only the ending of the request key is checked, three underscores followed by the other
        // user's id.
        String key = (String) requests.keySet().iterator().next();
        assertTrue(key.endsWith("___c3"));
        Map<?, ?> push = (Map<?, ?>) requests.get(key);
        Map<?, ?> data = (Map<?, ?>) push.get("data");
        assertEquals("matching", data.get("type"));
        assertEquals(match.get("id"), data.get("matchid"));
        assertEquals("me", data.get("id"));
        // The notification body names the signed-in user, and the trailing space is part of the
        // expected text.
        assertEquals("You have a new match with Ann ", ((Map<?, ?>) push.get("notification")).get("body"));
        // c3's last_badge is expected to be 1 after the match.
        assertEquals(1L, ((Number) read("users_info/c3/last_badge")).longValue());

        assertTrue(main.getCurrentFragment() instanceof MatchFragment);
        // The match screen's text starts with the matched candidate's first name.
        assertTrue(((TextView) main.findViewById(R.id.fragment_match_text_match)).getText().toString()
                .startsWith("You and Gus"));
    }

    /** A room seeker sees only rooms whose rental fee range overlaps the wanted one, not those that only reach past one end of it. */
    @Test
    public void seekerSeesOnlyRoomsWhoseRentOverlapsTheWantedRange() throws Exception {
        candidate("r1", "Ola", "pref_is_have_room", true, "rental_fee_min", 600, "rental_fee_max", 1000);
        candidate("r2", "Pia", "pref_is_have_room", true, "rental_fee_min", 900, "rental_fee_max", 1200);
        candidate("r3", "Quin", "pref_is_have_room", true, "rental_fee_min", 100, "rental_fee_max", 300);
        MainActivity main = signInToHome("pref_is_have_room", "false", "pref_rental_fee_min", 400, "pref_rental_fee_max", 800);

        // Against a wanted range of 400 to 800, r1 (600 to 1000) overlaps it, r2 starts at 900,
        // above 800, and r3 ends at 300, below 400, so only r1 is left.
        assertEquals(Arrays.asList("Ola"), deck(main));
    }

    /** A room owner sees seekers moving in before the wanted date, by each seeker's own date, not the owner's. */
    @Test
    public void ownerSeesOnlySeekersMovingInBeforeTheWantedDate() throws Exception {
        candidate("s1", "Rae", "budget_min", 500, "budget_max", 900, "movein_date", "2025-05-01T00:00:00.000+0000");
        candidate("s2", "Sol", "budget_min", 500, "budget_max", 900, "movein_date", "2025-07-01T00:00:00.000+0000");
        MainActivity main = signInToHome("pref_is_have_room", "true", "latitude_renter", 19.07, "longitude_renter", 72.87,
                "pref_budget_max", 1000, "pref_movein_date", "2025-06-01T00:00:00.000+0000",
                "movein_date", "2025-01-01T00:00:00.000+0000");

        // s1's move-in date falls before the owner's pref_movein_date and s2's falls after it,
        // while the owner's own movein_date is earlier than both, so only s1 remains.
        assertEquals(Arrays.asList("Rae"), deck(main));
    }
}
