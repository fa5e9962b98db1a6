package mobi.dalderel.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.parse.ParseObject;
import com.parse.ParseUser;

import mobi.dalderel.app.database.DatabaseService;
import mobi.dalderel.app.model.ParseMessage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Chat data on the server and the message cache's service for the chat tests. */
public final class ChatSupport {

    private ChatSupport() {
    }

    /** Robolectric runs no started service: runs the DatabaseService requests started so far. */
    public static boolean runServices() {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(DatabaseService.class, intent).create().handleIntent();
            ran = true;
        }
        return ran;
    }

    /** Saves a message on the server as the app does. */
    public static ParseMessage message(ParseUser from, ParseUser to, String body, int type, boolean dating) throws Exception {
        ParseMessage message = new ParseMessage();
        message.setSender(from);
        message.setRecipient(to);
        message.setBody(body);
        message.setType(type);
        message.setFromDating(dating);
        message.save();
        return message;
    }

    /** Saves the conversation's ChatHeader with its last message. */
    public static void header(ParseUser user1, ParseUser user2, ParseMessage last) throws Exception {
        ParseObject header = new ParseObject("ChatHeader");
        header.put("user1", user1);
        header.put("user2", user2);
        header.put("lastMessage", last);
        header.save();
    }

    /** A chat push as Parse's push receiver gets it, with the payload ChatActivity sends. */
    public static void push(ParseUser sender, String alert) throws Exception {
        JSONObject data = new JSONObject().put("alert", alert).put("type", "fromChat")
                .put("userId", sender.getObjectId()).put("fromDating", "0");
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("com.parse.Data", data.toString()));
    }
}
