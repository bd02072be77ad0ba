/*
 * Checks network connectivity through the system ConnectivityManager and keeps no state of its
 * own.
 */
package org.torbeza.fly2spot.LocationBasedService.extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SharedPreferencesHelper {

    /**
     * True when the device has an active, connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network this is null, which the check below turns into false instead of
        // an exception.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
