/*
 * Renders in-app notification rows in a compact default layout for any item, because matchesItems
 * returns true for every position. The adapter asks isForViewType, then creates a
 * FallbackTypeViewHolder in onCreateViewHolder and binds it in onBindViewHolder through bindItems.
 * bindItems casts the item to News, so every position this delegate binds must hold a News. The
 * holder shows an optional time separator and the spanned action text, and sends taps on the
 * call-to-action and on the whole row to the same listener.
 */
package com.jalnorio.haikujam.refactor.inappnotification.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.inappnotification.contracts.NotificationAdapterListener
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.News
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

class FallbackTypeAdapterDelegate(baseActivity: BaseActivity, notificationListener:NotificationAdapterListener) :
    AdapterDelegate<List<DisplayableItem>>() {
    /**
     * One listener is shared by every holder this delegate binds; it is passed into bind each time
     * rather than kept by the holder.
     */
    private val listener: NotificationAdapterListener = notificationListener

    override fun isForViewType(items: List<DisplayableItem>, position: Int): Boolean {
        return matchesItems(items, position)
    }

    override fun onBindViewHolder(
        items: List<DisplayableItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        bindItems(items, position, holder, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false so that RecyclerView can attach the view itself.
        val view = inflater.inflate(R.layout.clean_notification_type_default_compact_experimental, parent, false)
        return FallbackTypeViewHolder(view)
    }

    override fun onViewRecycled(position: Int) {
    }

    // Fallback delegate: accepts every item
    protected fun matchesItems(items: List<DisplayableItem>, position: Int): Boolean {
        return true
    }

   protected fun bindItems(
        items: List<DisplayableItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        // The cast holds only for holders made by onCreateViewHolder above. payloads is ignored,
        // so a partial update rebinds the whole row.
        val fallbackTypeViewHolder = holder as FallbackTypeViewHolder

        fallbackTypeViewHolder.bind(
            items[position] as News,
            listener
        )
    }

    class FallbackTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val actionText: AppCompatTextView
        private val seeHaikuCta:AppCompatTextView
        private val demarcationText:TextView

        /**
         * Views are looked up once per holder and reused on every later bind.
         */
        init {
            val typeImage: CircularImageView = itemView.findViewById(R.id.notification_type_iv)
            actionText = itemView.findViewById(R.id.notification_action_text)
            seeHaikuCta = itemView.findViewById(R.id.see_haiku_cta)
            demarcationText = itemView.findViewById(R.id.time_demarcation_tv)
        }

        fun bind(notification: News, notificationListener:NotificationAdapterListener) {
            // Both branches set visibility because holders are recycled; without the GONE branch,
            // a separator shown for an earlier item would stay visible. TextUtils.isEmpty treats
            // null and "" alike.
            if(!TextUtils.isEmpty(notification.demacationString)){
                demarcationText.visibility = View.VISIBLE
                demarcationText.text = notification.demacationString
            }
            else {
                demarcationText.visibility = View.GONE
            }

            actionText.text = notification.getSpannedText(itemView.context, true)

            // Listeners are replaced on each bind so that they capture the current notification,
            // not one from an earlier bind of a recycled holder.
            seeHaikuCta.setOnClickListener {
                notificationListener.onNotificationClicked(notification)
            }
            itemView.setOnClickListener {
                notificationListener.onNotificationClicked(notification)
            }
        }
    }
}
