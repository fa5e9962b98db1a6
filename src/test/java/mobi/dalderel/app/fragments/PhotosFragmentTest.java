/*
 * Robolectric tests of the user's own photo album against the Backend test server, run with native
 * graphics so bitmaps are really encoded and decoded. myPhotos reaches the album through the
 * profile menu and waits until the grid holds the add tile plus the expected photos. add taps tile
 * 0, picks a source, answers the picker and runs every upload service the answer queued. photosOf
 * then reads the user's stored DatingPhoto rows straight from the server to check what the album
 * saved.
 */
package mobi.dalderel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import ly.kite.instagramphotopicker.InstagramPhotoPicker;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.AlbumActivity;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.model.DatingPhoto;
import mobi.dalderel.app.service.UploadPhotoService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosFragmentTest extends Backend {

    /**
     * Encodes a 40 by 30 solid red bitmap as PNG, giving a small valid image; PNG is lossless, so
     * the quality value of 100 has no effect on it.
     */
    public static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Overwrites the file with data; try-with-resources closes the stream even if the write
     * throws. Returns the same file, so the call can be nested.
     */
    static File write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** The own album, opened from "my photos", once its photos are in the grid. */
    public static AlbumActivity myPhotos(int photos) throws Exception {
        MainActivity main = ProfileFragmentTest.myProfileMenu();
        main.findViewById(R.id.tv_my_photos).performClick();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The count is photos + 1 because position 0 is the add tile, the tile add taps;
        // myPhotos(0) therefore waits for a count of 1.
        waitUntil(() -> grid(album).getAdapter().getItemCount() == photos + 1);
        return album;
    }

    static RecyclerView grid(Activity album) {
        return (RecyclerView) album.findViewById(R.id.recycler_view);
    }

    public static View tile(Activity album, int position) {
        // Idling the main looper first lets pending binds and layouts run; without it
        // findViewHolderForAdapterPosition can return null and the itemView read throws.
        shadowOf(album.getMainLooper()).idle();
        return grid(album).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps the add tile, picks the given source (0 the camera, which takes a picture into the
     * file it is given), answers the picker it starts and runs the uploads that start.
     */
    static void add(AlbumActivity album, int source, Intent answer) throws Exception {
        tile(album, 0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        // The source choice must start an activity for result. Its request intent is passed back
        // to receiveResult, which matches the answer to that request.
        IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        // For the camera, the PNG is written to the file that EXTRA_OUTPUT names, where a camera
        // app would save it; the caller's answer is null there.
        if (source == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, picker.intent.getAction());
            write(new File(((Uri) picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png());
        }
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, answer);
        Intent upload;
        // Each queued upload intent is run synchronously until none is left, because Robolectric
        // only records started services and does not run them. One answer carrying two URLs may
        // queue more than one upload.
        while ((upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(UploadPhotoService.class, upload).create().startCommand(0, 1);
        }
    }

    static JSONArray photosOf(ParseUser user) throws Exception {
        // The JSON where clause is URL-encoded because it travels in the query string;
        // order=createdAt lists the user's photos oldest first.
        String where = URLEncoder.encode("{\"userId\":\"" + user.getObjectId() + "\"}", "UTF-8");
        return server("classes/DatingPhoto?order=createdAt&where=" + where).getJSONArray("results");
    }

    @Test
    public void myPhotosAddsAPictureFromTheGallery() throws Exception {
        ParseUser user = ProfileFragmentTest.registeredUser();
        AlbumActivity album = myPhotos(0);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves the PNG bytes for this URI, so the gallery answer can be
        // opened like a real picked image.
        shadowOf(album.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
        // Source 1 is the gallery; its answer carries the picked URI as data.
        add(album, 1, new Intent().setData(picked));
        waitUntil(() -> grid(album).getAdapter().getItemCount() == 2);
        assertEquals(1, photosOf(user).length());
        // The thumbnail URL must point at the local test server, which shows the upload reached
        // the backend.
        assertTrue(photosOf(user).getJSONObject(0).getJSONObject("thumbnail").getString("url").startsWith("http://127.0.0.1:1337/"));
    }

    @Test
    public void cameraAndInstagramPicturesJoinTheAlbumAndANonPictureIsRefused() throws Exception {
        ParseUser user = ProfileFragmentTest.registeredUser();
        // Both files are saved first so they have URLs: one holds PNG bytes, the other plain text.
        ParseFile onInstagram = new ParseFile("insta.png", png());
        onInstagram.save();
        ParseFile notAPicture = new ParseFile("note.txt", "salam".getBytes("UTF-8"));
        notAPicture.save();
        AlbumActivity album = myPhotos(0);

        add(album, 0, null);
        waitUntil(() -> grid(album).getAdapter().getItemCount() == 2);

        // Source 2 answers with both URLs. Only the PNG may join the album, bringing the grid to
        // three items and the stored photos to two, while the text file brings up a "not a
        // picture" message.
        add(album, 2, new Intent().putExtra(InstagramPhotoPicker.EXTRA_SELECTED_PHOTO_URLS,
                new String[] {onInstagram.getUrl(), notAPicture.getUrl()}));
        waitUntil(() -> grid(album).getAdapter().getItemCount() == 3 && shows(album.getWindow().getDecorView(), "not a picture"));
        assertEquals(2, photosOf(user).length());
    }

    @Test
    public void deletingKeepsTheSelectionOnThePhotosTheUserPicked() throws Exception {
        ParseUser user = ProfileFragmentTest.registeredUser();
        // Four photos are saved for the current user, each using one file as both photo and
        // thumbnail, and their ids are kept in creation order.
        String[] ids = new String[4];
        for (int i = 0; i < ids.length; i++) {
            ParseFile file = new ParseFile("p.png", png());
            DatingPhoto photo = new DatingPhoto();
            photo.setCurrentUserId();
            photo.putPhoto(file);
            photo.putThumbnail(file);
            photo.save();
            ids[i] = photo.getObjectId();
        }
        // myPhotos(4) waits for five items: the add tile, then photos at positions 1 to 4. The
        // assertions trace as follows with the grid in creation order: the first delete removes
        // ids[0], then tiles 2 and 3 hold ids[2] and ids[3], and only ids[1] remains.
        AlbumActivity album = myPhotos(4);
        shadowOf(album).clickMenuItem(R.id.action_select);
        tile(album, 1).performClick();
        shadowOf(album).clickMenuItem(R.id.delete_button);
        // After the delete, position 1 shows another photo, and its checkbox must be clear: the
        // selection follows photos, not positions.
        assertEquals(false, ((CheckBox) tile(album, 1).findViewById(R.id.checkBox)).isChecked());
        tile(album, 2).performClick();
        tile(album, 3).performClick();
        shadowOf(album).clickMenuItem(R.id.delete_button);
        // Deletes reach the server asynchronously, so the count is polled; the bound of at most
        // one ends the wait, and the exact count is asserted afterwards.
        waitUntil(() -> photosOf(user).length() <= 1);
        JSONArray left = photosOf(user);
        assertEquals(1, left.length());
        assertEquals(ids[1], left.getJSONObject(0).getString("objectId"));
        // Two grid items remain: the add tile and the one photo left.
        assertEquals(2, grid(album).getAdapter().getItemCount());
    }

    /**
     * Depth-first search of the view tree for a TextView whose entire text equals text. It finds a
     * message in the decor view without knowing which view shows it, and returns false for a leaf
     * that is not a matching TextView.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
