/*
 * Checks FavoriteFragment's grid of the signed-in user's favorites. Records are stored for three
 * people that u1 favorites and one favorite that belongs to another user. The grid must list only
 * u1's three. Tapping hearts deletes the matching favorites records and rows. A favorite removed
 * from an opened profile also disappears from the grid on return. Once the grid is empty a no-data
 * panel shows, whose exploring link goes back to Home. names lays the grid out at a fixed size so
 * its rows exist to read.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.presenter.activities.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragmentTest extends AppTestCase {

    /** u1 signs in as a returning user does (stored login, splash, main) and taps a drawer row. */
    private Activity signInAndOpenMenu(int row) throws Exception {
        // Sign-in must land on MainActivity, since the drawer row is opened there.
        Activity main = signIn("u1", map("first_name", "Ann", "latitude", 19.1));
        assertEquals(MainActivity.class, main.getClass());
        openDrawerItem(main, row);
        return main;
    }

    private static List<String> names(RecyclerView grid) {
        // Measures and lays out the grid at 720 by 4000 pixels, tall enough that every row is
        // created as a child and can be read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_favorite_text_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsMyFavoritesRemovesThemFromTheGridAndFromTheirProfile() throws Exception {
        put("users_info/u2", "_id", "u2", "first_name", "Bob", "last_name", "Ray");
        put("users_info/u3", "_id", "u3", "first_name", "Cat", "last_name", "Lee");
        put("users_info/u4", "_id", "u4", "first_name", "Dan", "last_name", "Fox");
        favorite("u1", "u2");
        favorite("u1", "u3");
        favorite("u1", "u4");
        // This favorite belongs to u9 and must not appear in u1's grid or be deleted by u1's taps.
        favorite("u9", "u2");
        Activity main = signInAndOpenMenu(1);
        RecyclerView grid = main.findViewById(R.id.fragment_favorite_recycler_view);
        assertEquals(List.of("Bob Ray", "Cat Lee", "Dan Fox"), names(grid));

        // Two hearts tapped before either delete has answered: each removes its own row.
        grid.getChildAt(0).findViewById(R.id.item_favorite_image_favorite).performClick();
        grid.getChildAt(1).findViewById(R.id.item_favorite_image_favorite).performClick();
        idle();
        // Favorite records are keyed by the owner id followed by the target id, e.g. u1 and u2
        // give u1u2.
        assertNull(read("favorites/u1u2"));
        assertNull(read("favorites/u1u3"));
        assertEquals("u2", read("favorites/u9u2/target_userid"));
        // Only the untouched third row is left.
        assertEquals(List.of("Dan Fox"), names(grid));

        // Open Dan's profile from the grid and unfavorite him there.
        grid.getChildAt(0).findViewById(R.id.item_favorite_card_content).performClick();
        idleFor(2);
        MainActivity host = (MainActivity) main;
        assertEquals(ProfileFragment.class, host.getCurrentFragment().getClass());
        View profile = host.getCurrentFragment().getView();
        assertEquals("Dan Fox", ((TextView) profile.findViewById(R.id.fragment_profile_text_name)).getText().toString().trim());
        profile.findViewById(R.id.fragment_profile_image_favorite).performClick();
        idle();
        assertNull(read("favorites/u1u4"));
        host.onBackPressed();
        idleFor(1);
        assertEquals(FavoriteFragment.class, host.getCurrentFragment().getClass());
        // Back on the grid, Dan's row is gone too, so the removal made on the profile reached the
        // list.
        assertEquals(List.of(), names(grid));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_favorite_relative_nodata).getVisibility());

        // The exploring link in the no-data panel switches to HomeFragment.
        main.findViewById(R.id.fragment_favorite_text_exploring).performClick();
        idle();
        assertEquals(HomeFragment.class, host.getCurrentFragment().getClass());
    }
}
