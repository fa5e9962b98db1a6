// Stand-in for Google Play services' Result (com.google.android.gms.common.api): what a
// PendingResult delivers, carrying the request's Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
