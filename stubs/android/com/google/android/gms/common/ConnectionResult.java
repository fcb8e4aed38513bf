// Stands in for Play services' ConnectionResult (the stand-in client never fails to connect).
package com.google.android.gms.common;

public class ConnectionResult {
}
