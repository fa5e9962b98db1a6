/*
 * Maps the "Nationality" Parse class to a typed object whose getters read stored keys.
 * getNationalityTitle, and through it toString, picks the Russian or English title by the device
 * language. getQuery starts server queries over this class.
 */
package mobi.dalderel.app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;
import java.util.Locale;

@ParseClassName("Nationality")
public class Nationality extends ParseObject {

    public String getNationality() { //Gets only russian nationality title
        return getString("nationalityTitle");
    }

    public String getNationalityTitle() {//Gets nationality title depending on phone locale
        // Only the language code is compared, so any "ru" locale such as ru_RU or ru_UA gets the
        // Russian title, and every other language falls back to the "nationalityEN" key.
        String defaultLanguage = Locale.getDefault().getLanguage();
        if (defaultLanguage.equals("ru")) {
            return getString("nationalityTitle");
        } else {
            return getString("nationalityEN");
        }
    }

    public void setNationality(String nationalityTitle) {
        put("nationalityTitle", nationalityTitle);
    }

    public Number getPercentage() {
        return getNumber("percentage");
    }

    public List<QuizHeader> getQuizHeaders() {
        // The cast is unchecked: the elements of the stored "quizzes" list are assumed to be
        // QuizHeader objects.
        return (List<QuizHeader>) get("quizzes");
    }

    public String getNationalityEn() {
        return getString("nationalityEN");
    }

    public static ParseQuery<Nationality> getQuery() {
        return ParseQuery.getQuery(Nationality.class);
    }

    @Override
    public String toString() {
        return getNationalityTitle();
    }
}
