/*
 * Typed view of the "QuizData" Parse class: a quiz name, its questions as a list of QuestionData,
 * and its results stored as a JSON file that getResults fetches and decodes with Gson.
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

@ParseClassName("QuizData")
public class QuizData extends ParseObject implements Serializable {

    public QuizData(){}

    public String getName(){
        return getString("name");
    }

    public ArrayList<QuestionData> getAllQuestions(){
        // The cast is unchecked; the "allQuestions" array is assumed to hold QuestionData objects.
        return (ArrayList<QuestionData>)get("allQuestions");
    }

    public List<Result> getResults() throws ParseException {

        ParseFile results = getParseFile("results");

        // The TypeToken keeps the element type so Gson yields Result objects; the file download in
        // the next step blocks the caller.
        Type type = new TypeToken<ArrayList<Result>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(new String(results.getData()),type);
    }

    public static ParseQuery<QuizData> getQuery() {
        return ParseQuery.getQuery(QuizData.class);
    }
}
