// Stand-in for Google Places' GeoDataApi (com.google.android.gms.location.places), which asks the
// Places web service. Here it answers from the small place list below: autocomplete matches the
// typed text, case-insensitively, against the start of any word of "City, Country" (or a country's
// name), names that start with it first, at most five; a lookup by id finds the listed place or
// none. Answers come as PendingResults, delivered to callbacks on the main looper.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {

    private static final int MAX_PREDICTIONS = 5;

    /**
     * Place id, name, and country name (null for a country itself).
     */
    private static final String[][] PLACE_LIST = {
            {"ChIJEqV8ib8HDy88YtDtXbiufMd", "Russia", null},
            {"ChIJI8X2Y4rUmer-BH3M1XS0DRd", "Moscow", "Russia"},
            {"ChIJJuPnBIKpi99lSi0tcL21pff", "Saint Petersburg", "Russia"},
            {"ChIJWQJEeNajnez0LHtfROUrWW6", "Kazan", "Russia"},
            {"ChIJXnI3EM3HMRb1OcWrhQ7TTJ_", "Kazakhstan", null},
            {"ChIJchcVG6MOwUxOVHMWndqNCIE", "Almaty", "Kazakhstan"},
            {"ChIJPx3mnPQC4vkRB5ICpeyOxJR", "Astana", "Kazakhstan"},
            {"ChIJkSq1LI7S1L10e0tza93Ce6K", "Malaysia", null},
            {"ChIJRDiKpFfez3gb9pvMEc0goRq", "Kuala Lumpur", "Malaysia"},
            {"ChIJG9hTCzppvEJqa_ZgIFI2g8P", "Turkey", null},
            {"ChIJahqfpgi9el_OuOjSXXMUHyQ", "Istanbul", "Turkey"},
            {"ChIJ2pqaWkwfV6Wf3gV-O116cFB", "Germany", null},
            {"ChIJIj2C2qdPVHp7pWnOna8sEXf", "Berlin", "Germany"},
            {"ChIJlmWwdRpdo9KMleEnmhPxjEx", "United Kingdom", null},
            {"ChIJF6YGVYS1kWE0u19tZtum-94", "London", "United Kingdom"},
            {"ChIJxrIzsODL0IBNcI9WzwUEP9s", "United States", null},
            {"ChIJ19A7d9jZf7DEiBGEyHrxeGv", "New York", "United States"},
    };

    private final List<Place> places = new ArrayList<Place>();

    GeoDataApi() {
        for (String[] row : PLACE_LIST) {
            places.add(new Place(row[0], row[1], row[2], row[2] == null ? Place.TYPE_COUNTRY : Place.TYPE_LOCALITY));
        }
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            String query, LatLngBounds bounds, AutocompleteFilter filter) {
        String text = query.trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<AutocompletePrediction>();
        List<AutocompletePrediction> laterPredictions = new ArrayList<AutocompletePrediction>();
        if (text.length() > 0) {
            for (Place place : places) {
                if (filter != null && !filter.accepts(place)) {
                    continue;
                }
                String address = place.getAddress().toString().toLowerCase(Locale.ROOT);
                if (address.startsWith(text)) {
                    predictions.add(new AutocompletePrediction(place));
                } else if (startsAWord(address, text)) {
                    laterPredictions.add(new AutocompletePrediction(place));
                }
            }
        }
        predictions.addAll(laterPredictions);
        if (predictions.size() > MAX_PREDICTIONS) {
            predictions = new ArrayList<AutocompletePrediction>(predictions.subList(0, MAX_PREDICTIONS));
        }
        return new PendingResult<AutocompletePredictionBuffer>(
                new AutocompletePredictionBuffer(new Status(0), predictions));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String placeId) {
        List<Place> found = new ArrayList<Place>();
        for (Place place : places) {
            if (place.id.equals(placeId)) {
                found.add(place);
            }
        }
        return new PendingResult<PlaceBuffer>(new PlaceBuffer(new Status(0), found));
    }

    /**
     * Whether text occurs in address at the start of a word after the first.
     */
    private static boolean startsAWord(String address, String text) {
        for (int i = 1; i < address.length(); i++) {
            if (!Character.isLetterOrDigit(address.charAt(i - 1)) && address.startsWith(text, i)) {
                return true;
            }
        }
        return false;
    }
}
