/*
 * A single callback, onCloseAds, for reacting when an ad is closed.
 */
package com.elrotro.satussaverapp.advertise.prototype

interface CloseAds {
    fun onCloseAds()
}
