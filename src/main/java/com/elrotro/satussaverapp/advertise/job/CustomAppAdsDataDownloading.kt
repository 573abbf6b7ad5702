/*
 * Downloads a list of asset files into the app's private "app_custom" folder on a background
 * thread, then reports the outcome to an InAppAdvDataListener. The base URL is read from the
 * remote app settings in Realm and stored in the shared CUSTOM_ASSET_LOCATION before any file is
 * fetched. Each path is appended to that base and handed to download. onPostExecute calls onLoaded
 * only when every file is present, and onFailedAssert otherwise.
 */
package com.elrotro.satussaverapp.advertise.job

import android.content.Context
import android.os.AsyncTask
import android.os.Process
import com.elrotro.satussaverapp.advertise.datastore.selectFromMstAppSettingsRemote
import com.elrotro.satussaverapp.advertise.prototype.CUSTOM_ASSET_LOCATION
import com.elrotro.satussaverapp.advertise.prototype.InAppAdvDataListener
import io.realm.Realm
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Each entry in paths is appended as is to CUSTOM_ASSET_LOCATION to form a download URL.
 */
class CustomAppAdsDataDownloading(val context: Context,
                                  private val paths:ArrayList<String>,
                                  private val inAppAdvListener:InAppAdvDataListener) :AsyncTask<String, Int, String>()
{

    override fun doInBackground(vararg params: String?): String {

        // raise priority of the download thread
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY)

        val successesLst = ArrayList<String>()
        val realm = Realm.getDefaultInstance()
        // The shared CUSTOM_ASSET_LOCATION is overwritten with the setting selected by "2". The
        // realm is closed right after, since only this value is needed.
        CUSTOM_ASSET_LOCATION = selectFromMstAppSettingsRemote(realm,"2")
        realm.close()
        for (i in 0..paths.size-1){
            val isExist = download(CUSTOM_ASSET_LOCATION+paths[i])
            if (isExist){
                successesLst.add(paths[i])
            }
        }

        // With three paths of which two succeed, the result is "failed", yet those two files stay
        // on disk and are skipped on the next run.
        return if(successesLst.size == paths.size) "done" else "failed"
    }

    /**
     * Returns true when the file already exists or a complete download finished; any other outcome
     * returns false and removes the partial file.
     */
    private fun download(down :String):Boolean
    {

        val url: URL
        var outPath = ""


        try {
            url =  URL(  down);

            val storagePath = context.filesDir.toString()
            val newDir = File(storagePath,"app_custom")
            if (!newDir.exists())
                newDir.mkdir()

            val pos = down.lastIndexOf('/')
            // The local name is the text after the last '/', so "img/a.png" is saved as
            // app_custom/a.png, and two URLs ending in the same name share one file.
            val fileName =  down.substring(pos +1)


            val downLoadFile =  File( newDir,fileName);

            // An existing file counts as success without contacting the server.
            if (downLoadFile.exists())
                return true

            outPath =  downLoadFile.absolutePath

            val c =   url.openConnection() as HttpURLConnection
            c.setRequestMethod("GET");
            c.connect();

            var ins: InputStream? = null
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                ins = c.getInputStream()

            }

            val contentLength = c.getContentLength()


            // The output file is created even for a non-200 answer, so the check below can find
            // and delete it.
            val output = FileOutputStream( downLoadFile )

            // The response is copied in 64000-byte chunks until read returns 0 or -1, and count
            // sums the bytes written.
            val b = ByteArray(64000)
            var count: Int = 0
            try {
                if (ins != null)
                    while (true) {
                        val read = ins.read(b)
                        if (read <= 0) break
                        output.write(b, 0, read)
                        count += read
                    }
            } finally {
                output.close();
                // The file and the connection are closed even if a read or write throws.
                c.disconnect()
            }

            // A short read fails this check, and so does an unknown length, which getContentLength
            // reports as -1, and so does an answer other than 200, even an empty one. In each case
            // the file is deleted so a later run fetches it again.
            return if (ins != null && contentLength == count) true else {
                if (downLoadFile.exists())
                    downLoadFile.delete()


                false
            }

        }
        catch (e:IOException)
        {
            e.printStackTrace()
            // Any exception deletes whatever part of the file was written, so a later run tries
            // again; the method then falls through to false.
            val file: File = File( outPath)

            if( file.exists())
                file.delete()


        }
        catch (e:NullPointerException)
        {
            e.printStackTrace()
            val file: File = File( outPath)

            if( file.exists())
                file.delete()


        }
        catch (e: java.lang.Exception)
        {
            e.printStackTrace()
            val file: File = File( outPath)

            if( file.exists())
                file.delete()


        }

        return false
    }

    /**
     * AsyncTask runs onPostExecute on the main thread, so the listener is called there.
     */
    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)

        if (result == "done"){
            inAppAdvListener.onLoaded()
        } else{
            inAppAdvListener.onFailedAssert()
        }
    }
}
