/*
 * Shows three toolbox pages (background colour and pattern at index 0, Unsplash images at 1, fonts
 * at 2) in a pager, switched by tapping the three tab icons, and moves an indicator strip under
 * the chosen tab. The pager adapter is built lazily by setUpViewPager. That needs both
 * setToolboxVisible(true) and toolbox data in AppStorage; if the data is not there yet, an
 * EventBus message with on_jamming_tools_fetched set to true tries again. Selections from the
 * pages come back through the adapter into the ToolboxInteractionListener methods here and are
 * passed on to the listener given to newInstance. Tab-click subscriptions live from onViewCreated
 * to onDestroyView, while the EventBus registration lasts from onResume to onDetach.
 */
package com.jalnorio.haikujam.refactor.jam.views

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.R.id
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.customviews.CustomViewPager
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class JammingToolboxFragment : BaseFragment(),
                               JammingToolboxPagerAdapter.ToolboxInteractionListener {


    /**
     * Read from the arguments in onCreate. setUpViewPager asserts it with !!, so the fragment must
     * come from newInstance before the pager is built.
     */
    private var fromScreen: String? = null
    /**
     * Stored by setToolboxVisible even while the fragment is not added, so a later setUpViewPager
     * call, such as one from the fetched-tools event, still knows whether to build the pager.
     */
    private var toolboxVisible: Boolean = false
    /**
     * Held only in this field and not in the arguments, so only instances made by newInstance have
     * it. It is cleared in onDetach, after which every forwarded callback below is dropped by its
     * ?. call.
     */
    private var interactionListener: OnJammingToolboxInteractionListener? = null
    /**
     * Null until the block posted by setUpViewPager finds toolbox data. The pause, stop and resume
     * hooks and the Unsplash tab all use ?., so they do nothing before then.
     */
    private var pagerAdapter: JammingToolboxPagerAdapter? = null

    /**
     * Holds the three tab-click subscriptions, one per tab icon.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    companion object {
        @JvmStatic
        fun newInstance(fromScreen: String, listener: OnJammingToolboxInteractionListener): JammingToolboxFragment {
            val fragment = JammingToolboxFragment()
            val args = Bundle()
            // The key must match the one read in onCreate.
            args.putString("fromScreen", fromScreen)
            fragment.arguments = args
            fragment.interactionListener = listener
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fromScreen = it.getString("fromScreen")
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_jamming_toolbox, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every lookup in the listeners goes through requireView(), so they can only be set up
        // once the view exists.
        setUpClickListeners()
    }

    /**
     * Each tab icon marks the toolbox open on baseActivity and switches the pager to its page if
     * it is not already there. It also hides the soft keyboard if shown and makes the strip
     * visible again after hideTabStrip or onToolboxClosed set it to GONE.
     */
    private fun setUpClickListeners() {
        disposables.add(
            RxView.clicks(requireView().findViewById<ImageView>(R.id.colorTabIv))
                .subscribe {
                    baseActivity.isJammingToolsOpen = true
                    // When the pager has an adapter, changing currentItem also fires
                    // onPageSelected with the same index, so the strip is placed twice with the
                    // same result.
                    if (requireView().findViewById<CustomViewPager>(R.id.viewPager).currentItem != 0) {
                        requireView().findViewById<CustomViewPager>(R.id.viewPager).currentItem = 0
                        updateTabStripLayout(0)
                    }

                    if (baseActivity.keyboardVisible) hideKeyboard()

                    if (requireView().findViewById<ImageView>(R.id.tabStripIv).visibility == View.GONE) {
                        requireView().findViewById<ImageView>(R.id.tabStripIv).visibility = View.VISIBLE
                    }

                }
        )

        disposables.add(
            RxView.clicks(requireView().findViewById<ImageView>(R.id.unsplashTabIv))
                .subscribe {

                    baseActivity.isJammingToolsOpen = true


                    if (requireView().findViewById<CustomViewPager>(R.id.viewPager).currentItem != 1) {
                        requireView().findViewById<CustomViewPager>(R.id.viewPager).currentItem = 1
                        updateTabStripLayout(1)
                    }
                    if (baseActivity.keyboardVisible) hideKeyboard()

                    if (requireView().findViewById<ImageView>(R.id.tabStripIv).visibility == View.GONE) {
                        requireView().findViewById<ImageView>(R.id.tabStripIv).visibility = View.VISIBLE
                    }
                    // The adapter acts only on the first call, so later taps on this tab trigger
                    // no further loading.
                    pagerAdapter?.loadUnsplashOnce()
                }
        )

        disposables.add(
            RxView.clicks(requireView().findViewById<ImageView>(R.id.fontTabIv))
                .subscribe {
                    baseActivity.isJammingToolsOpen = true


                    if (requireView().findViewById<CustomViewPager>(R.id.viewPager).currentItem != 2) {
                        requireView().findViewById<CustomViewPager>(R.id.viewPager).currentItem = 2
                        updateTabStripLayout(2)
                    }
                    if (baseActivity.keyboardVisible)
                        hideKeyboard()

                    if (requireView().findViewById<ImageView>(R.id.tabStripIv).visibility == View.GONE) {
                        requireView().findViewById<ImageView>(R.id.tabStripIv).visibility = View.VISIBLE
                    }
                }
        )
        // Keeps the strip in step with the page on every change of current item, including the
        // ones made by the tab taps above.
        requireView().findViewById<CustomViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                updateTabStripLayout(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

    }

    /**
     * Builds the adapter only while the toolbox is visible and the pager has none yet, so repeated
     * calls from setToolboxVisible and the fetched event keep the first adapter.
     */
    private fun setUpViewPager() {
        if (toolboxVisible) {
            view?.findViewById<CustomViewPager>(R.id.viewPager)?.let { viewPager ->
                viewPager.setPagingEnabled(false)
                if (viewPager.adapter == null) {
                    // The data lookup and adapter creation run on a later main-thread pass. If
                    // AppStorage has no data yet, nothing is built, and the next
                    // on_jamming_tools_fetched event calls this method again.
                    Handler(Looper.getMainLooper()).post {
                        AppStorage.getJammingToolboxData()?.let {
                            pagerAdapter = JammingToolboxPagerAdapter(childFragmentManager,
                                                                      fromScreen!!,
                                                                      it,
                                                                      this)
                            viewPager.post {
                                viewPager.adapter = pagerAdapter
                                // A limit of 3 covers every other page from any of the three, so
                                // the pager keeps all three page fragments alive instead of
                                // destroying the farthest one.
                                viewPager.offscreenPageLimit = 3
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Anchors the strip under tab 0, 1 or 2: from the parent's left edge to divIvOne, from
     * divIvOne to divIvTwo, or from divIvTwo to the parent's right edge. Stale constraints are
     * unset first because the same LayoutParams keeps them. For example, going from 0 to 1 drops
     * leftToLeft=parent and overwrites rightToLeft from divIvOne to divIvTwo. Any other position
     * leaves the constraints as they are.
     */
    private fun updateTabStripLayout(position: Int) {
        baseActivity.isJammingToolsOpen = true
        val layoutParams = requireView().findViewById<ImageView>(R.id.tabStripIv).layoutParams as
            ConstraintLayout.LayoutParams
        when (position) {
            0 -> {
                layoutParams.leftToRight = ConstraintLayout.LayoutParams.UNSET
                layoutParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.rightToLeft = R.id.divIvOne
            }
            1 -> {
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
                layoutParams.leftToRight = R.id.divIvOne
                layoutParams.rightToLeft = R.id.divIvTwo
            }
            2 -> {
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                layoutParams.leftToRight = ConstraintLayout.LayoutParams.UNSET
                layoutParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET
                layoutParams.leftToRight = R.id.divIvTwo
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        // Assigning the params back makes the view lay out again with the new constraints.
        requireView().findViewById<ImageView>(R.id.tabStripIv).layoutParams = layoutParams
    }

    /**
     * Uses view?., so nothing happens once the view is gone; the next tab tap shows the strip
     * again.
     */
    private fun hideTabStrip() {
        view?.findViewById<ImageView>(R.id.tabStripIv)?.visibility =
            View.GONE
    }

    /**
     * Hiding makes the root INVISIBLE, which keeps its space in the layout, and takes the top
     * group out with GONE; the pager's own visibility is left alone. Showing restores all three
     * views and tries to build the pager. When the fragment is not added, only the flag is stored.
     */
    fun setToolboxVisible(visible: Boolean) {
        this.toolboxVisible = visible
        if (isAdded) {
            if (visible) {
                requireView().findViewById<ConstraintLayout>(R.id.jamming_toolbox_root_cl).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.topSectionGroup).visibility = View.VISIBLE
                requireView().findViewById<CustomViewPager>(R.id.viewPager).visibility = View.VISIBLE
                setUpViewPager()
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.jamming_toolbox_root_cl).visibility = View.INVISIBLE
                requireView().findViewById<Group>(R.id.topSectionGroup).visibility = View.GONE
            }
        }
    }

    /**
     * Pause clears the colour and font selections and hides the strip. Like the two hooks below,
     * it does nothing unless the fragment is added, the activity is not destroyed and the adapter
     * exists.
     */
    fun pauseToolboxFragments() {
        if (isAdded) {
            if (!baseActivity.isDestroyed) {
                pagerAdapter?.refreshColorAndFontFragments()
                hideTabStrip()
            }
        }
    }

    /**
     * Stop clears the colour selection and resets the font colour to black, leaving the strip as
     * it is.
     */
    fun stopToolboxFragments() {
        if (isAdded) {
            if (!baseActivity.isDestroyed) {
                pagerAdapter?.hideColorAndFontFragments()
            }
        }
    }

    /**
     * Asks the font page to refresh its current selection.
     */
    fun resumeFontFragment() {
        if (isAdded) {
            if (!baseActivity.isDestroyed) {
                pagerAdapter?.refreshFontFragment()
            }
        }
    }

    /**
     * This method and the five below relay each selection from the adapter unchanged to the host
     * listener.
     */
    override fun onFontSelected(fontUrl: JammingToolboxResponse.FontObject,
                                applyToAll: Boolean) {
        interactionListener?.onFontSelected(fontUrl, applyToAll)
    }

    override fun onImageSelected(imageUri: Uri, position: Int) {
        interactionListener?.onImageSelected(imageUri, position)
    }

    override fun onColorSelected(fontColorCode: String, applyToAll: Boolean) {
        interactionListener?.onColorSelected(fontColorCode, applyToAll)
    }

    override fun onPatternSelected(patternUrl: String,
                                   patternName: String,
                                   forFonts: Boolean,
                                   defaultSelected: Boolean) {
        interactionListener?.onPatternSelected(patternUrl, patternName, forFonts, defaultSelected)
    }

    override fun onSolidColorSelected(colorCode: String, forFonts: Boolean) {
        interactionListener?.onSolidColorSelected(colorCode, forFonts)
    }

    override fun onImageUrlSelected(imageUrl: String) {
        interactionListener?.onImageUrlSelected(imageUrl)
    }

    /**
     * Hides the strip only for true; false leaves it unchanged.
     */
    fun hideTabStripIf(isRunning: Boolean) {
        if (isRunning)
        hideTabStrip()
    }

    /**
     * Both the colour page's close request and its colour-picker tap arrive here through the
     * adapter. The host is always told with true.
     */
    override fun onToolboxClosed() {
        if (requireView().findViewById<ImageView>(R.id.tabStripIv).visibility == View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.tabStripIv).visibility = View.GONE
        interactionListener?.onToolboxClosed(true)
    }

    override fun onDetach() {
        super.onDetach()
        // Registration began in onResume and is removed only here, so the fragment keeps receiving
        // messages while paused or stopped.
        if (EventBus.getDefault()
                .isRegistered(this))
            EventBus.getDefault()
                .unregister(this)
        interactionListener = null
    }

    /**
     * Receives every JsonObject posted on the default bus while registered, and reads only the
     * on_jamming_tools_fetched key. A true value retries building the pager. Messages are ignored
     * while the fragment is not added or baseActivity reports content locked.
     */
    @Subscribe
    fun onMessageEvent(messageObject: JsonObject) {
        if (!isAdded || baseActivity.isContentLocked()) return
        if (messageObject.get("on_jamming_tools_fetched") != null) {
            val onToolsFetched = messageObject.get("on_jamming_tools_fetched").asBoolean
            if (onToolsFetched)
                setUpViewPager()
        }
    }

    /**
     * Host-side version of ToolboxInteractionListener with the same calls, except that
     * onToolboxClosed takes a flag, which this fragment always passes as true.
     */
    interface OnJammingToolboxInteractionListener {
        fun onImageSelected(uri: Uri, position: Int)

        fun onColorSelected(colorCode: String, applyToAll: Boolean)

        fun onPatternSelected(patternUrl: String, patternName: String, forFonts: Boolean, defaultSelected: Boolean)

        fun onSolidColorSelected(colorCode: String, forFonts: Boolean)

        fun onImageUrlSelected(url: String)

        fun onFontSelected(font: JammingToolboxResponse.FontObject,
                           applyToAll: Boolean)

        fun onToolboxClosed(boolean: Boolean)
    }

    override fun onResume() {
        super.onResume()
        // EventBus throws when the same subscriber registers twice, and this class unregisters
        // only in onDetach, so each resume after the first is skipped by this check.
        if (!EventBus.getDefault()
                .isRegistered(this))
            EventBus.getDefault()
                .register(this)
    }

    override fun onDestroyView() {
        // clear() drops the subscriptions tied to the old view but keeps the container usable for
        // the next onViewCreated. dispose() would make it reject later additions.
        disposables.clear()
        super.onDestroyView()
    }
}
