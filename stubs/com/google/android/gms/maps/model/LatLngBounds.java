// Stand-in for Google Maps' LatLngBounds (com.google.android.gms.maps.model): the south-west and
// north-east corners of the area that an autocomplete request is biased to.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
