/*
 * Parse "Access" object recording what one user lets another see: a "from" user, a "to" user, and
 * two flags stored as "profile" and "album" behind the profile and photo accessors. The two-user
 * constructor sets both flags to false.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

@ParseClassName("Access")
public class Access extends ParseObject {

    /**
     * Parse subclasses need a public no-argument constructor so the SDK can build instances from
     * query results.
     */
    public Access() {

    }

    public Access(ParseUser from, ParseUser to) {
        setFrom(from);
        setTo(to);
        setPhotoAccess(false);
        setProfileAccess(false);
    }

    public ParseUser from() {
        return getParseUser("from");
    }

    public void setFrom(ParseUser from) {
        put("from", from);
    }

    public ParseUser to() {
        return getParseUser("to");
    }

    public void setTo(ParseUser to) {
        put("to", to);
    }

    public boolean getProfileAccess() {
        return getBoolean("profile");
    }

    public void setProfileAccess(boolean profileAccess) {
        put("profile", profileAccess);
    }

    public boolean getPhotoAccess() {
        return getBoolean("album");
    }

    public void setPhotoAccess(boolean photoAccess) {
        put("album", photoAccess);
    }

    public static ParseQuery<Access> getQuery() {
        return ParseQuery.getQuery(Access.class);
    }
}
