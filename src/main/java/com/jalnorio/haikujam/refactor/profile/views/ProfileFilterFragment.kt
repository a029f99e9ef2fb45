/*
 * A fragment holding a sliding sheet of sort filters: newest, oldest, most loved, featured and in
 * progress. It maps each tapped filter plus the current mode flags to a HaikuListType and passes
 * that type to the callback. The host calls setFilterVisibility to record the mode and open the
 * sheet; a tap then highlights the chosen filter, hides the sheet and notifies the listener. Click
 * subscriptions are made in onViewCreated and cleared in onDestroyView. Every public method except
 * isSubFilterVisible dereferences view!!, so each must be called only while the view exists.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.R.id as ViewIds
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment.HaikuListType
import io.reactivex.disposables.CompositeDisposable

/**
 * ProfileFilterFragment shows the sort and filter options for haiku lists and reports the chosen
 * list type to its listener.
 */
class ProfileFilterFragment : BaseFragment() {

    companion object{
        /**
         * The listener is lateinit and set here; an instance the system rebuilds takes its host
         * activity as the listener.
         */
        fun newInstance(listener: OnFilterSelectedCallBack): ProfileFilterFragment{
            val profileFilterFragment = ProfileFilterFragment()
            profileFilterFragment.listener = listener
            return profileFilterFragment
        }
    }

    private lateinit var listener: OnFilterSelectedCallBack
    /**
     * These mode flags are written only by setFilterVisibility and read when a filter is tapped.
     * Because collectionMode starts true, a newest tap before any setFilterVisibility call reports
     * COLLECTION.
     */
    private var searchMode: Boolean = false
    /**
     * Holds the isGlobalMode argument of setFilterVisibility.
     */
    private var mutualMode: Boolean = false
    /**
     * Gathers the click subscriptions so onDestroyView can drop them together. clear, unlike
     * dispose, lets the same container accept new subscriptions when the view is recreated.
     */
    private val disposable = CompositeDisposable()
    private var collectionMode = true

    /**
     * Subscribes to clicks on each filter and on the sheet backdrop, so it needs the view and runs
     * from onViewCreated.
     */
    private fun attachFilterClickListeners() {
        disposable.add(RxView.clicks(view!!.findViewById<TextView>(ViewIds.newestFirstTv))
                .subscribe {
                    highlightSelectedFilter(view!!.findViewById(ViewIds.newestFirstTv))
                    hideSubFilters()
                    // Search beats collection, which beats mutual, and the remaining case is liked
                    // jams. For example, with collection and mutual both true, the result is
                    // COLLECTION.
                    if (searchMode){
                        listener.onListTypeSelected(HaikuListType.SEARCH_NEWEST)
                    } else if (collectionMode){
                        listener.onListTypeSelected(HaikuListType.COLLECTION)
                    } else if (mutualMode){
                        listener.onListTypeSelected(HaikuListType.MUTUAL_JAMS)
                    } else {
                        listener.onListTypeSelected(HaikuListType.JAMS_LIKED)
                    }
                })

        disposable.add(RxView.clicks(view!!.findViewById<TextView>(ViewIds.oldestFirstTv))
                .subscribe {
                    highlightSelectedFilter(view!!.findViewById(ViewIds.oldestFirstTv))
                    hideSubFilters()
                    // Uses the same precedence as the newest filter, mapped to the oldest
                    // variants.
                    if (searchMode){
                        listener.onListTypeSelected(HaikuListType.SEARCH_OLDEST)
                    } else if (collectionMode){
                        listener.onListTypeSelected(HaikuListType.OLDEST_FIRST)
                    } else if (mutualMode){
                        listener.onListTypeSelected(HaikuListType.OLDEST_MUTUAL_JAMS)
                    } else {
                        listener.onListTypeSelected(HaikuListType.OLDEST_JAMS_LIKED)
                    }
                })

        disposable.add(RxView.clicks(view!!.findViewById<TextView>(ViewIds.mostLovedTv))
                .subscribe {
                    highlightSelectedFilter(view!!.findViewById(ViewIds.mostLovedTv))
                    hideSubFilters()
                    // These three filters ignore the collection and mutual flags; only search
                    // changes the type they report.
                    if (searchMode){
                        listener.onListTypeSelected(HaikuListType.SEARCH_MOST_LOVED)
                    } else {
                        listener.onListTypeSelected(HaikuListType.MOSTLOVED)
                    }
                })

        disposable.add(RxView.clicks(view!!.findViewById<TextView>(ViewIds.featuredTv))
                .subscribe {
                    highlightSelectedFilter(view!!.findViewById(ViewIds.featuredTv))
                    hideSubFilters()
                    if (searchMode){
                        listener.onListTypeSelected(HaikuListType.SEARCH_FEATURED)
                    } else {
                        listener.onListTypeSelected(HaikuListType.FEATURED_FOR_USER)
                    }
                }
        )

        disposable.add(RxView.clicks(view!!.findViewById<TextView>(ViewIds.inProgressTv))
                .subscribe {
                    highlightSelectedFilter(view!!.findViewById(ViewIds.inProgressTv))
                    hideSubFilters()
                    if (searchMode){
                        listener.onListTypeSelected(HaikuListType.SEARCH_INCOMPLETE)
                    } else {
                        listener.onListTypeSelected(HaikuListType.INCOMPLETE)
                    }
                })

        // Tapping the dimmed backdrop closes the sheet without selecting anything, notifying the
        // listener before hiding.
        disposable.add(RxView.clicks(view!!.findViewById<ConstraintLayout>(ViewIds.subFilterBgCl))
                .subscribe{
                    listener.onSubFilterDismissed()
                    hideSubFilters()
                })
    }

    /**
     * Stores the flags before opening the sheet, so the next tap is mapped with them. Outside
     * collection mode only newest and oldest stay visible, and both branches open the sheet.
     */
    fun setFilterVisibility(isCollection: Boolean,
                            isGlobalMode: Boolean,
                            searchMode: Boolean) {
        collectionMode = isCollection
        this.searchMode = searchMode
        this.mutualMode = isGlobalMode

        if (isCollection){
            view!!.findViewById<TextView>(ViewIds.mostLovedTv).visibility = View.VISIBLE
            view!!.findViewById<TextView>(ViewIds.featuredTv).visibility = View.VISIBLE
            view!!.findViewById<TextView>(ViewIds.inProgressTv).visibility = View.VISIBLE
            showSubFilters()
        } else {
            view!!.findViewById<TextView>(ViewIds.mostLovedTv).visibility = View.GONE
            view!!.findViewById<TextView>(ViewIds.featuredTv).visibility = View.GONE
            view!!.findViewById<TextView>(ViewIds.inProgressTv).visibility = View.GONE
            showSubFilters()
        }
    }

    fun hideSubFilters() {
        val subFilterBackground = view!!.findViewById<ConstraintLayout>(ViewIds.subFilterBgCl)
        subFilterBackground.visibility = View.GONE
        val subFilterLayout = view!!.findViewById<ConstraintLayout>(ViewIds.subFilterCl)
        subFilterLayout.visibility = View.GONE
    }

    /**
     * Returns false instead of throwing when the view or the sheet does not exist.
     */
    fun isSubFilterVisible(): Boolean{
        val subFilterLayout = view?.findViewById<ConstraintLayout>(ViewIds.subFilterCl)
        subFilterLayout?.let {
            return subFilterLayout.visibility == View.VISIBLE
        }
        return false
    }

    /**
     * Only highlights the newest filter; it neither notifies the listener nor changes the sheet's
     * visibility.
     */
    fun selectNewestFirst(){
        val selectedView = view!!.findViewById<TextView>(ViewIds.newestFirstTv)
        highlightSelectedFilter(selectedView)
    }

    private fun showSubFilters(){
        val subFilterBackground = view!!.findViewById<ConstraintLayout>(ViewIds.subFilterBgCl)
        subFilterBackground.visibility = View.VISIBLE

        val subFilterLayout = view!!.findViewById<ConstraintLayout>(ViewIds.subFilterCl)
        subFilterLayout.visibility = View.VISIBLE

        // The sheet slides in from the bottom each time it opens, while hideSubFilters hides it
        // without animation.
        val animation = AnimationUtils.loadAnimation(baseActivity, R.anim.anim_from_bottom)
        view!!.findViewById<ConstraintLayout>(ViewIds.subFilterCl).startAnimation(animation)
    }

    private fun highlightSelectedFilter(selectedView: TextView) {
        // All five filters are reset to the grey style before the chosen one is marked, so only
        // the chosen filter looks selected.
        resetFilterStyle(view!!.findViewById(ViewIds.newestFirstTv))
        resetFilterStyle(view!!.findViewById(ViewIds.oldestFirstTv))
        resetFilterStyle(view!!.findViewById(ViewIds.mostLovedTv))
        resetFilterStyle(view!!.findViewById(ViewIds.featuredTv))
        resetFilterStyle(view!!.findViewById(ViewIds.inProgressTv))

        selectedView.background = ContextCompat.getDrawable(baseActivity, R.drawable.rec_7_stroke_e85a57_1)
        selectedView.setTextColor(ContextCompat.getColor(baseActivity, R.color.jam_bg_red))
    }

    private fun resetFilterStyle(view: TextView) {
        view.background = ContextCompat.getDrawable(baseActivity, R.drawable.rec_7_stroke_cccccc_1)
        view.setTextColor(ContextCompat.getColor(baseActivity, R.color.black_33))
    }

    fun selectInProgress() {
        // callOnClick runs the click listener that RxView installed, even while the filter is
        // hidden. It takes the same path as a tap: highlight, hide the sheet and notify the
        // listener.
        view!!.findViewById<TextView>(ViewIds.inProgressTv).callOnClick()
    }

    /**
     * Callback notified when a list type is selected or the sub filters are dismissed.
     */
    interface OnFilterSelectedCallBack{
        fun onSubFilterDismissed()
        fun onListTypeSelected(resultsMode: HaikuListType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_profile_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the host activity when newInstance set no listener; the cast throws if the
        // activity does not implement the callback.
        if (!::listener.isInitialized) listener = activity as OnFilterSelectedCallBack
        val subFilterLayout = view.findViewById<ConstraintLayout>(ViewIds.subFilterCl)
        // The sheet and its backdrop start hidden until setFilterVisibility opens them.
        subFilterLayout.visibility = View.GONE

        val subFilterBackground = view.findViewById<ConstraintLayout>(ViewIds.subFilterBgCl)
        subFilterBackground.visibility = View.GONE
        attachFilterClickListeners()
    }

    override fun onDestroyView() {
        // Clearing drops the subscriptions tied to the old view's filters, and the next
        // onViewCreated adds fresh ones.
        disposable.clear()
        super.onDestroyView()
    }
}
