/*
 * Runs message database work off the caller's thread. Static helpers pack an action, its arguments
 * and a DatabaseResultReceiver into an Intent and start the service. onHandleIntent then hands the
 * action to the shared LocalDatabase and sends the return value back to the receiver under DATA.
 * As an IntentService, it handles requests one at a time on a single worker thread, in the order
 * they arrive.
 */
package mobi.dalderel.app.database;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import mobi.dalderel.app.model.Message;

public class DatabaseService extends IntentService {

    public static final String ACTION_GET_ALL_MESSAGES          = "action_get_all_messages";
    public static final String ACTION_GET_MESSAGES_FOR_USER     = "action_get_messages_for_user";
    public static final String ACTION_SAVE_OR_UPDATE_MESSAGE    = "action_insert_message";
    public static final String ACTION_SAVE_MESSAGES_IF_NO_EXIST = "action_save_messages_if_no_exist";
    public static final String ACTION_DELETE_ALL_MESSAGES       = "action_delete_all_messages";
    public static final String ACTION_SAVE_OR_UPDATE_MESSAGES   = "action_insert_messages";

    /**
     * Key for the reply value inside the result Bundle; DatabaseResultReceiver reads the same key.
     */
    public static final String DATA                             = "data";
    /**
     * Carries the main argument, whose type depends on the action: a message list, a single
     * Message or a user id string.
     */
    public static final String EXTRA                            = "extra";
    public static final String EXTRA_OFFSET                     = "extra_offset";
    public static final String EXTRA_LIMIT                      = "extra_limit";
    public static final String RECEIVER                         = "receiver";
    /**
     * Key for the flag that getMessagesForUser matches against each message's fromDating column.
     */
    public static final String EXTRA_DATING                     = "extra_boolean";

    private static final String TAG = DatabaseService.class.getName();

    private LocalDatabase localDatabase;

    /**
     * Each helper only builds and sends the Intent. The result arrives later through the receiver,
     * on the thread that created it.
     */
    public static void getAllMessages(Context context, DatabaseResultReceiver<ArrayList<Message>> receiver){

        Intent intent = new Intent(context, DatabaseService.class);
        intent.setAction(ACTION_GET_ALL_MESSAGES);
        intent.putExtra(RECEIVER, receiver);

        context.startService(intent);
    }

    public static void saveOrUpdateMessages(Context context, ArrayList<Message> messages, DatabaseResultReceiver<Boolean> receiver){

        Intent intent = new Intent(context, DatabaseService.class);
        intent.setAction(ACTION_SAVE_OR_UPDATE_MESSAGES);

        intent.putExtra(EXTRA, messages);
        intent.putExtra(RECEIVER, receiver);

        context.startService(intent);
    }

    public static void saveMessagesIfNoExist(Context context, ArrayList<Message> messages, DatabaseResultReceiver<Boolean> receiver){

        Intent intent = new Intent(context, DatabaseService.class);
        intent.setAction(ACTION_SAVE_MESSAGES_IF_NO_EXIST);

        intent.putExtra(EXTRA, messages);
        intent.putExtra(RECEIVER, receiver);

        context.startService(intent);
    }

    public static void saveMessage(Context context, Message message, DatabaseResultReceiver<Boolean> receiver){

        Intent intent = new Intent(context, DatabaseService.class);
        intent.setAction(ACTION_SAVE_OR_UPDATE_MESSAGE);

        intent.putExtra(EXTRA, message);
        intent.putExtra(RECEIVER, receiver);

        context.startService(intent);
    }

    /**
     * Offset and limit page through the conversation in newest-first order; for example, offset 20
     * and limit 20 ask for the 21st to 40th most recent messages.
     */
    public static void getMessagesForUser(Context context, String userId, boolean dating, int offset, int limit, DatabaseResultReceiver<ArrayList<Message>> receiver){

        Intent intent = new Intent(context, DatabaseService.class);
        intent.setAction(ACTION_GET_MESSAGES_FOR_USER);

        intent.putExtra(EXTRA, userId);
        intent.putExtra(EXTRA_DATING, dating);
        intent.putExtra(EXTRA_OFFSET, offset);
        intent.putExtra(EXTRA_LIMIT, limit);
        intent.putExtra(RECEIVER, receiver);

        context.startService(intent);
    }

    public DatabaseService() {
        // The name passed to IntentService becomes the name of its worker thread.
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Gets the LocalDatabase singleton, and with it the database helper, using the application
        // context.
        localDatabase = LocalDatabase.getInstance(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String action = intent.getAction();
        ResultReceiver resultReceiver = intent.getParcelableExtra(RECEIVER);

        Serializable result;

        // Read the same way for every action; dating falls back to false when the extra is absent.
        Serializable extra = intent.getSerializableExtra(EXTRA);
        boolean dating = intent.getBooleanExtra(EXTRA_DATING, false);

        // Both a receiver and an action are required. Otherwise the request is logged and dropped
        // without touching the database, so a save sent without a receiver stores nothing.
        if(resultReceiver != null && action != null){

            switch (action){
                case ACTION_GET_ALL_MESSAGES:
                    result = localDatabase.getAllMyMessages();
                    break;
                case ACTION_SAVE_OR_UPDATE_MESSAGES:
                    result = localDatabase.saveOrUpdateMessages((ArrayList<Message>)extra);
                    break;
                case ACTION_GET_MESSAGES_FOR_USER:
                    // Offset and limit default to 0 when their extras are missing.
                    result = localDatabase.getMessagesForUser((String)extra, dating, intent.getIntExtra(EXTRA_OFFSET, 0), intent.getIntExtra(EXTRA_LIMIT, 0));
                    break;
                case ACTION_SAVE_MESSAGES_IF_NO_EXIST:
                    result = localDatabase.saveMessagesIfNotExist((ArrayList<Message>)extra);
                    break;
                case ACTION_SAVE_OR_UPDATE_MESSAGE:
                    result = localDatabase.saveOrUpdateMessage((Message)extra);
                    break;
                default:
                    Log.d(TAG, "Error : unsupported action");
                    // Unknown actions return without replying, so the receiver is never called.
                    return;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable(DATA, result);

            // The code is 200 for every handled action. Failure shows only in the payload, which
            // is null for a failed query and false for a failed save.
            resultReceiver.send(200, bundle);
        }

        else{
            Log.d(TAG, "Error: no receiver in bundle or action equals null");
        }
    }
}
