/*
 * Runs the Instagram connection flow end to end against a local web API server started for each
 * test, with uploaded files going to a temporary storage folder. tap fetches the sign-in page the
 * web view was sent to and returns the target of its allow or deny link, and navigate hands that
 * URL to the app's WebViewClient as a real web view would. The tests then wait on database state:
 * the imported photo ids, the stored insta_id, and how the edit-profile and photo-grid screens
 * react to a refusal, an account already used by another user, and a first import into an empty
 * profile.
 */
package com.syvevex.presenter.fragments;

import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.openEditProfile;
import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.openPhotos;
import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.text;
import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.model.networkservices.BaseRequest;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.stubserver.WebApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstagramFragmentTest extends AppTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WebApiStub server;
    private int port;
    private File storage;

    @Before
    public void startWebApi() throws Exception {
        // The storage property is set before the server starts, so uploaded files land in the
        // temporary folder, and start(0) returns the port in use, which is then built into the API
        // host property.
        storage = folder.newFolder("storage");
        System.setProperty("syvevex.storage.dir", storage.getPath());
        server = new WebApiStub(new File("stubs/webapi"));
        port = server.start(0);
        System.setProperty(BaseRequest.API_HOST_PROPERTY, "http://127.0.0.1:" + port);
    }

    @After
    public void stopWebApi() {
        // Both properties are cleared so that a later test does not reach this stopped server or
        // its deleted folder.
        System.clearProperty(BaseRequest.API_HOST_PROPERTY);
        server.stop();
        System.clearProperty("syvevex.storage.dir");
    }

    /**
     * The sign-in page the web view was sent to, fetched from the stand-in, and the link the user
     * taps on it ("allow" or "deny"): where the page sends the web view next.
     */
    static String tap(WebView webView, int port, String link) throws Exception {
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        URL local = new URL("http://127.0.0.1:" + port + page.getEncodedPath() + "?" + page.getEncodedQuery());
        String html;
        try (InputStream in = local.openStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes next() return the whole stream as a single token.
            html = scanner.useDelimiter("\\A").next();
        }
        // The link is found by its id attribute immediately followed by href, so the page must
        // keep that attribute order, or find fails and the assertion message prints the HTML.
        Matcher href = Pattern.compile("id=\"" + link + "\" href=\"([^\"]*)\"").matcher(html);
        assertTrue(html, href.find());
        // The href comes from HTML markup, so escaped ampersands are restored before the URL is
        // used, and other entities are left as they are.
        return href.group(1).replace("&amp;", "&");
    }

    /** The app's web view client is handed the navigation, as the web view would. */
    static void navigate(WebView webView, String url) {
        // If the client does not take over the URL, the web view loads it itself, as a browser
        // would.
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url)) {
            webView.loadUrl(url);
        }
    }

    private static TreeSet<String> importedIds() {
        TreeSet<String> ids = new TreeSet<>();
        Map<?, ?> photos = (Map<?, ?>) read("photos");
        // read("photos") must be non-null here, which is why the last test checks that first, and
        // String.valueOf turns a missing instaphoto_id into "null" instead of failing, while the
        // TreeSet sorts the ids and drops duplicates.
        for (Object photo : photos.values()) ids.add(String.valueOf(((Map<?, ?>) photo).get("instaphoto_id")));
        return ids;
    }

    @Test
    public void connectsInstagramAndImportsTheFirstFourNewPhotos() throws Exception {
        // One photo already imported from this account.
        photo("https://photos.example/p1.jpg", "p1", "primary", 0);
        // Marks p1 as already imported with the first id the import will meet.
        db().child("photos/p1/instaphoto_id").setValue("1574083_101");
        MainActivity main = openEditProfile(new HashMap<String, Object>());
        assertEquals("Connect", text(main, R.id.fragment_update_profile_text_connectinsta));
        top(main, R.id.fragment_update_profile_text_connectinsta).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof InstagramFragment);
        WebView webView = (WebView) top(main, R.id.fragment_instagram_webview);

        navigate(webView, tap(webView, port, "allow"));
        // The import finishes after navigation returns, so the test waits for four ids instead of
        // asserting at once.
        waitFor(() -> importedIds().size() == 4, Duration.ZERO);

        assertTrue(main.getCurrentFragment() instanceof UpdateProfileFragment);
        assertEquals("1574083", read("users_info/u1/insta_id"));
        assertEquals("Disconnect", text(main, R.id.fragment_update_profile_text_connectinsta));
        // Already imported 101 is skipped; of the five, only the first four are looked at.
        assertEquals(new TreeSet<>(Arrays.asList("1574083_101", "1574083_102", "1574083_103", "1574083_104")), importedIds());
        // The three files under the storage folder match the three photos that were new among the
        // four ids looked at.
        assertEquals(3, new File(storage, "your-project-id.appspot.com/photos").list().length);

        // Disconnecting keeps the photos.
        top(main, R.id.fragment_update_profile_text_connectinsta).performClick();
        idle();
        // Disconnecting stores an empty insta_id instead of removing the field.
        assertEquals("", read("users_info/u1/insta_id"));
        assertEquals("Connect", text(main, R.id.fragment_update_profile_text_connectinsta));
        assertEquals(4, importedIds().size());
    }

    @Test
    public void syncFromThePhotoGridAfterARefusalAndAnAccountInUse() throws Exception {
        photo("https://photos.example/p1.jpg", "p1", "primary", 0);
        // u2 already holds the same insta_id that the allow link connects, which leads to the
        // "used at an another user" refusal below.
        put("users_info/u2", "_id", "u2", "insta_id", "1574083");
        MainActivity main = openPhotos();
        View sync = top(main, R.id.fragment_update_photo_image_sync);
        RecyclerView grid = (RecyclerView) top(main, R.id.fragment_update_photo_recycler_view);
        assertEquals(View.VISIBLE, sync.getVisibility());

        // Cancel on Instagram's page.
        sync.performClick();
        idle();
        WebView webView = (WebView) top(main, R.id.fragment_instagram_webview);
        // After the deny link, the app shows the refusal as a snackbar, and the same web view is
        // used again for the next attempt.
        navigate(webView, tap(webView, port, "deny"));
        idle();
        assertEquals("The user denied your request.", snackbar(main));

        // Allow, but another user has this Instagram account.
        navigate(webView, tap(webView, port, "allow"));
        // The account check finishes asynchronously, so the test waits until the photo grid is
        // back and the refusal text is showing.
        waitFor(() -> main.getCurrentFragment() instanceof UpdatePhotoFragment && snackbar(main).startsWith("This"), Duration.ZERO);
        assertEquals("This Instagram account is used at an another user", snackbar(main));
        // The refusal leaves u1 without any insta_id.
        assertNull(read("users_info/u1/insta_id"));

        // Once the other user has let it go, the sync goes through and fills the grid.
        db().child("users_info/u2/insta_id").setValue("");
        sync.performClick();
        idle();
        webView = (WebView) top(main, R.id.fragment_instagram_webview);
        navigate(webView, tap(webView, port, "allow"));
        // Five items are p1 plus the four imports, and once connected the sync icon is hidden.
        waitFor(() -> grid.getAdapter().getItemCount() == 5, Duration.ZERO);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("1574083", read("users_info/u1/insta_id"));
        assertEquals(View.GONE, sync.getVisibility());
        // The empty id belongs to p1, which was not imported from Instagram.
        assertEquals(new TreeSet<>(Arrays.asList("", "1574083_101", "1574083_102", "1574083_103", "1574083_104")), importedIds());
    }

    @Test
    public void firstImportIntoAnEmptyProfileGivesAPrimaryPhoto() throws Exception {
        MainActivity main = openEditProfile(new HashMap<String, Object>());
        // No photos yet: the camera icon offers the gallery or Instagram.
        top(main, R.id.fragment_update_profile_image_camera).performClick();
        idle();
        // Item 1 of the camera icon's list leads to the Instagram page.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        WebView webView = (WebView) top(main, R.id.fragment_instagram_webview);
        navigate(webView, tap(webView, port, "allow"));
        waitFor(() -> read("photos") != null && importedIds().size() == 4, Duration.ZERO);

        // Photos are indexed by instaphoto_id because their database keys are generated and say
        // nothing about order.
        Map<String, Map<?, ?>> byInstagramId = new HashMap<>();
        for (Object photo : ((Map<?, ?>) read("photos")).values()) {
            byInstagramId.put((String) ((Map<?, ?>) photo).get("instaphoto_id"), (Map<?, ?>) photo);
        }
        // With no photo before, the first imported id takes the primary slot at index 0 and its
        // URL is copied to primary_image, while the next one becomes a user upload at index 1.
        Map<?, ?> first = byInstagramId.get("1574083_101");
        assertEquals("primary", first.get("type"));
        assertEquals(0, ((Number) first.get("index")).intValue());
        assertEquals(first.get("url"), read("users_info/u1/primary_image"));
        assertEquals("User Upload", byInstagramId.get("1574083_102").get("type"));
        assertEquals(1, ((Number) byInstagramId.get("1574083_102").get("index")).intValue());
    }
}
