/*
 * Typed view of the "Post" Parse class: an author, a linked Nationality, text, a link, an integer
 * rating, a read-only comment count and a photo. like and dislike change the rating by one through
 * increment. Parse applies that increment as an atomic counter when the object is saved, so votes
 * from different clients add up instead of overwriting each other.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.Serializable;

@ParseClassName("Post")
public class Post extends ParseObject implements Serializable{

    public void setAuthor(ParseUser currentUser) {
        put("author", ParseUser.getCurrentUser());
    }

    public ParseUser getAuthor() {
        return (ParseUser) getParseObject("author");
    }

    public Nationality getNationality() {
        return (Nationality) getParseObject("nationality");
    }

    public void setNationality(Nationality nationality) {
        put("nationality",nationality);
    }

    public String getText() {
        return getString("text");
    }

    public void setText(String postText) {
        put("text", postText);
    }

    public String getLink() {
        return getString("link");
    }

    public void setLink(String link) {
        put("link", link);
    }

    /**
     * getInt gives 0 when no rating is stored, so a new post reads as 0 until it is set or
     * incremented.
     */
    public int getRating() {
        return getInt("rating");
    }

    public void setRating(int rating) {
        put("rating",rating);
    }

    public int getCommentCount() {
        return getInt("commentCount");
    }

    public ParseFile getImage() {
        return getParseFile("photo");
    }

    public void like(){
        increment("rating",1);
    }
    public void dislike(){
        increment("rating",-1);
    }

    public static ParseQuery<Post> getQuery() {
        return ParseQuery.getQuery(Post.class);
    }
}
