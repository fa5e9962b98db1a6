/*
 * Declares a public class with no fields or methods.
 */
package mobi.dalderel.app.util.parse;

public class ParseObjectWrapper {
}
