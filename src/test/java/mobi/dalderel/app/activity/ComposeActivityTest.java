/*
 * Drives the post composer through Robolectric. Each test builds ComposeActivity from an intent
 * and acts through its views or by calling onActivityResult directly. It then checks the stored
 * Post, the result intent, the next started activity or the state of the views. The cases are a
 * new post with a gallery photo and a link, blank text, editing an existing post, publish and
 * attach before an edited post has loaded, a camera result after the screen is recreated, and
 * picture files that are missing or not images. Asynchronous work is awaited by polling a
 * condition with waitUntil.
 */
package mobi.dalderel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;

import mobi.dalderel.app.FeedData;
import mobi.dalderel.app.R;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeActivityTest extends FeedData {

    /**
     * Sets the intent's component to ComposeActivity, so callers can pass a bare intent or one
     * carrying only an action and extras; setup() creates, starts and resumes the activity before
     * it is returned.
     */
    static ComposeActivity compose(Intent intent) {
        return Robolectric.buildActivity(ComposeActivity.class, intent.setClass(RuntimeEnvironment.getApplication(),
                ComposeActivity.class)).setup().get();
    }

    @Test
    public void newPostWithLinkAndGalleryPhotoIsPublishedThenOfferedForSharing() throws Exception {
        Nationality nationality = nationality(0);
        user("Ann", nationality);
        ComposeActivity activity = compose(new Intent());

        activity.mAttachPhotoBtn.performClick();
        // Item 1 of the attach dialog leads to a started-for-result pick with a data URI, the
        // gallery path; the camera test below uses item 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The source picture is 1280x960, yet the post is expected to store 640x480, so the
            // asserted size is what the composer produced from it, not the file's own size.
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Passing the captured pick intent lets the shadow match the request code the activity
        // used.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Attaching finishes asynchronously; the remove button appearing is the sign that the
        // photo is in place.
        waitUntil(() -> activity.mRemovePhotoBtn.getVisibility() == View.VISIBLE);

        activity.mPostView.setText("Salam");
        activity.mLinkView.setText("http://example.com");
        activity.mPublishBtn.performClick();
        // A finishing activity marks the end of publishing, after which the result intent can be
        // read.
        waitUntil(activity::isFinishing);

        // The id of the saved post comes back under extra_post_id and is also handed to the share
        // screen.
        String id = shadowOf(activity).getResultIntent().getStringExtra("extra_post_id");
        Post post = Post.getQuery().get(id);
        assertEquals("Salam", post.getText());
        assertEquals("http://example.com", post.getLink());
        assertEquals(nationality.getObjectId(), post.getNationality().getObjectId());
        assertEquals(640, post.getInt("photoWidth"));
        assertEquals(480, post.getInt("photoHeight"));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePostActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(id, share.getStringExtra("extra_post_id"));
    }

    @Test
    public void emptyPostIsRefusedWithItsMessage() throws Exception {
        user("Ann", nationality(0));
        ComposeActivity activity = compose(new Intent());

        activity.mPostView.setText("   ");
        // Publishes through the options menu item, while the other tests use the button.
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        waitUntil(() -> shows(activity, activity.getString(R.string.you_post_is_empty)));
        // A null object id shows the post was never saved.
        assertTrue(activity.post.getObjectId() == null);
    }

    @Test
    public void ownPostIsEditedInPlace() throws Exception {
        Nationality nationality = nationality(0);
        Post post = post(user("Ann", nationality), nationality, "old");
        post.setLink("http://a.example");
        post.save();
        // The edit action together with the post id puts the composer into edit mode for that
        // stored post.
        ComposeActivity activity = compose(new Intent()
                .setAction("INTENT_ACTION_EDIT_POST").putExtra("extra_post_id", post.getObjectId()));
        // The edit has to start from the loaded post, so the test waits until its old text
        // appears.
        waitUntil(() -> activity.mPostView.getText().toString().equals("old"));

        activity.mPostView.setText("new");
        activity.mPublishBtn.performClick();
        waitUntil(activity::isFinishing);

        assertEquals(post.getObjectId(), shadowOf(activity).getResultIntent().getStringExtra("extra_post_id"));
        // fetch reloads from the server: the text must be updated in the same object, and the link
        // that was never touched must survive.
        post.fetch();
        assertEquals("new", post.getText());
        assertEquals("http://a.example", post.getLink());
    }

    @Test
    public void publishAndAttachWaitForTheEditedPostToLoad() throws Exception {
        user("Ann", nationality(0));
        // This id matches no stored post, so the edited post never finishes loading.
        ComposeActivity activity = compose(new Intent()
                .setAction("INTENT_ACTION_EDIT_POST").putExtra("extra_post_id", "notLoadedYet"));

        activity.mPostView.setText("new");
        activity.mPublishBtn.performClick();
        // The button is still enabled after the click, which the test takes to mean no publish
        // started.
        assertTrue(activity.mPublishBtn.isEnabled());
        activity.mAttachPhotoBtn.performClick();
        // No attach dialog was opened either.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cameraPhotoIsAttachedWhenTheScreenWasRecreatedMeanwhile() throws Exception {
        user("Ann", nationality(0));
        // Built through a controller without an intent so it can be recreated later.
        ActivityController<ComposeActivity> controller = Robolectric.buildActivity(ComposeActivity.class).setup();
        controller.get().mAttachPhotoBtn.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        // Writes a JPEG where the camera was told to store its output, as a camera app would.
        AvatarActivityTest.jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));

        // recreate replaces the activity with a new instance, so the result below only works if
        // the pending photo path survives that.
        ComposeActivity activity = controller.recreate().get();
        // Request code 1101 with a null data intent is how the camera result is delivered here.
        activity.onActivityResult(1101, Activity.RESULT_OK, null);
        waitUntil(() -> activity.mRemovePhotoBtn.getVisibility() == View.VISIBLE);
        assertEquals(640, activity.post.getInt("photoWidth"));
    }

    @Test
    public void pictureThatCannotBeReadLeavesPublishAndAttachWorking() throws Exception {
        user("Ann", nationality(0));
        ComposeActivity activity = compose(new Intent());
        // This file is never created before the first result is delivered.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        activity.onActivityResult(1102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A failed read must leave no upload flagged and the attach button usable.
        assertFalse(activity.uploading);
        assertEquals(View.VISIBLE, activity.mAttachPhotoBtn.getVisibility());

        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The file now exists but its bytes are not an image.
            out.write("not a picture".getBytes());
        }
        activity.onActivityResult(1102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertFalse(activity.uploading);
        // The progress bar is hidden again after the failed decode.
        assertEquals(View.INVISIBLE, activity.mProgressBar.getVisibility());
    }
}
