/*
 * Tells a banner's owner whether the ad was shown or failed.
 */
package com.elrotro.satussaverapp.advertise.prototype

interface InAppAdvLoadingListener {
    fun onLoaded()
    fun onFailedAds()
}
