/*
 * Read-only view of a Parse class named "User" that gives an avatar file and a full name. getQuery
 * starts queries over that class.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.Serializable;

@ParseClassName("User")
public class User extends ParseObject implements Serializable{

    public ParseFile getAvatar() {
        return getParseFile("avatar");
    }

    public String getFullName() {
        return getString("fullName");
    }

    public static ParseQuery<User> getQuery() {
        return ParseQuery.getQuery(User.class);
    }
}
