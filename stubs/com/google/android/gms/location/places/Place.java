// Stand-in for Google Places' Place (com.google.android.gms.location.places): one entry of the
// place list that GeoDataApi ships in place of the Places web service.
package com.google.android.gms.location.places;

public final class Place {

    public static final int TYPE_COUNTRY = 1005;
    public static final int TYPE_LOCALITY = 1009;

    final String id;
    final int type;
    private final String name;
    private final String address;

    Place(String id, String name, String countryName, int type) {
        this.id = id;
        this.name = name;
        this.address = countryName == null ? name : name + ", " + countryName;
        this.type = type;
    }

    public CharSequence getName() {
        return name;
    }

    /**
     * "City, Country" for a city, the name alone for a country.
     */
    public CharSequence getAddress() {
        return address;
    }
}
