/*
 * Read-only view of the "QuizHeader" Parse class: display texts, a URL, a photo and a reference to
 * a quiz object.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.Serializable;

@ParseClassName("QuizHeader")
public class QuizHeader extends ParseObject implements Serializable {

    public QuizHeader(){};

    public String getBigText(){
        return getString("bigText");
    }

    public String getSmallText(){
        return getString("smallText");
    }

    public String getUrl(){
        return getString("url");
    }

    public String getPublishText(){
        return getString("publishText");
    }

    public ParseFile getPhoto(){
        return getParseFile("photo");
    }

    /**
     * This is returned as a plain ParseObject. If the query did not include it, it may be an
     * unfetched pointer whose fields must be fetched before they can be read.
     */
    public ParseObject getQuiz(){
        return getParseObject("quiz");
    }

    public static ParseQuery<QuizHeader> getQuery() {
        return ParseQuery.getQuery(QuizHeader.class);
    }

}
