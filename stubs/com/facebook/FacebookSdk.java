// Stand-in for Facebook's FacebookSdk (the real SDK needs an app id and client token that the app
// does not carry): each call does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }

    public static void setAutoInitEnabled(boolean flag) {
    }

    public static void fullyInitialize() {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean flag) {
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
    }
}
