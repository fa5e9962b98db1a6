// Stand-in for Google Play services' LocationServices (com.google.android.gms.location): the
// location API a client is built with and the fused provider, which here reads the device's own
// LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
