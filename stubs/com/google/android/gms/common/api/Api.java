// Stand-in for Google Play services' Api (com.google.android.gms.common.api): names one of the APIs
// a GoogleApiClient is built with (Places.GEO_DATA_API, LocationServices.API ...).
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
