package mobi.dalderel.app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Names used in analytics reports. Nationalities are reported by a Latin transliteration of
 * their Russian title, looked up by the Nationality row's objectId.
 */
public class FlurryHelper {

    private static final Map<String, String> NATIONALITIES = new HashMap<String, String>();

    static {
        NATIONALITIES.put("natTatar00", "tatary");
        NATIONALITIES.put("natBashkir", "bashkiry");
        NATIONALITIES.put("natKazakh0", "kazakhi");
        NATIONALITIES.put("natMalay00", "malaytsy");
    }

    /**
     * The transliterated title of the nationality with this objectId, or "other" for one not
     * listed.
     */
    public static String getNationality(String nationalityId) {
        String name = NATIONALITIES.get(nationalityId);
        return name == null ? "other" : name;
    }
}
