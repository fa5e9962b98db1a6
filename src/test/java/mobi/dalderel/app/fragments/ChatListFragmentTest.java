/*
 * Shows the messages list from the main screen's drawer against the local backend. It has one row
 * per conversation header with the other user's name, the header's last message and the count of
 * messages newer than it, and a click opens the chat with that user. A second test ends every
 * session before the list loads, then checks that the error dialog shows and that no progress
 * dialog remains.
 */
package mobi.dalderel.app.fragments;

import static mobi.dalderel.app.ChatSupport.header;
import static mobi.dalderel.app.ChatSupport.message;
import static mobi.dalderel.app.ChatSupport.runServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseSession;
import com.parse.ParseUser;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.Dating;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.ChatActivity;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.activity.MainScreen;
import mobi.dalderel.app.adapter.ChatListsAdapter;
import mobi.dalderel.app.model.ParseMessage;
import mobi.dalderel.app.util.ErrorDialog;
import mobi.dalderel.app.util.NavigationDrawerEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest extends Backend {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Messages in the drawer: a row per conversation with its last message and unread count. */
    @Test
    public void messagesListConversationsAndOpenOne() throws Exception {
        ParseUser other = signUp("fullName", "Omar Z", "gender", 1);
        ParseUser me = MainScreen.user("fullName", "Amina K", "gender", 2);
        ParseMessage last = message(other, me, "Salam", 0, false);
        // The header's last message is "Salam", and the two messages after it make up the unread
        // count.
        header(other, me, last);
        message(other, me, "Are you there?", 0, false);
        message(me, other, "Yes", 0, false);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MainScreen.tap(activity, NavigationDrawerEnum.MESSAGES);
        waitUntil(() -> {
            // runServices is called inside the wait, so each check first runs what the screen
            // queued.
            runServices();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvChatHeaders);
            return list != null && list.getAdapter() != null;
        });
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvChatHeaders);
        ChatListsAdapter adapter = (ChatListsAdapter) list.getAdapter();
        // Two messages of the conversation are newer than the header's last message; the rows
        // show that count when they are drawn again, as on coming back to the list.
        waitUntil(() -> adapter.getItem(0).getAmount() == 2);
        // Pausing and resuming redraws the rows, which is when the loaded count appears.
        controller.pause().resume();
        // The list is laid out so that getChildAt returns the drawn row.
        Dating.layOut(list);
        View row = list.getChildAt(0);
        // Three messages in one conversation still give a single row.
        assertEquals(1, list.getChildCount());
        assertEquals("Omar Z", text(row, R.id.name));
        assertEquals("Salam", text(row, R.id.message));
        assertEquals(View.VISIBLE, row.findViewById(R.id.unreadCount).getVisibility());
        assertEquals("2", text(row, R.id.unreadCount));
        // A user without a gender still gets the row filled in.
        ParseUser.getCurrentUser().remove("gender");
        // A fresh holder is created and bound directly, so binding runs with the gender field
        // removed.
        ChatListsAdapter.ChatHeaderHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Salam", text(holder.itemView, R.id.message));

        list.getChildAt(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.getObjectId(), chat.getStringExtra("recipient_id"));
        // The default passed is true, so this passes only if the intent sets the extra to false.
        assertFalse(chat.getBooleanExtra("from_dating", true));
    }

    /** The conversations can't be read (the session has ended): the error shows, the spinner goes. */
    @Test
    public void failedLoadShowsTheErrorAndHidesTheSpinner() throws Exception {
        MainScreen.user("fullName", "Amina K", "gender", 2);
        MainActivity activity = MainScreen.start().get();
        // Deleting every session on the server makes the conversation query fail.
        for (ParseSession session : ParseSession.getQuery().find()) {
            session.delete();
        }
        MainScreen.tap(activity, NavigationDrawerEnum.MESSAGES);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Every shown progress dialog must have been dismissed after the failure.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }
}
