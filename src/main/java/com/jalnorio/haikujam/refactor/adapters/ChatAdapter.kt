/*
 * Binds chat messages into the rows of a RecyclerView, as one delegate of a delegating adapter.
 * isForViewType claims Chat items, onCreateViewHolder inflates a row, and onBindViewHolder styles
 * it. Each bind first hides every variant view, then shows the own-message bubble, the other-user
 * bubble or an image, and checks the next item in the list to merge consecutive bubbles and to
 * decide whether a date header appears. Flagged messages from other users start hidden behind a
 * warning: the first tap reveals them through handleChatClick and bindMessageText, and later taps
 * go to the host's listener.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.PorterShapeImageView
import com.jalnorio.haikujam.refactor.modelresponse.Chat
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.utils.Util
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

class ChatAdapter(val mContext: Context, private var currentGroup: Group?, listeners: RecyclerViewClickListener) : AdapterDelegate<List<DisplayableItem>>() {
    /**
     * The listener passed in must also implement OnClickOnChatMessageItem. If it does not, this
     * cast throws ClassCastException while the adapter is being constructed.
     */
    private val listener: OnClickOnChatMessageItem = listeners as OnClickOnChatMessageItem

    interface OnClickOnChatMessageItem : RecyclerViewClickListener {
        /**
         * attachAt holds the clicked view's x and y in window coordinates. isConsecutiveChat is
         * true whenever the chat is not the last item. nextDisplayableItem is the following item,
         * or the chat itself when it is last.
         */
        fun onChatItemClicked(view: View, attachAt: IntArray, chat: Chat, isConsecutiveChat: Boolean, nextDisplayableItem: DisplayableItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The row is inflated against the parent so it gets proper layout params, but it is not
        // attached, because RecyclerView attaches it itself.
        return ChatViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat, parent, false))
    }

    override fun isForViewType(items: List<DisplayableItem>, position: Int): Boolean {
        // This delegate takes only Chat items; other DisplayableItem types are left for other
        // delegates.
        return (items[position] is Chat)
    }

    override fun onBindViewHolder(items: List<DisplayableItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val chat = items[position] as Chat
        val chatHolder = holder as ChatViewHolder

        var timeInDetail: String
        // Holders are recycled, so each bind starts by hiding every optional view. Otherwise state
        // left from a previous chat would show through.
        chatHolder.authorMessageLayout.visibility = View.GONE
        chatHolder.otherUserMessageLayout.visibility = View.GONE
        chatHolder.otherUserName.visibility = View.GONE
        chatHolder.reportIcon.visibility = View.GONE
        chatHolder.chatImage.visibility = View.GONE
        chatHolder.dateLayout.visibility = View.GONE
        // This restores the top padding captured when the holder was created. handleChatClick may
        // have set it to 0 when a flagged message was revealed.
        chatHolder.chatItemParent.setPadding(chatHolder.chatItemParent.paddingLeft, chatHolder.chatItemParentPaddingTop,
                chatHolder.chatItemParent.paddingRight, chatHolder.chatItemParent.paddingBottom)

        if (chat.isMyChat) {
            if (chat.type == 1) {
                chatHolder.authorMessageLayout.visibility = View.VISIBLE
                chatHolder.authorMessage.text = chat.message
                timeInDetail = Util.getAgoTimeString(mContext, chat.timeStamp, true, true)
                // The last 8 characters of the time string are shown as the time, and the rest
                // later serves as the date. For example, a 20-character string gives characters
                // 12–19 here and 0–11 as the date. A string shorter than 8 characters makes
                // substring throw.
                chatHolder.sentTime.text = timeInDetail.substring(timeInDetail.length - 8)
                // default bubble background
                chatHolder.authorMessageLayout.setBackgroundResource(R.drawable.chat_bubble_author)
                val tempPTop = chatHolder.authorMessageLayout.paddingTop
                val tempPBottom = chatHolder.authorMessageLayout.paddingBottom
                val tempPLeft = chatHolder.authorMessageLayout.paddingLeft
                val tempPRight = chatHolder.authorMessageLayout.paddingRight
                chatHolder.authorMessageLayout.setPadding(tempPLeft, tempPTop, tempPRight, tempPBottom)
                val layoutParams: ConstraintLayout.LayoutParams = chatHolder.authorMessageLayout.layoutParams as ConstraintLayout.LayoutParams
                // The margin is reset to 0 on every bind, so a recycled holder does not keep the
                // 7dp margin from a grouped bubble.
                layoutParams.rightMargin = 0
                chatHolder.authorMessageLayout.layoutParams = layoutParams
                if (position < items.size - 1) {
                    val nextDisplayableItem: DisplayableItem = items[position + 1]
                    // If the next item is also one of my chats, this bubble uses the grouped
                    // background, 12dp right padding and a 7dp right margin. Bubbles that follow
                    // each other from the same side then join visually.
                    if ((nextDisplayableItem is Chat) && (nextDisplayableItem).isMyChat) {
                        chatHolder.authorMessageLayout.setBackgroundResource(R.drawable.rec_10_solid_ffe8d3)
                        chatHolder.authorMessageLayout.setPadding(tempPLeft, tempPTop, Util.dpToPx(mContext, 12), tempPBottom)
                        layoutParams.rightMargin = Util.dpToPx(mContext, 7)
                        chatHolder.authorMessageLayout.layoutParams = layoutParams
                    }
                }

                // The colour filter is cleared first, because only status 3 tints the icon and a
                // recycled view may still carry that tint.
                chatHolder.deliveredStatusIcon.clearColorFilter()
                chatHolder.deliveredStatusIcon.visibility = View.VISIBLE
                // Status 1 shows the sent icon, 2 the delivered icon, 3 the delivered icon tinted
                // light blue, and 0 hides it while keeping its space. Any other value leaves the
                // icon visible with whatever image the view last held.
                if (chat.deliveryStatus == 1) // sent
                    chatHolder.deliveredStatusIcon.setImageResource(R.drawable.ic_msg_sent)
                else if (chat.deliveryStatus == 2)  // delivered
                    chatHolder.deliveredStatusIcon.setImageResource(R.drawable.ic_msg_delivered)
                else if (chat.deliveryStatus == 3) {
                    chatHolder.deliveredStatusIcon.setImageResource(R.drawable.ic_msg_delivered)
                    chatHolder.deliveredStatusIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.light_blue),
                            PorterDuff.Mode.SRC_IN)
                } else if (chat.deliveryStatus == 0) {
                    chatHolder.deliveredStatusIcon.visibility = View.INVISIBLE
                }
            } else {
                timeInDetail = Util.getAgoTimeString(mContext, chat.timeStamp, true, true)
                // For a non-text chat, message is passed to the image loader as its source, and no
                // bubble or time label is shown.
                loadChatImage(chatHolder, chat)
            }
        } else {
            if (chat.type == 1) {
                chatHolder.otherUserMessageLayout.visibility = View.VISIBLE
                bindMessageText(chat, chatHolder)
                // The report icon appears only on a flagged message that has already been opened.
                // While the warning is still shown, the icon stays hidden.
                if (chat.isProfane == 1) {
                    if (chat.isOpened == 0) {
                        chatHolder.reportIcon.visibility = View.GONE
                    }else
                        chatHolder.reportIcon.visibility = View.VISIBLE
                }else
                    chatHolder.reportIcon.visibility = View.GONE

                timeInDetail = Util.getAgoTimeString(mContext, chat.timeStamp, true, true)
                chatHolder.receivedTime.text = timeInDetail.substring(timeInDetail.length - 8)
                // default bubble background
                chatHolder.otherUserMessageLayout.setBackgroundResource(R.drawable.chat_bubble_other)
                // Sender handles show only in groups with more than two users. With no group set,
                // they are never shown.
                if (currentGroup != null && currentGroup!!.userCount > 2) {
                    chatHolder.otherUserName.visibility = View.VISIBLE
                    chatHolder.otherUserName.text = String.format("@%s", chat.userhandle)
                    chatHolder.otherUserName.setOnClickListener {
                        (mContext as BaseActivity).openSingleProfile(false, false, chat.userId, null, chat.userhandle)
                    }
                }

                val tempPTop = chatHolder.otherUserMessageLayout.paddingTop
                val tempPBottom = chatHolder.otherUserMessageLayout.paddingBottom
                val tempPLeft = chatHolder.otherUserMessageLayout.paddingLeft
                val tempPRight = chatHolder.otherUserMessageLayout.paddingRight

                // The row's padding is read after the top padding was restored, so the click
                // handlers receive the original values.
                val chatPTop = chatHolder.chatItemParent.paddingTop
                val chatPBottom = chatHolder.chatItemParent.paddingBottom
                val chatPLeft = chatHolder.chatItemParent.paddingLeft
                val chatPRight = chatHolder.chatItemParent.paddingRight
                chatHolder.otherUserMessageLayout.setPadding(tempPLeft, tempPTop, tempPRight, tempPBottom)
                val layoutParams = chatHolder.otherUserMessageLayout.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.leftMargin = 0
                chatHolder.otherUserMessageLayout.layoutParams = layoutParams
                if (position < items.size - 1) {
                    val nextDisplayableItem: DisplayableItem = items[position + 1]
                    // Consecutive messages from the same sender are grouped by comparing userId.
                    // The later handle is hidden so only the last bubble of a run names the
                    // sender.
                    if ((nextDisplayableItem is Chat) && nextDisplayableItem.userId == chat.userId) {
                        chatHolder.otherUserMessageLayout.setBackgroundResource(R.drawable.rec_10_solid_fdfdf3)
                        chatHolder.otherUserMessageLayout.setPadding(Util.dpToPx(mContext, 12), tempPTop, tempPRight, tempPBottom)
                        layoutParams.leftMargin = Util.dpToPx(mContext, 7)
                        chatHolder.otherUserMessageLayout.layoutParams = layoutParams
                        chatHolder.otherUserName.visibility = View.GONE
                    }
                }
                chatHolder.reportIcon.setOnClickListener {
                    // The report icon passes the bubble rather than itself as the anchor view, so
                    // the listener positions against the message.
                    handleChatClick(chat, holder, chatPLeft, chatPRight, chatPBottom, chatPTop, holder.otherUserMessageLayout, position, items)
                }
                chatHolder.otherUserMessageLayout.setOnClickListener {
                    handleChatClick(chat, holder, chatPLeft, chatPRight, chatPBottom, chatPTop, it, position, items)
                }
            } else {
                timeInDetail = Util.getAgoTimeString(mContext, chat.timeStamp, true, true)
                loadChatImage(chatHolder, chat)
            }
        }


        // The date part of this chat's time string is compared with the date part of the next
        // item's string. A header is placed wherever the date string changes.
        val currDate = timeInDetail.substring(0, timeInDetail.length - 8)
        // For a Haiku, its lastUpdatedTime is used. Any other item type yields an empty string,
        // which differs from any non-empty date, so the header is shown.
        val nextDate = if (position < items.size - 1) {
            val nextDisplayableItem: DisplayableItem = items[position + 1]
            when (nextDisplayableItem) {
                is Chat -> Util.getAgoTimeString(mContext, nextDisplayableItem.timeStamp, true, true).let { it.substring(0, it.length - 8) }
                is Haiku -> Util.getAgoTimeString(mContext, nextDisplayableItem.lastUpdatedTime, true, true).let { it.substring(0, it.length - 8) }
                else -> ""
            }
        } else {
            ""
        }

        // The header appears on the last item and on every item whose following item has a
        // different date string.
        if (nextDate != currDate || position == items.size - 1) {
            chatHolder.dateLayout.visibility = View.VISIBLE
            // The label depends on the calendar day of chat.timeStamp, compared with the device
            // clock.
            // one day in milliseconds
            chatHolder.dateText.text = if (DateUtils.isToday(chat.timeStamp)) {
                mContext.getString(R.string.today)
            } else if (DateUtils.isToday(chat.timeStamp + DateUtils.DAY_IN_MILLIS)) {
                mContext.getString(R.string.yesterday)
            } else {
                currDate
            }
        }
    }

    /**
     * Shows either a warning in place of a flagged, unopened message, or the message itself. The
     * two states use different text sizes and fonts.
     */
    private fun bindMessageText(chat: Chat, chatHolder: ChatViewHolder) {
        if (chat.isProfane == 1 && chat.isOpened == 0) {
            val text = mContext.resources.getString(R.string.profane_warning_chat)
            val ss = SpannableStringBuilder(text)
            // The span ranges use fixed offsets into the warning string, so that string must be at
            // least 71 characters long. setSpan throws when a range goes past the text.
            ss.setSpan(StyleSpan(Typeface.BOLD), 0, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(StyleSpan(Typeface.BOLD), 71, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(StyleSpan(Typeface.ITALIC), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            chatHolder.otherUserMessage.setText(ss)
            chatHolder.otherUserMessage.textSize = 12f
            Util.applyFont(mContext, R.font.futura_book, chatHolder.otherUserMessage)

        } else {
            // Hiding the icon here matters in handleChatClick: after revealing a message, it sets
            // the icon visible only after this call.
            chatHolder.reportIcon.visibility = View.GONE
            chatHolder.otherUserMessage.text = chat.message
            chatHolder.otherUserMessage.textSize = 14f
            Util.applyFont(mContext, R.font.proxima_nova_alt_regular, chatHolder.otherUserMessage)
        }
    }


    private fun loadChatImage(chatHolder: ChatViewHolder, chat: Chat) {
        chatHolder.chatImage.visibility = View.VISIBLE
        // centerCrop then circleCrop gives a round thumbnail. DiskCacheStrategy.DATA keeps the
        // retrieved source data on disk, not the transformed result.
        Glide.with(mContext)
                .load(chat.message)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .circleCrop()
                .into(chatHolder.chatImage)
    }

    /**
     * The first tap on a flagged, unopened message marks it opened, removes the row's top padding
     * and swaps in the real text. Any other tap restores the top padding when the chat is
     * unopened, then reports the bubble's window position to the listener.
     */
    private fun handleChatClick(chat: Chat, holder: ChatViewHolder, left: Int, right: Int, bottom: Int, top: Int, view: View, position: Int, items: List<DisplayableItem>) {
        if (chat.isProfane == 1 && chat.isOpened == 0) {
            // isOpened is changed on the Chat object itself, so later binds of the same item show
            // the message instead of the warning.
            chat.isOpened = 1
            holder.chatItemParent.setPadding(left, 0, right, bottom)
            bindMessageText(chat, holder)
            // This must come after bindMessageText, whose non-warning branch hides the report
            // icon.
            holder.reportIcon.visibility = View.VISIBLE
        } else {
            if (chat.isOpened == 0)
                holder.chatItemParent.setPadding(left, top, right, bottom)
            val attachAt = IntArray(2)
            view.getLocationInWindow(attachAt)
            // position and items are the ones captured at bind time, and both the flag and the
            // next-item choice use the same "not last" test.
            listener.onChatItemClicked(view, attachAt, chat, (position < items.size - 1), if (position < items.size - 1) items[position + 1] else items[position])
        }
    }

    /**
     * The new group is read only on later binds, so rows already on screen keep their handle
     * visibility until they are rebound.
     */
    fun setCurrentGroup(currentGroup: Group) {
        this.currentGroup = currentGroup
    }

    override fun onViewRecycled(position: Int) {

    }

    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val otherUserMessage: AppCompatTextView
        val otherUserName: AppCompatTextView
        val authorMessage: AppCompatTextView
        val sentTime: AppCompatTextView
        val deliveredStatusIcon: AppCompatImageView
        val receivedTime: AppCompatTextView
        val authorMessageLayout: ConstraintLayout
        val otherUserMessageLayout: ConstraintLayout
        val chatItemParent: ConstraintLayout
        /**
         * This is captured right after inflation, before any click changes the padding. It serves
         * as the value each bind restores.
         */
        val chatItemParentPaddingTop: Int
        val reportIcon: ImageView
        val chatImage: ImageView
        val dateLayout: ConstraintLayout
        val dateText: TextView

        init {
            otherUserMessage = itemView.findViewById(com.jalnorio.haikujam.R.id.otherUserMsgTV)
            otherUserName = itemView.findViewById(com.jalnorio.haikujam.R.id.otherUserNameTV)
            authorMessage = itemView.findViewById(com.jalnorio.haikujam.R.id.authorMsgTV)
            sentTime = itemView.findViewById(com.jalnorio.haikujam.R.id.sentTimeTV)
            deliveredStatusIcon = itemView.findViewById(com.jalnorio.haikujam.R.id.deliveredStatus)
            receivedTime = itemView.findViewById(com.jalnorio.haikujam.R.id.receivedTimeTV)
            authorMessageLayout = itemView.findViewById(com.jalnorio.haikujam.R.id.authorMsgLayout)
            otherUserMessageLayout = itemView.findViewById(com.jalnorio.haikujam.R.id.otherUserMsgLayout)
            chatItemParent = itemView.findViewById(com.jalnorio.haikujam.R.id.chatItemParent)
            chatItemParentPaddingTop = chatItemParent.paddingTop
            reportIcon = itemView.findViewById(com.jalnorio.haikujam.R.id.reportIconIv)
            // The image view is looked up as a PorterShapeImageView but stored as a plain
            // ImageView, which is enough for Glide and for visibility changes.
            chatImage = itemView.findViewById<PorterShapeImageView>(com.jalnorio.haikujam.R.id.chatImageMedia)
            dateLayout = itemView.findViewById(com.jalnorio.haikujam.R.id.dateLayout)
            dateText = itemView.findViewById(com.jalnorio.haikujam.R.id.dateTv)
        }
    }
}
