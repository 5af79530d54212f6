/*
 * Fills a contact list in three passes over the contacts provider once READ_CONTACTS is granted,
 * either at once in setValue or later when the host passes the permission answer to
 * getPermissionsResult. A tap builds an SMS or email intent and starts it in a chooser for a
 * result. When the user is not yet invited, the return marks them invited, tells the listener,
 * writes the flag through FirebaseManager and shows a notice. An empty result or a denied
 * permission hides the list and shows the no-data text.
 */
package com.syvevex.presenter.fragments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.Contact;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.adapters.ContactAdapter;
import com.syvevex.view.views.HeaderBarView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lists the phone's contacts that have a phone number or an email. Tapping one invites it by SMS,
 * or by email when it has no number, with the same text the share link uses.
 */
public class InviteContactFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener,
        ContactAdapter.OnContactAdapterListener {

    /**
     * Request code for READ_CONTACTS. The host activity hands the answer to getPermissionsResult.
     */
    public static final int READ_CONTACTS_CODE = 1000;

    HeaderBarView headerBar;
    RecyclerView recyclerView;
    TextView txtNoData;

    private ContactAdapter mAdapter;
    /**
     * The adapter holds this same list object, so getListContact refills it in place instead of
     * replacing it.
     */
    private ArrayList<Contact> mArrayContact = new ArrayList<>();
    /**
     * Set by the host; told once when returning from an invite first marks the user as invited.
     */
    private InviteFriendFragment.OnInviteFriendListener mOnInviteFriendListener;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_contact, container, false);
    }

    @Override
    public void initView() {
        headerBar = getView().findViewById(R.id.fragment_invite_contact_header_bar);
        recyclerView = getView().findViewById(R.id.fragment_invite_contact_recycler_view);
        txtNoData = getView().findViewById(R.id.fragment_invite_contact_text_nodata);
    }

    @Override
    public void setValue() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new ContactAdapter(getActivity(), mArrayContact, this);
        recyclerView.setAdapter(mAdapter);

        // The request is made on the activity, so its answer comes back through the activity's
        // onRequestPermissionsResult under this code.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // No contacts are read here in this branch; the list stays empty until the host calls
            // getPermissionsResult.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_CODE);
        } else {
            getListContact();
        }
    }

    @Override
    public void configHeaderBar() {
        headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_BACK, "Invite Contacts",
                HeaderBarView.TypeRightButton.TYPE_NONE, this);
    }

    @Override
    public void setEvent() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onLeftButtonClick() {
        // Pops only while this fragment is on top, so a late tap cannot pop whatever fragment
        // replaced it.
        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof InviteContactFragment) {
            mOnActivityListener.onPopFragment();
        }
    }

    @Override
    public void onItemClick(Contact contact) {
        String text = "Download it here: https://play.google.com/store/apps/details?id=com.syvevex";
        String subject = "You need PACK in your life.";
        Intent intent;
        // A number takes precedence; the email branch is only reached for contacts without one,
        // and getListContact keeps only contacts that have at least one of the two.
        if (!contact.getPhoneNumber().equals("")) {
            // Uri.encode percent-encodes characters such as spaces or a leading plus sign so the
            // number survives inside the smsto URI.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(contact.getPhoneNumber())));
            intent.putExtra("sms_body", text);
            LocalyticManager.getInstance().localyticsTracking("inviteUserByPhone", "Tap to Invite User by Phone", new User());
        } else {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(contact.getEmail())));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            LocalyticManager.getInstance().localyticsTracking("inviteUserByEmail", "Tap to Invite User by Email", new User());
        }
        // The chooser is started from this fragment under the share code, so its return comes back
        // to this fragment's onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Invite"), InviteFriendFragment.SHARE_CODE);
    }

    // Returning from the invite unlocks the features gated on inviting, as sharing the link does
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once the flag is true, later returns skip the whole block, so the listener, the Firebase
        // write and the notice each happen at most once per user object.
        if (!AccountManager.getUser().is_invited()) {
            AccountManager.getUser().setIs_invited(true);
            if (mOnInviteFriendListener != null)
                mOnInviteFriendListener.inviteFriendFinish();
            FirebaseManager.getInstance().updateInvite(AccountManager.getUser().get_id());
            SnackBarNotifyHelper.setSnackBarButton(getView(),
                    "Congratulation, you \u2018ve unlocked new feature by sharing Pack to others.");
        }
    }

    /**
     * Called by the host activity with the answer to the READ_CONTACTS request.
     */
    public void getPermissionsResult(boolean isAllow) {
        if (isAllow) {
            getListContact();
        } else {
            // A refusal leaves the list hidden and explains why through a snack bar.
            showNoData();
            SnackBarNotifyHelper.setSnackBarButtonError(getView(),
                    "Please allow access to your contacts to invite them.", null);
        }
    }

    public void setOnInviteFriendListener(InviteFriendFragment.OnInviteFriendListener onInviteFriendListener) {
        mOnInviteFriendListener = onInviteFriendListener;
    }

    /**
     * Reads contacts, then their first phone number and first email, keeping those with either.
     */
    private void getListContact() {
        ContentResolver resolver = getActivity().getContentResolver();
        // Keyed by the contact _ID so the phone and email passes can find each contact; the linked
        // map keeps the display name order from the first query.
        LinkedHashMap<String, Contact> contacts = new LinkedHashMap<>();

        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.PHOTO_URI},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                // The string concatenation keeps the display name from being null.
                contact.setDisplayName("" + cursor.getString(1));
                contact.setPhotoUri(cursor.getString(2));
                contacts.put(cursor.getString(0), contact);
            }
            cursor.close();
        }

        cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Phone rows are matched by CONTACT_ID; a row whose contact was not returned by
                // the first query finds nothing and is ignored.
                Contact contact = contacts.get(cursor.getString(0));
                // Only the first non-null number the provider returns for a contact is kept; once
                // one is set, the check on the stored number skips the rest.
                if (contact != null && contact.getPhoneNumber().equals("") && cursor.getString(1) != null) {
                    contact.setPhoneNumber(cursor.getString(1));
                }
            }
            cursor.close();
        }

        cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Email.ADDRESS},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contact contact = contacts.get(cursor.getString(0));
                // Same rule as for phones: the first non-null address per contact wins.
                if (contact != null && contact.getEmail().equals("") && cursor.getString(1) != null) {
                    contact.setEmail(cursor.getString(1));
                }
            }
            cursor.close();
        }

        mArrayContact.clear();
        for (Contact contact : contacts.values()) {
            // Contacts with neither a number nor an email are dropped, since a tap could not
            // invite them.
            if (!contact.getPhoneNumber().equals("") || !contact.getEmail().equals("")) {
                mArrayContact.add(contact);
            }
        }
        // Notified after the in-place refill, because the adapter holds the same list.
        mAdapter.notifyDataSetChanged();
        // Shows the list when at least one contact qualified, otherwise the no-data text.
        if (mArrayContact.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            showNoData();
        }
    }

    private void showNoData() {
        recyclerView.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
    }
}
