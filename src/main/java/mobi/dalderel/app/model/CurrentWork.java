/*
 * Parse "Work" object whose "work" column holds the workplace text, returned by both
 * getCurrentWork and toString.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Work")
public class CurrentWork extends ParseObject {

    public String getCurrentWork() {
        return getString("work");
    }

    public void setCurrentWork(String currentWork) {
        put("work", currentWork);
    }

    @Override
    public String toString() {
        return getCurrentWork();
    }
}
