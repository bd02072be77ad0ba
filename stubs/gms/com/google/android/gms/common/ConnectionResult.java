/*
 * Stand-in for Google Play services (com.google.android.gms.common), which is not served in a form
 * this app can use. Only the members the app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
