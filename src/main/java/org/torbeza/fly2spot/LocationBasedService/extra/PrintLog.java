/*
 * Sends debug-level log lines; prefixing "" turns a null message into the text "null".
 */
package org.torbeza.fly2spot.LocationBasedService.extra;

import android.util.Log;

public class PrintLog {

    public static void myLog(String tag, String msg) {
        Log.d(tag, "" + msg);
    }
}
