/*
 * Parse "DatingPhoto" record linking a full photo file and a thumbnail file to a user id.
 * setCurrentUserId writes the logged-in user's object id into "userId", so a current user must
 * exist. getQuery starts queries over these records.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

@ParseClassName("DatingPhoto")
public class DatingPhoto extends ParseObject {
    public void setCurrentUserId() {
        put("userId", ParseUser.getCurrentUser().getObjectId());
    }

    public ParseFile getPhoto() {
        return getParseFile("photo");
    }

    public void putPhoto(ParseFile photo) {
        put("photo", photo);
    }

    public ParseFile getThumbnail() {
        return getParseFile("thumbnail");
    }

    public void putThumbnail(ParseFile thumbnail) {
        put("thumbnail", thumbnail);
    }

    public static ParseQuery<DatingPhoto> getQuery() {
        return ParseQuery.getQuery(DatingPhoto.class);
    }
}
