/*
 * Exercises the photo manager reached from the profile editor: selecting grid cells, making one
 * photo primary, deleting, and uploading from the gallery. The results are checked against the
 * photos and users_info records and against files in a temporary storage folder. Most tests seed
 * photos, then openPhotos signs u1 in, opens the editor from the drawer and taps the camera icon;
 * the last test starts from the editor with no photos. Grid cells are forced through measure and
 * layout before use, and two tests refuse database writes at one path to check that the failure
 * reaches the snackbar.
 */
package com.syvevex.presenter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.syvevex.AppTestCase;
import com.syvevex.R;
import com.syvevex.presenter.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class UpdatePhotoFragmentTest extends AppTestCase {

    /**
     * A fresh root for each test; uploads land in its storage folder, and picked images are
     * written at the root itself.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File storage;

    @Before
    public void useTemporaryStorage() throws Exception {
        storage = folder.newFolder("storage");
        // Points uploads at this test's folder; forgetStorage clears the property so a later test
        // never sees a deleted path.
        System.setProperty("syvevex.storage.dir", storage.getPath());
    }

    @After
    public void forgetStorage() {
        System.clearProperty("syvevex.storage.dir");
    }

    /** A PNG file: the left half red, the right half blue. */
    static File png(File dir, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The test x < width / 2 splits the columns: with a width of 2000, columns 0 to
                // 999 are red and columns 1000 to 1999 are blue.
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        // Creates the folder if needed, so that the stream can open the file.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Signs u1 in as a returning user (stored login, splash, main), then the drawer's edit icon. */
    static MainActivity openEditProfile(Map<String, Object> info) throws Exception {
        return openEditProfile("u1", info);
    }

    static MainActivity openEditProfile(String id, Map<String, Object> info) throws Exception {
        // These three keys overwrite whatever the caller put under them, and the caller's map is
        // changed in place.
        info.put("email", "ann@example.com");
        info.put("first_name", "Ann");
        info.put("latitude", 19.1);
        MainActivity main = (MainActivity) signIn(id, info);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.item_menu_header_image_edit).performClick();
        idleFor(2);
        assertTrue(main.getCurrentFragment() instanceof UpdateProfileFragment);
        return main;
    }

    /** Edit profile, then its camera icon (u1 has photos). */
    static MainActivity openPhotos() throws Exception {
        MainActivity main = openEditProfile(new HashMap<String, Object>());
        // With photos already stored, the camera icon opens UpdatePhotoFragment directly; with
        // none it shows a chooser dialog instead, as the last test shows.
        top(main, R.id.fragment_update_profile_image_camera).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof UpdatePhotoFragment);
        return main;
    }

    /** A view of the screen on top. */
    static View top(MainActivity main, int id) {
        return main.getCurrentFragment().getView().findViewById(id);
    }

    /** The grid cell at a position, laid out as on a phone. */
    static View cell(MainActivity main, int position) {
        RecyclerView grid = (RecyclerView) top(main, R.id.fragment_update_photo_recycler_view);
        // The grid binds no rows until it is measured and laid out. Without this step
        // findViewHolderForAdapterPosition returns null and reading itemView throws. 720 by 4000
        // pixels leaves room for the few photos seeded here.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) top(main, id)).getText().toString();
    }

    @Test
    public void addSelectSetPrimaryAndDeletePhotos() throws Exception {
        photo("https://photos.example/p1.jpg", "p1", "primary", 0);
        photo("https://photos.example/p2.jpg", "p2", "User Upload", 1);
        photo("https://photos.example/p3.jpg", "p3", "User Upload", 2);
        MainActivity main = openPhotos();

        // Select the second photo, make it the primary one.
        cell(main, 1).findViewById(R.id.item_update_photo_relative_item).performClick();
        idle();
        assertEquals("(1) Selected", text(main, R.id.fragment_update_photo_text_numselected));
        top(main, R.id.fragment_update_photo_text_primaryphoto).performClick();
        idle();
        // Making p2 primary swaps it with the old primary: p2 gets type primary and index 0, p1
        // becomes User Upload at index 1, and users_info's primary_image takes p2's url.
        assertEquals("primary", read("photos/p2/type"));
        assertEquals(0, ((Number) read("photos/p2/index")).intValue());
        assertEquals("User Upload", read("photos/p1/type"));
        assertEquals(1, ((Number) read("photos/p1/index")).intValue());
        assertEquals(read("photos/p2/url"), read("users_info/u1/primary_image"));
        // After the swap cell 0 holds p2, and the primary cell shows the edit icon.
        assertEquals(View.VISIBLE, cell(main, 0).findViewById(R.id.item_update_photo_editphoto).getVisibility());

        // The primary one can be selected but not set primary again; deleted, the first left
        // takes its place.
        cell(main, 0).findViewById(R.id.item_update_photo_relative_item).performClick();
        idle();
        assertEquals("(1) Selected", text(main, R.id.fragment_update_photo_text_numselected));
        assertEquals(View.INVISIBLE, top(main, R.id.fragment_update_photo_text_primaryphoto).getVisibility());
        // Deleting the primary p2 leaves p1 (index 1) and p3 (index 2); p1, the first left, is
        // promoted and its url is copied to primary_image.
        top(main, R.id.fragment_update_photo_linear_delete).performClick();
        idle();
        assertNull(read("photos/p2"));
        assertEquals("primary", read("photos/p1/type"));
        assertEquals(read("photos/p1/url"), read("users_info/u1/primary_image"));
        assertEquals(View.GONE, top(main, R.id.fragment_update_photo_text_numselected).getVisibility());

        // Add one from the gallery: it is uploaded after the highest index.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        top(main, R.id.partial_header_image_right).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(folder.getRoot(), "pick.png", 2000, 1000))));
        idle();
        // Three photos remain: p1, p3 and the upload. The upload's generated key is unknown, so
        // the two known keys are removed and the one value left is the new photo.
        Map<?, ?> photos = (Map<?, ?>) read("photos");
        assertEquals(3, photos.size());
        photos.remove("p1");
        photos.remove("p3");
        Map<?, ?> added = (Map<?, ?>) photos.values().iterator().next();
        assertEquals("User Upload", added.get("type"));
        // The highest index left was p3's 2, so the upload gets 3.
        assertEquals(3, ((Number) added.get("index")).intValue());
        // The upload is written to <storage>/your-project-id.appspot.com/photos/<id>.jpg, and its
        // url is that file's uri followed by a token query.
        File file = new File(storage, "your-project-id.appspot.com/photos/" + added.get("id") + ".jpg");
        assertTrue(file.isFile());
        assertTrue(((String) added.get("url")).startsWith(Uri.fromFile(file) + "?token="));
        assertEquals(3, ((RecyclerView) top(main, R.id.fragment_update_photo_recycler_view)).getAdapter().getItemCount());
    }

    /** A primary photo and one more, the second one picked, with writes at deniedPath refused. */
    private MainActivity secondPhotoPickedWithWritesDenied(String deniedPath) throws Exception {
        photo("https://photos.example/p1.jpg", "p1", "primary", 0);
        photo("https://photos.example/p2.jpg", "p2", "User Upload", 1);
        MainActivity main = openPhotos();
        // Writes are refused only from this point on, after the seeded photos and the sign-in have
        // been stored.
        FirebaseDatabase.denyWrites(deniedPath);
        cell(main, 1).findViewById(R.id.item_update_photo_relative_item).performClick();
        idle();
        return main;
    }

    @Test
    public void setPrimaryShowsTheFailureOfTheOldPrimarysWrite() throws Exception {
        // Denying photos/p1 makes only the old primary's half of the swap fail; its error must
        // still reach the snackbar.
        MainActivity main = secondPhotoPickedWithWritesDenied("photos/p1");
        top(main, R.id.fragment_update_photo_text_primaryphoto).performClick();
        idle();
        assertEquals("Permission denied", snackbar(main));
    }

    @Test
    public void aRefusedDeleteKeepsThePhotoListedAndSaysWhy() throws Exception {
        MainActivity main = secondPhotoPickedWithWritesDenied("photos/p2");
        top(main, R.id.fragment_update_photo_linear_delete).performClick();
        idle();
        assertEquals("Permission denied", snackbar(main));
        // The refused delete leaves both photos in the adapter.
        assertEquals(2, ((RecyclerView) top(main, R.id.fragment_update_photo_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void deletingEveryPhotoClearsThePrimaryImage() throws Exception {
        photo("https://photos.example/p1.jpg", "p1", "primary", 0);
        photo("https://photos.example/p2.jpg", "p2", "User Upload", 1);
        MainActivity main = openPhotos();
        cell(main, 0).findViewById(R.id.item_update_photo_relative_item).performClick();
        cell(main, 1).findViewById(R.id.item_update_photo_relative_item).performClick();
        idle();
        assertEquals("(2) Selected", text(main, R.id.fragment_update_photo_text_numselected));
        top(main, R.id.fragment_update_photo_linear_delete).performClick();
        idle();
        assertNull(read("photos"));
        // With no photos left, primary_image is set to an empty string rather than removed, and
        // the editor's photo row goes back to Verify.
        assertEquals("", read("users_info/u1/primary_image"));

        top(main, R.id.partial_header_image_left).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof UpdateProfileFragment);
        assertEquals("Verify", text(main, R.id.fragment_update_profile_text_verifyphoto));
    }

    @Test
    public void uploadsTheFirstPhotoAsPrimaryFromTheProfile() throws Exception {
        MainActivity main = openEditProfile(new HashMap<String, Object>());
        assertEquals("Verify", text(main, R.id.fragment_update_profile_text_verifyphoto));
        // No photos yet: the camera icon offers the gallery or Instagram.
        top(main, R.id.fragment_update_profile_image_camera).performClick();
        idle();
        // Item 0 of the dialog is the gallery choice.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        // Storage access is asked for first; once allowed, the gallery opens.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1005, asked.requestCode);
        // The permission result is delivered by hand: the permissions are granted on the
        // application's shadow and onRequestPermissionsResult is called with the same code and
        // list, after which the activity starts the chooser.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(folder.getRoot(), "pick.png", 640, 480))));
        idle();

        Map<?, ?> photos = (Map<?, ?>) read("photos");
        assertEquals(1, photos.size());
        Map<?, ?> added = (Map<?, ?>) photos.values().iterator().next();
        // The first photo ever uploaded becomes primary at index 0, its url becomes primary_image,
        // and the editor then shows Verified.
        assertEquals("primary", added.get("type"));
        assertEquals(0, ((Number) added.get("index")).intValue());
        assertTrue(new File(storage, "your-project-id.appspot.com/photos/" + added.get("id") + ".jpg").isFile());
        assertEquals(added.get("url"), read("users_info/u1/primary_image"));
        assertEquals("Verified", text(main, R.id.fragment_update_profile_text_verifyphoto));
    }
}
