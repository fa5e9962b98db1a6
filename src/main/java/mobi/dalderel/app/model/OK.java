/*
 * Reads the "email" and "password" fields of the "OK" Parse class, and getQuery starts queries
 * over it.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("OK")
public class OK extends ParseObject {

    public String getMail(){
        return getString("email");
    }

    public String getPassword(){
        return getString("password");
    }

    public static ParseQuery<OK> getQuery() {
        return ParseQuery.getQuery(OK.class);
    }
}
