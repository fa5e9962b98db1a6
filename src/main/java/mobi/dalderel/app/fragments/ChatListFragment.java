/*
 * Shows the current Parse user's conversations as a list of chat headers, with an empty-state view
 * when there are none. onCreate reads the stored last-load time and the user id. onCreateView
 * binds the views and shows a blocking progress dialog. It then counts the messages this user has
 * sent to store a first-message flag, and only then loads the headers. Tapping a header opens
 * ChatActivity for the other party, and returning from it reloads the headers and notifies the
 * host. A broadcast receiver, registered in onResume and removed in onPause, also triggers
 * reloads; loadMessages and loadMessagesFromDatabase copy server messages into the local database
 * and group them by user.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.localytics.android.Localytics;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.ChatActivity;
import mobi.dalderel.app.adapter.ChatListsAdapter;
import mobi.dalderel.app.database.DatabaseResultReceiver;
import mobi.dalderel.app.database.DatabaseService;
import mobi.dalderel.app.model.ChatHeader;
import mobi.dalderel.app.model.Message;
import mobi.dalderel.app.model.ParseMessage;
import mobi.dalderel.app.settings.ChatPrefs;
import mobi.dalderel.app.util.ErrorDialog;

public class ChatListFragment extends Fragment implements View.OnClickListener{
    static final String TAG = ChatListFragment.class.getSimpleName();

    @InjectView(R.id.rvChatHeaders)
    RecyclerView rvChatHeaders;

    @InjectView(R.id.llNoMessages)
    View llNoMessages;

    private ChatListsAdapter adapter;

    private ProgressDialog progressDialog;

    /**
     * Epoch milliseconds of the last message load: read from prefs in onCreate, set to the current
     * time when a load finishes, and written back in onPause.
     */
    long lastMessagesDate;

    /**
     * Stored messages grouped by user id in the order getAllMessages returns them;
     * loadMessagesFromDatabase replaces both maps with new ones rather than clearing them.
     */
    LinkedHashMap<String, List<Message>> messagesByUser = new LinkedHashMap<>();
    /**
     * Same grouping as messagesByUser, but only for messages whose isFromDating() is true; each
     * message goes into exactly one of the two maps.
     */
    LinkedHashMap<String, List<Message>> datingMessagesByUser = new LinkedHashMap<>();
    ChatPrefs prefs;

    /**
     * Captured once in onCreate and used as the key when the last-load time is saved in onPause.
     */
    private String userId;

    private OnMessageReadListener listener;

    public ChatListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = ChatPrefs.getInstance(getActivity());

        userId = ParseUser.getCurrentUser().getObjectId();

        loadLastMessagesDate(); //get time of last message load
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);
        ButterKnife.inject(this, rootView);
        // The dialog is shown before any query starts; showChatHeaders or the header error path
        // hides it.
        setupProgressDialog();
        setupRecyclerView();

        ParseQuery<ParseMessage> query = ParseMessage.getQuery();
        // Counting the messages sent by the current user
        query.whereEqualTo("sender", ParseUser.getCurrentUser());
        // The header load starts only in this callback, so the two requests run one after the
        // other. Example: a count of 3 stores false, and a count of 0 stores true.
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                Log.e("message", "count" + count);
                if (count > 0)
                    prefs.saveFirstMessageState(false);
                else
                    prefs.saveFirstMessageState(true);

                loadChatHeaders();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement OnMessageReadListener, or this cast throws
        // ClassCastException; onActivityResult relies on the listener.
        listener = (OnMessageReadListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter stays null until a header load returns at least one header, so the first
        // resume skips the refresh.
        if (adapter != null)
            adapter.notifyDataSetChanged();

        //LOCALYTICS
        Localytics.openSession();
        Localytics.tagScreen("Messages");
        Localytics.upload();

        // The registration here is paired with unregisterReceiver in onPause, so each resume/pause
        // cycle registers exactly once.
        IntentFilter intentFilter = new IntentFilter("com.mobi.dalderel.app.push_for_chat");
        getActivity().registerReceiver(messageReceiver, intentFilter);
    }

    /**
     * Reloads the headers only when the broadcast's "message" extra equals the fixed literal
     * below; any other value is ignored.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent) {
            String message=intent.getStringExtra("message");
            if(message.equals("xHssdhEdosdPPsd")){
                loadChatHeaders();
            }
        }
    };

    /**
     * The dialog is not cancelable, so the user cannot dismiss it while loading; showProgress
     * displays it at once.
     */
    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.loading_messages));
        progressDialog.setCancelable(false);
        showProgress();
    }

    private void setupRecyclerView() {
        rvChatHeaders.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void loadLastMessagesDate() {
        lastMessagesDate = prefs.getLastMessagesDate(); //time of last message load
    }

    /**
     * Fetches every ChatHeader where the current user is user1 or user2, newest updatedAt first.
     * The include calls return the related users and last message in the same response.
     */
    final void loadChatHeaders() {
        ParseQuery<ParseObject> query1 = ParseQuery.getQuery("ChatHeader");
        query1.whereEqualTo("user2", ParseUser.getCurrentUser());

        ParseQuery<ParseObject> query2 = ParseQuery.getQuery("ChatHeader");
        query2.whereEqualTo("user1", ParseUser.getCurrentUser());

        List<ParseQuery<ParseObject>> queries = new ArrayList<>();
        queries.add(query2);
        queries.add(query1);

        ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
        mainQuery.include("user1");
        mainQuery.include("user2");
        mainQuery.include("lastMessage");
        mainQuery.orderByDescending("updatedAt");

        mainQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // A null list counts as failure and shows an error dialog. Headers with no
                // lastMessage are skipped, and each kept header's amount starts at 0.
                if (list != null) {
                    ArrayList<ChatHeader> chatHeaders = new ArrayList<>();
                    for (ParseObject object: list) {
                        if(object.getParseObject("lastMessage")!=null) {

                            ChatHeader chatHeader = new ChatHeader(object);
                            chatHeader.setAmount(0);

                            chatHeaders.add(chatHeader);
                        }
                    }
                    // If every header was skipped, the empty list makes showChatHeaders show the
                    // no-messages view.
                    showChatHeaders(chatHeaders);
                } else {
                    hideProgress();
                    new ErrorDialog(getActivity()).show();
                }
            }
        });
    }

    // Collects the newest message of each conversation partner not yet in users, one request per partner
    public void loadMessages(final ArrayList<ParseUser> users, final ArrayList<Message> messages, int limit) {
        // Each round skips partners already in users, so the newest remaining message belongs to a
        // new partner. Example: newest to oldest A→me, me→B, A→me. Round one adds A's message and
        // A; round two adds me→B and B; round three finds nothing and saves.
        ParseUser currentUser = ParseUser.getCurrentUser();
        //get the messages where currentUser is recipient
        ParseQuery<ParseMessage> query1 = ParseMessage.getQuery();
        query1.whereEqualTo("recipient", currentUser);
        //get the messages where currentUser is sender
        ParseQuery<ParseMessage> query2 = ParseMessage.getQuery();
        query2.whereEqualTo("sender", currentUser);

        List<ParseQuery<ParseMessage>> queries = new ArrayList<>();
        queries.add(query1);
        queries.add(query2);

        ParseQuery<ParseMessage> mainQuery = ParseQuery.or(queries);
        mainQuery.include("recipient");
        mainQuery.include("sender");
        mainQuery.addDescendingOrder("createdAt");
        // The limit argument caps only the first request. Every later round passes 1, and only
        // list.get(0) is ever used.
        mainQuery.setLimit(limit);



        // Both constraints apply together, so a message is skipped when either its sender or its
        // recipient is already collected.
        mainQuery.whereNotContainedIn("sender", users);
        mainQuery.whereNotContainedIn("recipient", users);

        mainQuery.findInBackground(new FindCallback<ParseMessage>() {
            @Override
            public void done(List<ParseMessage> list, ParseException e) {
                // Stops the recursion and all saving once the fragment's activity is gone or
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {

                    // An error and an empty result both end the rounds, and whatever was collected
                    // so far is saved.
                    if (e == null && list.size() > 0) {

                        Log.e("iter","e: "+(e==null)+"size: "+list.size()+" | "+users.size());

                        Message message = new Message(list.get(0), false);
                        messages.add(message);
                        // The partner is the recipient when the current user sent the message,
                        // otherwise the sender; that partner is excluded from the next round.
                        if(list.get(0).getSender().getObjectId().equals(ParseUser.getCurrentUser().getObjectId()))
                            users.add(list.get(0).getRecipient());
                        else
                            users.add(list.get(0).getSender());

                        loadMessages(users,messages,1);

                    }
                    else {

                        if (e != null) {
                            e.printStackTrace();
                            Log.e("iter",e.getLocalizedMessage());
                        }

                        hideProgress();
                        lastMessagesDate = System.currentTimeMillis();

                        //INSERT COLLECTED MESSAGES AND LOAD MESSAGES FROM DATABASE
                        DatabaseService.saveMessagesIfNoExist(getActivity(), messages, new DatabaseResultReceiver() {
                            @Override
                            public void resultReceived(Object data) {
                                handleInsertResult((Boolean) data);
                            }

                            public void handleInsertResult(Boolean success) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    if (success)
                                        Log.d(TAG, "inserted successfuly!");
                                    else
                                        Log.e(TAG, "insertion error");
                                    loadMessagesFromDatabase();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Rebuilds both maps from all stored messages. Example: non-dating messages m1(u1), m2(u2),
     * m3(u1) give messagesByUser {u1:[m1,m3], u2:[m2]}. When the database returns nothing, the old
     * maps are kept. The dialog is hidden in both cases.
     */
    final void loadMessagesFromDatabase() {
        DatabaseService.getAllMessages(getActivity(), new DatabaseResultReceiver()
        {
            @Override public void resultReceived(Object data)
            {
                handleMessages((ArrayList<Message>) data);
            }

            public void handleMessages(ArrayList<Message> messages) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (messages != null && messages.size() > 0) {
                        messagesByUser = new LinkedHashMap<String, List<Message>>();
                        datingMessagesByUser = new LinkedHashMap<String, List<Message>>();

                        for(Message message : messages){
                            String userId = message.getUserId();
                            if(message.isFromDating()) {
                                // The put is needed for a new list; putting an existing key again
                                // does not move it in a LinkedHashMap, so each user keeps its
                                // first-seen position.
                                List<Message> realMessages = datingMessagesByUser.get(userId);
                                if (realMessages == null) {
                                    realMessages = new ArrayList<Message>();
                                }

                                realMessages.add(message);
                                datingMessagesByUser.put(userId, realMessages);
                            }
                            else{
                                List<Message> realMessages = messagesByUser.get(userId);
                                if (realMessages == null) {
                                    realMessages = new ArrayList<Message>();
                                }

                                realMessages.add(message);
                                messagesByUser.put(userId, realMessages);
                            }
                        }

                    } else //NO MESSAGES
                        Log.d(TAG, "Error getting messages ");

                    hideProgress();
                }
            }
        });
    }


    /**
     * Builds a fresh adapter on each call, replacing any earlier one, and passes this fragment as
     * the row click listener.
     */
    final void showChatHeaders(ArrayList<ChatHeader> chatHeaders) {
        hideProgress();
        if (chatHeaders.size() > 0) {
            rvChatHeaders.setVisibility(View.VISIBLE);
            llNoMessages.setVisibility(View.GONE);
            adapter = new ChatListsAdapter(chatHeaders, getActivity(), this);
            rvChatHeaders.setAdapter(adapter);
        } else {
            rvChatHeaders.setVisibility(View.GONE);
            llNoMessages.setVisibility(View.VISIBLE);
        }
    }

    private void saveLastMessageDate() {
        prefs.saveLastMessageDate(userId, lastMessagesDate);
    }

    @Override
    public void onClick(View v) {
        // Rows store their holder as the view tag; its position selects the header whose last
        // message decides the chat partner.
        ChatListsAdapter.ChatHeaderHolder holder = (ChatListsAdapter.ChatHeaderHolder) v.getTag();

        Message lastMessage = adapter.getItem(holder.position).getLastMessage();

        // A message with a null type ignores the click. TO_ME opens the chat with the sender and
        // FROM_ME with the recipient; any other type leaves recipientId as the empty string.
        if(lastMessage.getType()!=null) {
            Message.TYPE type = lastMessage.getType();
            String recipientId = "";
            switch (type) {
                case TO_ME:
                    recipientId = lastMessage.getSenderId();
                    break;

                case FROM_ME:
                    recipientId = lastMessage.getRecipientId();
                    break;
            }

            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("recipient_id", recipientId);
            intent.putExtra("from_dating", lastMessage.isFromDating());

            // The result comes back to onActivityResult, which ignores the request and result
            // codes.
            startActivityForResult(intent, 10);
        }
    }

    /**
     * The isShowing checks make repeated show and hide calls harmless, since several callbacks may
     * finish in any order.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any returning activity: the headers are reloaded and the host is told a message
        // was read.
        loadChatHeaders(); //refresh headers

        listener.onMessageRead();
    }

    @Override
    public void onPause() {
        super.onPause();

        Localytics.closeSession();
        Localytics.upload();

        // Saves the load time under the id captured in onCreate before the fragment leaves the
        // screen.
        saveLastMessageDate();
        hideProgress();

        // Paired with the registration in onResume.
        getActivity().unregisterReceiver(messageReceiver);
    }

    /**
     * The host activity must implement this interface; onMessageRead is called after each return
     * from ChatActivity.
     */
    public interface OnMessageReadListener{

        void onMessageRead();

    }
}
