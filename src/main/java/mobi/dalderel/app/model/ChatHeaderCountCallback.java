package mobi.dalderel.app.model;

import com.parse.CountCallback;
import com.parse.ParseException;

/**
 * Saves the background count on the header without checking for an error.
 */
class ChatHeaderCountCallback implements CountCallback {
    final ChatHeader accessor;
    ChatHeaderCountCallback(ChatHeader accessor) {
        this.accessor = accessor;
    }

    @Override
    public void done(int count, ParseException e) {
        // On error the count passed in is written anyway, without checking it.
        this.accessor.amount = count;
    }
}
