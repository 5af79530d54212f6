/*
 * Tests the message list screen with four seeded users, where u1 (Ann) is the current user and
 * matches are created per test. The static helpers are also used by MessageDetailFragmentTest:
 * message writes one chat message, openMessages signs u1 in and opens the list from Home, list
 * lays out the RecyclerView so rows can be read, rowName reads a row's name, and seed writes the
 * users. The tests cover how new matches and conversations are ordered, search by name, the empty
 * state, and which photo a rebound row ends up showing when a photo fails or is still loading.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.presenter.adapters.MergeRecyclerAdapter;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;


public class MessageFragmentTest extends AppTestCase {

    static void message(String matchId, int index, String from, String text, String sentAt) {
        // Both the key and the id are matchId_index, so writing the same pair twice overwrites a
        // single message. read_at is left empty, so the message is unread, as the badge on Carl's
        // row shows.
        put("messages/" + matchId + "_" + index, "id", matchId + "_" + index, "match_id", matchId, "text", text,
                "photo_url", "", "read_at", "", "sent_at", sentAt, "userid", from, "index", index);
    }

    /** Signs u1 in through the splash as a returning user, then taps the message icon on Home. */
    static MainActivity openMessages() throws Exception {
        // The stored login must exist before launch, so that the splash takes u1 straight through
        // to Home.
        storeLogin("u1");
        MainActivity main = (MainActivity) launch();
        main.findViewById(R.id.fragment_home_image_message).performClick();
        idleFor(1);
        assertTrue(main.getCurrentFragment() instanceof MessageFragment);
        return main;
    }

    static RecyclerView list(Activity main) {
        RecyclerView list = main.findViewById(R.id.fragment_message_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String rowName(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_message_text_username)).getText().toString();
    }

    static void seed() {
        putUser("u1", "Ann", "Lee");
        putUser("u2", "Bob", "Stone");
        putUser("u3", "Carl", "Jones");
        putUser("u4", "Dan", "Kay");
        // The current user's id is set to u1 directly, so code reading AccountManager sees Ann
        // without a login.
        AccountManager.getUser().set_id("u1");
    }

    @Test
    public void listsNewMatchesAndConversationsNewestFirstAndOpensAChat() throws Exception {
        seed();
        String bob = match("u2");
        String carl = match("u3");
        String dan = match("u4");
        message(carl, 0, "u3", "Hi Ann", "2024-03-01T10:00:00.000+0000");
        message(dan, 0, "u1", "Hi Dan", "2024-03-01T09:00:00.000+0000");
        message(dan, 1, "u1", "Room still free?", "2024-03-02T09:00:00.000+0000");

        MainActivity main = openMessages();
        RecyclerView list = list(main);

        // One RecyclerView through MergeRecyclerAdapter: the new-match strip, then conversations.
        assertTrue(list.getAdapter() instanceof MergeRecyclerAdapter);
        // There are 3 rows: the new-match strip, then Dan's and Carl's conversations. Bob has no
        // messages, so he appears only in the strip, whose counter reads 1.
        assertEquals(3, list.getAdapter().getItemCount());
        View strip = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((TextView) strip.findViewById(R.id.partial_list_matched_text_num)).getText().toString());
        RecyclerView inner = strip.findViewById(R.id.partial_list_matched_recycler_view);
        // The nested strip must be measured and laid out before its first card can be read.
        inner.measure(0, 0);
        inner.layout(0, 0, 1080, 300);
        View bobCard = inner.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bob Stone", ((TextView) bobCard.findViewById(R.id.item_list_match_text_name)).getText().toString());
        // Dan's conversation comes first because its newest sent_at is later than Carl's. His row
        // shows that newest text.
        assertEquals("Dan Kay", rowName(list, 1));
        assertEquals("Room still free?", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.item_message_text_message)).getText().toString());
        // Every message in Dan's chat is from Ann, so his row has no unread count.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_message_text_num).getVisibility());
        assertEquals("Carl Jones", rowName(list, 2));
        // Carl's message to Ann is unread.
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.item_message_text_num)).getText().toString());

        // A conversation row opens that chat.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        Fragment top = main.getCurrentFragment();
        assertTrue(top instanceof MessageDetailFragment);
        assertEquals(carl, ((MessageDetailFragment) top).getMatchID());

        // Back to the list, a new match in the strip opens its chat too.
        main.onBackPressed();
        // Back returns from the chat to the list, so the strip card kept from before can be
        // tapped.
        idle();
        bobCard.findViewById(R.id.item_list_match_linear_user).performClick();
        idle();
        assertEquals(bob, ((MessageDetailFragment) main.getCurrentFragment()).getMatchID());
    }

    @Test
    public void searchFiltersByNamePrefixAndShowsNoDataWithoutHits() throws Exception {
        seed();
        String bob = match("u2");
        String carl = match("u3");
        message(carl, 0, "u3", "Hi Ann", "2024-03-01T10:00:00.000+0000");

        MainActivity main = openMessages();
        EditText search = main.findViewById(R.id.fragment_message_edit_search);
        View noData = main.findViewById(R.id.fragment_message_relative_nodata);

        // The mixed-case "cA" matches only Carl, so the search ignores case. Bob, who is still in
        // the strip, is filtered out as well, leaving a single row.
        search.setText("cA");
        idleFor(1);
        RecyclerView list = list(main);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Carl Jones", rowName(list, 0));
        // The list reloads as Bob writes; the search still holds.
        message(bob, 0, "u2", "Hi", "2024-03-02T10:00:00.000+0000");
        idle();
        list = list(main);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Carl Jones", rowName(list, 0));

        // "Jones" is not a prefix of the name.
        search.setText("Jones");
        idleFor(1);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // With no hits, the no-data view replaces the list.
        assertEquals(View.GONE, list.getVisibility());

        search.setText(" ");
        idle();
        assertEquals(View.GONE, noData.getVisibility());
        // A blank search shows everything again. There are now two conversations and no strip,
        // because Bob's message moved him out of the new matches.
        assertEquals(2, list(main).getAdapter().getItemCount());
    }

    @Test
    public void aRowReusedForAMatchWhosePhotoFailsShowsTheDefaultAvatar() throws Exception {
        seed();
        // Only Carl gets a loadable local photo. His later message puts him in row 0, the row that
        // is reused below.
        db().child("users_info/u3/primary_image").setValue("file://" + new File("stubs/webapi/media/insta_1.png").getAbsolutePath());
        message(match("u2"), 0, "u2", "Hi", "2024-03-01T09:00:00.000+0000");
        message(match("u3"), 0, "u3", "Hello", "2024-03-01T10:00:00.000+0000");
        MainActivity main = openMessages();

        // Carl's row shows his photo; a search for Bob puts Bob, whose photo fails, in that row.
        ImageView avatar = list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_message_image_avatar);
        // The default avatar's bitmap is the reference for telling "no photo" apart from a loaded
        // one.
        Bitmap none = ((BitmapDrawable) main.getResources().getDrawable(R.drawable.img_avatar_default)).getBitmap();
        waitFor(() -> !none.sameAs(shown(avatar)), Duration.ofMillis(200));
        assertFalse(none.sameAs(shown(avatar)));
        ((EditText) main.findViewById(R.id.fragment_message_edit_search)).setText("Bo");
        idleFor(1);
        RecyclerView list = list(main);
        assertEquals("Bob Stone", rowName(list, 0));
        // The row must be the same view as before, because the test is about a rebound row that
        // still holds Carl's photo.
        assertSame(avatar, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_message_image_avatar));
        waitFor(() -> none.sameAs(shown(avatar)), Duration.ofMillis(200));
        assertTrue(none.sameAs(shown(avatar)));
    }

    @Test
    public void aPhotoStillLoadingForARowThatMovesOnDoesNotLandOnIt() throws Exception {
        // Dan's photo comes from a server that answers only when let.
        CountDownLatch let = new CountDownLatch(1);
        // Binding to port 0 picks a free port. Each request for /dan.png blocks on the latch, so
        // Dan's photo stays in flight until let.countDown().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dan.png", exchange -> {
            try {
                let.await();
            } catch (InterruptedException e) {
                // When interrupted, the handler returns without sending a response.
                return;
            }
            byte[] png = Files.readAllBytes(Paths.get("stubs/webapi/media/linkedin_picture.png"));
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        seed();
        db().child("users_info/u3/primary_image").setValue("file://" + new File("stubs/webapi/media/insta_1.png").getAbsolutePath());
        db().child("users_info/u4/primary_image").setValue("http://127.0.0.1:" + server.getAddress().getPort() + "/dan.png");
        String carl = match("u3");
        String dan = match("u4");
        message(carl, 0, "u3", "Hi", "2024-03-01T10:00:00.000+0000");
        // Carl's later message puts him in the top row first.
        message(dan, 0, "u4", "Hey", "2024-03-01T09:00:00.000+0000");
        MainActivity main = openMessages();
        ImageView top = list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_message_image_avatar);
        Bitmap none = ((BitmapDrawable) main.getResources().getDrawable(R.drawable.img_avatar_default)).getBitmap();
        waitFor(() -> !none.sameAs(shown(top)), Duration.ofMillis(200));
        // Carl's photo is kept so the top row can be checked after Dan's late photo arrives.
        Bitmap carlPhoto = shown(top);

        // Dan writes, then Carl: the top row shows Dan, then Carl again, while Dan's photo loads.
        message(dan, 1, "u4", "Still there?", "2024-03-01T11:00:00.000+0000");
        idle();
        assertEquals("Dan Kay", rowName(list(main), 0));
        message(carl, 1, "u3", "Yes", "2024-03-01T12:00:00.000+0000");
        idle();
        RecyclerView list = list(main);
        assertEquals("Carl Jones", rowName(list, 0));
        // The top row's ImageView was bound to Dan and then back to Carl while Dan's photo was
        // still loading.
        assertSame(top, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_message_image_avatar));
        ImageView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_message_image_avatar);
        let.countDown();
        // The wait ends once the second row shows Dan's photo, which is neither Carl's nor the
        // default. By then the delayed load has finished.
        waitFor(() -> !carlPhoto.sameAs(shown(second)) && !none.sameAs(shown(second)), Duration.ofMillis(200));
        server.stop(0);
        // The late photo must not have replaced Carl's in the top row it was first requested for.
        assertTrue(carlPhoto.sameAs(shown(top)));
    }

    private static Bitmap shown(ImageView avatar) {
        // The avatars are RoundedDrawables, so their source bitmap is what gets compared.
        return ((RoundedDrawable) avatar.getDrawable()).getSourceBitmap();
    }

    @Test
    public void noMatchesShowsNoDataAndFindRoommateGoesHome() throws Exception {
        seed();
        MainActivity main = openMessages();
        // With no matches at all, the no-data view shows and the list is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_message_relative_nodata).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_message_recycler_view).getVisibility());
        main.findViewById(R.id.fragment_message_text_findroommate).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
    }
}
