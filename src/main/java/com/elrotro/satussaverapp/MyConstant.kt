/*
 * Copies a shared content Uri into Pictures/WhatsAppStatus on external storage and returns the new
 * path, or "" when nothing was saved. The name comes from the provider's display name, is cut down
 * to a bare file name, then the bytes are read whole into memory and written out. Before Android
 * 10 nothing is copied.
 */
package com.elrotro.satussaverapp

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.OpenableColumns

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Falls back to "temp" for a null or non-content Uri, no cursor row, or no DISPLAY_NAME column.
 */
fun Context.getFileName(uri: Uri?): String {
    var result: String = "temp"
    if (uri?.scheme.equals("content")) {
        val cursor: Cursor? = uri?.let { contentResolver.query(it,null,null,null,null) }
        cursor.use {

            if(cursor != null && cursor.moveToFirst()){
                var index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0) result = cursor.getString(index)
            }
        }
    }
    return result
}

/**
 * Drops any directory part so the name cannot leave the target folder: "a/../x.jpg" gives "x.jpg",
 * while "" or ".." gives "temp".
 */
private fun fileNameOnly(name: String): String {
    val base = File(name).name
    return if (base.isEmpty() || base == "." || base == "..") "temp" else base
}

/**
 * Null when the provider gives no stream.
 */
private fun readBytes(context: Context, uri: Uri): ByteArray? =
    context.contentResolver.openInputStream(uri)?.buffered()?.use { it.readBytes() }



@SuppressLint("SdCardPath")
fun Context.savefile(uri: Uri): String {
    // Below Android 10 (Q) nothing is written and "" is returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

        val directory = File(
            "" +
                    Environment.getExternalStorageDirectory() +
                    File.separator + Environment.DIRECTORY_PICTURES +
                    File.separator + "WhatsAppStatus")

        directory.mkdirs()

        // E.g. a display name "clip.mp4" yields ".../Pictures/WhatsAppStatus/clip.mp4".
        var imagename = directory.absolutePath +
                File.separator + fileNameOnly(getFileName(uri))

        val file = File(imagename)
        // Returns false if the file exists; the write below then overwrites it, so equal names
        // replace each other.
        file.createNewFile()
        // Throws NullPointerException when readBytes gets no stream.
        val data: ByteArray = readBytes(this,uri)!!

        try {
            FileOutputStream(file).use { it.write(data) }
        } catch (e: IOException) {
            // Not saved: "" as when nothing could be saved, so no caller shares the file.
            return ""
        }
         return imagename
    }
    return ""
}
