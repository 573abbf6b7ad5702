/*
 * Reports whether a page download succeeded or failed.
 */
package com.elrotro.satussaverapp.advertise.prototype

interface InAppAdvHtmlListener {
    fun onPageDownloaded()
    fun onPageDownloadFailed()
}
