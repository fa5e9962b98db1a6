/*
 * Shows one conversation between the signed-in user and the user whose id arrives in the
 * recipient_id extra, with dating and ordinary chats kept as separate streams chosen by
 * from_dating. onCreate starts loading the recipient, the shared ChatHeader row and the access
 * rows from Parse. Once the recipient arrives, loadMessages downloads messages newer than the
 * stored last-shown time and saves them to the local database. loadMessagesFromDb then reads them
 * back from there into the adapter, 30 at a time as the user drags toward the top. Sending saves
 * through ChatMessagesHelper, updates the header and sends a push, and a matching broadcast
 * triggers loadNewMessages. The last-shown time for each recipient lives in ChatPrefs: it is read
 * on create and resume and written on pause.
 */
package mobi.dalderel.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.localytics.android.Localytics;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.ChatAdapter;
import mobi.dalderel.app.database.DatabaseResultReceiver;
import mobi.dalderel.app.database.DatabaseService;
import mobi.dalderel.app.model.Access;
import mobi.dalderel.app.model.Message;
import mobi.dalderel.app.model.ParseMessage;
import mobi.dalderel.app.settings.ChatPrefs;
import mobi.dalderel.app.settings.Prefs;
import mobi.dalderel.app.util.ChatMessagesHelper;
import mobi.dalderel.app.util.DateHashMap;
import mobi.dalderel.app.util.DatingInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * These fields are filled by ChatActivity$$ViewInjector during ButterKnife.inject in onCreate
     * and are null before that call.
     */
    @InjectView(R.id.rvChat)
    RecyclerView rvChat;
    @InjectView(R.id.ivAccess)
    ImageView ivAccess;
    @InjectView(R.id.etMyMessage)
    EditText etMyMessage;
    @InjectView(R.id.btnSendMsg)
    Button btnSendMsg;
    @InjectView(R.id.llSendBlock)
    View llSendBlock;
    @InjectView(R.id.llNoMessages)
    View llNoMessages;
    @InjectView(R.id.pbLoadingMessages)
    ProgressBar pbLoadingMessages;
    /**
     * Holds only the last page given to the adapter, not the whole conversation, because
     * loadMessagesFromDb replaces it with each page. An empty list is read as nothing shown yet.
     */
    ArrayList<Message> messages = new ArrayList<Message>();
    ChatAdapter adapter;
    /**
     * Offset of the next page to read from the local database. A showAll page adds the full
     * pageSize even when fewer rows came back. Each locally saved sent message and each stored
     * new-message batch adds one.
     */
    int loadedCount = 0;
    int pageSize = 30;
    /**
     * Adapter item count recorded when the paging trigger was last armed. The scroll listener arms
     * it again only after the count grows past this value.
     */
    int lastLoadedCount = 0;
    /**
     * True while a page is awaited. The scroll listener clears it once the item count grows, which
     * arms the next load, and loadMessagesFromDb clears it directly for offset 0. It starts true,
     * so the first growth arms it.
     */
    boolean pagingEnabled = true;
    boolean fromDating;
    boolean noMessagesShown;
    /**
     * Refreshed on every scroll event and used only by the paging threshold.
     */
    int firstVisiblePosition;
    int visibleCount;
    int itemCount;
    /**
     * Full user row, null until the loadRecipient callback sets it. The message queries, the
     * access fetches, sendMessage and showAccessDialog all read it.
     */
    ParseUser recipient;
    /**
     * Null until findChatHeader returns. The send views are wired only after that, so savedToParse
     * can rely on it.
     */
    ParseObject chatHeader;
    /**
     * ownAccess holds what the current user grants the recipient, and recipientAccess the reverse.
     * Both stay null in ordinary chats.
     */
    Access ownAccess;
    Access recipientAccess;
    Dialog dialog;
    private TextView titleView;
    private Button photoButton;
    private Button profileButton;
    private boolean reloadOnResume;
    /**
     * Maps a recipient id to the epoch milliseconds of the newest shown message. loadLastShown
     * replaces it with the dating or the ordinary map from ChatPrefs.
     */
    private DateHashMap<String, Long> lastShownMap = new DateHashMap<>(0l);
    private ChatPrefs chatPrefs;
    /**
     * Lower bound for loadMessages (on createdAt) and loadNewMessages (on updatedAt). Only
     * loadLastShown assigns it, so it moves on resume, not when setLastShown updates the map.
     */
    private Date lastShownDate;
    private ChatMessagesHelper messagesHelper;
    private Prefs prefs;
    private String recipientId;
    private boolean firstRun = true;
    /**
     * Set by loadGenderStrings and passed as the text for access messages. All four stay null
     * unless the user's gender is 1 or 2.
     */
    private String photoRequestText;
    private String profileRequestText;
    private String photoCloseText;
    private String profileCloseText;
    /**
     * Both counts stay -1 until the countFirst callbacks arrive. onClick fires its first-message
     * events only when sentCount is exactly 0.
     */
    int sentCount = -1;
    int receivedCount = -1;
    private ProgressDialog progressDialog;
    private MenuItem photoMenuItem;
    private MenuItem profileMenuItem;
    /**
     * Set by menuVisible and read by onPrepareOptionsMenu to show or hide the two menu items.
     */
    private boolean menuEnabled;
    /**
     * With this flag set, the profile action finishes this screen instead of opening another
     * profile screen.
     */
    private boolean fromProfile;

    /**
     * Runs again after menuVisible calls invalidateOptionsMenu. Both items are shown when
     * menuEnabled is true and hidden otherwise.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If menu_chat lacks either item, findItem returns null and the setVisible calls throw.
        photoMenuItem = menu.findItem(R.id.delete_message);
        profileMenuItem = menu.findItem(R.id.action_profile);
        if (menuEnabled) {
            photoMenuItem.setVisible(true);
            profileMenuItem.setVisible(true);
        } else {
            photoMenuItem.setVisible(false);
            profileMenuItem.setVisible(false);
        }
        return true;
    }

    /**
     * onCreate reads recipient_id without a default. from_dating and from_profile fall back to
     * false when absent.
     */
    public static void start(Context context, String userId) {
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra("recipient_id", userId);
        context.startActivity(i);
    }

    /**
     * from_profile changes the profile action to finish this screen, and fromDating picks the chat
     * stream.
     */
    public static void startFromProfile(Context context, String userId, boolean fromDating) {
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra("from_dating", fromDating);
        i.putExtra("recipient_id", userId);
        i.putExtra("from_profile", true);
        context.startActivity(i);
    }

    public static void startFromDating(Context context, String userId) {
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra("recipient_id", userId);
        i.putExtra("from_dating", true);
        context.startActivity(i);
    }

    public static void startFromDatingForResult(Context context, String userId) {
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra("recipient_id", userId);
        i.putExtra("from_dating", true);
        context.startActivity(i);
    }

    /**
     * Handed to ChatAdapter in setupRecyclerView. The work is posted so it runs after the pending
     * layout. It scrolls to the end and re-adds the scroll listener that sendMessage and
     * loadNewMessages removed, so paging cannot fire while the list jumps down.
     */
    private OnItemAddedListener itemAddedListener = new OnItemAddedListener() {
        @Override
        public void onItemAdded() {
            rvChat.post(new Runnable() {
                @Override
                public void run() {
                    rvChat.smoothScrollToPosition(adapter.getItemCount());
                    rvChat.addOnScrollListener(scrollListener);
                }
            });
        }
    };
    LinearLayoutManager layoutManager;
    /**
     * Drives paging toward older messages in two phases. While pagingEnabled is true, the first
     * scroll event with more items than lastLoadedCount records that count and arms the trigger by
     * clearing the flag. While armed, a finger drag near the top sets the flag again and requests
     * the next page from loadedCount.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            visibleCount = rvChat.getChildCount();
            itemCount = layoutManager.getItemCount();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (pagingEnabled && itemCount > lastLoadedCount) {
                pagingEnabled = false;
                lastLoadedCount = itemCount;
            }
            // Example: pageSize 30 with 10 rows on screen gives (30 - 10) / 1.5 = 13.33, so first
            // positions 0 to 13 trigger. With more than 30 rows visible the threshold is negative
            // and nothing triggers. Only a drag counts, not a fling or a programmatic scroll. If a
            // page comes back empty the count never grows, the flag stays true and no further page
            // is requested.
            if (!pagingEnabled && firstVisiblePosition < ((pageSize - visibleCount) / 1.5) && rvChat.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                pagingEnabled = true;
                loadMessagesFromDb(loadedCount, true, pageSize);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Views must be bound before setupRecyclerView and setupAccessDialog use them.
        ButterKnife.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Bundle b = getIntent().getExtras();
        recipientId = b.getString("recipient_id");
        fromProfile = b.getBoolean("from_profile", false);
        fromDating = b.getBoolean("from_dating", false);
        chatPrefs = ChatPrefs.getInstance(this);
        prefs = new Prefs();
        messagesHelper = new ChatMessagesHelper(this);
        // Counts start early so sentCount and receivedCount are likely known by the first send.
        // Until then the first-message events are skipped.
        setupRecyclerView();
        countFirst();
        setupAccessDialog();
        setupProgressDialog();
        loadGenderStrings();
        // Must run before loadRecipient, whose callback calls loadMessages with lastShownDate as
        // the lower bound.
        loadLastShown();
        loadRecipient();
        // The send button and input get their listeners only in this call's callback, so nothing
        // can be sent before chatHeader exists.
        findChatHeader();
        onSetupDone();
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation at the bottom, next to the input field.
        layoutManager.setStackFromEnd(true);
        rvChat.setLayoutManager(layoutManager);
        adapter = new ChatAdapter(this, itemAddedListener);
        // Both menu items stay hidden until menuVisible(true) is called.
        menuEnabled = false;
        rvChat.setAdapter(adapter);
        rvChat.addOnScrollListener(scrollListener);
    }

    private void setupProgressDialog() {
        // Back and outside taps cannot close it. dismissProgress closes it and is called after
        // loads and errors.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
    }

    /**
     * Both buttons dismiss the dialog, but only the photo button changes state. It toggles photo
     * access by sending a close (type 3) or request (type 1) message. updateAccessIcon then reads
     * the flag already set on ownAccess, so the icon changes before the save completes.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPhoto:
                    if (ownAccess.getPhotoAccess()) {
                        closePhotoAccess();
                    } else {
                        requestPhotoAccess();
                    }
                    dialog.dismiss();
                    break;
                case R.id.btnProfile:
                    dialog.dismiss();
                    break;
            }
            updateAccessIcon();
        }
    };

    private void setupAccessDialog() {
        // API 21 and above use the Material dialog theme; older versions use Holo light with a
        // minimum width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new Dialog(ChatActivity.this, android.R.style.Theme_Material_Dialog_NoActionBar);
        } else {
            dialog = new Dialog(ChatActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        }

        dialog.setContentView(R.layout.dialog_request_access);
        titleView = (TextView) dialog.findViewById(R.id.tvTitle);
        photoButton = (Button) dialog.findViewById(R.id.btnPhoto);
        profileButton = (Button) dialog.findViewById(R.id.btnProfile);
        photoButton.setOnClickListener(dialogClickListener);
        profileButton.setOnClickListener(dialogClickListener);
        // The access icon shares this activity's onClick with the send views. onClick opens the
        // dialog only once ownAccess is known.
        ivAccess.setOnClickListener(this);
    }

    /**
     * Replaces lastShownMap with the stored map for this chat kind, then turns this recipient's
     * entry into lastShownDate. It runs in onCreate and again in onResume after onPause saved the
     * map, so setLastShown updates become the query bound only at resume.
     */
    private void loadLastShown() {
        if (!fromDating) {
            lastShownMap = chatPrefs.initLastShownMessages();
        } else {
            lastShownMap = chatPrefs.initLastShownDatingMessages();
        }
        lastShownDate = new Date(lastShownMap.get(recipientId));
    }

    /**
     * Gender 1 selects the male texts and 2 the female ones. For 0 or any other value all four
     * texts stay null, and sendMessage then only marks the input.
     */
    private void loadGenderStrings() {
        switch (ParseUser.getCurrentUser().getInt("gender")) {
            case 0:

                break;
            case 1:
                photoRequestText = getString(R.string.ask_for_photo_male);
                profileRequestText = getString(R.string.ask_for_profile_male);
                photoCloseText = getString(R.string.close_photo_male);
                profileCloseText = getString(R.string.close_profile_male);
                break;
            case 2:
                photoRequestText = getString(R.string.ask_for_photo_female);
                profileRequestText = getString(R.string.ask_for_profile_female);
                photoCloseText = getString(R.string.close_photo_female);
                profileCloseText = getString(R.string.close_profile_female);
                break;
        }
    }

    /**
     * Looks up the ChatHeader for this pair in either order, since either side may be user1. The
     * first match gets the current user's last-seen time set and saved. With no match, a new
     * header is built with the current user as user1 and both last-seen times set, but it is not
     * saved here. Its first save happens in sendMessage or loadNewMessages. On failure only a log
     * line is written and the send views stay unbound.
     */
    private void findChatHeader() {
        // A pointer built from the id is enough for the equality constraints. loadRecipient
        // fetches the full user separately.
        final ParseObject recipient = ParseUser.createWithoutData("_User", recipientId);
        ParseUser current = ParseUser.getCurrentUser();
        ParseQuery<ParseObject> header1 = ParseQuery.getQuery("ChatHeader");
        header1.whereEqualTo("user1", recipient);
        header1.whereEqualTo("user2", current);

        ParseQuery<ParseObject> header2 = ParseQuery.getQuery("ChatHeader");
        header2.whereEqualTo("user1", current);
        header2.whereEqualTo("user2", recipient);

        List<ParseQuery<ParseObject>> queries = new ArrayList<>();
        queries.add(header2);
        queries.add(header1);

        ParseQuery<ParseObject> mainHeaderQuery = ParseQuery.or(queries);
        mainHeaderQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    if (parseObjects.size() > 0) {
                        chatHeader = parseObjects.get(0);
                        // Whether the current user is user1 or user2 of this row decides which
                        // last-seen field is theirs.
                        if (chatHeader.getParseUser("user1").hasSameId(ParseUser.getCurrentUser())) {
                            chatHeader.put("user1LastSeen", new Date());
                        } else {
                            chatHeader.put("user2LastSeen", new Date());
                        }
                        chatHeader.saveInBackground();
                        bindSendViews();
                    } else {
                        chatHeader = new ParseObject("ChatHeader");
                        chatHeader.put("user1", ParseUser.getCurrentUser());
                        chatHeader.put("user2", recipient);
                        chatHeader.put("user1LastSeen", new Date());
                        chatHeader.put("user2LastSeen", new Date());
                        bindSendViews();
                    }
                } else {
                    Log.e("chatHeader", e.getLocalizedMessage());
                }

            }
        });

    }

    /**
     * Fetches the full recipient row by object id. Only when it arrives does the screen set its
     * title, load the access state and start the first message load, because those queries need
     * the recipient. Dating chats use the first name as title, ordinary chats the full name. An
     * empty result does nothing more. An error is sent as a messages_error analytics event with
     * message, code and stack trace.
     */
    private void loadRecipient() {
        ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
        userQuery.whereEqualTo("objectId", recipientId);
        userQuery.findInBackground(new FindCallback<ParseUser>() {
                                       @Override
                                       public void done(List<ParseUser> list, ParseException e) {
                                           // Stops a response that arrives after the activity
                                           // began finishing from touching its views.
                                           if (!isFinishing()) {
                                               if (e == null) {
                                                   if (list.size() > 0) {
                                                       recipient = list.get(0);
                                                       if (!fromDating) {
                                                           getSupportActionBar().setTitle(recipient.getString("fullName"));
                                                       } else {
                                                           getSupportActionBar().setTitle(recipient.getString("firstName"));
                                                       }
                                                       loadAccessState();
                                                       loadMessages(loadedCount, true);
                                                   }
                                               } else {
                                                   e.printStackTrace();
                                                   dismissProgress();
                                                   Map<String, String> err = new HashMap<>();
                                                   err.put("Message", e.getMessage());
                                                   err.put("Code", String.valueOf(e.getCode()));
                                                   StringWriter sw = new StringWriter();
                                                   PrintWriter pw = new PrintWriter(sw);
                                                   e.printStackTrace(pw);
                                                   err.put("Stack trace", sw.toString());
                                                   ParseAnalytics.trackEventInBackground("messages_error", err);
                                               }
                                           }
                                       }
                                   }
        );
    }

    /**
     * Called only from findChatHeader's callback once chatHeader is set, because sending writes to
     * chatHeader after the server save.
     */
    final void bindSendViews() {
        btnSendMsg.setOnClickListener(this);
        etMyMessage.setOnClickListener(this);
    }

    /**
     * Syncs from the server into the local database, then shows a page from there. It requests
     * messages in both directions created after lastShownDate, newest first, with sender and
     * recipient included. Matches whose dating flag equals this chat's kind are saved, and when
     * the save reports back loadMessagesFromDb reads the page. With no new messages the page is
     * read straight away.
     */
    private void loadMessages(final int from, final boolean showAll) {
        pbLoadingMessages.setVisibility(View.VISIBLE);
        ParseUser currentUser = ParseUser.getCurrentUser();
        ParseQuery<ParseMessage> receivedMessagesQuery = ParseMessage.getQuery();
        receivedMessagesQuery.whereEqualTo("sender", recipient);
        receivedMessagesQuery.whereEqualTo("recipient", currentUser);

        ParseQuery<ParseMessage> sentMessagesQuery = ParseMessage.getQuery();
        sentMessagesQuery.whereEqualTo("sender", currentUser);
        sentMessagesQuery.whereEqualTo("recipient", recipient);

        List<ParseQuery<ParseMessage>> queries = new ArrayList<>();
        queries.add(sentMessagesQuery);
        queries.add(receivedMessagesQuery);
        ParseQuery<ParseMessage> mainQuery = ParseQuery.or(queries);
        // Older messages are not downloaded again here; loadMessagesFromDb reads them from the
        // local database.
        mainQuery.whereGreaterThan("createdAt", lastShownDate);
        mainQuery.include("sender");
        mainQuery.include("recipient");
        mainQuery.addDescendingOrder("createdAt");
        mainQuery.orderByDescending("createdAt");

        // The result is newest first, so index 0 below is the newest message.
        mainQuery.findInBackground(new FindCallback<ParseMessage>() {
            @Override
            public void done(final List<ParseMessage> parseMessages, ParseException e) {
                if (!isFinishing()) {
                    if (e == null) {
                        final ArrayList<Message> saveMessages = new ArrayList<>();
                        if (parseMessages.size() > 0) {
                            // The newest message becomes the last-shown entry only when no page
                            // has been shown yet.
                            if (messages.size() == 0) {
                                setLastShown(parseMessages.get(0));
                            }
                            for (ParseMessage parseMessage : parseMessages) {
                                // The server query has no dating constraint, so this client check
                                // keeps the dating and ordinary streams apart.
                                if (fromDating == parseMessage.isFromDating()) {
                                    saveMessages.add(new Message(parseMessage, true));
                                }
                            }
                            DatabaseService.saveOrUpdateMessages(ChatActivity.this, saveMessages, new DatabaseResultReceiver() {
                                @Override
                                public void resultReceived(Object resultCode) {
                                    handleSaveResult((Boolean) resultCode);
                                }

                                public void handleSaveResult(Boolean result) {
                                    Log.e("tag", "saveOrUpdates");
                                    if (!isFinishing()) {
                                        if (result) {
                                            Log.d(TAG, "inserted successfuly!");
                                        } else {
                                            Log.e(TAG, "insertion error");

                                        }
                                        // The page is read whether or not the save succeeded.
                                        // Example: 5 messages saved with showAll false reads 5
                                        // rows from offset from, while showAll true reads 30
                                        // regardless.
                                        int count = showAll ? pageSize : saveMessages.size();
                                        loadMessagesFromDb(from, showAll, count);
                                    }
                                }
                            });
                        } else {
                            loadMessagesFromDb(from, showAll, pageSize);
                        }
                    } else {
                        e.printStackTrace();
                        dismissProgress();
                        pbLoadingMessages.setVisibility(View.GONE);
                        e.printStackTrace();
                        dismissProgress();
                        Map<String, String> err = new HashMap<>();
                        err.put("Message", e.getMessage());
                        err.put("Code", String.valueOf(e.getCode()));
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                        err.put("Stack trace", sw.toString());
                        ParseAnalytics.trackEventInBackground("messages_error", err);
                    }
                }
            }
        });
    }

    /**
     * Reads count rows starting at offset from for this recipient and stream. It marks them as
     * read, writes that back, and shows this page: in place of the list from offset 0, else before
     * it.
     */
    final void loadMessagesFromDb(final int from, final boolean showAll, final int count) {
        Log.e("getDB", from + " |  " + showAll + " | " + count);
        DatabaseService.getMessagesForUser(this, recipientId, fromDating, from, count, new DatabaseResultReceiver() {
            @Override
            public void resultReceived(Object result) {
                handleMessages((ArrayList<Message>) result);
            }

            public void handleMessages(ArrayList<Message> finalList) {
                if (!isFinishing()) {
                    if (finalList != null && finalList.size() > 0) {
                        for (Message gotIt : finalList) {
                            // Rows are marked read and saved back. That save's result is only
                            // logged and does not affect what is shown.
                            gotIt.setIsRead(true);
                        }
                        DatabaseService.saveOrUpdateMessages(ChatActivity.this, finalList, new DatabaseResultReceiver() {
                            @Override
                            public void resultReceived(Object resultCode) {
                                logResult((Boolean) resultCode);
                            }

                            public void logResult(Boolean resultCode) {
                                Log.e("tag", "results" + resultCode);
                            }
                        });
                        // A load from offset 0 (the first load, the reload on resume) replaces the
                        // list and restarts paging as after a first page: the trigger armed, this
                        // page's size as the mark. An older page is put before the shown ones.
                        if (from == 0) {
                            adapter.clear();
                            loadedCount = 0;
                            lastLoadedCount = finalList.size();
                            pagingEnabled = false;
                        }
                        // messages now holds just this page, which is what loadMessages checks for
                        // emptiness.
                        messages = finalList;
                        adapter.addMessages(messages, showAll);
                        // Example after an offset-0 reset: a first page of 12 rows with showAll
                        // adds 30, so loadedCount is 30 and the next page starts at offset 30.
                        // Without showAll only the rows received are added.
                        if (showAll) {
                            loadedCount += pageSize;
                        } else {
                            loadedCount += finalList.size();
                        }
                        // Scrolls only while loadedCount is at most pageSize, so loading older
                        // pages leaves the user where they were reading.
                        scrollToBottom();

                    } else if (messages.size() == 0 && adapter.getItemCount() == 0) {
                        llNoMessages.setVisibility(View.VISIBLE);
                        noMessagesShown = true;

                        Log.d(TAG, "Error getting messages ");
                    }
                    pbLoadingMessages.setVisibility(View.GONE);
                    dismissProgress();
                }
            }
        });
    }

    /**
     * Adds a Copy item and copies the pressed view's text to the clipboard while the menu is being
     * built, not when the item is chosen. The view is cast to TextView.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, v.getId(), 0, getResources().getString(android.R.string.copy));
        TextView textView = (TextView) v;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(textView.getText());
    }

    /**
     * Access rows are used only in dating chats. In ordinary chats the icon is hidden and
     * ownAccess stays null, which onClick checks before opening the dialog.
     */
    final void loadAccessState() {
        if (fromDating) {
            fetchOwnAccess();
            fetchRecipientAccess();
        } else {
            ivAccess.setVisibility(View.GONE);
        }
    }

    /**
     * Loads what the current user grants the recipient. Exactly one match is used as is; zero or
     * several lead to a new row that is saved. Profile access is set true on both paths, but on an
     * existing row only in memory. Both paths then show the icon and refresh it.
     */
    private void fetchOwnAccess() {
        ParseQuery<Access> ownAccessQuery = Access.getQuery();
        ownAccessQuery.whereEqualTo("from", ParseUser.getCurrentUser());
        ownAccessQuery.whereEqualTo("to", recipient);
        ownAccessQuery.findInBackground(new FindCallback<Access>() {
            @Override
            public void done(List<Access> list, ParseException e) {
                if (!isFinishing()) {
                    if (e == null) {
                        if (list.size() == 1) {
                            ownAccess = list.get(0);
                            ownAccess.setProfileAccess(true);
                        } else {
                            ownAccess = new Access(ParseUser.getCurrentUser(), recipient);
                            ownAccess.setProfileAccess(true);
                            ownAccess.saveInBackground();
                        }
                        ivAccess.setVisibility(View.VISIBLE);
                        updateAccessIcon();
                    } else {
                        e.printStackTrace();
                        dismissProgress();
                    }
                }
            }
        });
    }

    /**
     * Loads the reverse row, what the recipient grants the current user, which openProfile and
     * openPhotos read. The same one-or-create rule applies, without any icon update. On error the
     * field keeps its previous value.
     */
    private void fetchRecipientAccess() {
        ParseQuery<Access> recipientAccessQuery = Access.getQuery();
        recipientAccessQuery.whereEqualTo("from", recipient);
        recipientAccessQuery.whereEqualTo("to", ParseUser.getCurrentUser());
        recipientAccessQuery.findInBackground(new FindCallback<Access>() {
            @Override
            public void done(List<Access> list, ParseException e) {
                if (!isFinishing()) {
                    if (e == null) {
                        if (list.size() == 1) {
                            recipientAccess = list.get(0);
                            recipientAccess.setProfileAccess(true);

                        } else {
                            recipientAccess = new Access(recipient, ParseUser.getCurrentUser());
                            recipientAccess.setProfileAccess(true);
                            recipientAccess.saveInBackground();
                        }
                    } else {
                        dismissProgress();
                    }
                }
            }
        });
    }

    final void scrollToBottom() {
        // Posted so it runs after the adapter change is laid out. Example: after the first showAll
        // page loadedCount is 30 and the scroll happens. After a second page (60) or one sent
        // message (31) it does not.
        rvChat.post(new Runnable() {
            @Override
            public void run() {
                if (loadedCount <= pageSize) {
                    rvChat.smoothScrollToPosition(layoutManager.getItemCount());
                }
            }
        });
    }

    final void hideNoMessages() {
        // Swaps the empty placeholder for the send block. The flag makes repeated calls do
        // nothing.
        if (noMessagesShown) {
            llNoMessages.setVisibility(View.GONE);
            llSendBlock.setVisibility(View.VISIBLE);
            noMessagesShown = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_profile:
                Log.e("tag", "test");
                // Opened from a profile, the screen finishes instead of stacking another profile
                // screen on top.
                if (!fromProfile) {
                    openProfile(true);
                } else {
                    finish();
                }
                // The profile case also passes the item to the superclass and returns its result.
                result = super.onOptionsItemSelected(item);
                break;
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * With isManual false, the profile opens only if the other user's access grants it.
     */
    public void openProfile(boolean isManual) {
        if (isManual || recipientAccess != null && recipientAccess.getProfileAccess()) {
            ProfileActivity.startFromChat(ChatActivity.this, recipientId, fromDating);
        }
    }

    /**
     * Opens the album only when the other user's access includes photos.
     */
    public void openPhotos(String userId) {
        if (recipientAccess != null && recipientAccess.getPhotoAccess()) {
            AlbumActivity.start(ChatActivity.this, userId);
        }
    }

    public void menuVisible(boolean isOpened) {
        // Rebuilding the menu reruns onPrepareOptionsMenu, which applies this flag to both items.
        menuEnabled = isOpened;
        invalidateOptionsMenu();
    }

    /**
     * Counts messages received from and sent to the recipient in both chat kinds, since there is
     * no dating filter. The two callbacks arrive independently, and each field is -1 until its
     * count lands. Each callback stores the count it is given without checking the error.
     */
    public void countFirst() {
        final ParseObject recipient = ParseUser.createWithoutData("_User", recipientId);
        ParseQuery<ParseMessage> receivedMessages = ParseMessage.getQuery();
        receivedMessages.whereEqualTo("recipient", ParseUser.getCurrentUser());
        receivedMessages.whereEqualTo("sender", recipient);
        receivedMessages.countInBackground(new CountCallback() {
            public void done(int count, ParseException e) {
                receivedCount = count;
            }
        });

        ParseQuery<ParseMessage> sendMessages = ParseMessage.getQuery();
        sendMessages.whereEqualTo("recipient", recipient);
        sendMessages.whereEqualTo("sender", ParseUser.getCurrentUser());
        sendMessages.countInBackground(new CountCallback() {
            public void done(int count, ParseException e) {
                sentCount = count;
            }
        });
    }

    /**
     * Sends one message of type msgType. Type 0 is the typed text. Types 1 to 4 carry a fixed text
     * chosen by the recipient's lastLocalize (Russian for ru, Arabic for ar, English otherwise or
     * when unset) and by the sender's gender (2 picks the female form, anything else the male).
     * For those types the text argument is checked for emptiness, but its content is replaced.
     */
    private void sendMessage(final int msgType, String text) {
        if (TextUtils.isEmpty(text)) {
            // Empty or null text only puts an error marker on the input, and nothing is sent.
            etMyMessage.setError("!");
        } else {
            // Removed so that adding the new row cannot trigger paging; itemAddedListener re-adds
            // it after scrolling.
            rvChat.removeOnScrollListener(scrollListener);
            final ParseMessage message = new ParseMessage();
            message.setSender(ParseUser.getCurrentUser());
            message.setRecipient(recipient);
            message.setType(msgType);
            int gender = ParseUser.getCurrentUser().getInt("gender");
            String locale;
            locale = recipient.getString("lastLocalize");
            Log.e("Locale", recipient.isDirty("lastLocalize") + " | " + locale);
            if (locale != null) {
                // Example: lastLocalize ru_RU, type 2 and sender gender 1 give
                // get_permission_profile_male.
                if (locale.startsWith("ru")) {
                    switch (msgType) {
                        case 1:
                            message.setBody(gender == 2 ?
                                    getResources().getString(R.string.get_permission_photo_female) : getResources().getString
                                    (R.string.get_permission_photo_male));
                            break;
                        case 2:
                            message.setBody(gender == 2 ?
                                    getResources().getString(R.string.get_permission_profile_female) : getResources().
                                    getString(R.string.get_permission_profile_male));
                            break;
                        case 3:
                            message.setBody(gender == 2 ?
                                    getResources().getString(R.string.send_permission_photo_female) : getResources().
                                    getString(R.string.send_permission_photo_male));
                            break;
                        case 4:
                            message.setBody(gender == 2 ?
                                    getResources().getString(R.string.send_permission_profile_female) : getResources().
                                    getString(R.string.send_permission_profile_male));
                            break;
                        default:
                            message.setBody(text);
                            break;
                    }
                } else if (locale.startsWith("ar")) {
                    switch (msgType) {
                        case 1:
                            message.setBody(gender == 2 ?
                                    getResources().getString(R.string.get_permission_photo_arabic_female) : getResources().
                                    getString
                                            (R.string.get_permission_photo_arabic_male));
                            break;
                        case 2:
                            message.setBody(gender == 2 ?
                                    getResources().getString(R.string.get_permission_profile_arabic_female) : getResources().
                                    getString
                                            (R.string.get_permission_profile_arabic_male));
                            break;
                        case 3:
                            message.setBody(gender == 2 ?
                                    getResources().getString(R.string.send_permission_photo_arabic_female) : getResources().
                                    getString
                                            (R.string.send_permission_photo_arabic_male));
                            break;
                        case 4:
                            message.setBody(gender == 2 ?
                                    getResources().getString(R.string.send_permission_profile_arabic_female) :
                                    getResources().getString
                                            (R.string.send_permission_profile_arabic_male));
                            break;
                        default:
                            message.setBody(text);
                            break;
                    }
                } else {
                    switch (msgType) {
                        case 1:
                            message.setBody(gender == 2 ?
                                    getResources().getString(R.string.get_permission_photo_english_female) :
                                    getResources().getString
                                            (R.string.get_permission_photo_english_male));
                            break;
                        case 2:
                            message.setBody(gender == 2 ?
                                    getResources().getString(R.string.get_permission_profile_english_female) :
                                    getResources().getString
                                            (R.string.get_permission_profile_english_male));
                            break;
                        case 3:
                            message.setBody(gender == 2 ?
                                    getResources().getString(R.string.send_permission_photo_english_female) :
                                    getResources().getString
                                            (R.string.send_permission_photo_english_male));
                            break;
                        case 4:
                            message.setBody(gender == 2 ?
                                    getResources().getString(R.string.send_permission_profile_english_female) :
                                    getResources().getString
                                            (R.string.send_permission_profile_english_male));
                            break;
                        default:
                            message.setBody(text);
                            break;
                    }
                }

            } else {
                Log.e("Locale", "engNull");
                switch (msgType) {
                    case 1:
                        message.setBody(gender == 2 ?
                                getResources().getString(R.string.get_permission_photo_english_female) :
                                getResources().getString
                                        (R.string.get_permission_photo_english_male));
                        break;
                    case 2:
                        message.setBody(gender == 2 ?
                                getResources().getString(R.string.get_permission_profile_english_female) :
                                getResources().getString
                                        (R.string.get_permission_profile_english_male));
                        break;
                    case 3:
                        message.setBody(gender == 2 ?
                                getResources().getString(R.string.send_permission_photo_english_female) :
                                getResources().getString
                                        (R.string.send_permission_photo_english_male));
                        break;
                    case 4:
                        message.setBody(gender == 2 ?
                                getResources().getString(R.string.send_permission_profile_english_female) :
                                getResources().getString
                                        (R.string.send_permission_profile_english_male));
                        break;
                    default:
                        message.setBody(text);
                        break;
                }
            }
            Log.e("Locale", recipient.isDirty("lastLocalize") + " | " + locale + " | " + message.getBody());
            message.setFromDating(fromDating);
            // The server save and the local save report through separate callbacks. The push below
            // is sent before either one answers.
            messagesHelper.saveMessageInBackground(message, new ChatMessagesHelper.OnMessageSavedListener() {
                @Override
                public void savedToParse(ParseMessage message1) {
                    if (!isFinishing()) {
                        // A null result means the server save failed. The header is then left
                        // unchanged and an alert is shown.
                        if (message1 != null) {
                            Log.e("chatHeader", "send:" + chatHeader.getObjectId());
                            chatHeader.put("lastMessage", message1);
                            if (chatHeader.getParseUser("user1").hasSameId(ParseUser.getCurrentUser())) {
                                chatHeader.put("user1LastSeen", new Date());
                            } else {
                                chatHeader.put("user2LastSeen", new Date());
                            }
                            chatHeader.saveInBackground();
                        } else {
                            Crouton.makeText(ChatActivity.this, "Error saving to parse", Style.ALERT).show();
                        }
                    }
                }

                @Override
                public void savedToLocal(boolean isSaved) {
                    if (!isFinishing()) {
                        if (isSaved) {
                            // Records this message's updatedAt as last shown. loadedCount grows by
                            // one so the page offset counts the added row.
                            setLastShown(message);
                            hideNoMessages();
                            loadedCount = loadedCount + 1;
                            adapter.addMessage(new Message(message, false));
                        } else {
                            Crouton.makeText(ChatActivity.this, "Error saving to local SAVED", Style.ALERT).show();
                        }
                    }
                }
            });
            // Targets the installations whose user is the recipient. The notification names the
            // sender by first name in dating chats and by full name otherwise.
            ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
            pushQuery.whereEqualTo("user", recipient);
            ParsePush push = new ParsePush();
            push.setQuery(pushQuery);
            String name = "";
            if (fromDating) {
                name = ParseUser.getCurrentUser().getString("firstName");
            } else {
                name = ParseUser.getCurrentUser().getString("fullName");
            }
            push.setData(buildPushPayload(name, message.getBody()));
            push.sendInBackground();
            // The input is cleared right away, whatever the saves later report.
            etMyMessage.setText("");
        }
    }

    /**
     * Runs when the push broadcast arrives and fetches messages of this chat kind in both
     * directions updated after lastShownDate, newest first. The newest one becomes the last-shown
     * entry, and the header's last-seen time for the current user is saved. The batch is stored as
     * read, and after a successful store each message the adapter lacks is added.
     */
    final void loadNewMessages() {
        Localytics.tagEvent("Message", new HashMap<String, String>());
        rvChat.removeOnScrollListener(scrollListener);
        hideNoMessages();
        ParseQuery<ParseMessage> receivedMessagesQuery = ParseMessage.getQuery();
        receivedMessagesQuery.whereEqualTo("sender", recipient);
        receivedMessagesQuery.whereEqualTo("recipient", ParseUser.getCurrentUser());

        ParseQuery<ParseMessage> sentMessagesQuery = ParseMessage.getQuery();
        sentMessagesQuery.whereEqualTo("recipient", recipient);
        sentMessagesQuery.whereEqualTo("sender", ParseUser.getCurrentUser());

        List<ParseQuery<ParseMessage>> queries = new ArrayList<>();
        queries.add(receivedMessagesQuery);
        queries.add(sentMessagesQuery);

        ParseQuery<ParseMessage> mainQuery = ParseQuery.or(queries);
        mainQuery.whereEqualTo("dating", fromDating);
        // lastShownDate moves only on resume, so a later push can return messages already on
        // screen. The containsMessage check below skips them.
        mainQuery.whereGreaterThan("updatedAt", lastShownDate);
        mainQuery.include("sender");
        mainQuery.include("recipient");
        mainQuery.addDescendingOrder("updatedAt");

        mainQuery.findInBackground(new FindCallback<ParseMessage>() {
            @Override
            public void done(List<ParseMessage> messageList, ParseException e) {
                if (!isFinishing()) {
                    if (e == null) {
                        final ArrayList<Message> dbList = new ArrayList<>();
                        if (messageList.size() > 0) {
                            ParseMessage localMess = messageList.get(0);
                            setLastShown(localMess);
                            // Type 0 is plain text. Any other type comes from the access messages,
                            // so the other side's grant may have changed.
                            if (localMess.getType() != 0) {
                                refreshRecipientAccess();
                            }
                            for (ParseMessage serverMess : messageList) {
                                Log.e("added message", "before: " + serverMess.getBody() + " | " + serverMess.getSender()
                                        .getObjectId() + " | " +
                                        serverMess.getRecipient().getObjectId() + " | " + ParseUser.getCurrentUser()
                                        .getObjectId());
                                if (fromDating == localMess.isFromDating()) {
                                    Message message = new Message(serverMess, true);
                                    message.setIsRead(true);
                                    dbList.add(message);
                                }
                            }
                            if (chatHeader.getParseUser("user1").hasSameId(ParseUser.getCurrentUser())) {
                                chatHeader.put("user1LastSeen", new Date());
                            } else {
                                chatHeader.put("user2LastSeen", new Date());
                            }
                            chatHeader.saveInBackground();
                            Log.e("added message", dbList.size() + " ");
                            Message mess = new Message(messageList.get(0), true);
                            DatabaseService.saveOrUpdateMessages(ChatActivity.this, dbList, new DatabaseResultReceiver() {
                                @Override
                                public void resultReceived(Object resultCode) {
                                    handleSaveResult((Boolean) resultCode);
                                }

                                public void handleSaveResult(Boolean result) {
                                    if (!isFinishing()) {
                                        if (result) {
                                            loadedCount = loadedCount + 1;
                                            for (Message message1 : dbList) {
                                                // Adding only messages the adapter lacks keeps
                                                // repeated fetches of the same messages from showing
                                                // duplicates.
                                                if (!adapter.containsMessage(message1)) {
                                                    adapter.addMessage(message1);
                                                    Log.e("added message", adapter.containsMessage(message1) + " | " +
                                                            message1.getBody());
                                                }
                                            }
                                        } else {
                                            Crouton.makeText(ChatActivity.this, "Error saving to local MESSAGE" + result, Style.ALERT).show();
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Re-reads recipientAccess from the server so openProfile and openPhotos see the other user's
     * latest grant. On error the old object is kept.
     */
    final void refreshRecipientAccess() {
        recipientAccess.fetchInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                if (!isFinishing()) {
                    if (e == null) {
                        recipientAccess = (Access) parseObject;
                    }
                }
            }
        });
    }

    /**
     * Grants the recipient photo access and announces it with a type 1 message. It also tags a
     * Message Open Photo event with how many ordinary messages each side has sent, counting type 0
     * and untyped ones. The received count starts only after the sent count returns, so both
     * values are known when the event is tagged. The grant and the message do not wait for the
     * counts.
     */
    final void requestPhotoAccess() {
        ParseMessage recMess = new ParseMessage();
        ParseQuery<ParseMessage> sendMessages = ParseMessage.getQuery();
        sendMessages.whereEqualTo("recipient", recipient);
        sendMessages.whereEqualTo("type", 0);
        sendMessages.whereEqualTo("sender", ParseUser.getCurrentUser());

        ParseMessage sMess = new ParseMessage();
        ParseQuery<ParseMessage> sendJunkMessages = ParseMessage.getQuery();
        sendJunkMessages.whereEqualTo("recipient", recipient);
        sendJunkMessages.whereDoesNotExist("type");
        sendJunkMessages.whereEqualTo("sender", ParseUser.getCurrentUser());

        List<ParseQuery<ParseMessage>> sendQueries = new ArrayList<>();
        sendQueries.add(sendMessages);
        sendQueries.add(sendJunkMessages);

        ParseQuery<ParseMessage> mainQuery = ParseQuery.or(sendQueries);
        mainQuery.countInBackground(new CountCallback() {
            public void done(final int sent, ParseException e) {
                {
                    ParseMessage recMess = new ParseMessage();
                    ParseQuery<ParseMessage> recMessages = ParseMessage.getQuery();
                    recMessages.whereEqualTo("recipient", ParseUser.getCurrentUser());
                    recMessages.whereEqualTo("type", 0);
                    recMessages.whereEqualTo("sender", recipient);

                    ParseMessage sMess = new ParseMessage();
                    ParseQuery<ParseMessage> receivedJunkMessages = ParseMessage.getQuery();
                    receivedJunkMessages.whereEqualTo("recipient", ParseUser.getCurrentUser());
                    receivedJunkMessages.whereDoesNotExist("type");
                    receivedJunkMessages.whereEqualTo("sender", recipient);

                    List<ParseQuery<ParseMessage>> recQueries = new ArrayList<>();
                    recQueries.add(recMessages);
                    recQueries.add(receivedJunkMessages);

                    ParseQuery<ParseMessage> mainQuery = ParseQuery.or(recQueries);
                    mainQuery.countInBackground(new CountCallback() {
                        public void done(int received, ParseException e) {
                            Log.e("profile", "messages send - " + sent + " rec - " + received);
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("sent", String.valueOf(sent));
                            param.put("received", String.valueOf(received));
                            Localytics.tagEvent("Message Open Photo", param);
                        }
                    });
                }
            }
        });
        // Set before sendMessage so the icon refresh in dialogClickListener already sees it. If
        // photoRequestText is null, the grant is still saved but sendMessage sends nothing.
        ownAccess.setPhotoAccess(true);
        ownAccess.saveInBackground();
        sendMessage(1, photoRequestText);
    }

    final void closePhotoAccess() {
        // Withdraws photo access and announces it with a type 3 message. The same null-text case
        // as in requestPhotoAccess applies to photoCloseText.
        Localytics.tagEvent("Message Close Photo");

        ownAccess.setPhotoAccess(false);
        ownAccess.saveInBackground();
        sendMessage(3, photoCloseText);
    }

    private void onSetupDone() {

    }

    final void updateAccessIcon() {
        Log.e("ACCESS", getAccessLevel() + "ACCESS");
        // NONE shows ic_doc and every other level shows ic_docs. fetchOwnAccess sets profile
        // access on both paths, so right after it the level is PROFILE or FULL.
        switch (getAccessLevel()) {
            case NONE:
                ivAccess.setImageResource(R.drawable.ic_doc);
                break;
            default:
                ivAccess.setImageResource(R.drawable.ic_docs);
                break;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.mobi.dalderel.app.push_for_chat");
        // A broadcast with this action makes pushReceiver fetch new messages. The receiver is
        // unregistered in onStop.
        registerReceiver(pushReceiver, filter);
        // Marks in Prefs that a chat is open; onPause clears the mark.
        prefs.setInChat(true);
        loadLastShown();
        // After a pause the list is rebuilt from offset 0, so anything stored in the meantime
        // shows up. loadMessagesFromDb clears the adapter for that offset.
        if (reloadOnResume) {
            loadMessages(0, true);
            reloadOnResume = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        prefs.setInChat(false);
        // Saves the map so that loadLastShown in onResume reads it back as the new lower bound.
        saveLastShown();
        reloadOnResume = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(pushReceiver);
        dismissProgress();
    }

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pushMessage = intent.getStringExtra("message");
            Log.e("tag", pushMessage);
            // Only a message extra equal to this exact constant triggers a fetch. Any other value
            // is logged and ignored.
            if (pushMessage.equals("xHssdhEdosdPPsd")) {
                hideNoMessages();
                loadNewMessages();
            }
        }
    };

    private void saveLastShown() {
        // The dating and ordinary chats keep separate maps in ChatPrefs.
        if (!fromDating) {
            chatPrefs.saveLastShownMessages(lastShownMap);
        } else {
            chatPrefs.saveLastShownDatingMessages(lastShownMap);
        }
    }

    public void setLastShown(ParseMessage msg) {
        // Stores the message's updatedAt in milliseconds under this recipient. Only the map
        // changes; lastShownDate follows at the next loadLastShown.
        Date dateLastShown = msg.getUpdatedAt();
        lastShownMap.put(recipientId, dateLastShown.getTime());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etMyMessage:
                etMyMessage.setError(null);
                break;
            case R.id.btnSendMsg:
                Log.e("message", "send");
                // Fires when the user replies for the first time to a chat the other side started.
                if (sentCount == 0 && receivedCount > 0) {
                    Log.e("tracker", "answer");
                    sentCount++;
                    String USER_LIFETIME = "lifetime";
                    String lifeTime = "" + DatingInfo.getRegistrationDays(ParseUser.getCurrentUser().getCreatedAt());
                    Log.e("tracket", "Message First User Answer");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(USER_LIFETIME, lifeTime);
                    Localytics.tagEvent("Message First User Answer", params);
                }
                // If the answer branch ran, sentCount is already 1 and this is skipped, so a first
                // send logs only one of the two events. Example: 0 sent and 3 received gives
                // Message First User Answer, while 0 and 0 gives Message First User.
                if (sentCount == 0) {
                    sentCount++;
                    String USER_LIFETIME = "lifetime";
                    String lifeTime = "" + DatingInfo.getRegistrationDays(ParseUser.getCurrentUser().getCreatedAt());
                    Log.e("tracker", "Message First User");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(USER_LIFETIME, lifeTime);
                    Localytics.tagEvent("Message First User", params);
                }
                // This flag is kept in ChatPrefs rather than per chat, so only the first send in
                // any chat logs Message First, after which the flag is cleared.
                if (chatPrefs.getFirstMessageState()) {
                    chatPrefs.saveFirstMessageState(false);
                    String USER_LIFETIME = "lifetime";
                    Log.e("message", "First");
                    Map<String, String> params = new HashMap<String, String>();
                    String lifeTime = "" + DatingInfo.getRegistrationDays(ParseUser.getCurrentUser().getCreatedAt());
                    params.put(USER_LIFETIME, lifeTime);
                    Localytics.tagEvent("Message First", params);
                }
                Localytics.tagEvent("Message", new HashMap<String, String>());
                // The typed text is trimmed, so input of only spaces ends at sendMessage's error
                // marker.
                sendMessage(0, etMyMessage.getText().toString().trim());
                break;
            case R.id.ivAccess:
                // ownAccess is null in ordinary chats and until fetchOwnAccess returns, so taps
                // before then do nothing.
                if (ownAccess != null) {
                    showAccessDialog();
                }
                break;
        }
    }

    /**
     * The title is the recipient's first name plus a phrase for the access level. The photo button
     * says close_all when photo access is granted (FULL or PHOTO) and ask_all otherwise, which
     * matches what dialogClickListener does on a tap.
     */
    private void showAccessDialog() {
        String name = recipient.getString("firstName");
        String title = "";
        String photoButtonText = "";
        String profileButtonText = "";
        switch (getAccessLevel()) {
            case FULL:
                title = name + " " + getString(R.string.allowed_both);
                photoButtonText = getString(R.string.close_all);
                // The profile button label is chosen here but never applied to profileButton.
                profileButtonText = getString(R.string.profile_access_close);
                break;
            case PHOTO:
                title = name + " " + getString(R.string.allowed_photo);
                photoButtonText = getString(R.string.close_all);
                profileButtonText = getString(R.string.profile_access_open);
                break;
            case PROFILE:
                title = name + " " + getString(R.string.allowed_profile);
                photoButtonText = getString(R.string.ask_all);
                profileButtonText = getString(R.string.profile_access_close);
                break;
            case NONE:
                title = name + " " + getString(R.string.allowed_none);
                photoButtonText = getString(R.string.ask_all);
                profileButtonText = getString(R.string.profile_access_open);
                break;
        }
        titleView.setText(title);
        photoButton.setText(photoButtonText);
        dialog.show();
    }

    /**
     * Builds the notification JSON from text. It carries the alert as sender: message, the type
     * fromChat, the sender's object id, fromDating as 1 or 0, content-available 1 and the default
     * sound. Returns null if the text fails to parse.
     */
    private JSONObject buildPushPayload(String sender, String message) {
        JSONObject json = null;
        // user text is quoted so that it cannot break or extend the payload
        final String alert = "\"alert\":" + JSONObject.quote(sender + ": " + message) + ",";
        final String type = "\"type\":\"fromChat\",";
        final String userId = "\"userId\":\"" + ParseUser.getCurrentUser().getObjectId() + "\",";
        final String datingFlag = "\"fromDating\":\"" + (fromDating ? "1" : "0") + "\",";
        final String availableFlag = "\"content-available\":\"1\",";
        final String sound = "\"sound\":\"default\"";
        final String json_string = "{" + alert + type + userId + datingFlag + availableFlag + sound + "}";
        try {
            json = new JSONObject(json_string);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Levels of what ownAccess grants: FULL means photo and profile, PHOTO or PROFILE means just
     * that one, and NONE means neither.
     */
    public enum ACCESS {
        NONE,
        PHOTO,
        PROFILE,
        FULL
    }

    /**
     * Needs ownAccess to be non-null. Example: photo true and profile false gives PHOTO, and both
     * false gives NONE.
     */
    private ACCESS getAccessLevel() {
        return ownAccess.getPhotoAccess() && ownAccess.getProfileAccess() ? ACCESS.FULL : ownAccess.getPhotoAccess()
                ? ACCESS.PHOTO : ownAccess.getProfileAccess() ? ACCESS.PROFILE : ACCESS.NONE;
    }

    final void dismissProgress() {
        // Closes the dialog only when it exists and is showing, so repeated calls after loads and
        // errors do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Callback type handed to ChatAdapter; itemAddedListener is this activity's implementation of
     * it.
     */
    public interface OnItemAddedListener {
        void onItemAdded();
    }
}
