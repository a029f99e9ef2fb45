/*
 * Writes one info log entry each time the socket reports a disconnect.
 */
package com.jalnorio.haikujam.refactor.dm.presenters

import android.util.Log
import com.github.nkzawa.emitter.Emitter

object SocketDisconnectListener : Emitter.Listener {
    override fun call(vararg os: Any?) {
        Log.i("socket", "disconnected")
    }
}
