/*
 * Reports whether the ad's asset download completed or failed.
 */
package com.elrotro.satussaverapp.advertise.prototype

interface InAppAdvDataListener {
    fun onLoaded()
    fun onFailedAssert()
}
