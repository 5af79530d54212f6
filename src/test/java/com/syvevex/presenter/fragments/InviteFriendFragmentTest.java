/*
 * Tests the Invite Friends screen, where sharing the app link or inviting a contact by SMS or
 * email is expected to mark the user invited, both in AccountManager and under users_info, and to
 * show the unlock message. The contacts list needs READ_CONTACTS: openContacts plays the system's
 * part by answering the permission request with a result intent, and the Contacts provider,
 * registered only once a test needs it, supplies three address-book entries. Each share, SMS or
 * email intent is caught as an activity started for result and answered by hand.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.presenter.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class InviteFriendFragmentTest extends AppTestCase {

    /**
     * The unlock text exactly as the screen shows it, spacing and curly quote included, looked for
     * among every text in the window.
     */
    private static final String UNLOCKED = "Congratulation, you \u2018ve unlocked new feature by sharing Pack to others.";

    /** The phone's address book: Amy has a number and an email, Ben an email only, Cal neither. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection, and MatrixCursor rejects a row whose
            // length differs from it, so the rows below assume three contact columns and two
            // columns for phones and emails.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                // Contact 3 has neither a phone row nor an email row.
                cursor.addRow(new Object[]{"1", "Amy", null});
                cursor.addRow(new Object[]{"2", "Ben", null});
                cursor.addRow(new Object[]{"3", "Cal", null});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                // Contact 1 has two numbers, and the list below shows only the first.
                cursor.addRow(new Object[]{"1", "+1 555 0101"});
                cursor.addRow(new Object[]{"1", "+1 555 0102"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
                cursor.addRow(new Object[]{"1", "amy@example.com"});
                cursor.addRow(new Object[]{"2", "ben@example.com"});
            }
            // Any other URI gets an empty cursor with the requested columns.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** u1, not yet invited, signs in as a returning user does (stored login, splash, main) and opens Invite Friends. */
    private MainActivity signInAndOpenInviteFriends() throws Exception {
        MainActivity main = (MainActivity) signIn("u1", map("first_name", "Ann", "latitude", 19.1, "primary_image", "file:///none/ann.jpg"));
        // Drawer position 3 is expected to be Invite Friends, which the class check right after
        // confirms.
        openDrawerItem(main, 3);
        assertEquals(InviteFriendFragment.class, main.getCurrentFragment().getClass());
        return main;
    }

    /** Opens Invite Contacts and answers the contacts permission request the way the system does. */
    private static View openContacts(MainActivity main, boolean allow) {
        main.getCurrentFragment().getView().findViewById(R.id.fragment_invite_friend_text_contact).performClick();
        idleFor(1);
        // The screen is expected to ask for READ_CONTACTS alone with request code 1000, and either
        // assertion fails if that changes.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        // The grant is recorded before the answer is delivered, so a permission check made while
        // the result is handled already sees it.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The answer carries the extras that the platform's permission activity returns, so the
        // activity dispatches it as a permissions result.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, answer);
        idle();
        return main.getCurrentFragment().getView();
    }

    @Test
    public void sharingTheLinkUnlocksAndTermsOpen() throws Exception {
        MainActivity main = signInAndOpenInviteFriends();
        View invite = main.getCurrentFragment().getView();

        invite.findViewById(R.id.fragment_invite_friend_text_term).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // The terms open as a plain view intent that leaves the app.
        assertEquals("https://app-site.example/terms", terms.getDataString());

        invite.findViewById(R.id.fragment_invite_friend_relative_share).performClick();
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        // The share goes through a chooser, so the SEND intent is the one wrapped in the chooser's
        // EXTRA_INTENT.
        Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Download it here: https://play.google.com/store/apps/details?id=com.syvevex", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("You need PACK in your life.", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // is_invited is still false after the chooser opens and becomes true only once its result
        // comes back.
        assertFalse(AccountManager.getUser().is_invited());
        shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(AccountManager.getUser().is_invited());
        assertEquals(true, read("users_info/u1/is_invited"));
        assertTrue(texts(main.getWindow().getDecorView()).contains(UNLOCKED));
    }

    @Test
    public void contactsNeedThePermissionThenInvitingOneBySmsOrEmailUnlocks() throws Exception {
        MainActivity main = signInAndOpenInviteFriends();

        // An interrupted request brings empty arrays; it is taken as a denial.
        main.getCurrentFragment().getView().findViewById(R.id.fragment_invite_friend_text_contact).performClick();
        idleFor(1);
        // The request is answered with RESULT_CANCELED and no extras, so no permission arrays come
        // back.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_invite_contact_text_nodata).getVisibility());
        // Back returns to Invite Friends so that openContacts can tap the Contacts row again.
        main.onBackPressed();
        idleFor(1);

        View contacts = openContacts(main, false);
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.fragment_invite_contact_text_nodata).getVisibility());
        assertTrue(texts(main.getWindow().getDecorView()).contains("Please allow access to your contacts to invite them."));
        // The header's left image is another way back to Invite Friends.
        contacts.findViewById(R.id.partial_header_image_left).performClick();
        idleFor(1);

        // The provider is registered only now, so the earlier denied runs had no address book to
        // read.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        contacts = openContacts(main, true);
        RecyclerView list = contacts.findViewById(R.id.fragment_invite_contact_recycler_view);
        // A RecyclerView lays out its children only after measure and layout, and 720 by 2000
        // pixels leaves room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        // Only the two contacts with a number or an email are listed, and contact 3 is left out.
        assertEquals(2, list.getChildCount());
        // The first row shows the name, then the email, then only the first of contact 1's two
        // numbers.
        assertEquals(List.of("Amy", "amy@example.com", "+1 555 0101"), texts(list.getChildAt(0)));
        assertEquals(List.of("Ben", "ben@example.com"), texts(list.getChildAt(1)));

        // A contact with a phone number is invited by SMS, with the number URI-encoded after
        // smsto: and the download line as sms_body.
        list.getChildAt(0).performClick();
        Intent sms = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + Uri.encode("+1 555 0101"), sms.getDataString());
        assertEquals("Download it here: https://play.google.com/store/apps/details?id=com.syvevex", sms.getStringExtra("sms_body"));

        // A contact with only an email gets a mailto intent instead of SMS.
        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult email = shadowOf(main).getNextStartedActivityForResult();
        Intent mail = email.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + Uri.encode("ben@example.com"), mail.getDataString());
        assertEquals("You need PACK in your life.", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Even with the email result canceled, the user is stored as invited after both
        // invitations.
        shadowOf(main).receiveResult(email.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(AccountManager.getUser().is_invited());
        assertEquals(true, read("users_info/u1/is_invited"));
    }
}
