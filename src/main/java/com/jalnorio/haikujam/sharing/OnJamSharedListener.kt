package com.jalnorio.haikujam.sharing

import com.jalnorio.haikujam.refactor.sharing.SocialNetwork

/**
 * Receives the outcome of a share, either the network type shared to or an error message.
 */
interface OnJamSharedListener {

    /**
     * On share is successful.
     */
    fun onShared(type: SocialNetwork.Type)

    /**
     * On share error is occurred
     */
    fun onShareError(message: String)
}
