// Stand-in for Toaster (not served): short toasts through the application context.
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class Toaster {
    private static Context context;

    public static void init(Application application) {
        context = application;
    }

    /**
     * Must be called on a thread with a Looper, whereas the library's Toaster posts the toast to
     * the main thread.
     */
    public static void show(CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
