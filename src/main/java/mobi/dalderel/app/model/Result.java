package mobi.dalderel.app.model;

import java.io.Serializable;

/**
 * One score band of a quiz, read by Gson from the quiz's results file, e.g.
 * {"minValue": 0, "maxValue": 5, "text": "..."}; both ends are included.
 */
public class Result implements Serializable {
    private int minValue;
    private int maxValue;
    private String text;

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public String getText() {
        return text;
    }
}
