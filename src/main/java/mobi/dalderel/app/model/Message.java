package mobi.dalderel.app.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.Date;

/**
 * The local copy of one chat message, stored in the local database and passed in intents, so it
 * holds ids and texts only, no Parse objects. The type and the other user are seen from the user
 * who was logged in when it was built.
 */
@DatabaseTable(tableName = "message")
public class Message implements Serializable {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField(columnName = "senderId")
    private String senderId;
    @DatabaseField(columnName = "recipientId")
    private String recipientId;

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
    /**
     * The other user of the conversation.
     */
    @DatabaseField
    private String userId;
    @DatabaseField(columnName = "fromDating")
    private boolean fromDating;
    /**
     * Milliseconds are kept so that messages sent within one second keep their order.
     */
    @DatabaseField(columnName = "createdAt", dataType = DataType.DATE_STRING,
            format = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date createdAt;

    @DatabaseField
    private String avatarUrl;
    /**
     * The server message's count of newer messages; not stored.
     */
    private int amount;
    /**
     * Selection in the chat screen; not stored.
     */
    private boolean selected;

    public Message() {

    }

    /**
     * The other user is taken from the message's sender or recipient; their names and avatar are
     * read only when that user's data was fetched with the message.
     */
    public Message(ParseMessage message, boolean isRead) {
        this(message, null, isRead);
    }

    public Message(ParseMessage message, ParseUser other, boolean isRead) {
        this.id = message.getObjectId();
        ParseUser sender = message.getSender();
        ParseUser recipient = message.getRecipient();
        this.senderId = sender != null ? sender.getObjectId() : null;
        this.recipientId = recipient != null ? recipient.getObjectId() : null;
        this.body = message.getBody();
        this.isRead = isRead;
        this.messageType = message.getType();
        this.fromDating = message.isFromDating();
        this.createdAt = message.getCreatedAt() != null ? message.getCreatedAt() : new Date();
        this.amount = message.getNewMessagesAmount();

        ParseUser me = ParseUser.getCurrentUser();
        boolean fromMe = me != null && me.getObjectId() != null && me.getObjectId().equals(senderId);
        this.type = fromMe ? TYPE.FROM_ME : TYPE.TO_ME;
        this.userId = fromMe ? recipientId : senderId;

        if (other == null) {
            other = fromMe ? recipient : sender;
        }
        if (other != null && other.isDataAvailable()) {
            this.userName = other.getString("fullName");
            this.firstName = other.getString("firstName");
            ParseFile avatar = other.getParseFile("avatar");
            // A missing avatar becomes an empty string rather than null, as in ChatHeader.
            this.avatarUrl = avatar != null ? avatar.getUrl() : "";
        }
    }

    public String getId() {
        return id;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getUserId() {
        return userId;
    }

    public TYPE getType() {
        return type;
    }

    public String getBody() {
        return body;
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

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isFromDating() {
        return fromDating;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public enum TYPE {
        /**
         * The numeric ids are fixed values, separate from ordinal(); the chat adapter uses them as
         * view types.
         */
        TO_ME(0), FROM_ME(1);

        private int id;
        TYPE(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns null for an id that matches no constant.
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
