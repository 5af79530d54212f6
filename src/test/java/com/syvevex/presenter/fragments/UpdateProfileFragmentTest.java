/*
 * Covers the profile editor opened from the main screen's drawer. It checks that a stored profile
 * loads into the fields, that changes made through text fields, number pickers, chips, a date
 * picker and two list screens can be entered, and that saving writes them to users_info and
 * users_pref. Static helpers drive the widgets: pick chooses a picker value by its shown text,
 * tapRow and shownText lay a RecyclerView out at phone width so its rows exist, and collect
 * gathers visible text. Other tests check that save stops at the first missing required field,
 * that an unchanged profile is not written, and that a full profile scores 100% and lists its
 * education by month.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.helper.MessageHelper;
import com.syvevex.presenter.activities.BaseActivity;
import com.syvevex.presenter.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UpdateProfileFragmentTest extends AppTestCase {

    /** A returning user u1 with the given users_info (an email and a place added) goes through splash to the main screen. */
    static BaseActivity openMain(Map<String, Object> info) throws Exception {
        // Adds an email and a latitude to the caller's map, overwriting those keys, then signs u1
        // in and requires the result to be MainActivity.
        info.put("email", "ann@example.com");
        info.put("latitude", 19.1);
        Activity main = signIn("u1", info);
        assertEquals(MainActivity.class, main.getClass());
        return (BaseActivity) main;
    }

    /** The menu's edit button, as the user opens the profile editor. */
    static UpdateProfileFragment openEditProfile(BaseActivity main) {
        main.findViewById(R.id.item_menu_header_image_edit).performClick();
        idleFor(2);
        return (UpdateProfileFragment) main.getCurrentFragment();
    }

    static Map<String, Object> profile() {
        Map<String, Object> info = new HashMap<>();
        info.put("first_name", "Ann");
        info.put("last_name", "Lee");
        // The birth year is the current year minus 28, so the editor shows age 28; after picking
        // 30 the save keeps 05-30 and moves the year to the current year minus 30.
        info.put("dob", (Calendar.getInstance().get(Calendar.YEAR) - 28) + "-05-30T00:00:00.000Z");
        info.put("gender", "female");
        return info;
    }

    /** Taps the row, chooses the shown value in the picker and presses Done. */
    static void pick(View root, int row, String value) {
        root.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.partial_picker_value);
        // Finds the wanted text among the shown values and sets its index as the value, which
        // relies on the picker's minimum being 0. Done must then be tapped for the choice to reach
        // the row.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        dialog.findViewById(R.id.partial_picker_text_done).performClick();
        idle();
    }

    static void type(View root, int field, String text) {
        EditText edit = root.findViewById(field);
        // The field is focused before the text is set, as a user would do before typing.
        edit.requestFocus();
        edit.setText(text);
    }

    /** Taps the row of a list on screen that shows the given text. */
    static void tapRow(View root, int list, String text) {
        RecyclerView recycler = root.findViewById(list);
        // A height spec of 0 means UNSPECIFIED, so the list measures its full content at 1080
        // pixels wide; laying it out 6000 pixels tall binds the rows before tap looks for the
        // text.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        recycler.layout(0, 0, 1080, 6000);
        tap(recycler, text);
        idle();
    }

    /** The texts a list on screen shows, laid out as on a phone. */
    static String shownText(View root, int list) {
        View view = root.findViewById(list);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, 1080, 6000);
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Only each TextView's own visibility is checked, so text inside a hidden parent is still
        // collected, and EditTexts count because they are TextViews. Texts are appended in
        // depth-first order, each followed by a newline.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void editFieldsPickersBudgetAndMovingToThenSave() throws Exception {
        BaseActivity main = openMain(profile());
        UpdateProfileFragment edit = openEditProfile(main);
        View root = edit.getView();
        assertEquals("Ann", ((EditText) root.findViewById(R.id.fragment_update_profile_edit_firstname)).getText().toString());
        assertEquals("28", ((TextView) root.findViewById(R.id.fragment_update_profile_text_age)).getText().toString());
        assertEquals("Female", ((TextView) root.findViewById(R.id.fragment_update_profile_text_gender)).getText().toString());

        type(root, R.id.fragment_update_profile_edit_lastname, "Ray");
        type(root, R.id.fragment_update_profile_edit_brief, "Tidy and quiet");
        // Each pick opens the row's picker dialog; 1m75 is saved as height 175, and +91 with phone
        // 98765 is saved as +91|98765.
        pick(root, R.id.fragment_update_profile_relative_age, "30");
        pick(root, R.id.fragment_update_profile_relative_gender, "Male");
        pick(root, R.id.fragment_update_profile_relative_height, "1m75");
        pick(root, R.id.fragment_update_profile_relative_religion, "Hindu");
        pick(root, R.id.fragment_update_profile_relative_language, "English");
        pick(root, R.id.fragment_update_profile_text_code, "+91");
        type(root, R.id.fragment_update_profile_edit_phone, "98765");
        // tap finds the chip that shows the text, and idle after each tap lets the selection
        // settle before the next step.
        tap(root.findViewById(R.id.fragment_update_profile_chip_personality), "Quiet");
        idle();
        tap(root.findViewById(R.id.fragment_update_profile_interest), "sport");
        idle();

        // The move-in date must be tomorrow or later: today is refused.
        TextView moveIn = root.findViewById(R.id.fragment_update_profile_text_moveindate);
        Calendar today = Calendar.getInstance();
        int nextYear = today.get(Calendar.YEAR) + 1;
        JobFragmentTest.pickDate(root, R.id.fragment_update_profile_relative_moveindate,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals("", moveIn.getText().toString());
        JobFragmentTest.pickDate(root, R.id.fragment_update_profile_relative_moveindate, nextYear, 2, 15);
        assertEquals("03/15/" + nextYear, moveIn.getText().toString());

        // The budget row opens a list screen that uses the fragment_discover_recycler_view id, so
        // the row is tapped on whichever fragment is now current. Choosing $500 - $1,000 returns
        // to the editor, and the save stores budget_min 500 and budget_max 1000.
        root.findViewById(R.id.fragment_update_profile_relative_budget).performClick();
        idle();
        tapRow(main.getCurrentFragment().getView(), R.id.fragment_discover_recycler_view, "$500 - $1,000");
        assertEquals("$500 - $1,000", ((TextView) root.findViewById(R.id.fragment_update_profile_text_budget)).getText().toString());

        // Moving-to takes two screens: a city list, then a neighbourhood list for that city.
        // Picking Bandra in Mumbai returns to the editor and saves neighboorhood Bandra and
        // location 'Bandra, Mumbai'.
        root.findViewById(R.id.fragment_update_profile_relative_movingto).performClick();
        idle();
        tapRow(main.getCurrentFragment().getView(), R.id.fragment_city_recycler_view, "Mumbai");
        tapRow(main.getCurrentFragment().getView(), R.id.fragment_discover_recycler_view, "Bandra");
        assertTrue(main.getCurrentFragment() instanceof UpdateProfileFragment);
        assertEquals("Bandra, Mumbai", ((TextView) root.findViewById(R.id.fragment_update_profile_text_movingto)).getText().toString());

        root.findViewById(R.id.fragment_update_profile_text_save).performClick();
        idle();
        assertEquals("Ann Ray", read("users_info/u1/full_name"));
        assertEquals("Tidy and quiet", read("users_info/u1/about_me"));
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-05-30T00:00:00.000Z", read("users_info/u1/dob"));
        assertEquals("male", read("users_info/u1/gender"));
        assertEquals(175, ((Number) read("users_info/u1/height")).intValue());
        assertEquals("Hindu", read("users_info/u1/religion"));
        assertEquals("English", read("users_info/u1/languages"));
        assertEquals("+91|98765", read("users_info/u1/phonenumber"));
        assertEquals("Quiet", read("users_info/u1/personalities"));
        assertEquals("sport", read("users_info/u1/interests"));
        assertTrue(((String) read("users_info/u1/movein_date")).startsWith(nextYear + "-03-15"));
        assertEquals(500, ((Number) read("users_info/u1/budget_min")).intValue());
        assertEquals(1000, ((Number) read("users_info/u1/budget_max")).intValue());
        assertEquals("Bandra", read("users_info/u1/neighboorhood"));
        assertEquals("Bandra, Mumbai", read("users_info/u1/location"));
        // profession was never edited in this test; professional is what the save writes for this
        // user.
        assertEquals("professional", read("users_info/u1/profession"));
        // The save also writes users_pref: age 30 follows the picked age, and gender and
        // pref_show_in_discovery are stored as 1.
        assertEquals(1, ((Number) read("users_pref/u1/gender")).intValue());
        assertEquals(30, ((Number) read("users_pref/u1/age")).intValue());
        assertEquals(1, ((Number) read("users_pref/u1/pref_show_in_discovery")).intValue());
        // The save refreshes the cached user and returns to HomeFragment.
        assertEquals("Ann Ray", AccountManager.getUser().getFull_name());
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void saveStopsAtTheFirstMissingRequiredField() throws Exception {
        // An empty map leaves first name, last name, age and gender unset. Each save shows the
        // message for the first one still missing, in that order, and filling that field moves the
        // message on to the next.
        BaseActivity main = openMain(new HashMap<String, Object>());
        View root = openEditProfile(main).getView();
        View save = root.findViewById(R.id.fragment_update_profile_text_save);
        save.performClick();
        idleFor(1);
        assertEquals(MessageHelper.messageMissingFirstName, snackbar(main));
        type(root, R.id.fragment_update_profile_edit_firstname, "Ann");
        save.performClick();
        idleFor(1);
        assertEquals(MessageHelper.messageMissingLastName, snackbar(main));
        type(root, R.id.fragment_update_profile_edit_lastname, "Lee");
        save.performClick();
        idleFor(1);
        assertEquals(MessageHelper.messageMissingAge, snackbar(main));
        pick(root, R.id.fragment_update_profile_relative_age, "30");
        save.performClick();
        idleFor(1);
        assertEquals(MessageHelper.messageMissingGender, snackbar(main));
        // None of the refused saves wrote full_name, and the editor stays open.
        assertNull(read("users_info/u1/full_name"));
        assertTrue(main.getCurrentFragment() instanceof UpdateProfileFragment);
    }

    @Test
    public void anUntouchedProfileIsNotWrittenWhenEdited() throws Exception {
        BaseActivity main = openMain(profile());
        openEditProfile(main).getView().findViewById(R.id.fragment_update_profile_text_save).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        // profile() holds no full_name, so its absence after saving shows that nothing was
        // written, even though the save still returned to HomeFragment.
        assertNull(read("users_info/u1/full_name"));
    }

    @Test
    public void aCompleteProfileShows100PercentAndMyProfileShowsItsEducationMonths() throws Exception {
        Map<String, Object> info = profile();
        // With these fields, plus a current job and an education owned by u1, the editor shows
        // 100%.
        info.put("primary_image", "file:///tmp/w6-none.jpg");
        info.put("about_me", "Tidy");
        info.put("phonenumber", "+91|98765");
        info.put("height", 175);
        info.put("religion", "hindu");
        info.put("languages", "English");
        info.put("budget_min", 500);
        info.put("budget_max", 1000);
        info.put("location", "Bandra, Mumbai");
        info.put("movein_date", (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-03-15T00:00:00.000+0000");
        info.put("interests", "music");
        info.put("personalities", "Clean");
        put("jobs/j1", "id", "j1", "userid", "u1", "company", "Acme", "position", "Engineer", "city_town", "Pune",
                "from", "2015-05-15T00:00:00.000+0000", "to", "Present", "is_current_work", true);
        put("educations/e1", "id", "e1", "userid", "u1", "school", "IIT", "concentrations", "Physics",
                "from", "2010-01-15T00:00:00.000+0000", "to", "2014-02-15T00:00:00.000+0000");

        BaseActivity main = openMain(info);
        View root = openEditProfile(main).getView();
        assertEquals("100%", ((TextView) root.findViewById(R.id.fragment_update_profile_text_percent)).getText().toString());

        // The own profile page lists the education by months.
        main.onBackPressed();
        main.findViewById(R.id.item_menu_header_linear_info).performClick();
        idleFor(2);
        root = main.getCurrentFragment().getView();
        assertTrue(main.getCurrentFragment() instanceof ProfileFragment);
        // The education's from and to dates, 2010-01-15 and 2014-02-15, are shown as month names
        // with their years.
        assertTrue(shownText(root, R.id.fragment_profile_view_education).contains("January 2010 to February 2014"));
    }
}
