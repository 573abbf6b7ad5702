// Stand-in for Facebook's AppEventsLogger, under the short name the app calls: does nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void a(Application application) {
    }
}
