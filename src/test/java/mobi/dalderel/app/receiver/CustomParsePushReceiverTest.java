/*
 * Checks what a chat push does while the messages screen is open: the conversation list grows, a
 * notification is posted with the push text, and tapping it goes through DispatcherActivity to a
 * MainActivity that shows the same conversations. ChatSupport stores users, chat headers and
 * messages and delivers pushes; the helper below polls the list until it settles.
 */
package mobi.dalderel.app.receiver;

import static mobi.dalderel.app.ChatSupport.header;
import static mobi.dalderel.app.ChatSupport.message;
import static mobi.dalderel.app.ChatSupport.push;
import static mobi.dalderel.app.ChatSupport.runServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.parse.ParseUser;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.DispatcherActivity;
import mobi.dalderel.app.activity.DispatcherActivityTest;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.activity.MainScreen;
import mobi.dalderel.app.util.NavigationDrawerEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomParsePushReceiverTest extends Backend {

    /**
     * Polls until the chat-header list shows exactly count rows; the list and its adapter stay
     * null until the messages fragment is on screen, so both are checked before counting.
     */
    static void conversations(Activity activity, int count) throws Exception {
        waitUntil(() -> {
            // Runs pending service work on every poll, so a refresh started by a push can finish
            // while waiting.
            runServices();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvChatHeaders);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
    }

    /** Outside a chat, a chat push refreshes the messages and posts a notification that opens them. */
    @Test
    public void chatPushRefreshesTheListAndNotifies() throws Exception {
        ParseUser other = signUp("fullName", "Omar Z");
        ParseUser third = signUp("fullName", "Yusuf B");
        ParseUser me = MainScreen.user("fullName", "Amina K", "gender", 2);
        // One conversation already exists before the screen opens, so the first wait expects
        // exactly 1.
        header(other, me, message(other, me, "Salam", 0, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainScreen.tap(main, NavigationDrawerEnum.MESSAGES);
        conversations(main, 1);

        // The second conversation is stored before the push, so the refresh the push starts can
        // find it and the count rises from 1 to 2.
        header(third, me, message(third, me, "Hello", 0, false));
        push(third, "Yusuf B: Hello");
        conversations(main, 2);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is the only notification, since only one push was sent.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Yusuf B: Hello", shadowOf(notification).getContentText());
        assertEquals(main.getString(R.string.app_name), shadowOf(notification).getContentTitle());

        // The saved intent is what the notification's PendingIntent would send when tapped.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        DispatcherActivityTest.assertOpens(DispatcherActivity.class, tap);
        // Routing the tap through DispatcherActivity yields the next intent it starts, which must
        // target MainActivity and carry from_notification.
        Intent opened = DispatcherActivityTest.next(DispatcherActivityTest.route(tap));
        DispatcherActivityTest.assertOpens(MainActivity.class, opened);
        assertTrue(opened.getBooleanExtra("from_notification", false));
        // A fresh MainActivity built from that intent must show both conversations too.
        conversations(Robolectric.buildActivity(MainActivity.class, opened).setup().get(), 2);
    }
}
