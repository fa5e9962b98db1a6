/*
 * Read-only Parse "FB" object that exposes its "email" and "password" columns. It has no setters;
 * getQuery starts lookups.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("FB")
public class FB extends ParseObject {

    public String getMail() {
        return getString("email");
    }

    public String getPassword() {
        return getString("password");
    }

    public static ParseQuery<FB> getQuery() {
        return ParseQuery.getQuery(FB.class);
    }
}
