/*
 * Writes the result of the background message count into the ChatHeader's amount field once the
 * count query finishes.
 */
package mobi.dalderel.app.model;

import com.parse.CountCallback;
import com.parse.ParseException;

class ChatHeaderCountCallback implements CountCallback {
    final ChatHeader header;
    ChatHeaderCountCallback(ChatHeader header) {
        this.header = header;
    }

    @Override
    public void done(int count, ParseException e) {
        this.header.amount = count;
    }
}
