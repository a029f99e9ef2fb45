/*
 * Shows a paged list of users for one user id, with a tab strip where the selected tab's text is
 * drawn in jam_bg_red with a semibold font and the others in black_66 with a regular font. The id
 * comes from the launching intent and falls back to the stored own id. Comparing it with the own
 * id decides whether the tabs or a back toolbar are shown. The pager adapter receives the id, and
 * the tabs are bound to the pager before the selection listener is attached.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.adapters.FavUserListPagerAdapter
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.utils.Util
import kotlinx.android.synthetic.main.activity_fav_user_list.*

class FavUserListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fav_user_list)
        loadBackgroundImage(AppStorage.getAppBackground())
        // The intent must carry an extras bundle or the !! throws. getString uses the stored own
        // id only when the userId key is absent.
        var userId = this.intent.extras!!.getString("userId", AppStorage.getUserId())
        var userTabsPagerAdapter = FavUserListPagerAdapter(this, supportFragmentManager, userId)
        // Viewing your own list shows the tabs and hides the toolbar. For anyone else the tabs
        // become INVISIBLE, so they keep their layout space, and the toolbar with its back button
        // appears.
        if(userId == AppStorage.getUserId()){
            friends_toolbar_cl.visibility = View.GONE
            slidingTabs.visibility = View.VISIBLE
        }else{
            friends_toolbar_cl.visibility = View.VISIBLE
            slidingTabs.visibility = View.INVISIBLE
            backButtonView.setOnClickListener { onBackPressed() }
        }
        viewpager.setOffscreenPageLimit(1)
        viewpager.adapter = userTabsPagerAdapter
        // setupWithViewPager builds the tabs from the adapter, so the adapter has to be set first.
        slidingTabs.setupWithViewPager(viewpager)
        slidingTabs.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(selectedTab: TabLayout.Tab) {
                // The tab strip is the first child of the TabLayout; style the text views of this tab
                val vg = slidingTabs.getChildAt(0)
                // The tab's position doubles as its child index in the strip. The cast assumes
                // each tab view is a ViewGroup whose TextView children carry the label.
                val tabLayoutView = ((vg as ViewGroup).getChildAt(selectedTab.position) as ViewGroup)
                val tabChildCount = tabLayoutView.childCount
                for (i in 0 until tabChildCount) {
                    val tabViewChild = tabLayoutView.getChildAt(i)
                    if (tabViewChild is TextView) {
                        tabViewChild.setTextColor(ContextCompat.getColor(this@FavUserListActivity, R.color.jam_bg_red))
                        Util.applyFont(this@FavUserListActivity, R.font.proxima_nova_alt_semibold, tabViewChild)
                    }
                }
            }

            // Mirrors onTabSelected, putting the black_66 colour and the regular font back on the
            // tab being left.
            override fun onTabUnselected(unselectedTab: TabLayout.Tab) {
                val vg = slidingTabs.getChildAt(0)
                val tabLayoutView = ((vg as ViewGroup).getChildAt(unselectedTab.position) as ViewGroup)
                val tabChildCount = tabLayoutView.childCount
                for (i in 0 until tabChildCount) {
                    val tabViewChild = tabLayoutView.getChildAt(i)
                    if (tabViewChild is TextView) {
                        tabViewChild.setTextColor(ContextCompat.getColor(this@FavUserListActivity, R.color.black_66))
                        Util.applyFont(this@FavUserListActivity, R.font.proxima_nova_alt_regular, tabViewChild)
                    }
                }

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Records an empty visible-screen name on every resume.
        AppStorage.setVisibleScreen(this, "")
    }
}
