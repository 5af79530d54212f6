/*
 * Checks MainActivity's navigation drawer. The header image opens it and shows the signed-in
 * user's name and email. Each menu row swaps the current fragment and closes the drawer. The
 * header's info and edit views open ProfileFragment and UpdateProfileFragment. Because the drawer
 * animates, every open and close goes through slide, which draws the window and advances the main
 * looper until the movement settles.
 */
package com.syvevex.presenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.presenter.fragments.FavoriteFragment;
import com.syvevex.presenter.fragments.HomeFragment;
import com.syvevex.presenter.fragments.InviteFriendFragment;
import com.syvevex.presenter.fragments.ProfileFragment;
import com.syvevex.presenter.fragments.SettingFragment;
import com.syvevex.presenter.fragments.UpdateProfileFragment;
import com.syvevex.presenter.fragments.ViewLikeFragment;
import com.syvevex.view.views.MenuView;
import com.syvevex.view.widgets.NavigationDrawer;

import org.junit.Test;

import java.time.Duration;

public class MainActivityTest extends AppTestCase {

    /** Lets the drawer's slide run: DrawerLayout moves it from computeScroll, which runs when drawing. */
    private static void slide(MainActivity main) {
        // Any bitmap will do as the canvas; drawing only serves to call computeScroll on the
        // drawer.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms add up to one second of looper time, enough for the slide to
        // finish.
        for (int i = 0; i < 20; i++) {
            main.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        idleFor(1);
    }

    @Test
    public void drawerSwitchesScreensAndOpensOwnProfileAndEditProfile() throws Exception {
        // The extra field pairs become part of the user record; the header name shows first and
        // last name together, e.g. "Ann Lee".
        MainActivity main = signInToHome("last_name", "Lee", "email", "ann@example.com");
        NavigationDrawer drawer = main.findViewById(R.id.activity_main_drawer_layout);
        MenuView menu = main.findViewById(R.id.activity_main_menu);
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);

        main.getCurrentFragment().getView().findViewById(R.id.partial_header_image_left).performClick();
        slide(main);
        assertTrue(drawer.isDrawerOpen(menu));
        assertEquals("Ann Lee", ((TextView) menu.findViewById(R.id.item_menu_header_text_username)).getText().toString());
        assertEquals("ann@example.com", ((TextView) menu.findViewById(R.id.item_menu_header_text_email)).getText().toString());

        // screens[i] is the fragment expected after tapping menu row items[i]. Row 0 comes last so
        // the test ends back on Home.
        Class<?>[] screens = {FavoriteFragment.class, ViewLikeFragment.class, InviteFriendFragment.class,
                SettingFragment.class, HomeFragment.class};
        int[] items = {1, 2, 3, 4, 0};
        for (int i = 0; i < items.length; i++) {
            RecyclerView list = menu.findViewById(R.id.partial_menu_recycler_view);
            list.findViewHolderForAdapterPosition(items[i]).itemView.performClick();
            slide(main);
            assertEquals(screens[i], main.getCurrentFragment().getClass());
            // Each row tap must also close the drawer, which is why slide runs after every tap.
            assertFalse(drawer.isDrawerOpen(menu));
        }

        menu.findViewById(R.id.item_menu_header_linear_info).performClick();
        idleFor(1);
        assertTrue(main.getCurrentFragment() instanceof ProfileFragment);
        // Goes back from the profile so that the edit icon is tapped from the previous screen, not
        // on top of the profile.
        main.onBackPressed();
        idleFor(1);
        menu.findViewById(R.id.item_menu_header_image_edit).performClick();
        idleFor(1);
        assertTrue(main.getCurrentFragment() instanceof UpdateProfileFragment);
    }
}
