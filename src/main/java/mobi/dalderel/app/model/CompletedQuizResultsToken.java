/*
 * Captures the generic type Map<String, TestResult> for Gson, which a plain Map.class cannot
 * express.
 */
package mobi.dalderel.app.model;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class CompletedQuizResultsToken extends TypeToken<Map<String, TestResult>> {
    final CompletedQuiz completedQuiz;

    CompletedQuizResultsToken(CompletedQuiz c) {
        this.completedQuiz = c;
    }
}
