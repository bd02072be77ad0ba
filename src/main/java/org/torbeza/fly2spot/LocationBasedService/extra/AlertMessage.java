package org.torbeza.fly2spot.LocationBasedService.extra;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AlertMessage {

    /**
     * Shows a message dialog with an OK button. Callers include worker threads, so the dialog is
     * always built on the main thread.
     */
    public static void showMessage(final Context context, final String title, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                        .setPositiveButton("OK", null).show();
            }
        });
    }
}
