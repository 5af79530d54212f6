/*
 * Drives the filter screen the way a user would: open it from the Home header, pick a value in
 * each row's number-picker dialog, then press Apply and check both the labels shown and the
 * preferences written under users_info/me. Every helper follows the same order of steps, a click
 * and then idling the main looper, so that a dialog or fragment change has happened before the
 * next lookup. One test checks that saved preferences rebuild the Home deck, one that changing
 * city resets the neighbourhood, and one that Apply refuses to save while the city or
 * neighbourhood label is empty.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.presenter.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

public class FilterFragmentTest extends AppTestCase {

    /** Opens the filter from the Home header, as the user does. */
    private static View openFilter(MainActivity main) {
        // The right header image on Home is expected to replace the current fragment, and idling
        // lets that transaction run before the instanceof check.
        main.getCurrentFragment().getView().findViewById(R.id.partial_header_image_right).performClick();
        idleFor(1);
        assertTrue(main.getCurrentFragment() instanceof FilterFragment);
        // The returned view belongs to this FilterFragment instance, so after Apply a caller must
        // reopen the filter to get a fresh view, as the first test does.
        return main.getCurrentFragment().getView();
    }

    /** Taps a filter row and picks the given position in its picker. */
    private static void pick(View filter, int row, int position) {
        filter.findViewById(row).performClick();
        idle();
        // The picker is the most recent dialog recorded, so the row click must have opened its own
        // dialog before this lookup, or an older picker would be changed.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.partial_picker_value)).setValue(position);
        // setValue alone only moves the wheel; pressing Done is what carries the choice to the
        // row's label, so that position 2 of the age row, for example, shows "25 - 30" below.
        picker.findViewById(R.id.partial_picker_text_done).performClick();
        idle();
    }

    private static String text(View filter, int id) {
        return ((TextView) filter.findViewById(id)).getText().toString();
    }

    /** Taps a view of the filter and returns the message the snackbar shows. */
    private static String tap(MainActivity main, View filter, int id) {
        filter.findViewById(id).performClick();
        idleFor(1);
        return snackbar(main);
    }

    @Test
    public void pickedPreferencesAreSavedAndTheDeckReloads() throws Exception {
        candidate("c1", "Bob");
        candidate("c2", "Eve", "gender", 0);
        candidate("c3", "Fay", "gender", 0, "age", 40);
        // With pref_age_max at 45, all three candidates are in the first deck, including c3 with
        // age 40.
        MainActivity main = signInToHome("pref_age_max", 45);
        assertEquals(3, deck(main).size());

        View filter = openFilter(main);
        pick(filter, R.id.fragment_filter_relative_gender, 1);
        pick(filter, R.id.fragment_filter_relative_age, 2);
        pick(filter, R.id.fragment_filter_relative_city, 1);
        pick(filter, R.id.fragment_filter_relative_neighborhood, 2);
        assertEquals("Female", text(filter, R.id.fragment_filter_text_gender));
        assertEquals("25 - 30", text(filter, R.id.fragment_filter_text_age));
        assertEquals("Mumbai", text(filter, R.id.fragment_filter_text_city));
        assertEquals("Bandra", text(filter, R.id.fragment_filter_text_neighborhood));
        // Apply writes the preferences and returns to Home, and idling lets both the write and the
        // deck reload finish before anything is read back.
        filter.findViewById(R.id.fragment_filter_text_apply).performClick();
        idleFor(3);

        assertEquals("female", read("users_info/me/pref_gender"));
        // The single age label is stored as two separate bounds, and reading through Number
        // accepts whichever numeric type the stored value has.
        assertEquals(25L, ((Number) read("users_info/me/pref_age_min")).longValue());
        assertEquals(30L, ((Number) read("users_info/me/pref_age_max")).longValue());
        assertEquals("Mumbai", read("users_info/me/pref_movein_to"));
        assertEquals("Bandra", read("users_info/me/pref_neighboorhood"));
        // Picking a city also stores a latitude for it, checked to within 1e-9.
        assertEquals(19.0596, ((Number) read("users_info/me/pref_latitude")).doubleValue(), 1e-9);
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        // Only c2 matches the saved filter, and c3 at age 40 falls outside the 25 - 30 range.
        assertEquals(Arrays.asList("Eve"), deck(main));

        // Every age, and the profession the candidates have.
        filter = openFilter(main);
        // Age position 6 is "All Ages", which is saved as pref_age_max 0 and lets c3, at 40, back
        // into the deck.
        pick(filter, R.id.fragment_filter_relative_age, 6);
        pick(filter, R.id.fragment_filter_relative_profession, 2);
        assertEquals("All Ages", text(filter, R.id.fragment_filter_text_age));
        assertEquals("Professional", text(filter, R.id.fragment_filter_text_profession));
        filter.findViewById(R.id.fragment_filter_text_apply).performClick();
        idleFor(3);
        assertEquals(0L, ((Number) read("users_info/me/pref_age_max")).longValue());
        assertEquals("professional", read("users_info/me/pref_profession"));
        // The two decks are compared as sets, so the order in which the remaining candidates
        // appear is not part of the check.
        assertEquals(new HashSet<>(Arrays.asList("Eve", "Fay")), new HashSet<>(deck(main)));
    }

    @Test
    public void anotherCityDropsTheOldCitysNeighbourhood() throws Exception {
        View filter = openFilter(signInToHome());
        pick(filter, R.id.fragment_filter_relative_city, 1);
        pick(filter, R.id.fragment_filter_relative_neighborhood, 2);
        // Switching to city position 2 after a neighbourhood of city 1 was picked resets the
        // neighbourhood label to its all-neighbourhoods text, and Apply then stores an empty
        // string for it.
        pick(filter, R.id.fragment_filter_relative_city, 2);
        assertEquals("All Neighborhoods", text(filter, R.id.fragment_filter_text_neighborhood));
        filter.findViewById(R.id.fragment_filter_text_apply).performClick();
        idleFor(3);
        assertEquals("New Delhi", read("users_info/me/pref_movein_to"));
        assertEquals("", read("users_info/me/pref_neighboorhood"));
    }

    /** A missing city and a missing neighbourhood each get their own message and block the save: a city with no neighbourhood is not let through. */
    @Test
    public void applyAsksForTheMissingCityOrNeighbourhood() throws Exception {
        MainActivity main = signInToHome();
        // With no candidates seeded, the Home no-data view is visible before the filter is opened.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home_linear_nodata).getVisibility());
        View filter = openFilter(main);
        pick(filter, R.id.fragment_filter_relative_gender, 1);
        TextView city = filter.findViewById(R.id.fragment_filter_text_city);
        TextView neighbourhood = filter.findViewById(R.id.fragment_filter_text_neighborhood);

        // Before the city label is touched, the neighbourhood row reports that it has nothing to
        // list instead of opening a picker.
        assertEquals("There aren\u2019t any neighborhoods", tap(main, filter, R.id.fragment_filter_relative_neighborhood));
        // The label is cleared directly rather than through a picker, which shows that the checks
        // read the TextView's text.
        city.setText("");
        assertEquals("Please select city before", tap(main, filter, R.id.fragment_filter_relative_neighborhood));
        assertEquals("Please select city", tap(main, filter, R.id.fragment_filter_text_apply));

        city.setText("Mumbai");
        neighbourhood.setText("");
        assertEquals("Please select neighborhood", tap(main, filter, R.id.fragment_filter_text_apply));

        // pref_gender is still unset although a gender was picked, so none of the refused Apply
        // taps wrote anything.
        assertNull(read("users_info/me/pref_gender"));
        assertTrue(main.getCurrentFragment() instanceof FilterFragment);
    }
}
