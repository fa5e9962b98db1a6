/*
 * Parse "CompletedQuiz" record linking quiz results to a user id. The results map is not stored as
 * a column: it is serialized to JSON, uploaded as a ParseFile and referenced from "results".
 * getTestResults reads that file back and parses it with Gson, using CompletedQuizResultsToken for
 * the generic type.
 */
package mobi.dalderel.app.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@ParseClassName("CompletedQuiz")
public class CompletedQuiz extends ParseObject implements Serializable {
    public void setUserId() {
        put("userId", ParseUser.getCurrentUser().getObjectId());
    }

    public HashMap<String, TestResult> getTestResults() throws ParseException {
        // getData fetches the file contents synchronously, so this method blocks until the
        // download finishes.
        ParseFile file = getParseFile("results");
        Gson gson = new Gson();
        Type type = new CompletedQuizResultsToken(this).getType();
        Map<String, TestResult> mapData = gson.fromJson(new String(file.getData()), type);
        // Gson builds its own Map implementation for Map types; copying the entries returns the
        // HashMap the signature promises.
        HashMap<String, TestResult> result = new HashMap<>();
        result.putAll(mapData);
        return result;
    }

    public void setTestResults(Map<String, TestResult> map) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String jsonString = gson.toJson(map);
        // The JSON text becomes the file contents under the name "file".
        ParseFile file = new ParseFile("file", jsonString.getBytes());
        file.saveInBackground();
        put("results", file);
    }

    public static ParseQuery<CompletedQuiz> getQuery() {
        return ParseQuery.getQuery(CompletedQuiz.class);
    }
}
