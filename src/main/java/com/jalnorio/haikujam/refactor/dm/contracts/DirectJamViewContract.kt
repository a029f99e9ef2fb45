/*
 * Declares the callbacks the direct-jam presenter uses to drive its screen: group, haiku, campaign
 * and user display, paged feed updates, save results and finished actions. Feed pages arrive as
 * show for the first page, then append, then showNoMore; user pages follow show, append and
 * showNoUsers.
 */
package com.jalnorio.haikujam.refactor.dm.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.Campaign
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.HaikuOrChat
import com.jalnorio.haikujam.refactor.modelresponse.Profile

import org.json.JSONObject

interface DirectJamViewContract : BaseViewContract {
    fun onActionCompleted()
    fun showGroup(group: Group)
    fun appendHaikuOrChats(haikuOrChats: List<HaikuOrChat>)
    fun showNoUsers()
    fun onJamSaved(jamResponse: JSONObject)
    fun showCampaigns(campaigns: List<Campaign>)
    fun showHaiku(haiku: Haiku)
    fun showNoMoreHaikuOrChats(haikuOrChats: List<HaikuOrChat>)
    fun appendUsers(users: List<Profile>)
    /**
     * Receives whether stillNewOtherUser is 1 and the item count of the page, before that page is
     * shown or appended.
     */
    fun onFeedPageLoaded(isSpeechBubbleVisible: Boolean, loadedFeedItemsCount: Int)
    fun showUsers(users: List<Profile>)
    fun showHaikuOrChats(haikuOrChats: List<HaikuOrChat>)
}
