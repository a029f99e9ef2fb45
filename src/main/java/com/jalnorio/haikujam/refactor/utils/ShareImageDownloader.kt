/*
 * Saves a bitmap as a full-quality JPEG in an app-specific "Jams" pictures folder on a background
 * AsyncTask. It can also register the image with the device's image collection, then hands the
 * written File to a listener on the main thread, or null if writing failed. downloadImage builds
 * the inner task, whose doInBackground uses the outer getImageDirectory and writeImageFile. On API
 * 29 and up, gallery registration writes a second copy of the bitmap through MediaStore; older
 * versions insert a row pointing at the saved file. Whatever the registration returns is ignored.
 */
package com.jalnorio.haikujam.refactor.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ShareImageDownloader {
    interface ImageDownloadCompleteListener {
        fun onDownloadComplete(file: File?)
    }

    /**
     * A fresh task is created on every call because an AsyncTask instance can be executed only
     * once; execute must be called from the main thread.
     */
    fun downloadImage(
        context: Context,
        filenameSlug: String,
        bitmap: Bitmap,
        addToMediaStore: Boolean,
        listener: ImageDownloadCompleteListener
    ) {
        val task = DownloadHaikuImage(context, filenameSlug, addToMediaStore, listener)
        task.execute(bitmap)
    }

    private inner class DownloadHaikuImage(
        private val context: Context,
        private val fileName: String,
        private val addToMediaStore: Boolean,
        private val listener: ImageDownloadCompleteListener?
    ) :
        AsyncTask<Bitmap?, Void?, File?>() {

        private fun saveToMediaStore(bitmap: Bitmap?, filename: String): String? {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Jams")
            // While IS_PENDING is 1, other apps do not see the row, so no one reads a half-written
            // JPEG; it is reset to 0 after the stream closes.
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
            val collection =
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            val uri = context.contentResolver.insert(collection, values) ?: return null
            val output = context.contentResolver.openOutputStream(uri)
            output.use { `in` ->
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, `in`)
            }
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            context.contentResolver.update(uri, values, null, null)
            // This is the path part of the content URI, not a filesystem path.
            return uri.path
        }

        private fun addImageToGallery(bitmap: Bitmap?, filePath: File): String? {
            val url: String?
            url = if (Build.VERSION.SDK_INT >= 29) {
                val filename = filePath.name
                saveToMediaStore(bitmap, filename)
            } else {
                insertImageByPath(filePath)
            }
            return url
        }

        private fun insertImageByPath(file: File): String? {
            val values = ContentValues()
            // Only the path is stored, so the row refers to the already written file and no bytes
            // are copied.
            values.put(MediaStore.Images.Media.DATA, file.absolutePath)
            val url =
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            return url?.path
        }

        override fun doInBackground(vararg params: Bitmap?): File? {
            val bitmapImage = params[0]
            val directory: File = getImageDirectory(context)
            // Any failure while writing ends the task with null, which the listener receives as
            // its file.
            val file: File = try {
                writeImageFile(directory, bitmapImage, fileName)
            } catch (e: Exception) {
                return null
            }
            // With addToMediaStore, the image is also registered with the gallery; the returned
            // File is always the written file.
            if (addToMediaStore) addImageToGallery(bitmapImage, file)
            return file
        }

        override fun onPostExecute(file: File?) {
            listener?.onDownloadComplete(file)
        }
    }

    private fun writeImageFile(directory: File, bitmap: Bitmap?, title: String): File {
        // The millisecond timestamp keeps repeated saves under one slug from colliding, e.g. slug
        // "sunset" gives "Jam_<millis>_sunset.jpg".
        val fileName = "Jam_${System.currentTimeMillis()}_$title.jpg"
        val file = File(directory, fileName)
        val fos = FileOutputStream(file)
        try {
            fos.use {
                // compress returns false when encoding fails; throwing turns that into the same
                // path as a stream error, so the partial file is deleted and the exception reaches
                // doInBackground.
                if (!bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, it)) {
                    throw IOException("Could not encode image")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            file.delete()
            throw e
        }
        return file
    }

    fun getImageDirectory(context: Context): File {
        val photoDir =
            File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Jams")
        if (!photoDir.exists()) {
            photoDir.mkdirs()
        }
        return photoDir
    }
}
