// Stand-in for Firebase Remote Config (not served). Values come from a local JSON file of
// key -> value, named by the system property "remoteconfig.file" (default
// stubs/firebase/remote_config.json, relative to the working directory). "@PORT@" in the file
// becomes the stand-in ad server's port, system property "adserver.port" (default 8089).
// The file is read on every fetch (the minimum fetch interval is not applied); a value that is a
// JSON object is returned as its JSON text.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private volatile JSONObject activeValues = new JSONObject();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(null));
        return source.getTask();
    }

    /** Reads the file and activates its values; completes on the main looper. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        Exception failure = null;
        try {
            String path = System.getProperty("remoteconfig.file", "stubs/firebase/remote_config.json");
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            activeValues = new JSONObject(text.replace("@PORT@", System.getProperty("adserver.port", "8089")));
        } catch (Exception e) {
            failure = e;
        }
        final Exception error = failure;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                source.setResult(true);
            } else {
                source.setException(error);
            }
        });
        return source.getTask();
    }

    /** The active value, or "" when the key is absent (as Remote Config's default). */
    public String getString(String key) {
        return activeValues.optString(key, "");
    }
}
