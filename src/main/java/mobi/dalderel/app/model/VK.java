/*
 * Reads the "email" and "password" fields of the "VK" Parse class, and getQuery starts queries
 * over it.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("VK")
public class VK extends ParseObject {


    public String getMail(){
        return getString("email");
    }

    public String getPassword(){
        return getString("password");
    }

    public static ParseQuery<VK> getQuery() {
        return ParseQuery.getQuery(VK.class);
    }
}
