/*
 * Exercises the one-to-one chat screen: Ann (u1) opens a chat with her new match Bob (u2) from the
 * message list, then sends text and a photo, receives a reply, reports Bob and leaves. Around each
 * test the syvevex.storage.dir property points at a fresh temporary folder, so uploaded photos can
 * be found on disk, and is cleared afterwards. openChatWithBob builds the users, the match and the
 * screen, and keeps the open MessageDetailFragment in chat; find looks up views inside that
 * fragment, send types and taps send, and bubbles lays out the message list so its rows can be
 * read. The assertions read what the chat writes under messages, matches, messagesRequests,
 * users_info and reports.
 */
package com.syvevex.presenter.fragments;

import static com.syvevex.presenter.fragments.MessageFragmentTest.openMessages;
import static com.syvevex.presenter.fragments.MessageFragmentTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.presenter.activities.PhotoViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageDetailFragmentTest extends AppTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File storage;
    private String bob;
    private MainActivity main;
    private MessageDetailFragment chat;

    @Before
    public void useTemporaryStorage() throws Exception {
        storage = folder.newFolder("storage");
        // This is set before any chat opens, so photo uploads land inside the temporary folder
        // where sendsAPhotoAndOpensItInTheViewer lists them.
        System.setProperty("syvevex.storage.dir", storage.getPath());
    }

    @After
    public void forgetTemporaryStorage() {
        System.clearProperty("syvevex.storage.dir");
    }

    /** Ann (u1) opens the chat with her new match Bob (u2) from the strip on the message list. */
    private void openChatWithBob() throws Exception {
        seed();
        // The returned match id is the key under matches and the match_id carried by each message.
        bob = match("u2");
        main = openMessages();
        RecyclerView strip = MessageFragmentTest.list(main).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.partial_list_matched_recycler_view);
        // Measuring and laying out the nested strip creates its view holders. Without this step,
        // findViewHolderForAdapterPosition(0) returns null.
        strip.measure(0, 0);
        strip.layout(0, 0, 1080, 300);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_list_match_linear_user).performClick();
        idleFor(1);
        // The fragment is kept so that find, and the tests, can reach its views after later screen
        // changes.
        chat = (MessageDetailFragment) main.getCurrentFragment();
    }

    private View find(int id) {
        return chat.getView().findViewById(id);
    }

    private void send(String text) {
        ((EditText) find(R.id.atlas_message_composer_edit_message)).setText(text);
        find(R.id.atlas_message_composer_linear_send).performClick();
        idle();
    }

    private RecyclerView bubbles() {
        RecyclerView list = (RecyclerView) find(R.id.fragment_message_detail_recycler_message);
        // Exact 1080x1920 specs make the list bind its visible rows. The list is laid out again on
        // every call, so rows added since the last call can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The one push request written, or null. */
    private static Map<?, ?> pushRequest() {
        Map<?, ?> requests = (Map<?, ?>) read("messagesRequests");
        if (requests == null) return null;
        // At most one push request is expected per test, and its key ends with ___u2, which names
        // Bob as the recipient.
        assertEquals(1, requests.size());
        assertTrue(requests.keySet().iterator().next().toString().endsWith("___u2"));
        return (Map<?, ?>) requests.values().iterator().next();
    }

    @Test
    public void readsAndSendsTextAndTheFirstMessageMarksTheMatchAsAChat() throws Exception {
        openChatWithBob();
        assertEquals("Bob Stone", ((TextView) find(R.id.partial_header_text_title)).getText().toString());
        // small_user_isJoining is true while Ann has the chat open. A new match does not count as
        // a chat until a message is sent.
        assertEquals(true, read("matches/" + bob + "/small_user_isJoining"));
        assertEquals(false, read("matches/" + bob + "/is_chat"));

        // The padding around the text checks that the stored text is trimmed. The first message
        // gets index 0 and turns the match into a chat.
        send("  Hello Bob ");
        Map<?, ?> messages = (Map<?, ?>) read("messages");
        assertEquals(1, messages.size());
        Map<?, ?> sent = (Map<?, ?>) messages.values().iterator().next();
        assertEquals("Hello Bob", sent.get("text"));
        assertEquals(bob, sent.get("match_id"));
        assertEquals("u1", sent.get("userid"));
        assertEquals(0L, ((Number) sent.get("index")).longValue());
        assertEquals(true, read("matches/" + bob + "/is_chat"));
        // The composer is emptied after a successful send.
        assertEquals("", ((EditText) find(R.id.atlas_message_composer_edit_message)).getText().toString());
        // Bob is not in the chat, so a push request goes to him with his badge raised.
        Map<?, ?> push = pushRequest();
        assertEquals("Ann Lee : Hello Bob", ((Map<?, ?>) push.get("notification")).get("body"));
        assertEquals("message", ((Map<?, ?>) push.get("data")).get("type"));
        assertEquals(bob, ((Map<?, ?>) push.get("data")).get("matchid"));
        // Bob's last_badge is raised to 1 by this first push.
        assertEquals(1L, ((Number) read("users_info/u2/last_badge")).longValue());

        // Bob answers; the live list shows both bubbles in order and marks his as read.
        Map<String, Object> reply = new HashMap<>();
        reply.put("id", "r1");
        reply.put("match_id", bob);
        reply.put("text", "Hi Ann");
        reply.put("photo_url", "");
        reply.put("read_at", "");
        reply.put("sent_at", "2024-03-01T10:00:00.000+0000");
        reply.put("userid", "u2");
        // Index 1 follows Ann's index 0, so Bob's reply is the second bubble.
        reply.put("index", 1);
        // The reply is written straight to the database, as another device would, so the open chat
        // has to pick it up on its own.
        db().child("messages").child("r1").setValue(reply);
        idle();
        RecyclerView list = bubbles();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Hello Bob", text(list, 0, R.id.item_my_message_text_message));
        // The status text holds a time after "Sent ", so only the prefix is checked.
        assertTrue(text(list, 0, R.id.item_my_message_text_status).startsWith("Sent "));
        assertEquals("Hi Ann", text(list, 1, R.id.item_your_message_text_message));
        // A second idle lets the read mark be written after the reply's row is bound; read_at must
        // no longer be empty.
        idle();
        assertFalse("".equals(read("messages/r1/read_at")));

        // Back in the header leaves the chat.
        find(R.id.partial_header_image_left).performClick();
        idle();
        // Leaving the chat sets small_user_isJoining back to false.
        assertEquals(false, read("matches/" + bob + "/small_user_isJoining"));
        assertTrue(main.getCurrentFragment() instanceof MessageFragment);
        // The list has followed along: Bob moved from the new matches to the conversations.
        RecyclerView conversations = MessageFragmentTest.list(main);
        assertEquals(1, conversations.getAdapter().getItemCount());
        assertEquals("Bob Stone", MessageFragmentTest.rowName(conversations, 0));
        assertEquals("Hi Ann", text(conversations, 0, R.id.item_message_text_message));
    }

    @Test
    public void blankTextIsNotSentAndNoPushGoesToSomeoneInTheChat() throws Exception {
        openChatWithBob();
        // Setting Bob's large_user_isJoining flag to true puts him in the chat, which is why no
        // push request is expected below.
        db().child("matches").child(bob).child("large_user_isJoining").setValue(true);
        idle();

        send("   ");
        // Whitespace-only text is not sent at all, so no messages node exists.
        assertNull(read("messages"));

        send("Hi");
        assertEquals(1, ((Map<?, ?>) read("messages")).size());
        assertNull(pushRequest());

        // System back on a chat also marks Ann as gone, and the closed chat no longer follows the messages.
        RecyclerView.Adapter<?> closed = bubbles().getAdapter();
        main.onBackPressed();
        idle();
        // System Back resets small_user_isJoining just as the header's back button does.
        assertEquals(false, read("matches/" + bob + "/small_user_isJoining"));
        // This message is written after the chat has closed. The adapter kept from before must
        // still report only Ann's one message.
        MessageFragmentTest.message(bob, 1, "u2", "Hi Ann", "2024-03-01T10:00:00.000+0000");
        idle();
        assertEquals(1, closed.getItemCount());
    }

    @Test
    public void sendsAPhotoAndOpensItInTheViewer() throws Exception {
        openChatWithBob();
        // A 900x600 solid blue PNG is written to the temporary folder; it is handed back as the
        // picker's result.
        Bitmap bitmap = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File picked = folder.newFile("pick.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The storage permission is granted so that tapping attach starts the picker instead of
        // asking for permission.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        find(R.id.atlas_message_composer_image_attach).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_PHOTO_PICKER, chooser.requestCode);
        // The picker's reply is delivered with the file's Uri, as a gallery app would return it.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();

        // The photo is stored and sent as a message with no text.
        File[] uploaded = new File(storage, "YOUR_PROJECT_ID.appspot.com/messages").listFiles();
        assertEquals(1, uploaded.length);
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) read("messages")).values().iterator().next();
        assertEquals("", sent.get("text"));
        // photo_url is the file Uri of the upload followed by a token query, so only the prefix is
        // compared.
        assertTrue(((String) sent.get("photo_url")).startsWith(Uri.fromFile(uploaded[0].getAbsoluteFile()) + "?token="));
        assertEquals("Ann Lee : Sent you a photo", ((Map<?, ?>) pushRequest().get("notification")).get("body"));
        // The attach button must still be visible after the photo is sent.
        assertEquals(View.VISIBLE, find(R.id.atlas_message_composer_image_attach).getVisibility());

        // Tapping the photo bubble opens the full-screen viewer on it.
        RecyclerView list = bubbles();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_my_message_image_message).performClick();
        // Peeking leaves the intent queued in Robolectric, unlike getNextStartedActivity.
        Intent viewer = shadowOf(main).peekNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<String> urls = viewer.getStringArrayListExtra(PhotoViewerActivity.LIST_PHOTO_URL);
        assertEquals(1, urls.size());
        assertEquals(sent.get("photo_url"), urls.get(0));
        Activity photos = next(main);
        // The counter reads 1/1 because the viewer was given a single photo URL.
        assertEquals("1/1 PHOTO", ((TextView) photos.findViewById(R.id.fragment_photo_viewer_text_numphoto)).getText().toString());
    }

    @Test
    public void reportAsksFirstThenRecordsTheReport() throws Exception {
        openChatWithBob();

        find(R.id.partial_header_image_right).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirmation must not write any report.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(read("reports"));

        find(R.id.partial_header_image_right).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Are you sure you want to report this user?"));
        // Only the positive button records a report, naming Bob as target_userid and Ann as
        // userid.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Map<?, ?> report = (Map<?, ?>) ((Map<?, ?>) read("reports")).values().iterator().next();
        assertEquals("u2", report.get("target_userid"));
        assertEquals("u1", report.get("userid"));
        // The thanks text is looked for in the main window after the dialog closes.
        assertNotNull(findText(main.getWindow().getDecorView(), "Thank you for your report. We will process your report shortly"));
    }
}
