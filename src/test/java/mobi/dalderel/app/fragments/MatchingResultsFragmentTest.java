/*
 * Robolectric tests that drive the matching-results screen against the backend. openFromHome opens
 * the main screen, taps its matching block and builds the results activity from the intent that
 * tap starts. It keeps that activity in the static host so a test can pause and resume it. today
 * asks the matchingJob cloud function for the batch the screen should list, so the adapter's ids
 * are checked against the server rather than against values written into the test. One test covers
 * the rows, the chat launch, the turn at the end of the countdown and the countdown across pause
 * and resume; the other covers the notification-settings dialog, its alarm and the notification
 * that alarm posts.
 */
package mobi.dalderel.app.fragments;

import static mobi.dalderel.app.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mobi.dalderel.app.Dating;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.ChatActivity;
import mobi.dalderel.app.activity.DispatcherActivityTest;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.activity.MainScreen;
import mobi.dalderel.app.activity.MatchingResultsActivity;
import mobi.dalderel.app.adapter.MatchingResultsAdapter;
import mobi.dalderel.app.receiver.ChatNotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MatchingResultsFragmentTest {

    /**
     * Overwritten by each openFromHome call; tests use it to pause and resume the hosting
     * activity, which the fragment alone cannot do.
     */
    static ActivityController<MatchingResultsActivity> host;

    /**
     * Waits until the home screen's first match has text before tapping the matching block,
     * because the intent read from getNextStartedActivity is what builds the results screen. The
     * home screen is paused and stopped before the results screen is set up, in the order one
     * activity covering another goes through.
     */
    static MatchingResultsFragment openFromHome() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TextView firstMatch = (TextView) home.get().findViewById(R.id.fragment_main_tv_tv_man1);
        waitUntil(() -> firstMatch.getText().length() > 0);
        home.get().findViewById(R.id.fragment_main_rl_matching_block).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        host = Robolectric.buildActivity(MatchingResultsActivity.class, intent).setup();
        return (MatchingResultsFragment) host.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Asks for 10 results with auto set, starting at skip, and keeps only the keys of the returned
     * map. The same query at skip 3 describes the batch expected after the day turns.
     */
    static Set<String> today(int skip) throws Exception {
        return ParseCloud.<HashMap<String, Integer>>callFunction("matchingJob", Map.of("user",
                ParseUser.getCurrentUser().getObjectId(), "auto", "1", "results", "10", "skip", skip)).keySet();
    }

    @Test
    public void todaysMatchesCountDownOpenAChatAndTurnAtMidnight() throws Exception {
        // Both completed profiles are stored before openFromHome, so they exist when the screen
        // first loads.
        Dating.complete(2, "Zarina");
        Dating.complete(1, "Karim");
        MatchingResultsFragment fragment = openFromHome();
        // adapter is only set once the matching query answers, so it is polled rather than read at
        // once.
        waitUntil(() -> fragment.adapter != null);
        assertEquals(today(0), Dating.ids(fragment.adapter));
        assertTrue(fragment.timerText.isShown() && fragment.timerText.getText().length() > 0);

        // The recycler view needs a layout pass before findViewHolderForAdapterPosition can return
        // a holder for position 0.
        Dating.layOut(fragment.rvMatching);
        ParseUser match = fragment.adapter.getItem(0).getUserPair();
        View item = fragment.rvMatching.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) item.findViewById(R.id.name)).getText().toString().startsWith(match.getString("firstName") + ", "));
        ImageView avatar = (ImageView) item.findViewById(R.id.avatar);
        // Each poll advances the main looper by 250 ms, so the avatar load can deliver its result;
        // the wait ends once the drawable is a BitmapDrawable.
        waitUntil(() -> {
            shadowMainLooper().idleFor(Duration.ofMillis(250));
            return avatar.getDrawable() instanceof BitmapDrawable;
        });
        // The bitmap's creating resource id shows that the row took its image from the
        // female_avatar resource.
        assertEquals(R.drawable.female_avatar, shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromResId());
        // Bound again to a match without work or school, the row shows neither.
        match.remove("work");
        match.remove("school_college");
        fragment.adapter.onBindViewHolder((MatchingResultsAdapter.MatchingResultHolder) fragment.rvMatching.findViewHolderForAdapterPosition(0), 0);
        // The two texts are joined, so a single assertion checks that both fields are empty.
        assertEquals("", ((TextView) item.findViewById(R.id.work)).getText().toString() + ((TextView) item.findViewById(R.id.school_college)).getText());
        // The chat button must start ChatActivity and pass this match's object id as recipient_id.
        item.findViewById(R.id.chat).performClick();
        Intent chat = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(match.getObjectId(), chat.getStringExtra("recipient_id"));

        // Holds the current adapter, so the wait below can tell when the refresh after the turn
        // replaces it.
        MatchingResultsAdapter before = fragment.adapter;
        // Running the looper for the remaining countdown plus one minute lets the timer expire.
        // The turn must then store matching_skip 3 in the matching preferences, and the new batch
        // must equal what today(3) returns.
        shadowMainLooper().idleFor(Duration.ofMillis(fragment.remainingMillis + 60000));
        assertEquals(3, fragment.getActivity().getSharedPreferences("com.myds.matching_prefs", Context.MODE_PRIVATE)
                .getInt("matching_skip", 0));
        waitUntil(() -> fragment.adapter != before);
        assertEquals(today(3), Dating.ids(fragment.adapter));

        // one countdown runs on: it stops while the screen is away and goes on when it is back
        host.pause();
        // Blanking the text acts as a marker: any tick during the two paused minutes would write
        // it again.
        fragment.timerText.setText("");
        shadowMainLooper().idleFor(Duration.ofMinutes(2));
        assertEquals("", fragment.timerText.getText().toString());
        // Two more minutes after resume must bring the text back, which shows the countdown
        // restarts rather than staying stopped.
        host.resume();
        shadowMainLooper().idleFor(Duration.ofMinutes(2));
        assertTrue(fragment.timerText.getText().length() > 0);
    }

    @Test
    public void notificationsScheduleTheAlarmThatPostsAndTurnOff() throws Exception {
        Dating.complete(2, "Zarina");
        Dating.complete(1, "Karim");
        MatchingResultsFragment fragment = openFromHome();
        Context app = fragment.getActivity().getApplicationContext();
        // The alarm is read from the application context's AlarmManager shadow, since that is the
        // manager inspected throughout.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // Item 0 of the settings dialog turns notifications on, and the dialog that follows must
        // carry the enabled-notifications title.
        fragment.btnAlarmNotifSettings.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(app.getString(R.string.enabled_notifications_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // a chat notification still pending when the alarm fires
        new ChatNotificationReceiver().onReceive(app, new Intent().putExtra("notif_info", "{\"alert\":\"Omar: Salam\"}"));
        // Firing the next scheduled alarm and idling the looper lets it post. The first
        // notification in the manager must carry the new-user-can-open-chat text, not the pending
        // chat message.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowMainLooper().idle();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.new_user_can_open_chat), shadowOf(posted).getContentText().toString());
        MainScreen.registered();
        // The content intent's saved intent goes through the dispatcher helper, and the activity
        // that opens next must be MatchingResultsActivity.
        Activity dispatcher = DispatcherActivityTest.route(shadowOf(posted.contentIntent).getSavedIntent());
        DispatcherActivityTest.assertOpens(MatchingResultsActivity.class, DispatcherActivityTest.next(dispatcher));

        fragment.btnAlarmNotifSettings.performClick();
        // Item 1 turns notifications off and must leave no alarm scheduled.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        fragment.btnAlarmNotifSettings.performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 opens no further dialog: the latest dialog is still the same choices dialog.
        shadowOf(choices).clickOnItem(2);
        assertSame(choices, ShadowAlertDialog.getLatestAlertDialog());
    }
}
