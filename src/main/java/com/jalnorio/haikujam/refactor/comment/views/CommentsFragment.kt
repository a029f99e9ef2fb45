/*
 * Shows the comments for one haiku in a RecyclerView and keeps that list in step with a
 * CommentPresenter, whose results come back through showComments, showReplies and
 * onCommentDeleted. The haiku comes from the arguments, read in onCreate. onViewCreated builds the
 * list only when that haiku is present. One mutable comments list is shared with CommentsAdapter,
 * and each reply sits directly after its parent comment. When there are no top-level comments and
 * the conditions allow it, the list's adapter is swapped for a suggested-users adapter, and it is
 * swapped back once comments appear. Like and delete changes are posted on the default EventBus as
 * JsonObject payloads.
 */
package com.jalnorio.haikujam.refactor.comment.views

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.adapters.CommentViewHolder
import com.jalnorio.haikujam.refactor.adapters.CommentsAdapter
import com.jalnorio.haikujam.refactor.adapters.SuggestedUsersAsCommentsAdapter
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.comment.contracts.CommentListCallback
import com.jalnorio.haikujam.refactor.comment.contracts.CommentViewContract
import com.jalnorio.haikujam.refactor.comment.presenters.CommentPresenter
import com.jalnorio.haikujam.refactor.modelresponse.Comment
import com.jalnorio.haikujam.refactor.modelresponse.CommentsListResponse
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.Mention
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.contracts.ProfileFavouritesViewContract
import com.jalnorio.haikujam.refactor.profile.presenters.ProfileFavouritesPresenter
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment.REPORT_BLOCK_TYPE
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.FixedForAppBarLayoutManager
import com.jalnorio.haikujam.refactor.utils.listeners.OnItemClickListener
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import com.jalnorio.haikujam.utils.Util
import org.greenrobot.eventbus.EventBus

/**
 * Implements three callback roles. CommentViewContract receives presenter results,
 * FriendsRequestCallback receives taps from the suggestions adapter, and
 * ProfileFavouritesViewContract receives the favourites presenter's results.
 */
class CommentsFragment : BaseFragment(), CommentViewContract,
    SuggestedUsersAsCommentsAdapter.FriendsRequestCallback, ProfileFavouritesViewContract {

    /**
     * Many methods dereference this with !!, so they assume the "haiku" argument was present.
     */
    private var haiku: Haiku? = null
    private var commentsAdapter: CommentsAdapter? = null
    /**
     * Set for two seconds after a mention tap. While set, it blocks openThread and the long-press
     * menu, so one tap does not trigger two actions.
     */
    private var isMentionPending = false
    /**
     * Set for two seconds after a long press. While set, onMentionClick ignores taps.
     */
    private var isLongPressActive = false
    /**
     * Assigned either by newInstance or in onCreate from the host. If neither happens, the first
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var commentListCallback: CommentListCallback
    /**
     * The row last tapped through onCommentItemClick. showReplies hides its view-replies label.
     */
    private var selectedViewHolder: CommentViewHolder? = null
    private var profileFavouritesPresenter: ProfileFavouritesPresenter? = null
    private var loadingSnackbar: Snackbar? = null
    /**
     * True while the RecyclerView shows the suggestions adapter instead of commentsAdapter.
     * updateCommentsCount uses it to know when to rebuild the comment list.
     */
    private var isShowingSuggestions = false
    /**
     * The value "haikuOverlayScreen" suppresses the empty-state views in showComments.
     */
    private var fromScreen: String = "mainCommentsScreen"

    /**
     * The backing list that is handed to every adapter insert, remove and add call. Both this
     * fragment and the adapter read from it, so the two must change it in step.
     */
    private val comments = arrayListOf<Comment>()

    var commentPresenter: CommentPresenter? = null
        private set

    /**
     * Stays -1 until openThread records the index of the tapped comment.
     */
    private var selectedPosition: Int = -1


    /**
     * The adapter inserts the comment into the shared list, then the empty views are hidden and
     * the count is refreshed. Position 0 is not scrolled here, because
     * updateNewCommentNotification decides between showing the banner and scrolling to the top.
     */
    private fun insertCommentAt(position: Int, comment: Comment): Comment {
        commentsAdapter!!.insertComment(position, comment, comments)
        setEmptyViewsVisibility(View.GONE)
        updateCommentsCount()
        requireView().findViewById<ViewGroup>(R.id.comments_list).visibility = View.VISIBLE
        if (position != 0) requireView().findViewById<RecyclerView>(R.id.comments_list).scrollToPosition(position)
        return comment
    }

    /**
     * Counts the user's own comments plus their direct replies, one level deep. The stored haiku
     * count is then adjusted as shown in the example below.
     */
    private fun getNewCommentCount(isCommentDeleted: Boolean): Int {
        var userCommentsAndRepliesCount = 0

        // isYou!! throws if any comment or reply has no isYou value.
        comments.forEach { comment ->
            if (comment.isYou!!) userCommentsAndRepliesCount++
            for (replyComment in comment.child) {
                if (replyComment.isYou!!) userCommentsAndRepliesCount++
            }
        }
        // Worked example with a stored count of 4: a delete gives 3, and a stored 0 stays 0. For an
        // add, if exactly one own comment or reply is in the list it gives 5. With any other number
        // of own items the stored 4 is kept, and a stored 0 becomes 1.
        return if (isCommentDeleted) (haiku!!.getCountComments() - 1).coerceAtLeast(0) else if (userCommentsAndRepliesCount == 1) haiku!!.getCountComments() + 1 else if (haiku!!.getCountComments() == 0) 1 else haiku!!.getCountComments()
    }

    /**
     * Asks the host to start a reply to the thread that item belongs to, prefilled with the
     * author's handle.
     */
    private fun openThread(item: Comment, viewHolder: CommentViewHolder?) {
        if (isMentionPending) return

        // replies of this comment are still loading
        if (viewHolder?.itemView?.findViewById<ProgressBar>(R.id.reply_progress_bar)?.visibility == View.VISIBLE) return

        selectedPosition = commentsAdapter!!.indexOfComment(item)

        // The handle gets a trailing space and, if missing, a leading "@". For example, "poet"
        // becomes "@poet " and "@poet" becomes "@poet ".
        var userHandle = item.hjHandle + " "
        if (userHandle.isNotEmpty() && !userHandle.get(0).toString()
                .equals("@", ignoreCase = true)
        ) {
            userHandle = String.format("@%s", userHandle)
        }

        // The scroll runs 600 ms later and reads selectedPosition at that moment, so a second tap
        // within the delay changes the target. isAdded and view? guard against the fragment having
        // been removed meanwhile.
        requireView().findViewById<RecyclerView>(R.id.comments_list).postDelayed({
            if (isAdded) view?.findViewById<RecyclerView>(R.id.comments_list)?.scrollToPosition(
                selectedPosition
            )
        }, 600)

        // When the tapped item is itself a reply, the reply targets its thread's root comment.
        commentListCallback.onCommentReplyRequested(
            userHandle, if (item.threadComment != null) item.threadComment else item
        )
    }

    /**
     * Reads "haiku", "fromScreen" (default "mainCommentsScreen") and "commentId" (default empty).
     * An empty commentId means showComments scrolls to the top instead of to a target.
     */
    private fun readArguments() {
        val bundle = arguments
        if (bundle != null) {
            if (bundle.getSerializable("haiku") != null) {
                haiku = bundle.getSerializable("haiku") as Haiku
                if (haiku != null) {
                    val position = "" + bundle.getInt("position", 0)
                }
            }
            fromScreen = bundle.getString("fromScreen", "mainCommentsScreen")
            commentId = if (bundle.get("commentId") != null) bundle.get("commentId") as String else ""
        }
    }

    /**
     * Puts one reply into comments directly after its parent, matching ids case-insensitively. If
     * no parent matches, the reply is not added. Because each reply goes straight after the
     * parent, replies r1 then r2 of parent P end up ordered P, r2, r1.
     */
    private fun insertThreadReplies(commentList: List<Comment>, reply: Comment) {
        for (comment in commentList) {
            // Only comments visited before the loop breaks are marked opened, and that includes
            // the matching parent.
            if (comment.subCommentCount != null && comment.subCommentCount == 1) comment.isOpened =
                true
            if (reply.threadComment.id.equals(comment.id, ignoreCase = true)) {
                comments.add(comments.indexOf(comment) + 1, reply)
                break
            }
        }
    }

    /**
     * For a solo jam, only the first line's author is checked: it must be neither the user nor a
     * friend. Otherwise it returns true as soon as any line's author is not the user, not a friend
     * and not favourited.
     */
    private fun shouldShowSuggestions(haiku: Haiku?): Boolean  {
        return if (haiku!!.isSoloJam) {
            (!haiku.lines[0].userProfile.isMyProfile && !haiku.lines[0].userProfile.isFriend)
        } else {
            haiku.lines.forEach { line ->
                if (!line.userProfile.isMyProfile && !line.userProfile.isFriend  && line.userProfile.favorited == 0) {
                    return true
                }
            }
            false
        }
    }

    /**
     * Counts only top-level comments. At zero, the list may switch to suggestions. Above zero, it
     * switches back if suggestions were showing. The count and the suggestions flag always go to
     * the callback, unless the view is gone, in which case the method returns early.
     */
    private fun updateCommentsCount() {
        if (view?.findViewById<TextView>(R.id.comments_count_tv) == null) return
        val commentLikeCount: Int = comments.count { !it.isReply }

        requireView().findViewById<TextView>(R.id.comments_count_tv).visibility = View.GONE
        if (commentLikeCount == 0) {
            val profile = AppStorage.getOwnProfile()
            // For example, with favouritedCount 3 and a non-friend line author, suggestions are
            // shown. With favouritedCount 5, they are not. When suggestions are not shown,
            // isShowingSuggestions keeps its previous value.
            if (profile.favouritedCount < 5 && shouldShowSuggestions(haiku)) {
                isShowingSuggestions = true
                showSuggestedUsers()
                commentListCallback.onListRefreshed()
            }
        } else {
            if (isShowingSuggestions) {
                isShowingSuggestions = false
                // Builds a fresh CommentsAdapter over the same comments list and reattaches it.
                setupCommentsList()
            }
        }
        commentListCallback.onCommentLikeChanged(commentLikeCount, isShowingSuggestions)
    }

    /**
     * An empty thread id with a null reply requests top-level comments. The result arrives in
     * showComments, which hides the progress bar again.
     */
    private fun loadComments() {
        commentPresenter?.loadComments(haiku!!.id, "", null, false)
        view?.findViewById<ProgressBar>(R.id.comments_progress_bar)?.visibility = View.VISIBLE
        setEmptyViewsVisibility(View.GONE)
    }

    /**
     * Switches the adapter into its loading state and hides the more-comments button.
     */
    private fun showMoreComments() {
        commentsAdapter!!.setLoadingState(true, comments)
        requireView().findViewById<TextView>(R.id.x_more_comments).visibility = View.GONE
    }

    private fun addCommentAt(comment: Comment, position: Int) {
        insertCommentAt(position, comment)
    }

    /**
     * Position 0 (top of the list) is used when threadId is empty. Otherwise the position is the
     * adapter's index for the comment plus one. updateNewCommentNotification then reacts to that
     * same position.
     */
    fun onCommentAdded(comment: Comment, threadId: String) {
        val threadCommentSize: Int =
            if (TextUtils.isEmpty(threadId)) 0 else commentsAdapter!!.indexOfComment(comment) + 1
        addCommentAt(comment, threadCommentSize)
        updateNewCommentNotification(threadCommentSize)
    }

    /**
     * Id of a comment to scroll to after the next load. It is cleared once found.
     */
    private var commentId = ""

    /**
     * Smooth-scrolls to the first comment whose id matches case-insensitively. With no match,
     * commentId is kept and the next load tries again.
     */
    private fun scrollToTargetComment() {
        for (comment in comments) {
            if (comment.id.equals(commentId, ignoreCase = true)) {
                requireView().findViewById<RecyclerView>(R.id.comments_list)
                    .smoothScrollToPosition(comments.indexOf(comment))
                commentId = ""
                break
            }
        }
    }

    /**
     * Broadcasts the like state together with the haiku and comment ids on the default EventBus.
     */
    private fun postCommentLike(commentId: String, isCommentLiked: Boolean) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("commentLiked", isCommentLiked)
        jsonObject.addProperty("haikuId", haiku!!.id)
        jsonObject.addProperty("commentId", commentId)
        EventBus.getDefault().post(jsonObject)
    }

    /**
     * Replaces both the layout manager and the adapter. commentsAdapter still refers to the
     * previous comments adapter afterwards.
     */
    private fun showSuggestedUsers() {
        val sectionAdapter = SuggestedUsersAsCommentsAdapter(baseActivity, haiku!!)
        sectionAdapter.setCallback(this)
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.comments_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.comments_list).adapter = sectionAdapter
    }

    /**
     * updateNewCommentNotification casts the layout manager to FixedForAppBarLayoutManager, so
     * this is the layout manager type it expects.
     */
    private fun setupCommentsList() {
        val layoutManager = FixedForAppBarLayoutManager(activity)
            .also {
                requireView().findViewById<RecyclerView>(R.id.comments_list).layoutManager = it
            }
        val onItemClickListener = object : OnItemClickListener {
            // Marks every comment with this id as not liked, decrements its like count, broadcasts
            // the change and rebinds the row. It then asks the presenter to unlike. The local
            // update comes first, so the row changes before the request completes.
            override fun onNameClick(id: String) {
                var i = 0
                val commentsSize = comments.size
                while (i < commentsSize) {
                    if (comments[i].id.equals(id, ignoreCase = true)) {
                        comments[i].isCommentLiked = 0
                        comments[i].commentLikeCount = comments[i].commentLikeCount - 1
                        postCommentLike(comments[i].id, false)
                        commentsAdapter!!.notifyItemChanged(i)
                    }
                    i++
                }
                commentPresenter?.unlikeComment(id)
            }

            // Ignored while a mention tap is pending. Otherwise it vibrates for 100 ms, opens the
            // report or delete menu and holds the long-press flag for two seconds.
            override fun onCommentClick(view: View, item: Comment) {
                if (isMentionPending) return

                isLongPressActive = true
                val v = baseActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                v.vibrate(100)
                showReportMenu(view, item)
                // Handler() binds to the calling thread's looper, so the flag is reset on that
                // thread.
                Handler().postDelayed({ isLongPressActive = false }, 2000)
            }

            // Mirror of onNameClick: marks the comment liked, increments its count, logs analytics
            // and broadcasts before calling the presenter.
            override fun onLinkClick(id: String) {
                var i = 0
                val commentsSize = comments.size
                while (i < commentsSize) {
                    if (comments[i].id.equals(id, ignoreCase = true)) {
                        comments[i].isCommentLiked = 1
                        comments[i].commentLikeCount = comments[i].commentLikeCount + 1
                        AnalyticsUtils.logReadingLoveComment(comments[i], haiku, "")
                        postCommentLike(comments[i].id, true)
                        commentsAdapter!!.notifyItemChanged(i)
                    }
                    i++
                }

                commentPresenter?.likeComment(id)
            }

            override fun onPositionClick(position: Int) {
                commentsAdapter!!.notifyItemChanged(position)
            }

            // Opens the mentioned user's profile and blocks row taps for two seconds. The first
            // line's user handle is passed along with it.
            override fun onMentionClick(mention: Mention) {
                if (isLongPressActive) return
                isMentionPending = true
                baseActivity.openSingleProfile(
                    false,
                    false,
                    mention.id.toString(),
                    null,
                    haiku!!.lines[0].userHandle
                )
                hideKeyboard()
                Handler().postDelayed({ isMentionPending = false }, 2000)
            }

            // Shows the "Loading replies..." snackbar and requests the replies of the thread root,
            // or of reply itself when it has no thread comment. showReplies later dismisses the
            // snackbar.
            override fun onCommentStateChange(reply: Comment, isSubComment: Boolean) {
                showLoadingView()

                commentPresenter?.loadComments(
                    haiku!!.id,
                    if (reply.threadComment != null) reply.threadComment.id else reply.id,
                    reply,
                    isSubComment
                )
            }

            // The as cast requires a CommentViewHolder. Any other holder type throws
            // ClassCastException.
            override fun onCommentItemClick(
                view: View?,
                viewHolder: RecyclerView.ViewHolder?,
                position: Int,
                item: Comment
            ) {
                selectedViewHolder = viewHolder as CommentViewHolder
                openThread(item, selectedViewHolder)
            }

            override fun onWordClick(userId: String) {
                baseActivity.openSingleProfile(false, false, userId, null, "")
                hideKeyboard()
            }
        }
        // The adapter receives the shared comments list. activity!! throws if the fragment is
        // detached.
        commentsAdapter = CommentsAdapter(activity!!, comments, false, layoutManager, onItemClickListener)
        requireView().findViewById<RecyclerView>(R.id.comments_list).adapter = commentsAdapter
    }

    /**
     * Hides the new-comment banner as soon as the user starts dragging the list.
     */
    private fun setupScrollListener() {
        requireView().findViewById<RecyclerView>(R.id.comments_list).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) requireView().findViewById<TextView>(
                    R.id.newCommentNotificationTv
                ).visibility = View.GONE
            }
        })
    }

    /**
     * Changes both empty-state views, and does nothing when the view is gone.
     */
    private fun setEmptyViewsVisibility(visibility: Int) {
        view?.findViewById<ImageView>(R.id.comments_empty_iv)?.visibility = visibility
        view?.findViewById<TextView>(R.id.comments_empty_tv)?.visibility = visibility
    }

    /**
     * The adapter is created before loadComments because showComments relies on commentsAdapter
     * being set.
     */
    private fun setupViews() {
        setupCommentsList()
        requireView().findViewById<TextView>(R.id.x_more_comments)
            .setOnClickListener { showMoreComments() }
        loadComments()
        setupScrollListener()
    }

    /**
     * Acts only on position 0. If the first visible item is above 0, the user has scrolled down,
     * so the banner slides in. Otherwise the list scrolls to the top. Any other position just
     * hides the banner. For example, first visible 4 shows the banner, first visible 0 scrolls,
     * and -1 fails both checks and scrolls.
     */
    private fun updateNewCommentNotification(position: Int) {
        if (position == 0 && (requireView().findViewById<RecyclerView>(R.id.comments_list)!!.layoutManager as FixedForAppBarLayoutManager).findFirstVisibleItemPosition() != 0 && (requireView().findViewById<RecyclerView>(
                R.id.comments_list
            )!!.layoutManager as FixedForAppBarLayoutManager).findFirstVisibleItemPosition() > 0
        ) {
            requireView().findViewById<TextView>(R.id.newCommentNotificationTv).visibility =
                View.VISIBLE
            // Moves the banner from one own-height above its place down to its place over 1000 ms
            // with a bounce.
            val slideDown = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, -1F,
                Animation.RELATIVE_TO_SELF, 0F
            )
            slideDown.duration = 1000
            slideDown.interpolator = BounceInterpolator()
            requireView().findViewById<TextView>(R.id.newCommentNotificationTv).startAnimation(slideDown)
        } else {
            if (position == 0) {
                requireView().findViewById<RecyclerView>(R.id.comments_list).smoothScrollToPosition(0)
            }
            requireView().findViewById<TextView>(R.id.newCommentNotificationTv).visibility =
                View.GONE
        }
    }

    /**
     * Action 1 opens the report dialog and action 3 the delete confirmation. Any other value does
     * nothing.
     */
    private fun showCommentActions(comment: Comment?, action: Int) {
        val cancel: String = resources.getString(R.string.cancel)
        when (action) {
            // The varargs carry the comment id, an empty string, the author id and the text. On a
            // report, analytics are logged, with a block logged too for the combined
            // report-and-block type, and the comments are reloaded.
            1 -> activity!!.showReportBlockDialog(
                REPORT_BLOCK_TYPE.COMMENT,
                object : ReportBlockListener {
                    override fun onReported(
                        type: REPORT_BLOCK_TYPE,
                        reason: String?
                    ) {
                        if (type == REPORT_BLOCK_TYPE.COMMENT_REPORT_AND_USER_BLOCK) {
                            AnalyticsUtils.logReportContent(comment!!.id, "Comment", "Comment screen", reason)
                            AnalyticsUtils.logBlockUser(comment.userId)
                        } else {
                            AnalyticsUtils.logReportContent(comment!!.id, "Comment", "Comment screen", reason)
                        }
                        commentsAdapter!!.setLoadingState(false, comments)
                        commentPresenter?.loadComments(haiku!!.id, "", null, false)
                        loadComments()
                    }

                    override fun onFailure() {

                    }
                },
                *arrayOf(comment!!.id, "", comment.userId, comment.comment)
            )
            // A confirmed delete goes to the presenter, whose result arrives in onCommentDeleted.
            // The dialog cannot be cancelled by tapping outside it.
            3 -> {
                val builder = AlertDialog.Builder(baseActivity)
                builder.setMessage(resources.getString(R.string.delete_comment_confirmation))
                builder.setCancelable(false)
                builder.setPositiveButton(
                    resources.getString(R.string.delete_btn_msg)
                ) { dialog, which ->
                    if (action == 3) commentPresenter?.deleteComment(comment!!.id)
                    dialog.dismiss()
                }
                builder.setNegativeButton(
                    cancel
                ) { dialog, which -> dialog.dismiss() }

                val alertDialog = builder.create()
                alertDialog.show()
            }
        }
    }

    /**
     * The snackbar is stored so showReplies can dismiss it. Its click listener does nothing.
     */
    private fun showLoadingView() {
        loadingSnackbar = Util.showSnackbar(
            view?.findViewById<ConstraintLayout>(R.id.const_main_root),
            layoutInflater,
            "Loading replies...",
            R.layout.custom_ribbon_size_snackbar,
            View.OnClickListener { })
    }

    /**
     * A null item shows no menu. Item 0 of the inflated menu is report and item 1 is delete. Both
     * get bold titles, and exactly one of them is hidden.
     */
    private fun showReportMenu(v: View, item: Comment?) {
        if (item != null) {
            val wrapper = ContextThemeWrapper(
                activity!!,
                com.facebook.R.style.Theme_AppCompat_Light_Dialog
            )
            val popup_menu = PopupMenu(wrapper, v)
            val r = resources
            val reportStr = r.getString(R.string.report_comment)
            val spannableString1 = SpannableString(reportStr)
            spannableString1.setSpan(
                CustomTypefaceSpan(
                    activity!!,
                    "",
                    R.font.proxima_nova_alt_bold
                ), 0, spannableString1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val deleteStr = r.getString(R.string.delete_comment)
            val spannableString2 = SpannableString(deleteStr)
            spannableString2.setSpan(
                CustomTypefaceSpan(
                    activity!!,
                    "",
                    R.font.proxima_nova_alt_bold
                ), 0, spannableString2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The menu is inflated before its items are read by index.
            popup_menu.inflate(R.menu.menu_comments_report_block)
            val item1 = popup_menu.menu.getItem(0)
            item1.title = spannableString1
            val item2 = popup_menu.menu.getItem(1)
            item2.title = spannableString2

            // own comments can only be deleted, other users' comments only reported
            if (haiku!!.lines[0].userId != AppStorage.getUserId() &&
                haiku!!.lines[1].userId != AppStorage.getUserId() &&
                haiku!!.lines[2].userId != AppStorage.getUserId()
            ) {
                if (item.userId != AppStorage.getUserId()) {
                    popup_menu.menu.getItem(1).isVisible = false
                } else {
                    popup_menu.menu.getItem(0).isVisible = false
                }
            } else {
                if (item.userId == AppStorage.getUserId()) {
                    popup_menu.menu.getItem(0).isVisible = false
                } else {
                    popup_menu.menu.getItem(1).isVisible = false
                }
            }

            // Routes the report and delete menu ids to actions 1 and 3 and returns true for them.
            // Other ids return false.
            popup_menu.setOnMenuItemClickListener { menuItem ->
                val id = menuItem.itemId
                when (id) {
                    R.id.report -> {
                        showCommentActions(item, 1)
                        return@setOnMenuItemClickListener true
                    }
                    R.id.delete -> {
                        showCommentActions(item, 3)
                        return@setOnMenuItemClickListener true
                    }
                }
                false
            }
            popup_menu.setOnDismissListener { }
            popup_menu.show()
        }
    }

    /**
     * Suggestion-adapter taps map onto favourites removal here and favourites addition below.
     */
    override fun onFriendRequestCancelled(user: Profile) {
        val userId = user.userId
        profileFavouritesPresenter!!.removeFromFavourites(userId)
    }

    override fun onFriendRequestSent(user: Profile) {
        profileFavouritesPresenter!!.addToFavourites(user)
    }

    /**
     * Replaces the whole list: top-level comments first, then replies placed after their parents.
     * An empty response, or no adapter yet, shows the empty views instead (except for
     * haikuOverlayScreen) and asks the callback to load more. Any exception is logged and hides the
     * progress bar; the other steps after it do not run.
     */
    override fun showComments(commentsListResponse: CommentsListResponse) {
        try {
            // The list is cleared first, so an empty or failing response never leaves old comments
            // in it.
            comments.clear()
            if (commentsAdapter != null && commentsListResponse.data.list.size != 0) {
                val commentList: MutableList<Comment> = commentsListResponse.data.list
                // Top-level comments are added first so insertThreadReplies can find each parent
                // by index.
                val commentsFiltered = commentList.filter { !it.isReply }
                comments.addAll(commentsFiltered)
                val threadCommentsFiltered = commentList.filter { it.isReply }
                for (thread in threadCommentsFiltered) {
                    insertThreadReplies(commentsFiltered, thread)
                }

                if (commentId.isNotEmpty()) {
                    scrollToTargetComment()
                } else {
                // Posting defers the scroll until after setItems and notifyDataSetChanged below
                // have run.
                requireView().findViewById<RecyclerView>(R.id.comments_list).post {
                    view?.findViewById<RecyclerView>(R.id.comments_list)?.scrollToPosition(
                        0
                    )
                }
                }
                setEmptyViewsVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.x_more_comments).visibility = View.GONE
                requireView().findViewById<ViewGroup>(R.id.comments_list).visibility = View.VISIBLE
                // Called after the list is filled so the top-level count is correct.
                updateCommentsCount()
            } else {
                // The list is empty here, so this may switch to suggestions.
                updateCommentsCount()
                requireView().findViewById<TextView>(R.id.x_more_comments).visibility = View.GONE
                if (fromScreen == "haikuOverlayScreen") {
                    setEmptyViewsVisibility(View.GONE)
                } else {
                    setEmptyViewsVisibility(View.VISIBLE)
                }
                commentListCallback.onListLoadMore()
            }
            // Runs for both branches.
            commentsAdapter!!.setItems(comments)
            commentsAdapter!!.notifyDataSetChanged()
            view?.findViewById<ConstraintLayout>(R.id.const_main_root)?.visibility = View.VISIBLE
            view?.findViewById<ProgressBar>(R.id.comments_progress_bar)?.visibility = View.GONE
        } catch (ex: Exception) {
            ex.printStackTrace()
            view?.findViewById<ProgressBar>(R.id.comments_progress_bar)?.visibility = View.GONE
        }
    }

    /**
     * Replaces one row with the loaded thread and marks reply as opened. Returns without changes
     * when the view is gone or the thread is empty.
     */
    override fun showReplies(commentsListResponse: CommentsListResponse, reply: Comment, fromCommentView: Boolean) {
        if (loadingSnackbar != null && loadingSnackbar!!.isShown) loadingSnackbar!!.dismiss()
        // the view may already be gone when the response arrives
        if (view?.findViewById<RecyclerView>(R.id.comments_list) == null) return

        val threadCommentsList: ArrayList<Comment>? = commentsListResponse.data.list
        // Reverses the response list in place before it is inserted.
        threadCommentsList!!.reverse()
        if (threadCommentsList.isEmpty())
            return

        // A top-level comment's thread goes just after it, so the row after it is replaced. A
        // reply is replaced in place. For example, a parent at index 3 gives position 4, and a
        // reply at index 5 gives 5.
        var position = if (reply.isReply) commentsAdapter!!.indexOfComment(reply) else commentsAdapter!!.indexOfComment(reply) + 1
        reply.isOpened = true

        commentsAdapter!!.removeComment(position, comments)
        commentsAdapter!!.addComments(position, threadCommentsList, comments)
        updateCommentsCount()

        if (reply.threadComment != null) reply.threadComment.isOpened = true
        selectedViewHolder?.itemView?.findViewById<TextView>(
            R.id.view_replies_tv
        )?.visibility = View.GONE
        // Scrolls to the last inserted row. For example, position 4 with 3 replies scrolls to 6.
        if (fromCommentView) view?.findViewById<RecyclerView>(R.id.comments_list)?.smoothScrollToPosition(position + threadCommentsList.size - 1)
        commentsAdapter!!.notifyDataSetChanged()
    }

    /**
     * Broadcasts the deletion, with newCommentCount being the stored count minus one and floored
     * at 0. It then resets the loading state and reloads.
     */
    override fun onCommentDeleted(deleteCommentId: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("commentPosted", true)
        jsonObject.addProperty("haikuId", haiku!!.id)
        jsonObject.addProperty("commentId", deleteCommentId)
        jsonObject.addProperty("isCommentAdded", false)
        jsonObject.addProperty("newCommentCount", getNewCommentCount(true))
        EventBus.getDefault().post(jsonObject)
        commentsAdapter!!.setLoadingState(false, comments)
        loadComments()
    }

    /**
     * Favourites results need no UI change here.
     */
    override fun onAddedToFavourites(allowToRequest: Boolean) {}
    override fun onRemovedFromFavourites(allowToRequest: Boolean) {}

    /**
     * The banner's click is registered through setClickListeners in onViewCreated. Tapping it
     * hides the banner and scrolls to the top.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.newCommentNotificationTv -> {
                requireView().findViewById<TextView>(R.id.newCommentNotificationTv).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.comments_list).smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Presenters and arguments are set up before the view exists, so haiku is available in
     * onViewCreated. A fragment the system rebuilds takes its host as the callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A callback already set by newInstance is kept. Otherwise the parent fragment is tried
        // first, then the activity. If neither implements CommentListCallback, the property stays
        // unset.
        if (!::commentListCallback.isInitialized) {
            (parentFragment as? CommentListCallback ?: activity as? CommentListCallback)?.let { commentListCallback = it }
        }
        commentPresenter = CommentPresenter(this)
        profileFavouritesPresenter = ProfileFavouritesPresenter(this)
        readArguments()
    }

    override fun onDestroy() {
        // Clears the subscriptions of the one presenter created in onCreate.
        commentPresenter?.clearSubscriptions()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.comments_fragment, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a haiku no adapter is created and nothing is loaded.
        if (haiku != null) setupViews()
        // Tints the progress spinner light blue. context!! throws if the fragment is detached.
        requireView().findViewById<ProgressBar>(R.id.comments_progress_bar).indeterminateDrawable.setColorFilter( ContextCompat.getColor(context!!, R.color.light_blue),  PorterDuff.Mode.SRC_IN)
        setClickListeners(requireView().findViewById<TextView>(R.id.newCommentNotificationTv))
    }

    companion object {
        /**
         * The keys must match those read in readArguments. The callback is assigned directly
         * rather than stored in the arguments; a rebuilt fragment takes its host (see onCreate).
         */
        fun newInstance(
            haiku: Haiku,
            position: Int,
            openCommentsKeyboard: Boolean,
            haikuId: String,
            fromScreen: String,
            commentListCallback: CommentListCallback
        ): CommentsFragment {
            val mFragment = CommentsFragment()
            val args = Bundle()
            args.putSerializable("haiku", haiku)
            // readArguments reads back only "haiku", "fromScreen" and "position" from these keys.
            args.putString("haikuId", haikuId)
            args.putBoolean("show_keyboard", openCommentsKeyboard)
            args.putString("fromScreen", fromScreen)
            args.putInt("position", position)
            mFragment.arguments = args
            mFragment.commentListCallback = commentListCallback
            return mFragment
        }
    }
}
