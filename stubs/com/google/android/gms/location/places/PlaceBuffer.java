// Stand-in for Google Places' PlaceBuffer (com.google.android.gms.location.places): the places a
// lookup found, with its status. Reading a place that is not there, or after release, throws
// IllegalStateException.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public final class PlaceBuffer implements Result {

    private final Status status;
    private final List<Place> places;
    private boolean released;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = places;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Place get(int position) {
        if (released || position < 0 || position >= places.size()) {
            throw new IllegalStateException("No place at " + position);
        }
        return places.get(position);
    }

    public void release() {
        released = true;
    }
}
