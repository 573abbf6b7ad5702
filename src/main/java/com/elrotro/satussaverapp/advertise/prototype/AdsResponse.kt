package com.elrotro.satussaverapp.advertise.prototype

/**
 * Outcome of the "version" request: placements stored, or the request failed.
 */
interface AdsResponse {
    fun onLoaded()
    fun onFailed()
}
