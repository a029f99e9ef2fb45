/*
 * Socket event listener that accepts any arguments and does nothing with them.
 */
package com.jalnorio.haikujam.refactor.dm.views

import com.github.nkzawa.emitter.Emitter

internal object UserLeftChatListener : Emitter.Listener {

    override fun call(vararg args: Any) {}
}
