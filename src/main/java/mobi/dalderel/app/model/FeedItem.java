/*
 * Parse "FeedItem" entry joining an author user, a Post pointer, an integer type and text content.
 * getQuery builds the query from the class-name string rather than the class, so that string must
 * match the "FeedItem" annotation.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.Serializable;

@ParseClassName("FeedItem")
public class FeedItem extends ParseObject implements Serializable {

    public ParseUser getAuthor() {
        // The cast throws ClassCastException if "author" holds something other than a user.
        return (ParseUser) get("author");
    }

    public void setAuthor(ParseUser author) {
        put("author", author);
    }

    public Post getPost() {
        return (Post) get("post");
    }

    public void setPost(Post post) {
        put("post", post);
    }

    public int getType() {
        return getInt("type");
    }

    public void setType(int type) {
        put("type", type);
    }

    public String getContent() {
        return getString("content");
    }

    public void setContent(String content) {
        put("content", content);
    }

    public static ParseQuery<FeedItem> getQuery() {
        return ParseQuery.getQuery("FeedItem");
    }
}
