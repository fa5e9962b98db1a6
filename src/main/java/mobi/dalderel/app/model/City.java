/*
 * Parse "City" object holding a city name in "cityName" and a pointer to its Country in
 * "country_id". toString returns the name.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("City")
public class City extends ParseObject {

    public String getCity() {
        return getString("cityName");
    }

    public void setCity(String city) {
        put("cityName", city);
    }

    public Country getCountry() {
        // Casts the pointed object to Country; the pointer must refer to a Country record.
        return (Country) getParseObject("country_id");
    }

    public static ParseQuery<City> getQuery() {
        return ParseQuery.getQuery(City.class);
    }

    @Override
    public String toString() {
        return getCity();
    }
}
