/*
 * Parse "Friend" record that is written with a Facebook id in "facebookid" and a phone number in
 * "phoneNumber". It exposes setters only, plus getQuery for lookups.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.Serializable;

@ParseClassName("Friend")
public class Friend extends ParseObject implements Serializable {
    public void setFacebookId(String facebookId) {
        put("facebookid", facebookId);
    }

    public void setPhoneNumber(String phoneNumber) {
        put("phoneNumber", phoneNumber);
    }

    public static ParseQuery<Friend> getQuery() {
        return ParseQuery.getQuery(Friend.class);
    }
}
