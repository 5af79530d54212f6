/*
 * Drives the LinkedIn connect flow of the edit-profile screen against a local WebApiStub and
 * checks what lands in the database. Before each test the stub is started and BaseRequest's host
 * property is pointed at it, so the app's requests reach the stub; after each test both are
 * undone. connect taps the LinkedIn row, approves on the sign-in page in the web view, and waits
 * until the profile screen is back with the LinkedIn id stored. The test then reads the imported
 * jobs, disconnects, and connects again.
 */
package com.syvevex.presenter.fragments;

import static com.syvevex.presenter.fragments.InstagramFragmentTest.navigate;
import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.openEditProfile;
import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.text;
import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.model.networkservices.BaseRequest;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.stubserver.WebApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class LinkedInFragmentTest extends AppTestCase {

    private WebApiStub server;
    private int port;

    @Before
    public void startWebApi() throws Exception {
        server = new WebApiStub(new File("stubs/webapi"));
        // The port that start returns is needed twice: for the host property and for the taps that
        // connect makes on the sign-in page.
        port = server.start(0);
        System.setProperty(BaseRequest.API_HOST_PROPERTY, "http://127.0.0.1:" + port);
    }

    @After
    public void stopWebApi() {
        // The property is cleared so that a later test without a stub does not inherit this host.
        System.clearProperty(BaseRequest.API_HOST_PROPERTY);
        server.stop();
    }

    private static Map<?, ?> jobs() {
        // read gives null when nothing is stored under jobs, so an empty map is returned instead
        // and the size checks see 0.
        Map<?, ?> jobs = (Map<?, ?>) read("jobs");
        return jobs == null ? new HashMap<>() : jobs;
    }

    /** Taps the LinkedIn row, then Allow on LinkedIn's sign-in page, and waits for the import. */
    private void connect(MainActivity main) throws Exception {
        top(main, R.id.fragment_update_profile_text_connectlinked).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof LinkedInFragment);
        WebView webView = (WebView) top(main, R.id.fragment_linkedin_webview);
        navigate(webView, InstagramFragmentTest.tap(webView, port, "allow"));
        // Both conditions must hold before the wait ends. Being back on UpdateProfileFragment
        // alone does not prove that the import has already written the LinkedIn id.
        waitFor(() -> main.getCurrentFragment() instanceof UpdateProfileFragment && "aB3xK9pQ2z".equals(read("users_info/u1/linkedin_id")), Duration.ZERO);
    }

    @Test
    public void connectsLinkedInImportsPositionsAsJobsOnceAndDisconnects() throws Exception {
        MainActivity main = openEditProfile(new HashMap<String, Object>());
        assertEquals("Connect", text(main, R.id.fragment_update_profile_text_connectlinked));
        connect(main);

        assertEquals("Disconnect", text(main, R.id.fragment_update_profile_text_connectlinked));
        Map<?, ?> jobs = jobs();
        assertEquals(2, jobs.size());
        Map<String, Map<?, ?>> byPosition = new HashMap<>();
        // The values of the jobs map come in no fixed order, so each one is indexed by its
        // linkedjob_id to check a specific position.
        for (Object job : jobs.values()) byPosition.put((String) ((Map<?, ?>) job).get("linkedjob_id"), (Map<?, ?>) job);
        Map<?, ?> designer = byPosition.get("880112345");
        assertEquals("u1", designer.get("userid"));
        assertEquals("Northwind Studio", designer.get("company"));
        assertEquals("Product Designer", designer.get("position"));
        assertEquals("Brooklyn, New York", designer.get("city_town"));
        assertEquals(true, designer.get("is_current_work"));
        assertEquals("Present", designer.get("to"));
        assertEquals("Harbor Labs", byPosition.get("880198765").get("company"));
        RecyclerView shown = (RecyclerView) top(main, R.id.partial_job_recycler_view);
        assertEquals(2, shown.getAdapter().getItemCount());

        // Disconnect keeps the jobs; connecting again imports nothing twice.
        top(main, R.id.fragment_update_profile_text_connectlinked).performClick();
        idle();
        // Disconnecting leaves an empty string in linkedin_id, not a missing key.
        assertEquals("", read("users_info/u1/linkedin_id"));
        assertEquals("Connect", text(main, R.id.fragment_update_profile_text_connectlinked));
        connect(main);
        // The count staying at 2 checks that reconnecting adds no duplicate jobs. This holds in
        // the database and in the RecyclerView that was fetched before disconnecting.
        assertEquals(2, jobs().size());
        assertEquals(2, shown.getAdapter().getItemCount());
    }
}
