/*
 * Saves one HTML page into mLocationDir on a background thread with
 * CustomAppAdvHtmlTagsSaveJsoup.getPage, then tells an InAppAdvHtmlListener whether it succeeded.
 * The caller passes the page URL as the first execute argument.
 */
package com.elrotro.satussaverapp.advertise.job

import android.content.Context
import android.os.AsyncTask
import android.os.Process
import com.elrotro.satussaverapp.advertise.prototype.InAppAdvHtmlListener

class CustomAppAdsHtmlPageDownloading(val context: Context, private val mLocationDir:String, private val inAppAdvHtmlListener: InAppAdvHtmlListener): AsyncTask<String, Int,Boolean>() {
    var inAppAdvHtmlTagsSaveJsoup = CustomAppAdvHtmlTagsSaveJsoup()

    override fun doInBackground(vararg params: String?): Boolean {
        // raise priority of the download thread
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY)


            // The file name is the part of the URL after the last '/', so a URL ending in
            // "page.html" is saved as page.html; a null URL throws IllegalStateException.
            if(inAppAdvHtmlTagsSaveJsoup.getPage(checkNotNull(params[0]), mLocationDir, checkNotNull(params[0]?.run { substring(lastIndexOf('/') +1) })) ){
                return true;
            } else {
                return  false;
            }
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)

        // Only a true result counts as downloaded; false calls onPageDownloadFailed.
        if(checkNotNull(result)){
            inAppAdvHtmlListener.onPageDownloaded()
        } else {
            inAppAdvHtmlListener.onPageDownloadFailed()
        }

    }
}
