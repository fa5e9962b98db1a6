/*
 * Handles the result of a message query for ChatListFragment. On success it stamps the fragment's
 * lastMessagesDate, converts each ParseMessage to a Message, and saves them to the local database.
 * Once the save reports back, it asks the fragment to reload its grouped messages. On error it
 * prints the exception and hides the progress dialog.
 */
package mobi.dalderel.app.fragments;

import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

import mobi.dalderel.app.database.DatabaseResultReceiver;
import mobi.dalderel.app.database.DatabaseService;
import mobi.dalderel.app.model.Message;
import mobi.dalderel.app.model.ParseMessage;

class SaveMessagesCallback implements FindCallback<ParseMessage>
{
    /**
     * Must be assigned before done runs, since every step goes through it; the fragment's
     * package-private members are used directly.
     */
    ChatListFragment fragment;
    @Override
    public void done(List<ParseMessage> list, ParseException e) {
        // Once the activity is gone or finishing, the result is dropped, so nothing is saved and
        // the progress dialog is left as it is.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            if (e == null) {
                fragment.lastMessagesDate = System.currentTimeMillis();

                ArrayList<Message> messages = new ArrayList<Message>();
                for (ParseMessage parseMessage : list) {
                    Message message = new Message(parseMessage, false);
                    messages.add(message);
                }

                //INSERT MESSAGES AND LOAD MESSAGES FROM DATABASE
                DatabaseService.saveMessagesIfNoExist(fragment.getActivity(), messages, new DatabaseResultReceiver() {
                    @Override
                    public void resultReceived(Object data) {
                        handleInsertResult((Boolean) data);
                    }

                    public void handleInsertResult(Boolean success) {
                        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                            if (success)
                                Log.d(ChatListFragment.TAG, "inserted successfuly!");
                            else
                                Log.e(ChatListFragment.TAG, "insertion error");
                            fragment.loadMessagesFromDatabase();
                        }
                    }
                });
            } else {
                e.printStackTrace();
                fragment.hideProgress();
            }
        }
    }
}
