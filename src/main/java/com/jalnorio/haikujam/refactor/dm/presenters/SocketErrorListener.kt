/*
 * Logs the first argument of each socket error event under the tag "socket error".
 */
package com.jalnorio.haikujam.refactor.dm.presenters

import android.util.Log
import com.github.nkzawa.emitter.Emitter

object SocketErrorListener : Emitter.Listener {
    override fun call(vararg os: Any?) {
        Log.i("socket error", os[0].toString())
    }
}
