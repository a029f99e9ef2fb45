/*
 * Provides three pager tabs of friend lists, Facebook, Google and phone contacts, each built as a
 * MyFriendsOnHaikuJamFragment with the same inviteMode flag, and matching tab titles from string
 * resources.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.contacts.views.MyFriendsOnHaikuJamFragment

class MyFriendsOnHaikuJamFragmentPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val inviteMode: Boolean
) : FragmentPagerAdapter(fm) {

    /**
     * Positions outside 0 to 2 fall back to the Facebook list, but with getCount fixed at 3 the
     * pager only asks for 0, 1 and 2.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> MyFriendsOnHaikuJamFragment.newInstance(MyFriendsOnHaikuJamFragment.MyContactListType.FACEBOOK, inviteMode)
            1 -> MyFriendsOnHaikuJamFragment.newInstance(MyFriendsOnHaikuJamFragment.MyContactListType.GOOGLE, inviteMode)
            2 -> MyFriendsOnHaikuJamFragment.newInstance(MyFriendsOnHaikuJamFragment.MyContactListType.CONTACTS, inviteMode)
            else -> MyFriendsOnHaikuJamFragment.newInstance(MyFriendsOnHaikuJamFragment.MyContactListType.FACEBOOK, inviteMode)
        }
    }

    /**
     * This count must match both when blocks: raising it without new branches would add Facebook
     * pages with a null title.
     */
    override fun getCount() = 3

    /**
     * Titles are read through the stored context on each call, and position 1 uses the gmail
     * string for the Google list.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.resources.getString(R.string.Facebook)
            1 -> context.resources.getString(R.string.gmail)
            2 -> context.resources.getString(R.string.phone)
            else -> null
        }
    }
}
