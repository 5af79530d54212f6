/*
 * Checks the photo crop screen. The test first makes the second photo primary, then opens
 * EditPhotoFragment for the primary cell. Moving the rotation bar turns the shown bitmap, and
 * reset restores it. Save writes the cropped image into the storage folder and updates the photo
 * record and the user's primary_image with a file URL carrying a token. The storage folder and the
 * served media come from a temporary folder that each test sets up and clears. NATIVE graphics
 * mode gives real pixels, so the rotation can be checked by colour.
 */
package com.syvevex.presenter.fragments;

import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.cell;
import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.openPhotos;
import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.png;
import static com.syvevex.presenter.fragments.UpdatePhotoFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.SeekBar;

import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.stubserver.WebApiStub;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoFragmentTest extends AppTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File storage;
    private WebApiStub server;
    private String media;

    /** Storage in a temporary folder; the stored photos served over HTTP by the web API stand-in. */
    @Before
    public void setUpStorageAndServer() throws Exception {
        storage = folder.newFolder("storage");
        // Points saved files at the temporary folder; stopServer clears the property again.
        System.setProperty("syvevex.storage.dir", storage.getPath());
        File data = folder.newFolder("webapi");
        // Writes a 40 by 20 PNG, p2.png, into the served media folder.
        png(new File(data, "media"), "p2.png", 40, 20);
        server = new WebApiStub(data);
        media = "http://127.0.0.1:" + server.start(0) + "/media/";
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("syvevex.storage.dir");
    }

    private static Bitmap shown(CropImageView view) {
        // Returns null until the crop view has a drawable, so waitFor can poll it.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Sets the photo of the second cell primary, then opens the primary one's crop screen. */
    @Test
    public void rotatesAndCropsThePrimaryPhoto() throws Exception {
        photo(media + "p1.png", "p1", "primary", 0);
        photo(media + "p2.png", "p2", "User Upload", 1);
        MainActivity main = openPhotos();
        // Selecting cell 1 and tapping the primary-photo action makes p2 the primary photo at
        // index 0, as the stored record checks below confirm.
        cell(main, 1).findViewById(R.id.item_update_photo_relative_item).performClick();
        top(main, R.id.fragment_update_photo_text_primaryphoto).performClick();
        idle();
        cell(main, 0).findViewById(R.id.item_update_photo_editphoto).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof EditPhotoFragment);
        CropImageView crop = (CropImageView) top(main, R.id.fragment_edit_photo_crop_image);
        waitFor(() -> shown(crop) != null, Duration.ZERO);
        // A width of 40 shows that p2's 40 by 20 image is the one loaded.
        assertEquals(40, shown(crop).getWidth());

        // The bar starts in the middle (180); a quarter to the right turns the photo a quarter
        // clockwise: the red left half comes to the top.
        SeekBar seek = (SeekBar) top(main, R.id.fragment_edit_photo_seek_rotate);
        seek.setProgress(200);
        // 270 is 90 above the middle (180), i.e. +90 degrees: the 40 by 20 image becomes 20 by 40.
        seek.setProgress(270);
        Bitmap turned = shown(crop);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(10, 5));
        assertEquals(Color.BLUE, turned.getPixel(10, 35));

        // Reset puts it back.
        top(main, R.id.fragment_edit_photo_text_reset).performClick();
        // Reset sets the bar back to the middle and the image back to its unrotated 40 width.
        assertEquals(180, seek.getProgress());
        assertEquals(40, shown(crop).getWidth());

        // Turned once more and saved: the cut-out (less 10% each side) replaces the stored file.
        seek.setProgress(90);
        top(main, R.id.fragment_edit_photo_text_save).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof UpdatePhotoFragment);
        File file = new File(storage, "your-project-id.appspot.com/photos/p2.jpg");
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(file)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // Trimming 10% from each side leaves 80%: 20 × 0.8 = 16 wide and 40 × 0.8 = 32 high.
        assertEquals(16, saved.getWidth());
        assertEquals(32, saved.getHeight());
        String url = (String) read("photos/p2/url");
        // The stored URL is the saved file's path with a token query.
        assertTrue(url.startsWith("file://" + file.getAbsolutePath() + "?token="));
        assertEquals("primary", read("photos/p2/type"));
        assertEquals(0, ((Number) read("photos/p2/index")).intValue());
        // The user's primary_image must point at the same URL as the primary photo record.
        assertEquals(url, read("users_info/u1/primary_image"));

        // Cropped again, the file at the same path gets a new URL, so no cached picture is shown.
        cell(main, 0).findViewById(R.id.item_update_photo_editphoto).performClick();
        idle();
        waitFor(() -> shown((CropImageView) top(main, R.id.fragment_edit_photo_crop_image)) != null, Duration.ZERO);
        top(main, R.id.fragment_edit_photo_text_save).performClick();
        idle();
        assertNotEquals(url, read("photos/p2/url"));
    }
}
