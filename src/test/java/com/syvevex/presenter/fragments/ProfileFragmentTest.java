/*
 * Tests the profile page opened from the Favorites list. It checks how a stored user's fields,
 * jobs, educations and photos are formatted, that a visit is recorded only once, and what
 * favorite, report, like and dislike write to the database. Each test seeds nodes with put and
 * favorite, signs u1 in, opens Favorites and taps a card, then idles so database answers and
 * delayed loads run before anything is asserted. One test reorders queued database callbacks to
 * show the like and dislike buttons end up disabled whichever check answers last. Another drives
 * the profile and photo editors and checks that the page it left shows the changes.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.presenter.activities.PhotoViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProfileFragmentTest extends AppTestCase {

    /**
     * A fresh folder per test; it holds the PNG handed back as the picked photo.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** u1 signs in as a returning user does (stored login, splash, main) and opens Favorites. */
    private MainActivity signInAndOpenFavorites() throws Exception {
        MainActivity main = (MainActivity) signIn("u1", map("first_name", "Ann", "latitude", 19.1, "primary_image", "file:///none/ann.jpg"));
        openDrawerItem(main, 1);
        return main;
    }

    /** Taps the favorite card with this name; the profile is added but nothing it asked for has answered yet. */
    private static View tapFavorite(MainActivity main, String name) {
        RecyclerView grid = main.findViewById(R.id.fragment_favorite_recycler_view);
        // The grid is measured and laid out by hand at 720 by 4000 pixels so that its adapter
        // binds cards as children. Without a layout pass getChildCount can be zero and no card
        // would be found.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            // startsWith lets callers give just the leading part of the card's name text; the
            // first matching card is clicked.
            if (((TextView) card.findViewById(R.id.item_favorite_text_name)).getText().toString().startsWith(name)) {
                card.findViewById(R.id.item_favorite_card_content).performClick();
                // Runs the pending fragment transaction now, so getCurrentFragment already returns
                // the profile whose view is handed back.
                main.getSupportFragmentManager().executePendingTransactions();
                return main.getCurrentFragment().getView();
            }
        }
        throw new AssertionError("no card for " + name);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks one of the DialogInterface BUTTON_* buttons on the most recent AlertDialog, then
     * drains the main looper so the click's effects have run.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Reverses the order in which the database answers now waiting on the main looper arrive. */
    private static void answerInReverseOrder() {
        List<Message> answers = new ArrayList<>();
        // Reaches the main queue's private linked list by reflection, starting at its mMessages
        // head and following each message's next field.
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            // Only messages whose callback is an inner class of FirebaseDatabase count as database
            // answers; other queued work keeps its place.
            if (message.getCallback() != null && message.getCallback().getClass().getName().startsWith(FirebaseDatabase.class.getName() + "$")) {
                answers.add(message);
            }
        }
        List<Runnable> callbacks = new ArrayList<>();
        for (Message answer : answers) callbacks.add(answer.getCallback());
        Collections.reverse(callbacks);
        // The callbacks are swapped among the same messages rather than moving the messages, so
        // delivery times stay as they were and only the work run at each slot changes. With
        // answers A, B and C, slot A now runs C and slot C runs A.
        for (int i = 0; i < answers.size(); i++) ReflectionHelpers.setField(answers.get(i), "callback", callbacks.get(i));
    }

    /**
     * Like and dislike share one state: enabled means clickable at alpha 1.0, disabled means not
     * clickable at alpha 0.5, and alpha is compared exactly.
     */
    private static void assertLikeDislike(View profile, boolean enabled) {
        for (int id : new int[]{R.id.fragment_profile_image_like, R.id.fragment_profile_image_dislike}) {
            assertEquals(enabled, profile.findViewById(id).isClickable());
            assertEquals(enabled ? 1.0f : 0.5f, profile.findViewById(id).getAlpha(), 0);
        }
    }

    @Test
    public void showsAProfileRecordsOneVisitTogglesFavoriteReportsAndLikesIntoAMatch() throws Exception {
        // Seeds every field the page formats. The interests hold three values joined by |, of
        // which only the first two are expected on the page.
        put("users_info/u2", "_id", "u2", "first_name", "Bob", "last_name", "Ray", "dob", "1990-05-30T00:00:00.000Z",
                "budget_min", 500, "budget_max", 1500, "movein_date", "2027-03-01T00:00:00.000+0000",
                "about_me", "Quiet cook", "height", 175, "religion", "None", "languages", "English, Hindi",
                "interests", "cooking|music|knitting", "personalities", "Clean|Quiet", "phonenumber", "+1|5550100",
                "primary_image", "file:///none/bob.jpg");
        put("jobs/j1", "id", "j1", "userid", "u2", "company", "Acme", "position", "Chef", "city_town", "Pune",
                "from", "2019-05-15T12:00:00.000+0000", "to", "Present", "is_current_work", true);
        put("educations/e1", "id", "e1", "userid", "u2", "school", "City College", "concentrations", "Cooking",
                "from", "2010-09-15T12:00:00.000+0000", "to", "2014-06-15T12:00:00.000+0000");
        put("photos/p1", "id", "p1", "userid", "u2", "url", "file:///none/p1.jpg", "type", "primary", "index", 0);
        put("photos/p2", "id", "p2", "userid", "u2", "url", "file:///none/p2.jpg", "type", "", "index", 1);
        // A like from u2 to u1 exists already, so u1's later like should produce a match.
        put("likes/l0", "id", "l0", "userid", "u2", "target_userid", "u1");
        favorite("u1", "u2");
        MainActivity main = signInAndOpenFavorites();

        View profile = tapFavorite(main, "Bob Ray");
        idleFor(2);
        // The expected age is the current year minus the birth year 1990, worked out at run time
        // so the assertion follows the clock.
        String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990);
        assertEquals("Bob Ray, " + age, text(profile, R.id.fragment_profile_text_name));
        // Budget bounds get a dollar sign and a thousands separator, so 1500 becomes $1,500.
        assertEquals("$500 - $1,500", text(profile, R.id.fragment_profile_text_budget));
        assertEquals("03/01/2027", text(profile, R.id.fragment_profile_text_movein));
        assertEquals("Quiet cook", text(profile, R.id.fragment_profile_text_brief));
        // A height of 175 is shown as 1m75.
        assertEquals("1m75", text(profile, R.id.fragment_profile_text_height));
        assertEquals("None", text(profile, R.id.fragment_profile_text_religion));
        assertEquals("English, Hindi", text(profile, R.id.fragment_profile_text_languages));
        // Counts both photo nodes of u2, the primary one and the one whose type is empty.
        assertEquals("2", text(profile, R.id.fragment_profile_text_numphoto));
        // The job's start becomes month and year, for example May 2019, and the Present end and
        // the city are joined by a middle dot.
        assertEquals(List.of("Acme", "Chef", "May 2019 to Present \u00b7 Pune"), texts(profile.findViewById(R.id.fragment_profile_view_job)));
        assertEquals(List.of("City College", "Cooking", "September 2010 to June 2014"), texts(profile.findViewById(R.id.fragment_profile_view_education)));
        assertEquals(List.of("cooking", "music"), texts(profile.findViewById(R.id.fragment_profile_interest)));
        assertEquals(List.of("Clean", "Quiet"), texts(profile.findViewById(R.id.fragment_profile_chip_personalities)));
        // I signed in by email, so no mutual friends are asked of Facebook.
        assertEquals(View.GONE, profile.findViewById(R.id.fragment_profile_mutual_friend).getVisibility());
        assertLikeDislike(profile, true);

        // Exactly one views node must exist after the first visit, linking viewer u1 to viewed u2.
        Map<?, ?> views = (Map<?, ?>) read("views");
        assertEquals(1, views.size());
        Map<?, ?> view = (Map<?, ?>) views.values().iterator().next();
        assertEquals("u1", view.get("userid"));
        assertEquals("u2", view.get("target_userid"));

        // A second visit records nothing more.
        main.onBackPressed();
        idleFor(1);
        profile = tapFavorite(main, "Bob Ray");
        idleFor(2);
        // Reopening the same profile must leave the single views node as the only one.
        assertEquals(1, ((Map<?, ?>) read("views")).size());

        profile.findViewById(R.id.fragment_profile_linear_photo).performClick();
        Intent photos = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), photos.getComponent().getClassName());
        // The viewer gets the URLs as a list extra, p1 before p2.
        assertEquals(List.of("file:///none/p1.jpg", "file:///none/p2.jpg"), photos.getStringArrayListExtra("LIST_PHOTO_URL"));

        // Unfavorite, then favorite again: the node for the pair goes and comes back.
        profile.findViewById(R.id.fragment_profile_image_favorite).performClick();
        idle();
        // The node's key joins the two ids, u1 then u2, so each pair has at most one favorites
        // node.
        assertNull(read("favorites/u1u2"));
        profile.findViewById(R.id.fragment_profile_image_favorite).performClick();
        idle();
        assertEquals(Map.of("id", "u1u2", "userid", "u1", "target_userid", "u2"), read("favorites/u1u2"));

        // The header's right image asks for report confirmation; the positive button stores one
        // reports node holding only the two ids.
        profile.findViewById(R.id.partial_header_image_right).performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        Map<?, ?> report = (Map<?, ?>) ((Map<?, ?>) read("reports")).values().iterator().next();
        assertEquals(Map.of("userid", "u1", "target_userid", "u2"), report);

        // Bob liked me already: my like (after the first-time explanation) makes a match.
        profile.findViewById(R.id.fragment_profile_image_like).performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        idleFor(1);
        assertLikeDislike(profile, false);
        Map<?, ?> likes = (Map<?, ?>) read("likes");
        // Removing the seeded like l0 leaves only the like just written, whose target is u2.
        likes.remove("l0");
        assertEquals("u2", ((Map<?, ?>) likes.values().iterator().next()).get("target_userid"));
        Map<?, ?> match = (Map<?, ?>) ((Map<?, ?>) read("matches")).values().iterator().next();
        // The match stores the pair ordered by id, with u1 as small_userid and u2 as large_userid.
        assertEquals("u1", match.get("small_userid"));
        assertEquals("u2", match.get("large_userid"));
        assertEquals(MatchFragment.class, main.getCurrentFragment().getClass());

    }

    @Test
    public void turningThePhoneRightAfterOpeningAProfileKeepsTheAppRunning() throws Exception {
        put("users_info/u3", "_id", "u3", "first_name", "Cat", "last_name", "Lee", "primary_image", "file:///none/cat.jpg");
        favorite("u1", "u3");
        MainActivity main = signInAndOpenFavorites();
        tapFavorite(main, "Cat Lee");
        // The screen is made anew before the profile's delayed load (300 ms) has run.
        main.recreate();
        idleFor(2);
    }

    @Test
    public void likeAndDislikeStayDisabledOnceILikedWhicheverCheckAnswersLast() throws Exception {
        put("users_info/u3", "_id", "u3", "first_name", "Cat", "last_name", "Lee", "primary_image", "file:///none/cat.jpg");
        put("users_info/u4", "_id", "u4", "first_name", "Dan", "last_name", "Fox", "primary_image", "file:///none/dan.jpg");
        put("likes/l1", "id", "l1", "userid", "u1", "target_userid", "u3");
        favorite("u1", "u3");
        favorite("u1", "u4");
        MainActivity main = signInAndOpenFavorites();

        // The likes check answers last.
        View profile = tapFavorite(main, "Cat Lee");
        idleFor(2);
        assertLikeDislike(profile, false);
        main.onBackPressed();
        idleFor(1);

        // The dislikes check answers last.
        profile = tapFavorite(main, "Cat Lee");
        // Must run right after the tap and before any idle, while the database answers are still
        // queued; once they have run there is nothing left to reorder.
        answerInReverseOrder();
        idleFor(2);
        assertLikeDislike(profile, false);
        main.onBackPressed();
        idleFor(1);

        // Never liked nor disliked: the buttons work, and a dislike (after its explanation) disables them.
        profile = tapFavorite(main, "Dan Fox");
        idleFor(2);
        assertLikeDislike(profile, true);
        profile.findViewById(R.id.fragment_profile_image_dislike).performClick();
        idle();
        Dialog explanation = ShadowDialog.getLatestDialog();
        // The dislike's explanation dialog labels its confirm button "Not Interested".
        assertEquals("Not Interested", ((AlertDialog) explanation).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertLikeDislike(profile, false);
        Map<?, ?> dislike = (Map<?, ?>) ((Map<?, ?>) read("dislikes")).values().iterator().next();
        assertEquals("u1", dislike.get("userid"));
        assertEquals("u4", dislike.get("target_userid"));
    }

    @Test
    public void myProfileShowsTheJobPhotoAndBadgeChangedInItsEditor() throws Exception {
        put("jobs/j1", "id", "j1", "userid", "u1", "company", "Acme", "position", "Chef", "city_town", "Pune",
                "from", "2019-05-15T12:00:00.000+0000", "to", "Present", "is_current_work", true);
        // No favorites here; the drawer header row opens u1's own profile page.
        MainActivity main = (MainActivity) signIn("u1", map("first_name", "Ann", "email", "ann@example.com", "latitude", 19.1));
        main.findViewById(R.id.item_menu_header_linear_info).performClick();
        idleFor(2);
        View profile = main.getCurrentFragment().getView();
        // Hidden at first; after the photo uploads below it must be visible.
        assertEquals(View.GONE, profile.findViewById(R.id.fragment_profile_linear_verify).getVisibility());
        profile.findViewById(R.id.fragment_profile_image_edit).performClick();
        idleFor(2);

        // The job renamed in the editor.
        View editor = main.getCurrentFragment().getView();
        UpdateProfileFragmentTest.shownText(editor, R.id.fragment_update_profile_job);
        RecyclerView jobs = editor.findViewById(R.id.fragment_update_profile_job).findViewById(R.id.partial_job_recycler_view);
        // Position 0 is the single seeded job j1; its edit icon opens the job form whose position
        // is then retyped.
        jobs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_partial_job_image_edit).performClick();
        idle();
        UpdateProfileFragmentTest.type(main.getCurrentFragment().getView(), R.id.fragment_add_job_edit_position, "Cook");
        main.getCurrentFragment().getView().findViewById(R.id.fragment_add_job_text_save).performClick();
        idleFor(1);

        // A first photo, uploaded as the primary one from the editor.
        File picked = UpdatePhotoFragmentTest.png(folder.getRoot(), "pick.png", 64, 48);
        // Granted before the tap so that the pick can go on to start an activity for a result.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.findViewById(R.id.fragment_update_profile_image_camera).performClick();
        idle();
        // Chooses the first item of the dialog's list; the activity this starts is then answered
        // with RESULT_OK and the file's URI.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        idle();
        // A second one, added in the photo editor.
        editor.findViewById(R.id.fragment_update_profile_image_camera).performClick();
        idle();
        // Inside the photo editor the header's right image starts a second pick, answered with the
        // same file.
        main.getCurrentFragment().getView().findViewById(R.id.partial_header_image_right).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        idle();
        main.getCurrentFragment().getView().findViewById(R.id.partial_header_image_left).performClick();
        idle();
        main.onBackPressed();
        idleFor(1);

        // profile is the view captured before editing, so these checks show that the page
        // refreshed in place with the renamed job and both photos.
        assertEquals(List.of("Acme", "Cook", "May 2019 to Present \u00b7 Pune"), texts(profile.findViewById(R.id.fragment_profile_view_job)));
        assertEquals("2", text(profile, R.id.fragment_profile_text_numphoto));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.fragment_profile_linear_verify).getVisibility());
        profile.findViewById(R.id.fragment_profile_linear_photo).performClick();
        List<String> shown = shadowOf(main).getNextStartedActivity().getStringArrayListExtra("LIST_PHOTO_URL");
        assertEquals(2, shown.size());
        // The first URL shown must be whatever the upload stored as u1's primary_image.
        assertEquals(read("users_info/u1/primary_image"), shown.get(0));
    }
}
