/*
 * Callback pair signalling when a task starts and when it finishes.
 */
package com.elrotro.satussaverapp.Jni;

public interface ResponseHandler {
    void onStart();

    void onFinish();
}
