/*
 * Callback that reports a native ad failure through onNativeFailed.
 */
package com.elrotro.satussaverapp.advertise.prototype

interface NativeAdsFailed {
    fun onNativeFailed()
}
