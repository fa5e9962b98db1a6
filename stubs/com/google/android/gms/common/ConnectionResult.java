// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): the type the
// connection-failed callback takes. The stand-in client always connects, so none is ever made.
package com.google.android.gms.common;

public class ConnectionResult {
}
