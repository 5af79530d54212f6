/*
 * Drives the onboarding place search against a local HTTP stub of the web API. Typed text must
 * list the stub's place rows, and a picked row must be stored on the user before the flow moves on
 * to ProfessionFragment. Each test starts its own stub on a free port and publishes its address
 * through a system property that requests read, so setup must run before any search. One test
 * covers both the seeker's and the renter's search.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.model.networkservices.BaseRequest;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.activities.BaseActivity;
import com.syvevex.stubserver.WebApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaceSearchTest extends AppTestCase {

    private WebApiStub mServer;

    @Before
    public void startWebApi() throws Exception {
        mServer = new WebApiStub(new File("stubs/webapi"));
        // start(0) lets the system choose a free port and returns it, so a run never depends on
        // one fixed port being open.
        System.setProperty(BaseRequest.API_HOST_PROPERTY, "http://127.0.0.1:" + mServer.start(0));
    }

    @After
    public void stopWebApi() {
        mServer.stop();
        System.clearProperty(BaseRequest.API_HOST_PROPERTY);
    }

    /**
     * Reads the label of each row attached to the RecyclerView on the current screen. Only
     * laid-out children are seen, so an empty list means nothing is shown.
     */
    private static List<String> rows(Activity activity, int recyclerId) {
        RecyclerView list = currentScreen(activity).findViewById(recyclerId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.item_location_text_location)).getText().toString());
        }
        return rows;
    }

    @Test
    public void aTypedNameListsTheGazetteerMatchesAndThePickIsKeptOnTheUser() throws Exception {
        Activity discover = openOnboarding();
        tap(discover, "I need a room");
        // Offline nothing is sent and Retry is offered; once back online it searches.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) discover.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) discover.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network makes the app see no connection; the saved info is put back before
        // Retry is tapped.
        network.setActiveNetworkInfo(null);
        ((EditText) currentScreen(discover).findViewById(R.id.fragment_city_edit_search)).setText("brook");
        idleFor(2);
        View decor = discover.getWindow().getDecorView();
        assertNotNull(findText(decor, "No network connection."));
        assertEquals(0, rows(discover, R.id.fragment_city_recycler_search).size());
        network.setActiveNetworkInfo(online);
        // Retry reruns the search for the text already typed, now online, and the stub answers
        // with two rows.
        findText(decor, "Retry").performClick();
        waitForText(discover, "Brooklyn, NY, USA");
        assertEquals(Arrays.asList("Brooklyn, NY, USA", "Williamsburg, Brooklyn, NY, USA"),
                rows(discover, R.id.fragment_city_recycler_search));
        tap(discover, "Williamsburg, Brooklyn, NY, USA");
        User user = AccountManager.getUser();
        assertEquals("Williamsburg, Brooklyn, NY, USA", user.getMovein_to());
        assertEquals(40.7081156, user.getLatitude(), 1e-6);
        assertEquals(ProfessionFragment.class, ((BaseActivity) discover).getCurrentFragment().getClass());

        // A fresh start for the renter branch. Here a tap only selects the row and Next commits
        // it, while in the seeker branch the tap moved on at once.
        discover = openOnboarding();
        tap(discover, "I have a room");
        ((EditText) currentScreen(discover).findViewById(R.id.fragment_living_edit_search)).setText("Bos");
        waitForText(discover, "Boston, MA, USA");
        assertEquals(Arrays.asList("Boston, MA, USA"), rows(discover, R.id.fragment_living_recycler_view));
        tap(discover, "Boston, MA, USA");
        tap(discover, "Next");
        user = AccountManager.getUser();
        assertEquals("Boston, MA, USA", user.getLocation_renter());
        assertEquals(-71.0588801, user.getLongitude_renter(), 1e-6);
        assertEquals(ProfessionFragment.class, ((BaseActivity) discover).getCurrentFragment().getClass());
    }
}
