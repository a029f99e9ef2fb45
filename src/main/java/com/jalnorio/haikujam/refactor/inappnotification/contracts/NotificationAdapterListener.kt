/*
 * Callbacks that notification rows use to report user actions on a News item back to their host;
 * every parameter is declared nullable.
 */
package com.jalnorio.haikujam.refactor.inappnotification.contracts

import com.jalnorio.haikujam.refactor.modelresponse.News
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork

interface NotificationAdapterListener {
    fun onNotificationClicked(news: News?)
    fun onNotificationDismissed(news: News?)
    fun onLikeChanged(news: News?, like: Boolean?)
    fun onFavouriteChanged(news: News?, favourite: Boolean?)
    fun shareNotification(news: News?, type: SocialNetwork.Type?)
}
