/*
 * Acknowledgement callback sent with joinRoom emits; it ignores every reply argument.
 */
package com.jalnorio.haikujam.refactor.dm.presenters

import com.github.nkzawa.socketio.client.Ack

object JoinRoomAck : Ack {

    override fun call(vararg os: Any?) {
    }
}
