/*
 * Follows the rating line on the user's own profile to InviteActivity and checks that its share
 * button opens a system chooser wrapping an ACTION_SEND that carries the invite text.
 */
package mobi.dalderel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.fragments.ProfileFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest extends Backend {

    @Test
    public void ratingLineInvitesFriendsThroughAnyApp() throws Exception {
        ProfileFragmentTest.registeredUser();
        ProfileActivity profile = ProfileFragmentTest.ownProfile();
        // The rating text view is the way into the invite screen.
        profile.findViewById(R.id.tv_rating).performClick();
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        invite.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(invite.getString(R.string.invite_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
