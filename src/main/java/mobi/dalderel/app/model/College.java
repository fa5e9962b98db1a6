/*
 * Parse "College" object whose single column, "school_college", holds the name, which toString
 * also returns.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("College")
public class College extends ParseObject {

    public String getCollege() {
        return getString("school_college");
    }

    public void setCollege(String college) {
        put("school_college", college);
    }

    @Override
    public String toString() {
        return getCollege();
    }
}
