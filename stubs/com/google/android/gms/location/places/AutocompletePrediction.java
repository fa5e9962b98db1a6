// Stand-in for Google Places' AutocompletePrediction (com.google.android.gms.location.places): a
// place id and its description ("City, Country" or a country's name).
package com.google.android.gms.location.places;

public final class AutocompletePrediction {

    private final String placeId;
    private final String description;

    AutocompletePrediction(Place place) {
        this.placeId = place.id;
        this.description = place.getAddress().toString();
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getDescription() {
        return description;
    }
}
