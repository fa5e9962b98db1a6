/*
 * Checks each DatabaseService call against the local message store by running it through ask. ask
 * passes in a receiver, runs pending services until that receiver has a result, and returns the
 * result. The test saves, conditionally saves, lists, updates and pages messages, and reads them
 * back as bodies tagged with their read state.
 */
package mobi.dalderel.app.database;

import static mobi.dalderel.app.ChatSupport.message;
import static mobi.dalderel.app.ChatSupport.runServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseServiceTest extends Backend {

    /** Sends one request as its starter does and waits for the result it answers with. */
    static <T> T ask(Consumer<DatabaseResultReceiver<T>> starter) throws Exception {
        // The answer is held in a list so the anonymous receiver can write to it; only the first
        // result is returned.
        List<T> answer = new ArrayList<>();
        starter.accept(new DatabaseResultReceiver<T>() {
            @Override
            public void resultReceived(T result) {
                answer.add(result);
            }
        });
        waitUntil(() -> {
            // runServices is called inside the wait, so each check first runs whatever the request
            // queued.
            runServices();
            return !answer.isEmpty();
        });
        return answer.get(0);
    }

    static List<String> bodies(ArrayList<Message> messages) {
        List<String> bodies = new ArrayList<>();
        for (Message message : messages) {
            // Appends " (read)" to read messages so the read state shows up in the compared
            // strings.
            bodies.add(message.getBody() + (message.isRead() ? " (read)" : ""));
        }
        return bodies;
    }

    @Test
    public void everyRequestAnswersWithItsResult() throws Exception {
        ParseUser third = signUp();
        ParseUser other = signUp();
        ParseUser me = signUp();
        // Four messages: one each way between me and other, one from other to me with the dating
        // flag, and one from a third user; the boolean passed to Message is what marks second as
        // read.
        Message first = new Message(message(other, me, "first", 0, false), false);
        Message second = new Message(message(me, other, "second", 0, false), true);
        Message dating = new Message(message(other, me, "dating", 0, true), false);
        Message elsewhere = new Message(message(third, me, "elsewhere", 0, false), false);
        Context context = RuntimeEnvironment.getApplication();

        assertTrue(ask(r -> DatabaseService.saveMessage(context, first, r)));
        // Marked read only in memory, so the stored copy stays unread.
        first.setIsRead(true);
        // Saving if missing leaves a stored row as it is.
        assertTrue(ask(r -> DatabaseService.saveMessagesIfNoExist(context,
                new ArrayList<>(Arrays.asList(first, second, dating, elsewhere)), r)));
        // The list comes back in reverse order of creation, and first still shows unread.
        assertEquals(Arrays.asList("elsewhere", "dating", "second (read)", "first"),
                bodies(ask(r -> DatabaseService.getAllMessages(context, r))));

        // The update writes first's new read state to the store.
        assertTrue(ask(r -> DatabaseService.saveOrUpdateMessages(context, new ArrayList<>(Arrays.asList(first)), r)));
        // One conversation and stream, newest first, a page from the offset.
        assertEquals(Arrays.asList("second (read)", "first (read)"),
                bodies(ask(r -> DatabaseService.getMessagesForUser(context, other.getObjectId(), false, 0, 30, r))));
        // Offset 1 skips the newest message of the conversation.
        assertEquals(Arrays.asList("first (read)"),
                bodies(ask(r -> DatabaseService.getMessagesForUser(context, other.getObjectId(), false, 1, 30, r))));
        // The dating flag selects the dating stream, which holds only the dating message.
        assertEquals(Arrays.asList("dating"),
                bodies(ask(r -> DatabaseService.getMessagesForUser(context, other.getObjectId(), true, 0, 30, r))));
        // A single save answers whether the row is new.
        assertFalse(ask(r -> DatabaseService.saveMessage(context, first, r)));
    }
}
