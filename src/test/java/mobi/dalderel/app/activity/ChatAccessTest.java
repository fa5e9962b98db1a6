/*
 * Tests the dating chat's access controls. Notice rows open the other user's album or profile only
 * while that user's grant allows it. The access dialog opens or closes the current user's photos
 * and sends a notice message. Each test signs up the other user first and the current user second.
 * It stores grants and messages through the helpers, then opens the chat as a match screen would.
 * Row reading and message waiting come from ChatActivityTest, and message seeding comes from
 * ChatSupport.
 */
package mobi.dalderel.app.activity;

import static mobi.dalderel.app.ChatSupport.message;
import static mobi.dalderel.app.activity.ChatActivityTest.row;
import static mobi.dalderel.app.activity.ChatActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.parse.ParseUser;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.model.Access;
import mobi.dalderel.app.model.ParseMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatAccessTest extends Backend {

    /** A dating chat as a match's "write a message" opens it, once both grants are loaded. */
    static ChatActivity openDating(ParseUser other, int messages) throws Exception {
        // A bare activity serves as the launcher so the intent built by startFromDating can be
        // captured and replayed.
        Activity from = Robolectric.buildActivity(Activity.class).get();
        ChatActivity.startFromDating(from, other.getObjectId());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shown(activity, messages);
        // The access icon is needed by tapPhotoButton. It is usable only after the recipient's
        // grant has loaded and the icon has been made visible.
        waitUntil(() -> activity.recipientAccess != null && activity.findViewById(R.id.ivAccess).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Saves a grant from one user to another. Profile access is always on and photo access is as
     * given.
     */
    static Access grant(ParseUser from, ParseUser to, boolean photos) throws Exception {
        Access access = new Access(from, to);
        access.setProfileAccess(true);
        access.setPhotoAccess(photos);
        access.save();
        return access;
    }

    static Access grantOf(ParseUser from, ParseUser to) throws Exception {
        // ParseQuery.getFirst throws when nothing matches, so this fails when no grant from→to
        // exists.
        return Access.getQuery().whereEqualTo("from", from).whereEqualTo("to", to).getFirst();
    }

    /** Taps the dialog's photo button and waits for the notice it sends. */
    static ParseMessage tapPhotoButton(ChatActivity activity, String expectTitle, String expectButton, int messages) throws Exception {
        activity.findViewById(R.id.ivAccess).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(expectTitle, ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        Button photos = (Button) dialog.findViewById(R.id.btnPhoto);
        assertEquals(expectButton, photos.getText().toString());
        photos.performClick();
        assertFalse(dialog.isShowing());
        shown(activity, messages);
        // In these tests the current user sends nothing before the notice, so the first message
        // found with them as sender is the notice.
        return ParseMessage.getQuery().whereEqualTo("sender", ParseUser.getCurrentUser()).getFirst();
    }

    @Test
    public void accessNoticesOpenWhatTheOtherUserGrants() throws Exception {
        // The other user's ru_RU locale decides the language of the notice the current user sends
        // later.
        ParseUser other = signUp("firstName", "Omar", "gender", 1, "lastLocalize", "ru_RU");
        ParseUser me = signUp("firstName", "Amina", "gender", 2);
        grant(other, me, true);
        // The other user's two earlier notices, with type numbers 1 and 2. The rows are expected
        // to show rendered text rather than the raw bodies.
        message(other, me, "photos", 1, true);
        message(other, me, "profile", 2, true);

        ChatActivity activity = openDating(other, 2);
        assertEquals("Omar", activity.getSupportActionBar().getTitle());
        // The chat makes the user's own grant: the profile only.
        waitUntil(() -> Access.getQuery().whereEqualTo("from", me).whereEqualTo("to", other).count() == 1);
        assertFalse(grantOf(me, other).getPhotoAccess());
        assertTrue(grantOf(me, other).getProfileAccess());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvChat);
        assertEquals("Access to photos opened", row(list, 0).getText().toString());
        row(list, 0).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(other.getObjectId(), album.getStringExtra("user_id"));
        row(list, 1).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(other.getObjectId(), profile.getStringExtra("user_id"));

        // Opening my photos: the grant, and a notice in the reader's language in the sender's gender.
        ParseMessage notice = tapPhotoButton(activity, "Omar can see your profile", "Open my photos", 3);
        assertEquals(1, notice.getType());
        assertEquals("Я хотела бы посмотреть ваши фотографии.", notice.getBody());
        // The grant is updated asynchronously after the notice is sent.
        waitUntil(() -> grantOf(me, other).getPhotoAccess());
        // The new notice shows the same text as the other user's earlier photo notice.
        assertEquals("Access to photos opened", row(list, 2).getText().toString());
    }

    @Test
    public void photosStayClosedWhileTheOtherUsersGrantIsClosed() throws Exception {
        ParseUser other = signUp("firstName", "Omar", "gender", 1);
        ParseUser me = signUp("firstName", "Amina", "gender", 2);
        // The other user's grant keeps photos closed, while the current user's grant already opens
        // them.
        grant(other, me, false);
        grant(me, other, true);
        message(other, me, "photos", 1, true);

        ChatActivity activity = openDating(other, 1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvChat);
        // Tapping the photo notice starts nothing, because the other user's grant does not allow
        // photos.
        row(list, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Closing my photos: an English notice when the reader's language is unknown.
        ParseMessage notice = tapPhotoButton(activity, "Omar can see your photos and profile", "Close my photos", 2);
        assertEquals(3, notice.getType());
        assertEquals("I have opened my photos to you.", notice.getBody());
        // Closing is saved asynchronously, like opening.
        waitUntil(() -> !grantOf(me, other).getPhotoAccess());
    }
}
