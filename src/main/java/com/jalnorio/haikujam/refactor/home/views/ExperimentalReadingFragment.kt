/*
 * Hosts the reading screen as two tabs, For You and Friends, each shown as a pager page. After the
 * view stub inflates, it wires up the tabs and the search icon. A tab listener and a page listener
 * keep the tab strip and the pager in step. The adapter keeps weak references to the page
 * fragments it has instantiated, so the tab listener can reach them. Reselecting a tab refreshes
 * its page, and the Friends feed is first loaded when its tab is first selected.
 */
package com.jalnorio.haikujam.refactor.home.views

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.google.android.material.tabs.TabLayout
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.ViewStubFragment
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment
import com.jalnorio.haikujam.refactor.search.SearchDialogFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

import kotlinx.android.synthetic.main.fragment_experimental_reading.*

import java.lang.ref.WeakReference

class ExperimentalReadingFragment : ViewStubFragment(), View.OnClickListener {

  companion object {

    fun newInstance(): ExperimentalReadingFragment {
      return ExperimentalReadingFragment()
    }

  }

  /**
   * Set to true the first time the Friends tab is selected, so that first-selection load runs once
   * per instance unless setFriendsLoaded changes it.
   */
  private var friendsLoaded: Boolean = false

  override fun getStubLayoutRes(): Int {
    return R.layout.fragment_experimental_reading
  }

  /**
   * Called once the stub layout exists, so the synthetic view references used by both setup
   * methods are available here.
   */
  override fun onStubInflated(inflatedView: View, savedState: Bundle?) {
    setupTabs()
    setupSearchIcon()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  private fun setupSearchIcon() {
    setClickListeners(searchIv)
  }

  private fun setupTabs() {
    tabs.addTab(
      tabs.newTab()
        .setText("For You"))
    tabs.addTab(
      tabs.newTab()
        .setText("Friends"))
    val adapter = ReadingPagerAdapter(childFragmentManager)
    viewpager.adapter = adapter
    // Swiping the pager selects the matching tab. For example, a swipe to page 1 sets currentItem
    // to 1 before onTabSelected runs, so that call skips the analytics log. Tapping a tab logs
    // instead, because the pager has not moved yet.
    val tabLayoutOnPageChangeListener = TabLayout.TabLayoutOnPageChangeListener(tabs)
    viewpager.addOnPageChangeListener(tabLayoutOnPageChangeListener)

    tabs.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
      override fun onTabReselected(p0: TabLayout.Tab) {
        // Reselecting For You resets it to its feed, and reselecting Friends reloads the friends
        // list.
        if (p0.position == 0) {
          (adapter.getCachedFragment(0) as ForYouReadingFragment).resetToForYouFeed()
        } else {
          (adapter.getCachedFragment(1) as FriendsReadingFragment).loadFriendsHaikus()
        }
      }

      override fun onTabSelected(p0: TabLayout.Tab) {
        if (viewpager.currentItem != p0.position) {
          AnalyticsUtils.logReadingChangeFeed(getTabTitle(p0.position), "")
        }
        viewpager.setCurrentItem(p0.position)

        if (p0.position == 1 && !isFriendsLoaded()) {
          setFriendsLoaded(true)
          // The pager may not have instantiated page 1 yet, and the adapter only tracks pages it
          // has created.
          if (adapter.getCachedFragment(1) != null)
            (adapter.getCachedFragment(1) as FriendsReadingFragment).loadFriendsHaikus()
        }
      }

      override fun onTabUnselected(p0: TabLayout.Tab) {

      }
    })
  }

  fun isFriendsLoaded(): Boolean {
    return friendsLoaded
  }

  fun setFriendsLoaded(friendsLoaded: Boolean) {
    this.friendsLoaded = friendsLoaded
  }

  /**
   * Any position other than 0 or 1 is logged as "Unknown".
   */
  private fun getTabTitle(position: Int) = when (position) {
    0 -> "For You"
    1 -> "Friends"
    else -> "Unknown"
  }

  override fun onClick(v: View) {
    super.onClick(v)
    when (v.id) {
      R.id.searchIv -> {
        AnalyticsUtils.logSearchTap("Home Screen")
        // The class name serves as the dialog's tag.
        baseActivity.showDialogFragment(SearchDialogFragment.newInstanceForTap(true),
          ExperimentalReadingFragment::class.java.name)
      }
    }
  }

  private inner class ReadingPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    // Fragments currently instantiated by the pager, by position
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    override fun getCount(): Int = 2

    /**
     * Any position other than 0 or 1 falls back to a new For You page.
     */
    override fun getItem(position: Int): Fragment {
      return when (position) {
        0 -> ForYouReadingFragment.newInstance(HaikuListFragment.HaikuListType.HOMEFEED, 1)
        1 -> FriendsReadingFragment.newInstance(HaikuListFragment.HaikuListType.FAVOURITE_JAMMERS_HAIKUS,
            1)
        else -> ForYouReadingFragment.newInstance(HaikuListFragment.HaikuListType.HOMEFEED, 1)
      }
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as changed whenever the data set
     * changes, so it destroys and recreates the pages.
     */
    override fun getItemPosition(`object`: Any): Int {
      return POSITION_NONE
    }

    /**
     * Returns null if that position was never instantiated, has been destroyed, or its fragment
     * has been garbage-collected.
     */
    fun getCachedFragment(position: Int): Fragment? {
      val ref = fragmentRefs.get(position)
      return ref?.get()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
      fragmentRefs.remove(position)
      super.destroyItem(container, position, obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      // Recording whatever super returns also captures fragments restored from saved state, not
      // just new ones from getItem.
      val fragment = super.instantiateItem(container, position) as Fragment
      fragmentRefs.put(position, WeakReference(fragment))
      return fragment
    }
  }
}
