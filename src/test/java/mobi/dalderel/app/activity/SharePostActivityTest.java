package mobi.dalderel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import mobi.dalderel.app.FeedData;
import mobi.dalderel.app.R;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharePostActivityTest extends FeedData {

    /** The offer ComposeActivity opens after publishing, once the post is shown. */
    static SharePostActivity offer() throws Exception {
        Nationality nationality = nationality(0);
        Post post = post(user("Ann", nationality), nationality, "to share");
        SharePostActivity activity = Robolectric.buildActivity(SharePostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SharePostActivity.class)
                        .putExtra("extra_post_id", post.getObjectId())).setup().get();
        waitUntil(() -> ((TextView) activity.findViewById(R.id.post_text)).getText().toString().equals("to share"));
        return activity;
    }

    @Test
    public void postIsSharedToVkAndOdnoklassnikiWhenSignedIn() throws Exception {
        System.setProperty("stub.vk.user_id", "42");
        System.setProperty("stub.vk.access_token", "t");
        System.setProperty("stub.ok.access_token", "t");
        for (int button : new int[] {R.id.vk_button, R.id.odnoklassniki_button}) {
            SharePostActivity activity = offer();
            activity.findViewById(button).performClick();
            waitUntil(activity::isFinishing);
            assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutSessionsFacebookAsksThroughItsDialogAndVkIsRefused() throws Exception {
        SharePostActivity activity = offer();
        // No Play services here (the SDK binds to it for an advertising id).
        shadowOf(activity.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        activity.findViewById(R.id.facebook_button).performClick();
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.vk_button).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No VK account is signed in on this device",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
    }
}
