/*
 * A RecyclerView adapter that shows Comment objects in CommentViewHolder rows, indenting replies
 * by changing each row's margins. The adapter holds its own list reference, items, which starts as
 * the list passed to the constructor. Each mutating method also takes a second list, commentsList,
 * and copies the change into it only when it is a different object, so the two stay in step
 * without doubling entries. insertComment and addComment notify the RecyclerView themselves;
 * addComments, removeComment and setItems do not, so their callers must notify. setLoadingState
 * can swap items for commentsList.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.modelresponse.Comment
import com.jalnorio.haikujam.refactor.utils.FixedForAppBarLayoutManager
import com.jalnorio.haikujam.refactor.utils.listeners.OnItemClickListener

class CommentsAdapter(mContext: BaseActivity,
                      comments: ArrayList<Comment>,
                      loadingState: Boolean,
                      layoutManager: FixedForAppBarLayoutManager,
                      private val listener: OnItemClickListener)
    : RecyclerView.Adapter<CommentViewHolder>() {

    private val context: BaseActivity = mContext
    private var loadingState: Boolean = false
    private var items: ArrayList<Comment> = ArrayList()
    private val layoutManager: FixedForAppBarLayoutManager

    /**
     * Number of trailing rows that setLoadingState reports as inserted.
     */
    private var pendingCount: Int = 0

    init {
        this.layoutManager = layoutManager
        items = comments
    }

    fun addComments(i: Int, comments: ArrayList<Comment>, commentsList: ArrayList<Comment>) {
        items.addAll(i, comments)
        // This is an identity check: when the caller passes the adapter's own list, adding the
        // comments again would insert them twice.
        if (items !== commentsList) {
            commentsList.addAll(i, comments)
        }
    }

    fun insertComment(i: Int, comment: Comment, commentsList: ArrayList<Comment>) {

        // Any index at or past the end appends instead, so with 3 items a call with i = 5 goes
        // through addComment rather than making add(i) throw.
        if (i >= items.size) {
            addComment(comment, commentsList)
        } else {

            items.add(i, comment)
            notifyItemInserted(i)

            if (items !== commentsList) {
                commentsList.add(i, comment)
            }
        }
    }

    fun addComment(comment: Comment, commentsList: ArrayList<Comment>) {
        items.add(comment)
        notifyItemInserted(items.size - 1)

        if (items !== commentsList) {
            commentsList.add(comment)
        }
    }

    fun getItem(position: Int): Comment {
        return items[position]
    }

    /**
     * A top-level comment maps to its own position, or to items.size (the append slot) when it is
     * absent. A threaded comment maps to the last item with a non-empty id that shares its thread
     * or is the thread's root. For example, with [root a, reply in a, reply in a], a new reply in
     * thread a gives 2.
     */
    fun indexOfComment(comment: Comment): Int {
        var index: Int
        if (comment.threadComment == null) {
            index = if (items.indexOf(comment) == -1) items.size else items.indexOf(comment)
        } else {
            // Last item of the same thread, or the thread's root comment
            var sourceComment: Comment? = null
            for (item in items) {
                if (item.threadComment != null && item.id != null && item.threadComment.id == comment.threadComment.id || item.id == comment.threadComment.id) {
                    if (item.id != null && !TextUtils.isEmpty(item.id)) {
                        sourceComment = item
                    }
                }
            }
            index = if (sourceComment == null) {
                // With no match in the thread, the comment falls back to the top-level rule.
                if (items.indexOf(comment) == -1) items.size else items.indexOf(comment)
            } else {
                items.indexOf(sourceComment)
            }
        }
        return index
    }

    override fun onBindViewHolder(holder: CommentViewHolder, i: Int) {

        val comment = getItem(i)
        holder.bind(context, comment, i, listener, holder, layoutManager, items)

        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams

        val leftMargin = context.resources.getDimensionPixelSize(R.dimen.activity_default_margin)
        val topMargin = context.resources.getDimensionPixelSize(R.dimen.fields_margin)
        val verticalMargin = context.resources.getDimensionPixelSize(R.dimen.dp6)
        val replyMargin = context.resources.getDimensionPixelSize(R.dimen.haiku_comment_profile_image_size)
        // A reply is indented by the default margin plus half the profile image size; for example,
        // 16px + 40/2 = 36px.
        val margin = leftMargin + replyMargin / 2

        // Replies get the smaller dp6 top gap, and top-level comments get no left indent.
        params.setMargins(if (comment.isReply) margin else 0, if (comment.isReply) verticalMargin else topMargin, 0, 0)
        holder.itemView.layoutParams = params
    }

    override fun onBindViewHolder(holder: CommentViewHolder, i: Int, payloads: List<Any>) {
        // A payload whose first element is a Comment rebinds the content only and keeps the
        // current margins. Any other case goes to super, which calls the full bind.
        if (payloads.isEmpty() || payloads[0] !is Comment) {
            super.onBindViewHolder(holder, i, payloads)
        } else {
            val comment = getItem(i)
            holder.bind(context, comment, i, listener, holder, layoutManager, items)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false)
        return CommentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun removeComment(i: Int, commentsList: ArrayList<Comment>) {
        // An index past the end is clamped to the last item. No notification is sent.
        items.removeAt(if (i >= items.size) items.size - 1 else i)
        if (items !== commentsList) {
            commentsList.removeAt(if (i >= commentsList.size) commentsList.size - 1 else i)
        }
    }

    fun setLoadingState(state: Boolean, commentsList: ArrayList<Comment>) {
        // items is swapped for commentsList only when the state changes from false to true.
        if (!loadingState && state) {
            items = commentsList
            notifyItemRangeInserted(commentsList.size - pendingCount, pendingCount)
        }
        loadingState = state
    }

    /**
     * The list is replaced without any notification, so the caller must refresh the view.
     */
    fun setItems(comments: ArrayList<Comment>) {
        items = comments
    }
}
