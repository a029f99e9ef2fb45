/*
 * Lists the socket connection and live-update callbacks a screen implements, one per kind of event
 * from connecting and reconnecting to typing and errors; no method here takes a payload.
 */
package com.jalnorio.haikujam.refactor.dm.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract

interface SocketViewContract : BaseViewContract {
    fun onConnected()
    fun onDisconnected()
    fun onReconnecting()
    fun onMessageReceived()
    fun onMessageSent()
    fun onHaikuUpdated()
    fun onChatUpdated()
    fun onUserJoined()
    fun onUserLeft()
    fun onGroupUpdated()
    fun onCampaignUpdated()
    fun onFeedRefreshNeeded()
    fun onLikeUpdated()
    fun onFavouriteUpdated()
    fun onTypingStarted()
    fun onTypingStopped()
    fun onSocketError()
    fun onSocketClosed()
}
