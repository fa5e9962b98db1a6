/*
 * Parse "Country" object with the name in two columns: "country" for Russian and "country_en" for
 * every other language. The getter and setter pick the column from the device language on each
 * call, using an exact match on "ru". A locale change therefore switches which column is read or
 * written.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Locale;

@ParseClassName("Country")
public class Country extends ParseObject {

    public String getCountry() {
        return "ru".equals(Locale.getDefault().getLanguage()) ? getString("country") : getString("country_en");
    }

    public void setCountry(String country) {
        if ("ru".equals(Locale.getDefault().getLanguage()))
            put("country", country);
        else
            put("country_en", country);
    }

    public static ParseQuery<Country> getQuery() {
        return ParseQuery.getQuery(Country.class);
    }

    @Override
    public String toString() {
        return getCountry();
    }
}
