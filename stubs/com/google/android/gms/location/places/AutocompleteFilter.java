// Stand-in for Google Places' AutocompleteFilter (com.google.android.gms.location.places): limits
// autocomplete predictions to places of the given Place types (Place.TYPE_COUNTRY, Place.TYPE_LOCALITY).
package com.google.android.gms.location.places;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AutocompleteFilter {

    private final List<Integer> placeTypes;

    private AutocompleteFilter(Collection<Integer> placeTypes) {
        this.placeTypes = new ArrayList<Integer>(placeTypes);
    }

    public static AutocompleteFilter create(Collection<Integer> placeTypes) {
        return new AutocompleteFilter(placeTypes);
    }

    boolean accepts(Place place) {
        return placeTypes.isEmpty() || placeTypes.contains(place.type);
    }
}
