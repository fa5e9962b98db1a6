/*
 * Defines two sort order constants, SORT_ORDER_DATE and SORT_ORDER_ALL.
 */
package mobi.dalderel.app.adapter;

public enum SortOrder {
    SORT_ORDER_DATE,
    SORT_ORDER_ALL
}
