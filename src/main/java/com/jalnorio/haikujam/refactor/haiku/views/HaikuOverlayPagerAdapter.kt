/*
 * Supplies the pages of a haiku overlay pager: position 0 is the haiku card, 1 its map, and 2 the
 * haiku's co-authors. Each fragment is built fresh from the same Haiku, activity and flags. The
 * page count decides which positions the pager requests, so with singlePage only the card page
 * appears. The co-author page picks up to three profiles from the haiku's lines before handing
 * them to its fragment.
 */
package com.jalnorio.haikujam.refactor.haiku.views

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.HaikuCardView.HaikuCardListener
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.HaikuLine

class HaikuOverlayPagerAdapter(haikuObj: Haiku,
                               fm: FragmentManager,
                               private val context: BaseActivity,
                               menuItemClickListener: HaikuCardListener,
                               private val mapEnabled: Boolean,
                               private val singlePage: Boolean) : FragmentStatePagerAdapter(fm) {
    private val haiku: Haiku = haikuObj
    private val listener: HaikuCardListener = menuItemClickListener


    /**
     * The pager calls this once per position it needs; any position above 2 falls back to the map
     * page.
     */
    override fun getItem(p0: Int): Fragment = when (p0) {
        0 -> HaikuOverlayPagerHaikuViewFragment.newInstance(haiku, context, listener)
        1 -> HaikuOverlayPagerMapFragment.newInstance(haiku, context,mapEnabled)
        2 -> {
            // Co-authors: lines not written by the current user, one per author
            val list = haiku.lines.filter { it?.userId != AppStorage.getUserId() }
            val uniqueList = arrayListOf<HaikuLine>()
            val userIdSet = mutableSetOf<Any?>()
            // Keeps only the first line of each distinct userId, in line order; the !! throws if a
            // line is null. Example: lines by A, B, A with current user C give [A, B], so the
            // two-profile branch runs.
            list.forEach {
                if (userIdSet.add(it!!.userId)) {
                    uniqueList.add(it)
                }
            }
            // Profiles are passed in list order, and unused slots are null; an empty list passes
            // three nulls.
            if (uniqueList.size == 3) {
                val firstUserProfile = uniqueList[0].userProfile
                val secondUserProfile = uniqueList[1].userProfile
                val thirdUserProfile = uniqueList[2].userProfile
                HaikuOverlayPagerCoAuthorsFragment.newInstance(mapEnabled, firstUserProfile, secondUserProfile, thirdUserProfile, context)
            } else if (uniqueList.size == 2) {
                val firstUserProfile = uniqueList[0].userProfile
                val secondUserProfile = uniqueList[1].userProfile
                HaikuOverlayPagerCoAuthorsFragment.newInstance(mapEnabled, firstUserProfile, secondUserProfile, null, context)
            } else if (uniqueList.size == 1) {
                val firstUserProfile = uniqueList[0].userProfile
                HaikuOverlayPagerCoAuthorsFragment.newInstance(mapEnabled, firstUserProfile, null, null, context)
            } else {
                HaikuOverlayPagerCoAuthorsFragment.newInstance(mapEnabled, null, null, null, context)
            }
        }
        else -> {
            HaikuOverlayPagerMapFragment.newInstance(haiku, context,mapEnabled)
        }
    }

    /**
     * With singlePage the pager holds only position 0, the haiku card.
     */
    override fun getCount(): Int {
        return if (singlePage) {
            1
        } else {
            3
        }
    }

}
