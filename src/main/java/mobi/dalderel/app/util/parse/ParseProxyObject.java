/*
 * Takes a serializable snapshot of a ParseObject's values in a HashMap. It keeps only byte arrays,
 * strings, integers and booleans, turns ParseUser values into nested proxies the same way, and
 * drops every other type. The typed getters return a default for a missing key: "", 0, false, an
 * empty array or null.
 */
package mobi.dalderel.app.util.parse;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.HashMap;

public class ParseProxyObject implements Serializable {
    //we need this for serializable
    private static final long serialVersionUID = 1L;
    private HashMap<String, Object> values;

    public ParseProxyObject(ParseObject parseObject) {

        values = new HashMap<>();

        for (String key : parseObject.keySet()) {
            // The match is on the exact class, so a subclass of ParseUser does not match and its
            // value is dropped.
            Class valueClass = parseObject.get(key).getClass();

            //if is byte array, string, int or boolean, add it to hash
            if (valueClass == byte[].class || valueClass == String.class
                    || valueClass == Integer.class || valueClass == Boolean.class) {
                values.put(key, parseObject.get(key));
            } else if (valueClass == ParseUser.class) { //if we found a user
                // The recursion applies the same filter to the user's own keys, so only its
                // primitive-like values survive.
                ParseProxyObject userObject = new ParseProxyObject((ParseObject) parseObject.get(key));
                values.put(key, userObject);
            }
        }

    }

    public HashMap<String, Object> getValues() {
        // Returns the internal map itself, so changes made through it change this proxy.
        return values;
    }

    public void setValues(HashMap<String, Object> values) {
        this.values = values;
    }

    public String getString(String key){
        // has only checks that the key is present; a key that holds a different type throws
        // ClassCastException when cast.
        return has(key) ? (String)this.values.get(key) : "";
    }

    public int getInt(String key){
        return has(key) ? (Integer)this.values.get(key) : 0;
    }

    public Boolean getBoolean(String key){
        return has(key) ? (Boolean)this.values.get(key) : false;
    }

    public byte[] getBytes(String key){
        return has(key) ? (byte[])this.values.get(key) : new byte[0];
    }

    public ParseProxyObject getParseUser(String key){
        return has(key) ? (ParseProxyObject)this.values.get(key) : null;
    }

    public Boolean has(String key){
        return this.values.containsKey(key);
    }
}
