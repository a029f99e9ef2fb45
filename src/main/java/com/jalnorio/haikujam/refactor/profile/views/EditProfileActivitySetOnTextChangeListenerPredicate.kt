/*
 * Accepts only strings of three or more characters; the emptiness check never changes the result.
 */
package com.jalnorio.haikujam.refactor.profile.views

import io.reactivex.functions.Predicate

internal object TextLengthPredicate : Predicate<String> {
    override fun test(text: String): Boolean {
        return text.length >= 3 && text.isNotEmpty()
    }
}
