/*
 * Three callbacks for an interstitial ad: loaded, closed, failed.
 */
package com.elrotro.satussaverapp.advertise.prototype

interface InterstitialAdsListener {
    fun onInterstitialAdsLoaded()
    fun onInterstitialAdsClose()
    fun onInterstitialAdsFailedAds()
}
