/*
 * Checks EducationFragment, opened from the profile editor. The first test adds a graduated
 * college, sees it in the editor and in the single stored education, then edits it to untick
 * graduated and checks that the same record id is updated. The second test shows the order of save
 * checks: school, then concentrations, then a complete time period. Failed saves leave nothing
 * stored. Helpers shared with the profile and job tests open the screens, type text and pick
 * dates.
 */
package com.syvevex.presenter.fragments;

import static com.syvevex.presenter.fragments.JobFragmentTest.pickDate;
import static com.syvevex.presenter.fragments.UpdateProfileFragmentTest.openEditProfile;
import static com.syvevex.presenter.fragments.UpdateProfileFragmentTest.openMain;
import static com.syvevex.presenter.fragments.UpdateProfileFragmentTest.profile;
import static com.syvevex.presenter.fragments.UpdateProfileFragmentTest.shownText;
import static com.syvevex.presenter.fragments.UpdateProfileFragmentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.helper.MessageHelper;
import com.syvevex.presenter.activities.BaseActivity;

import org.junit.Test;

import java.util.Map;

public class EducationFragmentTest extends AppTestCase {

    /**
     * Save goes back to the editor asynchronously, so a second of looper time runs before the
     * current fragment is checked.
     */
    private static void save(BaseActivity main) {
        main.getCurrentFragment().getView().findViewById(R.id.fragment_add_education_text_save).performClick();
        idleFor(1);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> onlyEducation() {
        Map<String, Object> educations = (Map<String, Object>) read("educations");
        assertEquals(1, educations.size());
        return (Map<String, Object>) educations.values().iterator().next();
    }

    @Test
    public void addAGraduatedCollegeThenUntickGraduated() throws Exception {
        BaseActivity main = openMain(profile());
        View editor = openEditProfile(main).getView();
        editor.findViewById(R.id.fragment_update_profile_linear_education).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof EducationFragment);
        View root = main.getCurrentFragment().getView();
        type(root, R.id.fragment_add_education_edit_school, "IIT");
        type(root, R.id.fragment_add_education_edit_concentrations, "Physics");
        root.findViewById(R.id.fragment_add_education_linear_graduated).performClick();
        // Months are 0-based: 0 and 1 show as "January 2010" and "February 2014" below.
        pickDate(root, R.id.fragment_add_education_relative_from, 2010, 0, 15);
        pickDate(root, R.id.fragment_add_education_relative_to, 2014, 1, 15);
        save(main);

        assertTrue(main.getCurrentFragment() instanceof UpdateProfileFragment);
        Map<String, Object> education = onlyEducation();
        String id = (String) education.get("id");
        assertEquals("u1", education.get("userid"));
        assertEquals("IIT", education.get("school"));
        assertEquals(true, education.get("is_graduated"));
        assertEquals(false, education.get("is_current_work"));
        // Saving fills created_at with a non-empty value.
        assertFalse(((String) education.get("created_at")).isEmpty());
        assertTrue(shownText(editor, R.id.fragment_update_profile_education).contains("IIT\nPhysics\nJanuary 2010 to February 2014"));
        // The editor's completion figure is refreshed to 29% once this education is added to the
        // given profile.
        assertEquals("29%", ((TextView) editor.findViewById(R.id.fragment_update_profile_text_percent)).getText().toString());

        RecyclerView list = editor.findViewById(R.id.partial_education_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_partial_education_image_edit).performClick();
        idle();
        root = main.getCurrentFragment().getView();
        View graduated = root.findViewById(R.id.fragment_add_education_image_graduate);
        // The editor reloads the saved To date as month/day/year, so month 1 reads "02".
        assertEquals("02/15/2014", ((TextView) root.findViewById(R.id.fragment_add_education_text_to)).getText().toString());
        assertEquals(View.VISIBLE, graduated.getVisibility());
        root.findViewById(R.id.fragment_add_education_linear_graduated).performClick();
        assertEquals(View.GONE, graduated.getVisibility());
        save(main);

        education = onlyEducation();
        // Same id as before: editing updates the existing record in place.
        assertEquals(id, education.get("id"));
        assertEquals(false, education.get("is_graduated"));
    }

    @Test
    public void saveNeedsSchoolConcentrationsAndBothDates() throws Exception {
        BaseActivity main = openMain(profile());
        openEditProfile(main).getView().findViewById(R.id.fragment_update_profile_linear_education).performClick();
        idle();
        View root = main.getCurrentFragment().getView();
        save(main);
        // With every field empty, the school is the first thing reported missing.
        assertEquals(MessageHelper.messageMissingSchool, snackbar(main));
        type(root, R.id.fragment_add_education_edit_school, "IIT");
        save(main);
        assertEquals(MessageHelper.messageMissingConcentrations, snackbar(main));
        type(root, R.id.fragment_add_education_edit_concentrations, "Physics");
        save(main);
        // From alone is not enough; To must also be set or marked Present.
        assertEquals(MessageHelper.messageNoTimePeriod, snackbar(main));
        pickDate(root, R.id.fragment_add_education_relative_from, 2010, 0, 15);
        // Current study sets To to Present; graduated then turns it off and empties To again.
        root.findViewById(R.id.fragment_add_education_linear_current).performClick();
        TextView to = root.findViewById(R.id.fragment_add_education_text_to);
        assertEquals("Present", to.getText().toString());
        root.findViewById(R.id.fragment_add_education_linear_graduated).performClick();
        assertEquals("", to.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.fragment_add_education_image_current).getVisibility());
        save(main);
        assertEquals(MessageHelper.messageNoTimePeriod, snackbar(main));
        // None of the failed saves wrote an educations record.
        assertNull(read("educations"));
    }
}
