/*
 * Shows image search results in a RecyclerView. Each row loads its thumbnail through Glide and
 * credits the author. A tap on a row reports a display URL and a download URL to
 * ImageSelectionListener. setImages replaces the backing list in place and redraws;
 * onCreateViewHolder inflates a row and onBindViewHolder passes the position to
 * ItemViewHolder.bind, which reads that same list.
 */
package com.jalnorio.haikujam.refactor.jam.views

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.modelresponse.UnsplashImageResponse

/**
 * The list passed in is cleared and refilled by setImages, so the caller's reference sees those
 * changes too.
 */
class JammingToolImageAdapter(private val urls: ArrayList<UnsplashImageResponse.ListResult>, private val mContext: BaseActivity,
                              private val listener: ImageSelectionListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setImages(newUrls: ArrayList<UnsplashImageResponse.ListResult>) {
        urls.clear()
        urls.addAll(newUrls)

        // Redraws every row rather than diffing old and new contents.
        notifyDataSetChanged()
    }

    interface ImageSelectionListener {
        fun onImageSelected(imageUrl: String, downloadUrl: String)
    }

    override fun getItemCount(): Int = urls.size

    /**
     * The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as ItemViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.unsplash_imageview_item, parent, false)

        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** The load of the row this holder showed last; cleared when the holder is bound again. */
        private var thumbTarget: CustomTarget<Bitmap?>? = null

        fun bind(position: Int) {
            // The thumbnail is loaded as a bitmap and set on the ImageView only once loading
            // finishes. The earlier row's load is cancelled and its image cleared first.
            Glide.with(mContext).clear(thumbTarget)
            thumbTarget = Glide
                    .with(mContext)
                    .asBitmap()
                    .load(urls[position].urls?.thumb)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                            itemView.findViewById<ImageView>(com.jalnorio.haikujam.R.id.imageView).setImageBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            itemView.findViewById<ImageView>(com.jalnorio.haikujam.R.id.imageView).setImageDrawable(placeholder)
                        }
                    })

            // Prefer the smallest available image size
            itemView.setOnClickListener {
                // The click listeners capture the position from this bind and are replaced on the
                // next one. For example, if small is empty but regular is set, regular is sent; if
                // all three are empty, an empty string is sent. The !! requires urls to be
                // non-null for the tapped row.
                val imageUrl = if (!TextUtils.isEmpty(urls[position].urls!!.small)) {
                    urls[position].urls!!.small
                } else if (!TextUtils.isEmpty(urls[position].urls!!.regular)) {
                    urls[position].urls!!.regular
                } else if (!TextUtils.isEmpty(urls[position].urls!!.full)) {
                    urls[position].urls!!.full
                } else {
                    ""
                }

                // A null download link is sent as an empty string.
                listener.onImageSelected(imageUrl ?: "", urls[position].links?.downloadUrl ?: "")
            }

            // The username is filled into the unsplash_credit format string.
            itemView.findViewById<TextView>(com.jalnorio.haikujam.R.id.authorTv).text = String.format(mContext.getString(R.string.unsplash_credit), urls[position].user?.username)
            itemView.findViewById<TextView>(com.jalnorio.haikujam.R.id.authorTv).setOnClickListener {
                // The portfolio URL is passed as-is and may be null.
                mContext.openWebView(false, false, urls[position].user?.portfolioUrl)
            }
        }
    }
}
