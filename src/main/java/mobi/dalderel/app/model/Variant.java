package mobi.dalderel.app.model;

import java.io.Serializable;

/**
 * One answer of a quiz question, read by Gson from the question's variants file, e.g.
 * {"text": "Every day", "bal": 3}; bal is the points it gives.
 */
public class Variant implements Serializable {
    private String text;
    private int bal;

    public String getText() {
        return text;
    }

    public int getBal() {
        return bal;
    }
}
