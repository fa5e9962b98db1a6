/*
 * Robolectric tests of the chat screen against a test server. They cover loading and showing a
 * conversation, sending a message and its push, selecting rows by long press, paging back to older
 * messages, and adding a message that arrives by push. The static helpers are shared with
 * ChatAccessTest. open starts the chat as the app does, shown polls the adapter while running the
 * message services, and row lays out the list to reach one row's text. pushTo finds the server's
 * push record for a user, and dragDown pages back.
 */
package mobi.dalderel.app.activity;

import static mobi.dalderel.app.ChatSupport.message;
import static mobi.dalderel.app.ChatSupport.push;
import static mobi.dalderel.app.ChatSupport.runServices;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.DiasporaApplication;
import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.ChatAdapter;
import mobi.dalderel.app.model.Message;
import mobi.dalderel.app.model.ParseMessage;
import mobi.dalderel.app.settings.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends Backend {

    /** The chat as "write a message" opens it. */
    static ActivityController<ChatActivity> open(String recipientId) {
        // A bare activity serves as the launcher so the intent built by ChatActivity.start can be
        // captured and replayed.
        Activity from = Robolectric.buildActivity(Activity.class).get();
        ChatActivity.start(from, recipientId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** Waits until the chat shows count messages, running the message cache meanwhile. */
    static RecyclerView shown(ChatActivity activity, int count) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvChat);
        waitUntil(() -> {
            // The message cache runs as services that Robolectric does not run by itself, so each
            // poll runs them before counting the rows.
            runServices();
            return list.getAdapter().getItemCount() == count;
        });
        return list;
    }

    static TextView row(RecyclerView list, int i) {
        // With a fixed 480×800 measure and layout after scrolling, the RecyclerView binds a holder
        // for position i. Without that layout, findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_chat);
    }

    /** The server's record of the latest push to the user's installations, once it is sent. */
    static JSONObject pushTo(ParseUser user) throws Exception {
        // A one-element array lets the polling lambda store its result, since a local variable
        // captured by the lambda must be effectively final.
        JSONObject[] found = new JSONObject[1];
        waitUntil(() -> {
            // Newest push records come first, at most 200 per poll. The loop stops at the first
            // one whose query names the user and whose status is "succeeded".
            JSONArray pushes = server("classes/_PushStatus?order=-createdAt&limit=200").getJSONArray("results");
            for (int i = 0; i < pushes.length() && found[0] == null; i++) {
                JSONObject push = pushes.getJSONObject(i);
                if (push.getString("query").contains(user.getObjectId()) && "succeeded".equals(push.optString("status"))) {
                    found[0] = push;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void conversationShowsSendsAndSelectsMessages() throws Exception {
        ParseUser other = signUp("fullName", "Omar Z", "gender", 1);
        // The installation is saved while the other user is signed in, before the current user
        // signs up. The push checked below has one installation to reach (numSent 1).
        DiasporaApplication.saveInstallation();
        waitUntil(() -> new Prefs().isInstallationSaved());
        ParseUser me = signUp("fullName", "Amina K", "gender", 2);
        message(other, me, "Salam", 0, false);
        message(me, other, "Wa alaikum", 0, false);

        ChatActivity activity = open(other.getObjectId()).get();
        RecyclerView list = shown(activity, 2);
        assertEquals("Omar Z", activity.getSupportActionBar().getTitle());
        assertEquals("Salam", row(list, 0).getText().toString());
        assertEquals("Wa alaikum", row(list, 1).getText().toString());

        EditText input = (EditText) activity.findViewById(R.id.etMyMessage);
        input.setText("   ");
        activity.findViewById(R.id.btnSendMsg).performClick();
        // A blank message only marks the input with "!". The count of two sent messages below
        // shows nothing was sent.
        assertEquals("!", input.getError());
        input.setText("How are you?");
        activity.findViewById(R.id.btnSendMsg).performClick();
        shown(activity, 3);
        assertEquals("How are you?", row(list, 2).getText().toString());
        ParseQuery<ParseMessage> sent = ParseMessage.getQuery().whereEqualTo("sender", me);
        assertEquals(2, sent.count());
        // The conversation header whose user1 is the current user must point its lastMessage at
        // the message just sent.
        JSONObject header = server("classes/ChatHeader?where=" + java.net.URLEncoder.encode(
                "{\"user1\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + me.getObjectId() + "\"}}", "UTF-8"))
                .getJSONArray("results").getJSONObject(0);
        assertEquals(sent.whereEqualTo("body", "How are you?").getFirst().getObjectId(),
                header.getJSONObject("lastMessage").getString("objectId"));

        // The push to the recipient's installation reached the server's push adapter.
        JSONObject push = pushTo(other);
        assertEquals(1, push.getInt("numSent"));
        JSONObject payload = new JSONObject(push.getString("payload"));
        // The push text is the sender's full name, a colon and the message body.
        assertEquals("Amina K: How are you?", payload.getString("alert"));
        assertEquals("fromChat", payload.getString("type"));
        assertEquals(me.getObjectId(), payload.getString("userId"));

        // A long press toggles a row's selection: red text and the profile action while selected,
        // black text and no action after the second press.
        row(list, 0).performLongClick();
        assertEquals(Color.RED, row(list, 0).getCurrentTextColor());
        waitUntil(() -> activity.findViewById(R.id.action_profile) != null);
        row(list, 0).performLongClick();
        assertEquals(Color.BLACK, row(list, 0).getCurrentTextColor());
        waitUntil(() -> activity.findViewById(R.id.action_profile) == null);

        // With an older message put before them, the rows already shown select their own message.
        ((ChatAdapter) list.getAdapter()).addMessages(new ArrayList<>(Arrays.asList(new Message(message(other, me, "Older", 0, false), true))), true);
        row(list, 2).performLongClick();
        assertEquals("Wa alaikum", row(list, 2).getText().toString());
        assertEquals(Color.RED, row(list, 2).getCurrentTextColor());
    }

    /** Drags the list down by a screen, as a user pages back to older messages. */
    static void dragDown(RecyclerView list) {
        // Laying out the last row first puts the list at its bottom before the drag.
        row(list, list.getAdapter().getItemCount() - 1);
        long t = android.os.SystemClock.uptimeMillis();
        // All events share one timestamp. The pointer moves from y=100 to y=800 in 50-pixel steps.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 800; y += 50) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 800, 0));
    }

    @Test
    public void pagingBackPutsOlderMessagesBeforeTheShownOnes() throws Exception {
        ParseUser other = signUp("fullName", "Omar Z", "gender", 1);
        ParseUser me = signUp("fullName", "Amina K", "gender", 2);
        // 32 messages alternate senders. Odd numbers come from the other user and even numbers
        // from the current one.
        for (int i = 1; i <= 32; i++) {
            message(i % 2 == 0 ? me : other, i % 2 == 0 ? other : me, "m" + i, 0, false);
        }

        ActivityController<ChatActivity> controller = open(other.getObjectId());
        // The first page holds the newest 30, so rows run from m3 to m32.
        RecyclerView list = shown(controller.get(), 30);
        assertEquals("m3", row(list, 0).getText().toString());
        assertEquals("m32", row(list, 29).getText().toString());
        dragDown(list);
        // Paging back adds m1 and m2 in front, for 32 rows.
        shown(controller.get(), 32);
        assertEquals("m1", row(list, 0).getText().toString());
        assertEquals("m3", row(list, 2).getText().toString());
        assertEquals("m32", row(list, 31).getText().toString());

        // Back in the chat, the newest page shows again and paging restarts from it.
        controller.pause().resume();
        shown(controller.get(), 30);
        assertEquals("m3", row(list, 0).getText().toString());
        dragDown(list);
        shown(controller.get(), 32);
        assertEquals("m1", row(list, 0).getText().toString());
        assertEquals("m3", row(list, 2).getText().toString());
        // Another run of the message services must not add duplicates of the rows already shown.
        runServices();
        assertEquals(32, list.getAdapter().getItemCount());
    }

    @Test
    public void messageArrivingWhileOpenIsAdded() throws Exception {
        ParseUser other = signUp("fullName", "Omar Z", "gender", 1);
        ParseUser me = signUp("fullName", "Amina K", "gender", 2);
        message(other, me, "Salam", 0, false);
        ChatActivity activity = open(other.getObjectId()).get();
        RecyclerView list = shown(activity, 1);

        message(other, me, "Are you free?", 0, false);
        // The message is stored first, then a push announces it, as the server would after a send.
        push(other, "Omar Z: Are you free?");
        shown(activity, 2);
        assertEquals("Are you free?", row(list, 1).getText().toString());
        // In the chat, a push posts no notification.
        assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
