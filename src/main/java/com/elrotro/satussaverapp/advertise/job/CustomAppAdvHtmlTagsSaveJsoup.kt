package com.elrotro.satussaverapp.advertise.job

import java.io.File

import org.jsoup.Jsoup

/**
 * Fetches a promotion's design page with jsoup and saves it as locationDir/fileName, where
 * CustomInterstitialShow later fills in the tags. Blocking, so it runs off the main thread.
 */
class CustomAppAdvHtmlTagsSaveJsoup {

    /**
     * True only when the page was fetched and written. A failed write leaves no partial file.
     */
    fun getPage(url: String, locationDir: String, fileName: String): Boolean {
        val page = File(locationDir, fileName)
        try {
            val document = Jsoup.connect(url).get()
            page.writeText(document.outerHtml(), Charsets.UTF_8)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            if (page.isFile)
                page.delete()
        }
        return false
    }
}
