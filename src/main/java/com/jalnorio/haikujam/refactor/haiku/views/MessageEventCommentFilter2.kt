/*
 * Predicate that accepts a comment whose id equals the given commentId, ignoring letter case, so
 * "AB12" matches "ab12".
 */
package com.jalnorio.haikujam.refactor.haiku.views

import com.jalnorio.haikujam.refactor.modelresponse.Comment
import java.util.function.Predicate

internal class MessageEventCommentFilter2<T>(
    private val commentId: String
) : Predicate<Comment> {
    override fun test(comment: Comment) =
        comment.id.equals(commentId, ignoreCase = true)
}
