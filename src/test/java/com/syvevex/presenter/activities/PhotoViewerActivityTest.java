/*
 * Checks that PhotoViewerActivity shows a user's photos full screen. The setup serves PNG files
 * over local HTTP and stores three photo records pointing at them. openOwnPhotos signs u1 in and
 * opens her profile from the drawer header, and tapping the profile's photo strip starts the
 * viewer. The test then checks the "n/N PHOTOS" counter as pages change, waits for the first image
 * to load, and closes the viewer. Each test starts and stops its own server.
 */
package com.syvevex.presenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.presenter.fragments.ProfileFragment;
import com.syvevex.stubserver.WebApiStub;
import com.syvevex.view.widgets.TouchImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.time.Duration;

public class PhotoViewerActivityTest extends AppTestCase {

    private WebApiStub server;
    private String media;

    /** The photos are served over HTTP by the web API stand-in. */
    @Before
    public void startServer() throws Exception {
        server = new WebApiStub(new File("stubs/webapi"));
        // Port 0 picks a free port; media is the base URL that the photo records' urls are built
        // from.
        media = "http://127.0.0.1:" + server.start(0) + "/media/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs u1 in as a returning user, opens her own profile from the drawer and taps its photos. */
    private Activity openOwnPhotos() throws Exception {
        MainActivity main = (MainActivity) signIn("u1", map("first_name", "Ann", "latitude", 19.1));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.item_menu_header_linear_info).performClick();
        idleFor(2);
        Fragment profile = main.getCurrentFragment();
        assertTrue(profile instanceof ProfileFragment);
        profile.getView().findViewById(R.id.fragment_profile_linear_photo).performClick();
        // Returns the activity started by the photo tap, created from that intent.
        return next(main);
    }

    @Test
    public void showsThePhotosFullScreenWithACounterAndCloses() throws Exception {
        // The arguments are the URL, the photo id, its type and its index; the "primary" photo
        // sits at index 0.
        photo(media + "insta_1.png", "p1", "primary", 0);
        photo(media + "insta_2.png", "p2", "User Upload", 1);
        photo(media + "insta_3.png", "p3", "User Upload", 2);
        Activity viewer = openOwnPhotos();
        assertEquals(PhotoViewerActivity.class, viewer.getClass());
        idle();

        TextView counter = viewer.findViewById(R.id.fragment_photo_viewer_text_numphoto);
        ViewPager pager = viewer.findViewById(R.id.fragment_photo_viewer_pager);
        // The counter is 1-based: page 0 of 3 shows "1/3 PHOTOS".
        assertEquals("1/3 PHOTOS", counter.getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        final TouchImageView first = pager.getChildAt(0).findViewById(R.id.fragment_photo_detail_touch_imageview);
        // The image arrives over HTTP, so the test waits until the first page's view holds a
        // drawable.
        waitFor(() -> first.getDrawable() != null, Duration.ZERO);
        assertNotNull(first.getDrawable());

        // Jumping straight to the last page (index 2) must update the counter to "3/3 PHOTOS".
        pager.setCurrentItem(2);
        idle();
        assertEquals("3/3 PHOTOS", counter.getText().toString());

        viewer.findViewById(R.id.fragment_photo_viewer_image_close).performClick();
        assertTrue(viewer.isFinishing());
    }
}
