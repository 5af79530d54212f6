/*
 * Tests adding and editing a work entry from the profile editor, using helpers from
 * UpdateProfileFragmentTest to open the editor and type text. pickDate answers the date dialog,
 * save presses Save and waits, and onlyJob reads the jobs node and fails unless it holds exactly
 * one entry. The first test follows a job from the form to the database, the profession fields,
 * the editor's list and the completion percentage, then edits the same record. The second test
 * walks through the required fields in the order the form reports them as missing.
 */
package com.syvevex.presenter.fragments;

import static com.syvevex.presenter.fragments.UpdateProfileFragmentTest.openEditProfile;
import static com.syvevex.presenter.fragments.UpdateProfileFragmentTest.openMain;
import static com.syvevex.presenter.fragments.UpdateProfileFragmentTest.profile;
import static com.syvevex.presenter.fragments.UpdateProfileFragmentTest.shownText;
import static com.syvevex.presenter.fragments.UpdateProfileFragmentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.helper.MessageHelper;
import com.syvevex.presenter.activities.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class JobFragmentTest extends AppTestCase {

    /** Taps the row, sets the day in the date picker and presses OK (month from 0, as the picker). */
    static void pickDate(View root, int row, int year, int month, int day) {
        root.findViewById(row).performClick();
        // The row's dialog is taken as the latest one without idling first, so the click has to
        // open it before this line.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so month 4 is the fifth month, shown as 05 in the label and as -05-
        // in the stored value.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void save(BaseActivity main) {
        main.getCurrentFragment().getView().findViewById(R.id.fragment_add_job_text_save).performClick();
        idleFor(1);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> onlyJob() {
        // read("jobs") gives null when nothing was saved, and size() then fails, so this helper is
        // only used after a save that succeeded.
        Map<String, Object> jobs = (Map<String, Object>) read("jobs");
        assertEquals(1, jobs.size());
        return (Map<String, Object>) jobs.values().iterator().next();
    }

    @Test
    public void addAJobFromTheProfileEditorThenEditIt() throws Exception {
        BaseActivity main = openMain(profile());
        View editor = openEditProfile(main).getView();
        // The same percent TextView is read again after saving, so the editor shown on return must
        // be this same view.
        TextView percent = editor.findViewById(R.id.fragment_update_profile_text_percent);
        assertEquals("23%", percent.getText().toString());
        editor.findViewById(R.id.fragment_update_profile_linear_job).performClick();
        idle();
        View root = main.getCurrentFragment().getView();
        assertTrue(main.getCurrentFragment() instanceof JobFragment);
        // The fields take text from the keyboard, the description over several lines.
        int description = ((EditText) root.findViewById(R.id.fragment_add_job_edit_description)).getInputType();
        // The class bits are masked out because the input type also carries flags, such as the
        // multi-line flag checked next.
        assertEquals(InputType.TYPE_CLASS_TEXT, description & InputType.TYPE_MASK_CLASS);
        assertTrue((description & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        type(root, R.id.fragment_add_job_edit_company, "Acme");
        type(root, R.id.fragment_add_job_edit_position, "Engineer");
        type(root, R.id.fragment_add_job_edit_city, "Pune");
        pickDate(root, R.id.fragment_add_job_relative_from, 2015, 4, 15);
        // Ticking Present fills To with "Present" without opening a picker.
        root.findViewById(R.id.fragment_add_job_linear_present).performClick();
        assertEquals("05/15/2015", ((TextView) root.findViewById(R.id.fragment_add_job_text_from)).getText().toString());
        assertEquals("Present", ((TextView) root.findViewById(R.id.fragment_add_job_text_to)).getText().toString());
        save(main);

        assertTrue(main.getCurrentFragment() instanceof UpdateProfileFragment);
        Map<String, Object> job = onlyJob();
        String id = (String) job.get("id");
        assertEquals("u1", job.get("userid"));
        assertEquals("Engineer", job.get("position"));
        assertTrue(((String) job.get("from")).startsWith("2015-05-15"));
        assertEquals("Present", job.get("to"));
        // The Present tick is stored both as the text of to and as is_current_work true.
        assertEquals(true, job.get("is_current_work"));
        assertFalse(((String) job.get("created_at")).isEmpty());
        assertEquals("professional", read("users_info/u1/profession"));
        assertEquals(1, ((Number) read("users_pref/u1/profession")).intValue());
        // Each job shows company, position, and a month-and-year span followed by the city after a
        // middle dot, one per line.
        assertTrue(shownText(editor, R.id.fragment_update_profile_job).contains("Acme\nEngineer\nMay 2015 to Present \u00b7 Pune"));
        assertEquals("29%", percent.getText().toString());

        RecyclerView jobs = editor.findViewById(R.id.fragment_update_profile_job).findViewById(R.id.partial_job_recycler_view);
        // The edit button is on the ViewHolder at adapter position 0, the only job in the list.
        jobs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_partial_job_image_edit).performClick();
        idle();
        root = main.getCurrentFragment().getView();
        assertEquals("Acme", ((EditText) root.findViewById(R.id.fragment_add_job_edit_company)).getText().toString());
        // The form reopens with Present ticked, so this tap unticks it before a To date is picked.
        root.findViewById(R.id.fragment_add_job_linear_present).performClick();
        pickDate(root, R.id.fragment_add_job_relative_to, 2018, 6, 20);
        type(root, R.id.fragment_add_job_edit_position, "Lead");
        save(main);

        job = onlyJob();
        // The id is unchanged, so editing overwrites the record instead of adding a second one,
        // which onlyJob would reject.
        assertEquals(id, job.get("id"));
        assertEquals("Lead", job.get("position"));
        assertTrue(((String) job.get("to")).startsWith("2018-07-20"));
        // Unticking Present and picking a To date stores a date string and sets is_current_work to
        // false.
        assertEquals(false, job.get("is_current_work"));
        String shown = shownText(editor, R.id.fragment_update_profile_job);
        assertTrue(shown.contains("Acme\nLead\nMay 2015 to July 2018 \u00b7 Pune"));
        // The old position no longer appears anywhere in the job list.
        assertFalse(shown.contains("Engineer"));
    }

    @Test
    public void saveNeedsCompanyPositionCityAndBothDates() throws Exception {
        BaseActivity main = openMain(profile());
        openEditProfile(main).getView().findViewById(R.id.fragment_update_profile_linear_job).performClick();
        idle();
        View root = main.getCurrentFragment().getView();
        // Each Save reports only the first missing field, in the order company, position, city and
        // then the dates, and filling one field moves the message on to the next.
        save(main);
        assertEquals(MessageHelper.messageNoCompany, snackbar(main));
        type(root, R.id.fragment_add_job_edit_company, "Acme");
        save(main);
        assertEquals(MessageHelper.messageNoPosition, snackbar(main));
        type(root, R.id.fragment_add_job_edit_position, "Engineer");
        save(main);
        assertEquals(MessageHelper.messageNoCity, snackbar(main));
        type(root, R.id.fragment_add_job_edit_city, "Pune");
        save(main);
        assertEquals(MessageHelper.messageNoTimePeriod, snackbar(main));
        pickDate(root, R.id.fragment_add_job_relative_from, 2015, 4, 15);
        // Ticking and unticking Present leaves To empty again.
        root.findViewById(R.id.fragment_add_job_linear_present).performClick();
        root.findViewById(R.id.fragment_add_job_linear_present).performClick();
        save(main);
        assertEquals(MessageHelper.messageNoTimePeriod, snackbar(main));
        // None of the refused saves wrote to jobs, and the form stays open.
        assertNull(read("jobs"));
        assertTrue(main.getCurrentFragment() instanceof JobFragment);
    }
}
