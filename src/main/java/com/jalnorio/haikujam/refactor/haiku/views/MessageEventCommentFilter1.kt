/*
 * Predicate that accepts a comment whose id equals the given commentId, ignoring letter case.
 */
package com.jalnorio.haikujam.refactor.haiku.views

import com.jalnorio.haikujam.refactor.modelresponse.Comment
import java.util.function.Predicate

internal class MessageEventCommentFilter1<T>(
    private val commentId: String
) : Predicate<Comment> {
    /**
     * Case-insensitive match, so a comment id "AB12" passes for commentId "ab12".
     */
    override fun test(comment: Comment) =
        comment.id.equals(commentId, ignoreCase = true)
}
