/*
 * Turns images into single-line Base64 JPEG text away from the calling thread. encodeBitmapAsync
 * compresses on a new thread and always hands its callback a string, empty for a null image or a
 * failure. retrieveBase64FromUriAsync has Glide decode a URI at the given size, center-cropped,
 * feeds the bitmap to encodeBitmapAsync, and posts the result back through a Handler made on the
 * calling thread.
 */
package com.jalnorio.haikujam.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.util.Base64
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import java.io.ByteArrayOutputStream
import org.json.JSONException
import org.json.JSONObject

object Base64Utils {
    fun encodeBitmapAsync(image: Bitmap?, onBaseConversionComplete: (String) -> Unit) {
        Thread(Runnable {
            // Stays empty unless encoding completes, so a null image or an early failure yields
            // "".
            var base64Data = ""
            try {
                if (image != null) {
                    val baos = ByteArrayOutputStream()
                    // Quality 80 JPEG, so any transparency in the bitmap is lost.
                    image.compress(Bitmap.CompressFormat.JPEG, 80, baos)
                    base64Data = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)

                }
                onBaseConversionComplete(base64Data)
            } catch (e: Exception) {
                val attributes = JSONObject()
                try {
                    attributes.put(
                            "Session Identifier",
                            e.toString()
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The failure goes to analytics with the exception text, then the callback still
                // runs so the caller is not left waiting.
                AnalyticsUtils.sendAnalyticsEvent("Error - Crash", attributes)
                onBaseConversionComplete(base64Data)
            }
        }).start()
    }

    fun retrieveBase64FromUriAsync(context: Context?, uri: Uri?, width: Int, height: Int, onBase64Ready: ((String?) -> Unit)?) {
        var mHandler: Handler? = null
        context?.let {
            // Handler() binds to the calling thread's Looper, so this must be called from a thread
            // that has one; a null context skips everything and onBase64Ready never runs.
            mHandler = Handler()
            Glide.with(it)
                    .asBitmap()
                    .load(uri)
                    .override(width, height)
                    .centerCrop()
                    .listener(object : RequestListener<Bitmap> {


                        // A failure reports "" straight from Glide's callback without going
                        // through mHandler; returning false leaves Glide's own failure handling in
                        // place.
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                            onBase64Ready?.invoke("")
                            return false
                        }

                        override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            encodeBitmapAsync(resource, onBaseConversionComplete = { base64Form ->
                                mHandler?.post {
                                    onBase64Ready?.invoke(base64Form)
                                }
                            })
                            return false
                        }
                    })
                    .submit()
        }
    }


}
