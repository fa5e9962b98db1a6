/*
 * Typed view of the "Religion" Parse class. It returns the Russian or English name by device
 * language and flags Muslim entries by their Russian name.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Locale;

@ParseClassName("Religion")
public class Religion extends ParseObject {

    public String getReligion() {
        String defaultLanguage = Locale.getDefault().getLanguage();
        if (defaultLanguage.equals("ru")){
            return getString("religion");}
        else{
        return getString("religionEN");}
    }

    public void setReligion(String religionTitle) {
        put("religion", religionTitle);
    }

    public static ParseQuery<Religion> getQuery() {
        return ParseQuery.getQuery(Religion.class);
    }

    /**
     * This always checks the Russian "religion" key, whatever the locale. It needs an exact match
     * with one of two fixed titles, so any change in spelling on the server stops the match.
     */
    public boolean isMuslim() {

        return getString("religion").equals("Ислам (шииты)")
                ||getString("religion").equals("Ислам (сунниты)");

    }

    @Override
    public String toString() {
        return getReligion();
    }

}
