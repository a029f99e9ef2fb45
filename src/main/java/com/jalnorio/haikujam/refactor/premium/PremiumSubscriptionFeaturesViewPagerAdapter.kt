/*
 * Shows four fixed feature pages in a ViewPager. Each page is inflated on demand from the layout
 * at its position and added to the container, then removed when the pager drops it. The inflated
 * view itself is the key the pager uses to match pages.
 */
package com.jalnorio.haikujam.refactor.premium

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.herokuapp.haikujam.R

class PremiumSubscriptionFeaturesViewPagerAdapter(
        private val context: Context
) : PagerAdapter() {

    /**
     * The page position is the index into this array, so this order is the order the pages appear
     * in.
     */
    private val layoutIds = arrayOf(R.layout.premiumm_subscription_feature_solo_writing_layout,
            R.layout.premiumm_subscription_feature_emotional_insights_layout,
            R.layout.premiumm_subscription_feature_custom_backgrounds_layout,
            R.layout.premiumm_subscription_feature_custom_fonts_layout)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = LayoutInflater.from(context).inflate(layoutIds[position], null)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getCount(): Int {
        // Must equal the size of layoutIds, or instantiateItem would index past the end of the
        // array.
        return 4
    }
}
