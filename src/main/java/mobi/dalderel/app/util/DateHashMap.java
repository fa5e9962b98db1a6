package mobi.dalderel.app.util;

import java.util.HashMap;

/**
 * A HashMap whose get answers a fixed default for a key it does not hold (or holds as null), e.g.
 * the time 0 for a chat never shown.
 */
public class DateHashMap<K, V> extends HashMap<K, V> {

    private final V defaultValue;

    public DateHashMap(V defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public V get(Object key) {
        V value = super.get(key);
        return value != null ? value : defaultValue;
    }
}
