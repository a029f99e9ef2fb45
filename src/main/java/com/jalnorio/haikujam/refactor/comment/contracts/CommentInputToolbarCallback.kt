/*
 * Callback for a comment input toolbar: submitted text with an optional parent comment, and taps
 * on its action.
 */
package com.jalnorio.haikujam.refactor.comment.contracts

import com.jalnorio.haikujam.refactor.modelresponse.Comment

interface CommentInputToolbarCallback {

    fun onCommentSubmitted(parentComment: Comment?, text: String)

    fun onToolbarActionClicked()
}
