/*
 * Stores a picture file and a score against a QuizHeader in the "QuizPicture" Parse class. The
 * setters only stage values until the object is saved.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.Serializable;

@ParseClassName("QuizPicture")
public class QuizPicture extends ParseObject implements Serializable {

    /**
     * The setter and getter share this constant, so both always use the same key.
     */
    private static final String PICTURE_KEY = "picture";

    public void setPicture(ParseFile parseFile){
        put(PICTURE_KEY, parseFile);
    }

    public ParseFile getPicture(){
        return getParseFile(PICTURE_KEY);
    }

    public void setScore(int score){
        put("score", score);
    }

    /**
     * The score is returned as a Number, so a missing score comes back as null rather than 0.
     */
    public Number getScore(){
        return getNumber("score");
    }

    public void setQuizHeader(QuizHeader quizHeader){
        put("quizHeader", quizHeader);
    }

    public QuizHeader getQuizHeader(){
        return (QuizHeader)get("quizHeader");
    }


    public static ParseQuery<QuizPicture> getQuery(){
        return ParseQuery.getQuery(QuizPicture.class);

    }
}
