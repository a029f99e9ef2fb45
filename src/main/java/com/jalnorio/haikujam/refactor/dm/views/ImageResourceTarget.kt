/*
 * Glide target that puts each loaded bitmap directly into the given image view.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ImageResourceTarget(private val view: AppCompatImageView) : CustomTarget<Bitmap>() {

    /**
     * The transition argument is not applied, so the bitmap appears at once.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view.setImageBitmap(resource)
    }

    /**
     * The placeholder is not shown when the load is cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
