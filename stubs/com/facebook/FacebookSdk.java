// Stand-in for Facebook's FacebookSdk, under the short names the app calls: each call does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void F(Context context) {
    }

    public static void I(boolean flag) {
    }

    public static void c() {
    }

    public static void H(boolean flag) {
    }

    public static void J(boolean flag) {
    }
}
