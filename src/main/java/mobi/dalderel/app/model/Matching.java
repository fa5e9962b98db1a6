/*
 * Pairs a user with a matching percentage. The Integer argument is unboxed into an int, so passing
 * null throws NullPointerException.
 */
package mobi.dalderel.app.model;

import com.parse.ParseUser;

public class Matching {
    private ParseUser userPair;
    private int matchingPercent;

    public Matching(ParseUser user, Integer percent) {
        this.userPair = user;
        this.matchingPercent = percent;
    }

    public ParseUser getUserPair() {
        return this.userPair;
    }

    public int getMatchingPercent() {
        return this.matchingPercent;
    }
}
