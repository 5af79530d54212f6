/*
 * Drives the screen that drawer item 2 opens, with two tabs: users who viewed the signed-in user
 * and users who liked them. Each test writes records with put, signs u1 in through
 * signInAndOpenViewLike, and then checks the screen. The first test checks the locked panel,
 * unlocking it through the invite-and-share screen, the two lists and opening a profile from a
 * list item. The second test checks that an invited user with no visible viewers and no likes sees
 * the empty panel on both tabs. The helpers lay out a list to read its names, send a tap by touch
 * events, and find a tab view by its position.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.presenter.adapters.LikedPagerAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewLikeFragmentTest extends AppTestCase {

    /** u1 signs in as a returning user does (stored login, splash, main) and opens "Liked You". */
    private MainActivity signInAndOpenViewLike(boolean invited) throws Exception {
        // The invited flag is stored as the user's is_invited field. False leaves the unlock panel
        // showing and true hides it from the start, as the two tests check.
        MainActivity main = (MainActivity) signIn("u1", map("first_name", "Ann", "latitude", 19.1, "is_invited", invited,
                "primary_image", "file:///none/ann.jpg"));
        // Callers cast getCurrentFragment to ViewLikeFragment right after this, so drawer item 2
        // must open that screen.
        openDrawerItem(main, 2);
        return main;
    }

    /**
     * Returns the name shown on each child row of the RecyclerView with the given id, in on-screen
     * order.
     */
    private static List<String> names(View root, int gridId) {
        RecyclerView grid = root.findViewById(gridId);
        // A RecyclerView creates no children until it is measured and laid out, so getChildCount
        // would be 0 without this. The 4000 px height leaves room for every row the tests expect.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each row must contain an item_liked_text_name TextView, or this cast throws.
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_liked_text_name)).getText().toString());
        }
        return names;
    }

    private static void touch(View view) {
        // A down event followed by an up event at the same point counts as a tap for views that
        // handle touches. performClick would skip any touch blocking, which the locked state is
        // meant to show.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private static View tab(View viewLike, int position) {
        // TabLayout's first child holds the tab views in order, so position indexes them directly.
        return ((ViewGroup) ((TabLayout) viewLike.findViewById(R.id.fragment_view_like_tab)).getChildAt(0)).getChildAt(position);
    }

    @Test
    public void tabsStayLockedUntilSharingTheLinkThenShowWhoViewedAndWhoLikedMe() throws Exception {
        put("users_info/u2", "_id", "u2", "first_name", "Bob", "last_name", "Ray", "primary_image", "file:///none/bob.jpg");
        put("users_info/u3", "_id", "u3", "first_name", "Cat", "last_name", "Lee", "primary_image", "file:///none/cat.jpg");
        // Of these five views, the test expects only v1 (u2) and v2 (u3) to count. v3 is u1
        // viewing itself, v4's viewer u8 has no users_info record, and v5 targets u3 rather than
        // u1.
        put("views/v1", "id", "v1", "userid", "u2", "target_userid", "u1");
        put("views/v2", "id", "v2", "userid", "u3", "target_userid", "u1");
        put("views/v3", "id", "v3", "userid", "u1", "target_userid", "u1");
        put("views/v4", "id", "v4", "userid", "u8", "target_userid", "u1");
        put("views/v5", "id", "v5", "userid", "u2", "target_userid", "u3");
        put("likes/l1", "id", "l1", "userid", "u3", "target_userid", "u1");
        MainActivity main = signInAndOpenViewLike(false);
        ViewLikeFragment viewLike = (ViewLikeFragment) main.getCurrentFragment();
        View root = viewLike.getView();

        ViewPager pager = root.findViewById(R.id.fragment_view_like_viewpager);
        LikedPagerAdapter pages = (LikedPagerAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("VIEWED YOU", pages.getPageTitle(0));
        assertEquals("LIKED YOU", pages.getPageTitle(1));
        FragmentManager children = viewLike.getChildFragmentManager();
        // This is the tag form the support FragmentPagerAdapter gives its pages, with the page
        // position appended, so the pages can be fetched from the child manager.
        String tag = "android:switcher:" + R.id.fragment_view_like_viewpager + ":";
        assertTrue(children.findFragmentByTag(tag + 0) instanceof ViewedFragment);
        assertTrue(children.findFragmentByTag(tag + 1) instanceof LikedFragment);

        // Locked: the panel covers the pages, showing only the count of the others who viewed me,
        // and the tabs ignore touches.
        View panel = root.findViewById(R.id.fragment_view_liked_relative_unlock);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Without a layout pass, both the pager height and the panel height would be 0, and the
        // size check below would prove nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        assertEquals(pager.getHeight(), panel.getHeight());
        // The 2 here comes from v1 and v2 above.
        assertEquals("2 people viewed your profile", ((TextView) root.findViewById(R.id.fragment_view_liked_text_numview)).getText().toString());
        touch(tab(root, 1));
        // The tap on the second tab is ignored while locked, so the pager stays on page 0.
        assertEquals(0, pager.getCurrentItem());

        // Unlock: invite friends, share the link, come back from the share sheet.
        root.findViewById(R.id.fragment_view_liked_text_unlock).performClick();
        idleFor(1);
        assertEquals(InviteFriendFragment.class, main.getCurrentFragment().getClass());
        main.getCurrentFragment().getView().findViewById(R.id.fragment_invite_friend_relative_share).performClick();
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, share.intent.getAction());
        // The share sheet comes back cancelled, yet the next lines expect u1 to be marked invited
        // both in the store and in memory.
        shadowOf(main).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(true, read("users_info/u1/is_invited"));
        assertTrue(AccountManager.getUser().is_invited());
        // The header's left image leads back to the same ViewLikeFragment instance, with the panel
        // now hidden.
        main.getCurrentFragment().getView().findViewById(R.id.partial_header_image_left).performClick();
        idleFor(1);

        assertEquals(viewLike, main.getCurrentFragment());
        assertEquals(View.GONE, root.findViewById(R.id.fragment_view_liked_relative_unlock).getVisibility());
        View viewed = children.findFragmentByTag(tag + 0).getView();
        // Bob comes before Cat, following the v1 and v2 order. The liked list below shows only
        // Cat, from l1.
        assertEquals(List.of("Bob Ray", "Cat Lee"), names(viewed, R.id.fragment_view_recycler_view));
        touch(tab(root, 1));
        assertEquals(1, pager.getCurrentItem());
        View liked = children.findFragmentByTag(tag + 1).getView();
        assertEquals(List.of("Cat Lee"), names(liked, R.id.fragment_view_recycler_view));

        ((RecyclerView) liked.findViewById(R.id.fragment_view_recycler_view)).getChildAt(0).performClick();
        idleFor(2);
        assertEquals(ProfileFragment.class, main.getCurrentFragment().getClass());
        assertEquals("Cat Lee", ((TextView) main.getCurrentFragment().getView().findViewById(R.id.fragment_profile_text_name)).getText().toString());
    }

    @Test
    public void anInvitedUserWhoseViewersAreGoneAndWhoHasNoLikesSeesBothEmptyPanels() throws Exception {
        // v1 is u1's own view and v2's viewer u8 has no users_info record, so the test expects the
        // viewed tab to show its empty panel.
        put("views/v1", "id", "v1", "userid", "u1", "target_userid", "u1");
        put("views/v2", "id", "v2", "userid", "u8", "target_userid", "u1");
        MainActivity main = signInAndOpenViewLike(true);
        ViewLikeFragment viewLike = (ViewLikeFragment) main.getCurrentFragment();
        String tag = "android:switcher:" + R.id.fragment_view_like_viewpager + ":";

        assertEquals(View.GONE, viewLike.getView().findViewById(R.id.fragment_view_liked_relative_unlock).getVisibility());
        View viewed = viewLike.getChildFragmentManager().findFragmentByTag(tag + 0).getView();
        View liked = viewLike.getChildFragmentManager().findFragmentByTag(tag + 1).getView();
        // With no likes records at all, the liked tab shows the same empty panel.
        assertEquals(View.VISIBLE, viewed.findViewById(R.id.fragment_view_relative_nodata).getVisibility());
        assertEquals(View.VISIBLE, liked.findViewById(R.id.fragment_view_relative_nodata).getVisibility());
    }
}
