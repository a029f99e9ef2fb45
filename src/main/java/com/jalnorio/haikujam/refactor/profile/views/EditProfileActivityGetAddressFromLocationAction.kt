/*
 * An Rx error callback that ignores every Throwable, null included.
 */
package com.jalnorio.haikujam.refactor.profile.views

import rx.functions.Action1

internal object AddressFromLocationErrorAction : Action1<Throwable> {
    override fun call(err: Throwable?) {}
}
