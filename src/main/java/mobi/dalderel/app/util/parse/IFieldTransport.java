/*
 * Contract for copying one ValueField; the two constants select the copy direction.
 */
package mobi.dalderel.app.util.parse;

public interface IFieldTransport {
    public static final int DIRECTION_FORWARD = 1;
    public static final int DIRECTION_BACKWARD = 2;

    void transfer(ValueField valueField);
}
