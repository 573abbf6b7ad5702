// Stand-in for Firebase's FirebaseApp (not served): initializeApp only creates the default
// app; nothing is contacted. Remote Config reads its values from a local file instead.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
