/*
 * Tells a listener when a progress animation starts and when it ends.
 */
package com.jalnorio.haikujam.refactor.contacts.views

interface ShowProgressAnimationCallback {
    fun onProgressAnimationStart()
    fun onProgressAnimationEnd()
}
