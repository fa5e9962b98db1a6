/*
 * Wraps the "Message" Parse class: sender, recipient, body, a dating flag and an integer type are
 * stored on the server through put and get. A new-message count lives only in a plain field of
 * this instance.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

@ParseClassName("Message")
public class ParseMessage extends ParseObject {

    public ParseUser getSender(){
        return  getParseUser("sender");
    }

    public void setSender(ParseUser user){
        put("sender", user);
    }

    public boolean isFromDating(){
        return getBoolean("dating");
    }

    public void setFromDating(boolean fromDating){
        put("dating", fromDating);
    }

    public ParseUser getRecipient(){
        return  getParseUser("recipient");
    }

    public void setRecipient(ParseUser user){
        put("recipient", user);
    }

    public String getBody(){
        return getString("body");
    }

    public void setBody(String body){
        put("body", body);
    }

    public void setType(int type){
        put("type", type);
    }

    public int getType(){
        // A missing "type" key yields 0 instead of failing when it is unboxed to int.
        Number n = getNumber("type");
        return n == null ? 0 : n.intValue();
    }

    /**
     * This value is never passed to put, so saving the message does not store it, and a freshly
     * fetched message starts at 0.
     */
    private int amount;

    public int getNewMessagesAmount(){
        return amount;
    }

    public void setNewMessagesAmount(int amount){
        this.amount = amount;
    }



    public static ParseQuery<ParseMessage> getQuery() {
        return ParseQuery.getQuery(ParseMessage.class);
    }

}
