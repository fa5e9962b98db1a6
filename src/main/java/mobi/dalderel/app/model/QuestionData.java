/*
 * Typed view of the "QuestionData" Parse class holding a question's text, ordinal and photo. Its
 * answer variants are kept as a JSON file that getVariants downloads and parses into a list of
 * Variant objects.
 */
package mobi.dalderel.app.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@ParseClassName("QuestionData")
public class QuestionData extends ParseObject implements Serializable {
    public QuestionData(){};

    public String getQuestion(){
        return getString("question");
    }

    public Number getOrdinal(){
        return getNumber("ordinal");
    }

    public ParseFile getPhoto(){
        return getParseFile("photo");
    }

    /**
     * getData is a synchronous fetch, so this blocks the caller until the bytes arrive. A failed
     * fetch surfaces as ParseException.
     */
    public List<Variant> getVariants() throws ParseException {

        ParseFile variants = getParseFile("variants");

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Variant
        // objects rather than untyped maps.
        Type type = new TypeToken<ArrayList<Variant>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(new String(variants.getData()),type);
    }

    public static ParseQuery<QuestionData> getQuery() {
        return ParseQuery.getQuery(QuestionData.class);
    }
}
