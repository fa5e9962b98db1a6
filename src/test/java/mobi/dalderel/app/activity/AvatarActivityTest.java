/*
 * Robolectric tests of the avatar screen, which takes a picture from the gallery or the camera and
 * uploads it as the user's avatar. After the upload, the "done" menu item sends the user back
 * through the dispatcher, and the test follows that routing with the helpers from
 * DispatcherActivityTest. The tests poll the activity's uploading field to know when an upload has
 * ended. One test checks that a camera picture survives the screen being recreated. Another checks
 * that a missing or non-image file leaves the screen as it was.
 */
package mobi.dalderel.app.activity;

import static mobi.dalderel.app.activity.DispatcherActivityTest.assertOpens;
import static mobi.dalderel.app.activity.DispatcherActivityTest.next;
import static mobi.dalderel.app.activity.DispatcherActivityTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.parse.ParseUser;

import java.io.File;
import java.io.FileOutputStream;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics mode gives real Bitmap encoding and decoding. The jpeg helper needs it to write
 * an actual JPEG, and the screen needs it to tell a picture from the text file in the last test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarActivityTest extends Backend {

    @Test
    public void pickedPhotoIsSavedOnTheUserBeforeRoutingAgain() throws Exception {
        ParseUser user = signUp("firstName", "Zarina");
        AvatarActivity activity = Robolectric.buildActivity(AvatarActivity.class).setup().get();
        File photo = jpeg(new File(activity.getCacheDir(), "photo.jpg"));
        activity.findViewById(R.id.no_avatar).performClick();
        // Item 1 of the source chooser is the gallery, which the ACTION_PICK check below confirms.
        // Item 0 is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the picked file's URI as the gallery's result, which starts the upload.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_avatar_layout).getVisibility());
        waitUntil(() -> !activity.uploading);

        shadowOf(activity).clickMenuItem(R.id.action_done);
        Intent dispatcher = next(activity);
        // The stored avatar URL still ends with the picked file's name.
        assertTrue(server("users/" + user.getObjectId()).getJSONObject("avatar").getString("url").endsWith("photo.jpg"));
        // Finishing the avatar step marks registration as complete in the registration preferences
        // file.
        assertTrue(activity.getSharedPreferences("com.myds.app.registration_prefs", Context.MODE_PRIVATE)
                .getBoolean("complete_registration", false));
        // a new user's first visit opens the profile-completion wizard over the main screen
        Activity routed = route(dispatcher);
        assertOpens(CompletedRegistrationActivity.class, next(routed));
        assertOpens(MainActivity.class, next(routed));
    }

    @Test
    public void cameraPhotoIsUploadedWhenTheScreenWasRecreatedMeanwhile() throws Exception {
        signUp("firstName", "Zarina");
        ActivityController<AvatarActivity> controller = Robolectric.buildActivity(AvatarActivity.class).setup();
        controller.get().findViewById(R.id.no_avatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        // Plays the camera app's part by writing a JPEG to the path named in the camera intent's
        // EXTRA_OUTPUT.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));

        // The result arrives only after recreation and carries no data. The new instance must
        // still find the camera's output file in order to upload it.
        AvatarActivity activity = controller.recreate().get();
        activity.onActivityResult(4, Activity.RESULT_OK, null);
        waitUntil(() -> !activity.uploading);
        assertNotNull(ParseUser.getCurrentUser().getParseFile("avatar"));
    }

    @Test
    public void pictureThatCannotBeReadLeavesTheScreenUsable() throws Exception {
        signUp("firstName", "Zarina");
        AvatarActivity activity = Robolectric.buildActivity(AvatarActivity.class).setup().get();
        // the camera had no file to write to
        activity.onActivityResult(4, Activity.RESULT_OK, null);
        assertFalse(activity.uploading);
        File text = new File(activity.getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        // Request code 5 with a data URI is the picked-file path. The file has a .jpg name but
        // holds text, so decoding fails and no upload starts.
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertFalse(activity.uploading);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_avatar).getVisibility());
    }

    /**
     * Writes a blank 800×600 bitmap to the file as a JPEG at quality 90. It returns the same file
     * so callers can use it inline.
     */
    static File jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
