// Stand-in for Google Places' AutocompletePredictionBuffer (com.google.android.gms.location.places):
// the predictions of one autocomplete request with its status; unusable once released.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps one request's predictions in a list; once released, the count reads 0 and iterating throws
 * IllegalStateException.
 */
public final class AutocompletePredictionBuffer implements Result, Iterable<AutocompletePrediction> {

    private final Status status;
    private final List<AutocompletePrediction> predictions;
    private boolean released;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = predictions;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return released ? 0 : predictions.size();
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        if (released) {
            throw new IllegalStateException("Buffer is released");
        }
        return predictions.iterator();
    }

    public void release() {
        released = true;
    }
}
