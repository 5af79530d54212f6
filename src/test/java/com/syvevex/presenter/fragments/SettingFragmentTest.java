/*
 * Tests the settings screen for signed-in u1. The notification switches and the currency picker
 * must write both to users_info/u1 and to the user cached in AccountManager, the terms row must
 * open a view intent, and log out must end the session. Preferences are stored as the strings
 * "true" and "false", not as booleans.
 */
package com.syvevex.presenter.fragments;

import static com.syvevex.presenter.fragments.UpdateProfileFragmentTest.openMain;
import static com.syvevex.presenter.fragments.UpdateProfileFragmentTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.presenter.activities.BaseActivity;
import com.syvevex.presenter.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


public class SettingFragmentTest extends AppTestCase {

    @Test
    public void switchesCurrencyTermsAndLogOut() throws Exception {
        BaseActivity main = openMain(map("currency", "USD", "pref_notify_message", "true", "pref_notify_new_match", "false"));
        tapRow(main.getWindow().getDecorView(), R.id.partial_menu_recycler_view, "Settings");
        assertTrue(main.getCurrentFragment() instanceof SettingFragment);
        // Being signed in leaves the device subscribed to the user_u1 messaging topic, which log
        // out must drop.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("user_u1"));
        TextView currency = main.findViewById(R.id.fragment_setting_text_currency);
        SwitchCompat match = main.findViewById(R.id.fragment_setting_switch_match);
        SwitchCompat message = main.findViewById(R.id.fragment_setting_switch_message);
        assertEquals("ann@example.com", ((TextView) main.findViewById(R.id.fragment_setting_text_email)).getText().toString());
        assertEquals("USD", currency.getText().toString());
        assertTrue(message.isChecked());
        assertFalse(match.isChecked());

        // Each click flips its switch, and a single idle lets both writes land.
        match.performClick();
        message.performClick();
        idle();
        assertEquals("true", read("users_info/u1/pref_notify_new_match"));
        assertEquals("false", read("users_info/u1/pref_notify_message"));
        assertEquals("false", AccountManager.getUser().getPref_notify_message());

        main.findViewById(R.id.fragment_setting_relative_currency).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker values = picker.findViewById(R.id.partial_picker_value);
        // The picker opens at 1 for the current USD; moving it to 2 and pressing done selects INR.
        assertEquals(1, values.getValue());
        values.setValue(2);
        picker.findViewById(R.id.partial_picker_text_done).performClick();
        idle();
        assertEquals("INR", currency.getText().toString());
        assertEquals("INR", read("users_info/u1/currency"));
        assertEquals("INR", AccountManager.getUser().getCurrency());

        main.findViewById(R.id.fragment_setting_relative_terms).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://app.example/terms", terms.getDataString());

        main.findViewById(R.id.fragment_setting_text_logout).performClick();
        idle();
        // Log out starts LoginActivity and finishes this activity.
        assertEquals(LoginActivity.class, next(main).getClass());
        assertTrue(main.isFinishing());
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("user_u1"));
        assertFalse(AccountManager.isUserLogin());
        // The cached user stays non-null after log out, with its id cleared.
        assertEquals("", AccountManager.getUser().get_id());
    }
}
