/*
 * Callback for comment list events: reply requests keyed by a String id, refresh, load-more, and
 * like changes keyed by an Int id.
 */
package com.jalnorio.haikujam.refactor.comment.contracts

import com.jalnorio.haikujam.refactor.modelresponse.Comment

interface CommentListCallback {

    fun onCommentReplyRequested(commentId: String, comment: Comment)

    fun onListRefreshed()

    fun onListLoadMore()

    fun onCommentLikeChanged(commentId: Int, isLiked: Boolean)
}
