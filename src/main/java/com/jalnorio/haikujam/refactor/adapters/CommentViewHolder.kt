/*
 * Binds one comment row of a RecyclerView. It shows the handle, relative time, avatar and message
 * text with clickable mentions, plus a love button with a count. Reply rows also get a replies
 * hint, and other rows can get a temporary highlight. bind must run on each use of the holder: it
 * records the listener, cancels any pending highlight timer, restores the love state from the
 * Comment, and wires every tap to OnItemClickListener callbacks. Love taps update the holder's
 * loved and loveCount fields and the Comment's isCommentLiked before the listener is told. A
 * profane comment shows a warning in place of its text until a tap on the message or reply view
 * sets isProfaneChateOpened and restyles the message.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.customview.NonUnderlinedClickableSpan
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Comment
import com.jalnorio.haikujam.refactor.modelresponse.Mention
import com.jalnorio.haikujam.refactor.utils.FixedForAppBarLayoutManager
import com.jalnorio.haikujam.refactor.utils.listeners.OnItemClickListener
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import com.jalnorio.haikujam.utils.LinkTouchMovementMethod
import com.jalnorio.haikujam.utils.RoundedBackgroundSpan
import com.jalnorio.haikujam.utils.Util
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * commentsViewHolder is the row's root view and is also passed up as itemView, so lookups through
 * either reach the same children.
 */
class CommentViewHolder(private val commentsViewHolder: View) : RecyclerView.ViewHolder(commentsViewHolder) {

    /**
     * Mirrors whether the bound comment is loved; updateLoveState sets it and toggleLove reads it
     * to pick love or unlove.
     */
    private var loved: Boolean = false
    /**
     * Holder-side love count, seeded from comment.commentLikeCount on bind and shifted by one on
     * each toggle; the Comment's own like count is not changed here.
     */
    private var loveCount: Int = 0
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Holds the pending three-second highlight timer so that the next bind can cancel it before
     * the recycled view shows another comment.
     */
    private var tintDisposable: CompositeDisposable? = null

    /**
     * Asks the listener to open replies only for an unopened comment that has loaded children, an
     * unknown subCommentCount, or a subCommentCount above 1. For example, with no children and
     * subCommentCount 1, nothing is sent.
     */
    private fun loadRepliesFor(comment: Comment?, fromReplies: Boolean, listener: OnItemClickListener) {
        if (comment != null && !comment.isOpened && (!comment.child.isEmpty() || comment.subCommentCount == null || comment.subCommentCount!!.compareTo(1) > 0)) {
            listener.onCommentStateChange(comment, fromReplies)
        }
    }

    fun markUserMentions(commentText: String, mentions: ArrayList<Mention>, baseActivity: BaseActivity, listener: OnItemClickListener): SpannableString {
        val spannableString = SpannableString(commentText)
        val noLinkColor = ContextCompat.getColor(baseActivity, R.color.light_blue)
        val pressedLinkColor = ContextCompat.getColor(baseActivity, R.color.jam_info_end_color)

        for (mention in mentions) {
            // The search is case-sensitive and starts at index 0, so only the first occurrence of
            // each handle is marked; a handle that isn't found is skipped.
            val startIndex = commentText.indexOf("@" + mention.hjHandle, 0, false)
            val endIndex = startIndex + ("@" + mention.hjHandle).length

            if (startIndex != -1) {
                spannableString.setSpan(object : NonUnderlinedClickableSpan(noLinkColor, pressedLinkColor, 0) {
                    override fun onClick(widget: View) {
                        listener.onMentionClick(mention)
                    }
                }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(CustomTypefaceSpan(baseActivity, "", R.font.proxima_nova_alt_semibold), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannableString
    }

    /**
     * Flips the love state with an immediate UI update, then notifies the listener: onLinkClick
     * with the id on love, and onNameClick through unlove. Neither callback fires when comment.id
     * is null.
     */
    private fun toggleLove(view: View, comment: Comment, activity: BaseActivity, listener: OnItemClickListener) {
        if (this.loved) {
            unlove(view, comment, activity, listener)
            return
        }

        // For example, an unloved row showing 4 becomes loved with 5 before the listener hears of
        // it.
        this.updateLoveCount(this.loveCount + 1, view, activity)
        this.updateLoveState(1, view, activity, comment)

        if (comment.id != null) {
            listener.onLinkClick(comment.id)
        }
    }

    /**
     * A positive count shows the count text and gives the icon a 5dp right margin as a gap; zero
     * or less hides the text and drops the margin.
     */
    private fun updateLoveCount(count: Int, view: View, activity: BaseActivity) {
        this.loveCount = count

        val imageView = view.findViewById<ImageView>(R.id.iv_love)
        val p = imageView.layoutParams as ConstraintLayout.LayoutParams

        if (count > 0) {
            p.setMargins(0, 0, Util.dpToPx(activity, 5), 0)
            view.findViewById<TextView>(R.id.love_count_tv).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.love_count_tv).text = count.toString()
        } else {
            p.setMargins(0, 0, 0, 0)
            view.findViewById<TextView>(R.id.love_count_tv).visibility = View.GONE
        }

        // The margin change is written back through layoutParams so that the view picks up the
        // edited params.
        view.findViewById<ImageView>(R.id.iv_love).layoutParams = p
    }

    /**
     * Any likedState above 0 counts as loved; the value is also stored in comment.isCommentLiked
     * so that a later bind of the same Comment restores it.
     */
    private fun updateLoveState(likedState: Int, view: View, activity: BaseActivity, comment: Comment) {
        val loveIcon = view.findViewById<ImageView>(R.id.iv_love)
        loveIcon.isSelected = likedState > 0

        val color = if (likedState == 0) R.color.black_CC else R.color.hj_red_default
        view.findViewById<ImageView>(R.id.iv_love).setColorFilter(activity.resources.getColor(color))

        loved = likedState > 0
        comment.isCommentLiked = likedState
    }

    /**
     * The mirror of the love path: the count goes down by one, the state goes to 0, and
     * onNameClick gets the id when a listener and an id are present.
     */
    private fun unlove(view: View, comment: Comment, activity: BaseActivity, listener: OnItemClickListener?) {
        this.updateLoveCount(this.loveCount - 1, view, activity)
        this.updateLoveState(0, view, activity, comment)
        if (listener != null && comment.id != null) {
            listener.onNameClick(comment.id)
        }
    }

    /**
     * Every listener set here captures this call's comment and position, so each bind replaces the
     * handlers left by the previous item shown in this view.
     */
    fun bind(baseActivity: BaseActivity, comment: Comment, position: Int, listener: OnItemClickListener, holder: CommentViewHolder, layoutManager: FixedForAppBarLayoutManager, comments: ArrayList<Comment>) {
        this.itemClickListener = listener
        // Stops an earlier highlight timer from later whitening the background and calling back
        // for a comment this view no longer shows.
        tintDisposable?.dispose()
        tintDisposable = null
        // The state is set before the count, and both come from the Comment, so a recycled view
        // never keeps the previous item's love display.
        this.updateLoveState(comment.isCommentLiked, commentsViewHolder, baseActivity, comment)
        this.updateLoveCount(comment.commentLikeCount, commentsViewHolder, baseActivity)

        commentsViewHolder.findViewById<TextView>(R.id.user_handle).setOnClickListener {
            listener.onCommentItemClick(it, holder, position, comment)
            loadRepliesFor(comment, false, listener)
        }

        // Returning true consumes the long press, so the same touch does not also deliver a normal
        // click.
        val onLongClickListener = View.OnLongClickListener {
            listener.onCommentClick(it, comment)
            true
        }

        itemView.apply {
            setOnLongClickListener(onLongClickListener)
            findViewById<TextView>(R.id.user_message).setOnLongClickListener(onLongClickListener)
            findViewById<TextView>(R.id.user_handle).setOnLongClickListener(onLongClickListener)
            findViewById<CircularImageView>(R.id.user_img_iv).setOnLongClickListener(onLongClickListener)

            // A profane comment is revealed on the first tap instead of being opened
            findViewById<TextView>(R.id.user_message).setOnClickListener {
                // Taps open the comment only if it isn't flagged profane (isProfane not 1) or its
                // warning was already dismissed; otherwise the first tap only reveals the text.
                if (comment.isProfane == null || comment.isProfane != 1 || comment.isProfaneChateOpened) {
                    listener.onCommentItemClick(it, holder, position, comment)
                    loadRepliesFor(comment, false, listener)
                } else {
                    comment.isProfaneChateOpened = true
                    applyMessageStyle(baseActivity, comment, findViewById(R.id.user_message), listener)
                }
            }

            // The reply view follows the same reveal-first rule as the message view.
            findViewById<TextView>(R.id.reply_tv).setOnClickListener {
                if (comment.isProfane == null || comment.isProfane != 1 || comment.isProfaneChateOpened) {
                    listener.onCommentItemClick(it, holder, position, comment)
                    loadRepliesFor(comment, false, listener)
                } else {
                    comment.isProfaneChateOpened = true
                    applyMessageStyle(baseActivity, comment, findViewById(R.id.user_message), listener)
                }
            }

            findViewById<ConstraintLayout>(R.id.love_container).setOnClickListener { toggleLove(commentsViewHolder, comment, baseActivity, listener) }
            findViewById<ImageView>(R.id.iv_love).setOnClickListener { toggleLove(commentsViewHolder, comment, baseActivity, listener) }

            val hintViewLayoutParams = layoutParams as RecyclerView.LayoutParams
            val commentResetPadding = baseActivity.resources.getDimensionPixelSize(R.dimen.dp6)

            findViewById<CircularImageView>(R.id.user_img_iv).setOnClickListener {
                // itemClickListener was assigned at the start of bind, so it is set whenever this
                // click can run.
                itemClickListener!!.onWordClick(comment.userId)
            }

            // A comment still loading is drawn at half opacity with its progress bar visible.
            itemView.alpha = if (comment.isLoading) 0.5f else 1.0f
            findViewById<ProgressBar>(R.id.comment_progress_bar).visibility = if (comment.isLoading) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.user_handle).setTag(R.id.user_handle, position)

            // An "@" is added only when it is missing: "jam" becomes "@jam", while "@jam" stays as
            // it is.
            val commentHandle = if (comment.hjHandle.startsWith("@")) comment.hjHandle else "@" + comment.hjHandle
            findViewById<TextView>(R.id.user_handle).text = commentHandle
            findViewById<TextView>(R.id.time_tv).text = Util.getAgoTimeString(baseActivity, comment.timeStamp!!, false, false)

            applyMessageStyle(baseActivity, comment, findViewById(R.id.user_message), listener)
            // ClickableSpans in a TextView react to taps only through a movement method that
            // handles touches, which this sets for the mention spans.
            findViewById<TextView>(R.id.user_message).movementMethod = LinkTouchMovementMethod()

            val thumbnail = comment.thumbnail
            findViewById<CircularImageView>(R.id.user_img_iv).apply {
                setOverrideSize(36, 36)
                loadUrlWithBorder(baseActivity, thumbnail, 0, R.color.white)
                setTag(R.id.user_img_iv, comment)
            }

            // The replies hint passes fromReplies = true, unlike the message and handle taps.
            val onClickListener = View.OnClickListener {
                run { loadRepliesFor(comment, true, listener) }
            }

            findViewById<RelativeLayout>(R.id.parent_rl).setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.white))

            if (comment.isReply) {
                if (comment.subCommentCount == null) {
                    comment.subCommentCount = 0
                }
                // The parent comment is left out of the count. A subCommentCount of 3 gives count
                // 2 and the hint "view", "2" and the plural string. A subCommentCount of 0 or 1
                // gives an empty, hidden hint.
                val count = comment.subCommentCount!! - 1
                findViewById<TextView>(R.id.replies_text).visibility = if (!comment.isOpened && count > 0) {
                    (findViewById<TextView>(R.id.replies_text).layoutParams as RelativeLayout.LayoutParams).apply {
                        // The bottom margin is 0 only when comments is empty and findLastCompletelyVisibleItemPosition() differs from
                        // comments.size - 1. Every other case uses the dp6 dimension. Left, top
                        // and right are copied from this item's own margins.
                        setMargins(hintViewLayoutParams.leftMargin, hintViewLayoutParams.topMargin, hintViewLayoutParams.rightMargin, if (comments.isEmpty() && layoutManager.findLastCompletelyVisibleItemPosition() != comments.size - 1) 0 else commentResetPadding)
                        findViewById<TextView>(R.id.replies_text).layoutParams = this
                    }
                    View.VISIBLE
                } else {
                    View.GONE
                }

                findViewById<TextView>(R.id.replies_text).run {
                    text = if (count > 0) {
                        baseActivity.getString(R.string.view) + count.toString() + (if (count == 1) baseActivity.resources.getString(R.string.reply) else baseActivity.resources.getString(R.string.replies))
                    } else {
                        ""
                    }
                }

                findViewById<TextView>(R.id.replies_text).setOnClickListener(onClickListener)
            } else {
                // Only non-reply comments can be highlighted; reply rows always get a white
                // background.
                if (comment.isShowBlueTint) {
                    findViewById<RelativeLayout>(R.id.parent_rl).background = ContextCompat.getDrawable(baseActivity, R.drawable.rec_10_solid_163fc6db)
                    val disposable = CompositeDisposable()
                    tintDisposable = disposable

                    // Remove the highlight again after three seconds
                    disposable.add(
                        Completable.timer(3L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                            .subscribe {
                                // Runs on the main thread after three seconds and looks up
                                // the comment's current position. It then disposes its own
                                // container.
                                findViewById<RelativeLayout>(R.id.parent_rl).setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.white))
                                comment.isShowBlueTint = false
                                // Identity matching finds this exact Comment even if the list has
                                // shifted; when the comment is no longer in the list, no position
                                // is reported.
                                val currentIndex = comments.indexOfFirst { it === comment }
                                if (currentIndex != -1) {
                                    comments[currentIndex] = comment
                                    listener.onPositionClick(currentIndex)
                                }
                                disposable.dispose()
                            }
                    )
                } else {
                    findViewById<RelativeLayout>(R.id.parent_rl).setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.white))
                }

                // Non-reply rows never show the replies hint.
                findViewById<TextView>(R.id.replies_text).visibility = View.GONE
            }
        }
    }

    /**
     * Returns the root view passed to the constructor.
     */
    fun getItemView(): View {
        return this.commentsViewHolder
    }

    /**
     * Chooses between the real message and the profane warning using the same condition as the tap
     * handlers, so a dismissed warning stays dismissed on later binds.
     */
    private fun applyMessageStyle(activity: BaseActivity, comment: Comment, messageTV: TextView, listener: OnItemClickListener) {
        if (comment.isProfane == null || comment.isProfane != 1 || comment.isProfaneChateOpened) {
            // The padding values are raw pixels, while the text size of 15 is in scaled pixels.
            messageTV.setPadding(0, 5, 10, 5)
            messageTV.text = markUserMentions(comment.comment, comment.mention, activity, listener)
            messageTV.setTextSize(15f)
            messageTV.setTextColor(ContextCompat.getColor(activity, R.color.black_33))
            Util.applyFont(activity, R.font.proxima_nova_alt_regular, messageTV)
        } else {
            // A shadow whose color is 0 is fully transparent.
            messageTV.setShadowLayer(10f, 0f, 0f, 0)

            val whiteSpacePadding = 10
            messageTV.setPadding(whiteSpacePadding, whiteSpacePadding, whiteSpacePadding, whiteSpacePadding)
            val chatMessage = activity.resources.getString(R.string.profane_warning_chat)
            val spannableStringBuilder = SpannableStringBuilder(chatMessage)
            // The first 70 characters are the warning, the rest gets a rounded background
            spannableStringBuilder.setSpan(StyleSpan(Typeface.ITALIC), 0, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The warning string must be at least 70 characters long, or setting these spans
            // throws.
            spannableStringBuilder.setSpan(RoundedBackgroundSpan(activity), 70, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            messageTV.text = spannableStringBuilder
            messageTV.setTextSize(12f)
            Util.applyFont(activity, R.font.futura_book, messageTV)
        }
    }

}
