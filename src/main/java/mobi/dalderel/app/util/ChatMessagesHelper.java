package mobi.dalderel.app.util;

import android.content.Context;

import com.parse.ParseException;
import com.parse.SaveCallback;

import mobi.dalderel.app.database.DatabaseResultReceiver;
import mobi.dalderel.app.database.DatabaseService;
import mobi.dalderel.app.model.Message;
import mobi.dalderel.app.model.ParseMessage;

/**
 * Sends one chat message: it is saved on the server first, then its local copy goes into the
 * message cache. Both answers come on the main thread.
 */
public class ChatMessagesHelper {

    /**
     * savedToParse gets the saved message, or null when the server save failed (the local save is
     * then not tried); savedToLocal follows a server save with the cache's answer.
     */
    public interface OnMessageSavedListener {
        void savedToParse(ParseMessage message);

        void savedToLocal(boolean isSaved);
    }

    private final Context context;

    public ChatMessagesHelper(Context context) {
        this.context = context;
    }

    public void saveMessageInBackground(final ParseMessage message, final OnMessageSavedListener listener) {
        message.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    e.printStackTrace();
                    listener.savedToParse(null);
                    return;
                }
                listener.savedToParse(message);
                // The sender has read their own message. The receiver is made here, on the main
                // thread, so its answer comes back there.
                DatabaseService.saveMessage(context, new Message(message, true), new DatabaseResultReceiver<Boolean>() {
                    @Override
                    public void resultReceived(Boolean result) {
                        listener.savedToLocal(result != null && result);
                    }
                });
            }
        });
    }
}
