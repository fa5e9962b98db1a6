/*
 * Summary row for one chat dialog, stored locally through ORMLite as table "message" and also
 * built from a Parse dialog object. The Parse constructor picks the other participant relative to
 * the current user, copies their names and avatar, and wraps the dialog's lastMessage in a
 * Message. It then starts a background count of newer messages between the two users, and
 * ChatHeaderCountCallback writes that count into amount later, so amount reads 0 until then. TYPE
 * maps message direction to a stored integer id.
 */
package mobi.dalderel.app.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "message")
public class ChatHeader implements Serializable {
    /**
     * Column names used by the field annotations below.
     */
    public static final String USER1 = "user1";
    public static final String USER2 = "user2";
    public static final String CREATED_AT = "createdAt";

    /**
     * Not a DatabaseField, so ORMLite does not store it; only the Parse constructor sets it.
     */
    ParseUser user;
    /**
     * The dialog's Parse objectId serves as the local primary key.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField(columnName = USER1)
    private String user1;
    @DatabaseField(columnName = USER2)
    private String user2;
    
    @DatabaseField
    private String body;
    @DatabaseField
    private boolean isRead;
    @DatabaseField
    private int messageType;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String firstName;
    @DatabaseField
    private TYPE type;
    @DatabaseField
    private String userId;
    /**
     * Nothing sets this, so it stays false.
     */
    private boolean fromDating;
    /**
     * Stored as text in this pattern rather than as a number.
     */
    @DatabaseField(columnName = CREATED_AT, dataType = DataType.DATE_STRING,
            format = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;

    @DatabaseField
    private String avatarUrl;
    /**
     * Package-visible so ChatHeaderCountCallback can write the count.
     */
    int amount;
    private Message lastMessage;

    public ChatHeader() {

    }

    /**
     * Any exception stops the copying at that point and leaves the later fields at their defaults.
     */
    public ChatHeader(ParseObject message) {
        try {
            user1 = message.getParseUser("user1").getObjectId();
            user2 = message.getParseUser("user2").getObjectId();
            // Whichever participant is not the current user becomes user: if the current user is
            // user1, the partner is user2, otherwise user1.
            if (user1.equals(ParseUser.getCurrentUser().getObjectId()))
                this.user = message.getParseUser("user2");
            else
                this.user = message.getParseUser("user1");

            this.userName = user.getString("fullName");
            this.firstName = user.getString("firstName");
            ParseFile avatar = user.getParseFile("avatar");
            // A missing avatar is stored as an empty string, not null.
            this.avatarUrl = avatar != null ? avatar.getUrl() : "";
            this.id = message.getObjectId();
            this.createdAt = message.getCreatedAt();

            ParseMessage last = (ParseMessage) message.getParseObject("lastMessage");
            lastMessage = new Message(last, user, true);

            // count messages in this dialog newer than the last message
            ParseQuery<ParseMessage> q1 = ParseMessage.getQuery();
            q1.whereEqualTo("sender", user);
            q1.whereEqualTo("recipient", ParseUser.getCurrentUser());

            ParseQuery<ParseMessage> q2 = ParseMessage.getQuery();
            q2.whereEqualTo("recipient", user);
            q2.whereEqualTo("sender", ParseUser.getCurrentUser());

            List<ParseQuery<ParseMessage>> queries = new ArrayList<ParseQuery<ParseMessage>>();
            queries.add(q1);
            queries.add(q2);
            // The or query covers both directions, so messages sent either way are counted.
            ParseQuery<ParseMessage> query = ParseQuery.or(queries);
            // Only messages updated after the dialog's last message are counted.
            query.whereGreaterThan("updatedAt", last.getUpdatedAt());
            query.include("sender");
            query.include("recipient");
            query.addDescendingOrder("updatedAt");
            query.countInBackground(new ChatHeaderCountCallback(this));

        } catch (Exception e) {

        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ParseUser getUser() {
        return user;
    }

    /**
     * Works from the stored ids rather than the user field, so it also works for rows loaded from
     * the database. It requires user1 to be set and a user to be logged in.
     */
    public String getUserId() {
        if (user1.equals(ParseUser.getCurrentUser().getObjectId()))
            return user2;
        else
            return user1;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isFromDating() {
        return fromDating;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    /**
     * Direction of a message, with stable ids 0 for TO_ME and 1 for FROM_ME.
     */
    public enum TYPE {
        TO_ME(0), FROM_ME(1);

        private int id;
        TYPE(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Searches values in order; an unknown id such as 2 returns null.
         */
        public static TYPE getById(int id) {
            for (TYPE e : values()) {
                if (id == e.getId())
                    return e;
            }
            return null;
        }
    }
}
