/*
 * Rx predicate that lets through text of at least two characters, so "ab" passes and "a" fails.
 */
package com.jalnorio.haikujam.refactor.jam.views

import io.reactivex.functions.Predicate

internal class MinLengthTextPredicate : Predicate<String> {

    override fun test(text: String): Boolean {

        return text.length >= 2 && !text.isEmpty()
    }

    companion object {

        val instance = MinLengthTextPredicate()
    }
}
