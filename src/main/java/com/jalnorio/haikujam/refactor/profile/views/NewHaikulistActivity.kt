/*
 * Shows one profile's haiku list. A single child list fragment does the loading; this activity
 * only decides which list type and search text that fragment gets. Tab clicks, filter choices from
 * the bottom filter fragment, search typing, closing search and EventBus JsonObject messages all
 * end in applySearch(text, listType) on that child. The listType field is the shared state:
 * opening search swaps it to a SEARCH_ variant, and exitSearchType swaps it back. The selected
 * tab's isSelected flag decides what the bottom filter button and the keyboard callbacks do.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.HorizontalScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.databinding.ActivityNewHaikulistBinding
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment
import com.jalnorio.haikujam.refactor.home.views.HaikuListChildFragment
import com.jalnorio.haikujam.refactor.modelresponse.Campaign
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.KeyboardManager
import com.jalnorio.haikujam.utils.RxEditTextObservable
import com.jalnorio.haikujam.utils.Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_new_haikulist.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Shows a user's haiku list with category tabs, a bottom filter and search.
 */
class NewHaikulistActivity : BaseActivity(), HaikuListFragment.HaikuListFragmentInteractionListener, ProfileFilterFragment.OnFilterSelectedCallBack, KeyboardManager.KeyboardListener {

    private var binding: ActivityNewHaikulistBinding? = null
    /**
     * The current list type sent with every reload. While the search bar is open it holds a
     * SEARCH_ variant, and exitSearchType maps it back when search closes.
     */
    private var listType = HaikuListFragment.HaikuListType.COLLECTION
    private var userId: String? = null
    /**
     * Set only from the "userJson" intent extra or an own-profile refresh event. bindProfileHeader
     * and initFilterTabs read it during onCreate, so the extra must be present.
     */
    private lateinit var mProfile: Profile
    private lateinit var profileFilterFragment: ProfileFilterFragment
    /**
     * Holds the search-text stream and the click streams, all subscribed in setupViews. It is
     * disposed in onDestroy.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * The only list fragment on this screen. Every refresh path goes through its applySearch, so a
     * null here makes tab, search and event changes do nothing to the list.
     */
    private var childListFragment: HaikuListChildFragment? = null

    /**
     * While the search field has focus the window stops resizing for the keyboard, so the layout
     * does not jump. When focus leaves, resize behaviour comes back.
     */
    private val focusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Created before setupViews because setupClickListeners and setupSearchListeners add to it
        // through a non-null assertion.
        disposables = CompositeDisposable()
        profileFilterFragment = ProfileFilterFragment.newInstance(this)
        
        // Inflate the layout
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_haikulist)

        loadBackgroundImage(AppStorage.getAppBackground())
        // Reports keyboard show and hide to this activity's onKeyboardShown and onKeyboardHidden,
        // which hide and restore the bottom filter button.
        KeyboardManager(this, this, rootCl)

        // Get intent data
        intent.extras?.let { bundle ->
            mProfile = Gson().fromJson(bundle.getString("userJson").toString(), Profile::class.java)
            // userId must be set here, before the child fragment is built, because that builder
            // receives it through a non-null assertion.
            userId = bundle.getString("user_id")
        }

        // Setup child fragment - start with collection
        childListFragment = HaikuListChildFragment.newInstanceAtPosition(
            HaikuListFragment.HaikuListType.COLLECTION,
            userId!!,
            HaikuListFragment.FromScreenType.DEFAULT,
            56,
            this
        )
        // The child starts on COLLECTION. Its first applySearch call comes from exitSearchType at
        // the end of setupViews.
        openFragment(childListFragment!!, R.id.container, true)

        // Setup UI
        setupViews()
    }

    /**
     * Setup all views and fragments
     */
    private fun setupViews() {
        // The filter fragment is added first because the sub-filter check at the end of this
        // method queries it.
        setupProfileFilterFragment()
        bindProfileHeader()
        updateFilterLabels()
        selectFilterTab(myHaikuTv)
        initFilterTabs()
        setupClickListeners()
        setupSearchListeners()
        // Runs hideSearchBar then exitSearchType. This clears the search text and leaves
        // COLLECTION unchanged, then makes the first applySearch("", COLLECTION) call on the
        // child.
        hideSearchBar()
        exitSearchType()

        // Hide sub-filter on create
        if (profileFilterFragment.isSubFilterVisible()) {
            profileFilterFragment.hideSubFilters()
            setFilterBottomVisible(true)
        }
    }

    /**
     * Bind profile header data
     */
    private fun bindProfileHeader() {
        dpIvToolbar.setOverrideSize(36, 36)
        dpIvToolbar.loadUrlWithBorder(this, mProfile.thumbnailImage, 0, R.color.white)

        // No "s" is added unless countJams is above 1. For example, 2 gets "Jams", while 1 and 0
        // both get "Jam".
        val jamText = Util.formatCount(mProfile.countJams, 0) + " Jam" + if (mProfile.countJams > 1) "s" else ""
        totalJamsToolbarTv.text = jamText
    }

    /**
     * Setup profile filter fragment
     */
    private fun setupProfileFilterFragment() {
        // The instance added here replaces the one made in onCreate, so later calls reach the
        // fragment that is really attached.
        profileFilterFragment = ProfileFilterFragment.newInstance(this)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.haikuFilterBottomComponentFl, profileFilterFragment)
        transaction.commit()
        // Runs the commit at once instead of waiting. This way the fragment is added before
        // setupViews asks whether its sub-filter is visible.
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Initialize filter tabs based on the profile's jam count
     */
    private fun initFilterTabs() {
        // A profile with no jams never shows the bottom filter button. Otherwise the label, list
        // type and Recent tab are reset to their defaults.
        if (mProfile.countJams == 0) {
            setFilterBottomVisible(false)
        } else {
            setFilterButtonLabel(R.string.filter, R.drawable.ic_filter)
            listType = HaikuListFragment.HaikuListType.COLLECTION
            selectFilterTab(myHaikuTv)
        }
    }

    /**
     * Update filter labels based on own profile vs other user's profile
     */
    private fun updateFilterLabels() {
        // Bookmarks are hidden by default and shown only in the own-profile branch. In Progress
        // and Mutual switch places depending on whose profile this is.
        bookmarkFilter.visibility = View.GONE
        if (isOwnProfile()) {
            lovedJams.visibility = View.VISIBLE
            mutualJams.visibility = View.GONE
            inProgressTv.visibility = View.VISIBLE
            lovedJams.text = resources.getString(R.string.liked_jam)
            myHaikuTv.text = resources.getString(R.string.recent)
            bookmarkFilter.visibility = View.VISIBLE
        } else {
            mutualJams.visibility = View.VISIBLE
            inProgressTv.visibility = View.GONE
            lovedJams.text = resources.getString(R.string.other_liked_jam)
            myHaikuTv.text = resources.getString(R.string.recent)
        }
    }

    /**
     * Check if this is own profile
     */
    private fun isOwnProfile(): Boolean {
        // Compares the profile id passed in the intent with the logged-in user's stored id.
        return userId == AppStorage.getUserId()
    }

    /**
     * Check if search is visible
     */
    private fun isSearchVisible(): Boolean {
        return jamSearchEt.visibility == View.VISIBLE
    }

    /**
     * Setup search listeners
     */
    private fun setupSearchListeners() {
        jamSearchEt.onFocusChangeListener = focusChangeListener
        // The text stream waits 300 ms after the last keystroke and passes on only queries of at
        // least three characters. For example, typing "sea" and pausing sends one
        // applySearch("sea", listType), while "se" sends nothing.
        disposables!!.add(RxEditTextObservable.observeText(jamSearchEt)
            .debounce(300, TimeUnit.MILLISECONDS)
            .filter { newText -> newText.length >= 3 && newText.length != 0 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { newText ->
                if (childListFragment != null) {
                    childListFragment!!.applySearch(newText, listType)
                }
            })

        // Handle keyboard search action
        jamSearchEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard search key applies the query only when it has more than three
                // characters. The key press is consumed either way.
                if (jamSearchEt.text.toString().length > 3 && jamSearchEt.text.toString().length != 0) {
                    if (childListFragment != null) {
                        childListFragment!!.applySearch(jamSearchEt.text.toString(), listType)
                    }
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * Set filter button label
     */
    private fun setFilterButtonLabel(labelRes: Int, iconRes: Int) {
        // setCompoundDrawables draws the drawable at its own bounds, so the icon is sized to 20 dp
        // and tinted black before it is set on the right side.
        val drawable = ContextCompat.getDrawable(this, iconRes)!!
        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
        drawable.setBounds(0, 0, Util.dpToPx(this, 20), Util.dpToPx(this, 20))
        filterBottomTv.setCompoundDrawables(null, null, drawable, null)
        filterBottomTv.text = resources.getString(labelRes)
    }

    /**
     * Select filter tab with new styling
     */
    private fun selectFilterTab(tab: TextView) {
        // Clearing all six tabs first leaves exactly one tab with isSelected true. The filter
        // button handler and onKeyboardHidden depend on that.
        val allTabs = arrayOf(myHaikuTv, mutualJams, lovedJams, inProgressTv, bookmarkFilter, soloFilterTv)
        for (t in allTabs) {
            deselectFilterTab(t)
        }
        
        tab.isSelected = true
        tab.background = ContextCompat.getDrawable(this, R.drawable.rec_7_stroke_e85a57_1)
        tab.setTextColor(ContextCompat.getColor(this, R.color.jam_bg_red))
    }

    /**
     * Deselect filter tab
     */
    private fun deselectFilterTab(tab: TextView) {
        tab.isSelected = false
        tab.background = ContextCompat.getDrawable(this, R.drawable.rec_7_stroke_cccccc_1)
        tab.setTextColor(ContextCompat.getColor(this, R.color.black_33))
    }

    /**
     * Setup all click listeners
     */
    private fun setupClickListeners() {
        // Back button
        binding!!.backSearchIv.setOnClickListener { onBackPressed() }

        // My Haiku / Their Haiku tab
        myHaikuTv.setOnClickListener {
            // Recent, Liked and Mutual show the bottom filter button. Bookmark, In Progress and
            // Solo hide it, which matches the tabs onKeyboardHidden restores it for.
            selectFilterTab(myHaikuTv)
            setFilterBottomVisible(true)
            AnalyticsUtils.logProfileSelectCategory(
                if (isOwnProfile()) "My Haiku" else "Their Haiku",
                userId
            )
            setListTypeAndRefresh(HaikuListFragment.HaikuListType.COLLECTION)
        }

        // Bookmark tab
        bookmarkFilter.setOnClickListener {
            selectFilterTab(bookmarkFilter)
            setFilterBottomVisible(false)
            AnalyticsUtils.logProfileSelectCategory("Bookmark", userId)
            setListTypeAndRefresh(HaikuListFragment.HaikuListType.BOOKMARKS)
        }

        // Liked Haiku tab
        lovedJams.setOnClickListener {
            selectFilterTab(lovedJams)
            setFilterBottomVisible(true)
            setFilterButtonLabel(R.string.filter, R.drawable.ic_filter)
            // Liked and Mutual reset the filter fragment to newest-first, so its shown choice
            // matches the base list type loaded below.
            profileFilterFragment.selectNewestFirst()
            AnalyticsUtils.logProfileSelectCategory(
                if (isOwnProfile()) "Haiku I Loved" else "Haiku They Loved",
                userId
            )
            // If search is open when the tab is clicked, the SEARCH_ variant is loaded at once
            // with the current text.
            if (jamSearchEt.visibility == View.VISIBLE) {
                setListTypeAndRefresh(HaikuListFragment.HaikuListType.SEARCH_JAMS_LIKED)
            } else {
                setListTypeAndRefresh(HaikuListFragment.HaikuListType.JAMS_LIKED)
            }
        }

        // Mutual Haiku tab
        mutualJams.setOnClickListener {
            selectFilterTab(mutualJams)
            setFilterBottomVisible(true)
            setFilterButtonLabel(R.string.filter, R.drawable.ic_filter)
            profileFilterFragment.selectNewestFirst()
            AnalyticsUtils.logProfileSelectCategory("Mutual Haiku", userId)
            if (jamSearchEt.visibility == View.VISIBLE) {
                setListTypeAndRefresh(HaikuListFragment.HaikuListType.SEARCH_MUTUAL_JAMS)
            } else {
                setListTypeAndRefresh(HaikuListFragment.HaikuListType.MUTUAL_JAMS)
            }
        }

        // In Progress tab
        inProgressTv.setOnClickListener {
            selectFilterTab(inProgressTv)
            setFilterBottomVisible(false)
            AnalyticsUtils.logProfileSelectCategory("In Progress", userId)
            if (jamSearchEt.visibility == View.VISIBLE) {
                setListTypeAndRefresh(HaikuListFragment.HaikuListType.SEARCH_INCOMPLETE)
            } else {
                setListTypeAndRefresh(HaikuListFragment.HaikuListType.INCOMPLETE)
            }
        }

        // Solo Haiku tab
        soloFilterTv.setOnClickListener {
            selectFilterTab(soloFilterTv)
            setFilterBottomVisible(false)
            profileFilterFragment.selectNewestFirst()
            AnalyticsUtils.logProfileSelectCategory("Solo Haiku", userId)
            if (jamSearchEt.visibility == View.VISIBLE) {
                setListTypeAndRefresh(HaikuListFragment.HaikuListType.SEARCH_SOLO_JAMS)
            } else {
                setListTypeAndRefresh(HaikuListFragment.HaikuListType.SOLO_JAMS)
            }
        }

        // Search icon
        disposables!!.add(
            RxView.clicks(searchIv)
                .subscribe {
                    AnalyticsUtils.logProfileSearch(userId)
                    showSearchBar()
                    // Only listType is changed here; the list reloads when typed text passes the
                    // debounce. For example, COLLECTION becomes SEARCH_NEWEST. OLDEST_JAMS_LIKED
                    // becomes SEARCH_JAMS_LIKED and comes back as JAMS_LIKED when search closes.
                    // Types with no case, such as BOOKMARKS, stay as they are.
                    when (listType) {
                        HaikuListFragment.HaikuListType.COLLECTION -> listType = HaikuListFragment.HaikuListType.SEARCH_NEWEST
                        HaikuListFragment.HaikuListType.MOSTLOVED -> listType = HaikuListFragment.HaikuListType.SEARCH_MOST_LOVED
                        HaikuListFragment.HaikuListType.SOLO_JAMS -> listType = HaikuListFragment.HaikuListType.SEARCH_SOLO_JAMS
                        HaikuListFragment.HaikuListType.JAMS_LIKED -> listType = HaikuListFragment.HaikuListType.SEARCH_JAMS_LIKED
                        HaikuListFragment.HaikuListType.OLDEST_JAMS_LIKED -> listType = HaikuListFragment.HaikuListType.SEARCH_JAMS_LIKED
                        HaikuListFragment.HaikuListType.INCOMPLETE -> listType = HaikuListFragment.HaikuListType.SEARCH_INCOMPLETE
                        HaikuListFragment.HaikuListType.I_AM_FEELING_LUCKY -> listType = HaikuListFragment.HaikuListType.SEARCH_I_AM_FEELING_LUCKY
                        HaikuListFragment.HaikuListType.MUTUAL_JAMS -> listType = HaikuListFragment.HaikuListType.SEARCH_MUTUAL_JAMS
                        HaikuListFragment.HaikuListType.FEATURED_FOR_USER -> listType = HaikuListFragment.HaikuListType.SEARCH_FEATURED
                        HaikuListFragment.HaikuListType.OLDEST_FIRST -> listType = HaikuListFragment.HaikuListType.SEARCH_OLDEST
                        else -> {}
                    }
                }
        )

        // Filter bottom button
        disposables!!.add(
            RxView.clicks(filterBottomCv)
                .subscribe {
                    // The three arguments depend on the selected tab: Recent and Solo pass (true,
                    // false), Mutual passes (false, true) and Liked passes (false, false). The
                    // last argument says whether search is open. No branch handles Bookmark, which
                    // hides this button anyway.
                    if (myHaikuTv.isSelected) {
                        setFilterBottomVisible(false)
                        AnalyticsUtils.logProfileFilterOrShuffle(false, userId)
                        profileFilterFragment.setFilterVisibility(true, false, jamSearchEt.visibility == View.VISIBLE)
                    } else if (soloFilterTv.isSelected) {
                        setFilterBottomVisible(false)
                        AnalyticsUtils.logProfileFilterOrShuffle(false, userId)
                        profileFilterFragment.setFilterVisibility(true, false, jamSearchEt.visibility == View.VISIBLE)
                    } else if (mutualJams.isSelected) {
                        AnalyticsUtils.logProfileFilterOrShuffle(false, userId)
                        profileFilterFragment.setFilterVisibility(false, true, jamSearchEt.visibility == View.VISIBLE)
                        setFilterBottomVisible(false)
                    } else if (lovedJams.isSelected) {
                        AnalyticsUtils.logProfileFilterOrShuffle(false, userId)
                        profileFilterFragment.setFilterVisibility(false, false, jamSearchEt.visibility == View.VISIBLE)
                        setFilterBottomVisible(false)
                    } else if (inProgressTv.isSelected) {
                        // For In Progress the button does not open the filter fragment. It logs
                        // with true instead of false and reloads INCOMPLETE directly.
                        AnalyticsUtils.logProfileFilterOrShuffle(true, userId)
                        setListTypeAndRefresh(HaikuListFragment.HaikuListType.INCOMPLETE)
                    }
                }
        )

        // Close search
        disposables!!.add(
            RxView.clicks(clearSearchIv)
                .subscribe {
                    // Closing search clears the text and then restores the non-search type, so the
                    // list reloads unfiltered.
                    hideKeyboard()
                    hideSearchBar()
                    exitSearchType()
                }
        )

        // Toolbar back icon
        disposables!!.add(
            RxView.clicks(backSearchIv)
                .subscribe {
                    hideKeyboard()
                    finish()
                }
        )
    }

    /**
     * Show search bar
     */
    private fun showSearchBar() {
        // Search mode hides the back icon, avatar, jam count and search icon, and shows only the
        // field and its clear icon.
        searchIv.visibility = View.GONE
        backSearchIv.visibility = View.GONE
        dpIvToolbar.visibility = View.GONE
        totalJamsToolbarTv.visibility = View.GONE
        clearSearchIv.visibility = View.VISIBLE
        jamSearchEt.visibility = View.VISIBLE
        showKeyboard(jamSearchEt)
    }

    /**
     * Hide search bar
     */
    private fun hideSearchBar() {
        jamSearchEt.visibility = View.GONE
        // Clearing the text makes later applySearch calls send an empty query. Any emission this
        // causes is dropped by the length filter.
        jamSearchEt.setText("")
        clearSearchIv.visibility = View.GONE
        dpIvToolbar.visibility = View.VISIBLE
        backSearchIv.visibility = View.VISIBLE
        totalJamsToolbarTv.visibility = View.VISIBLE
        searchIv.visibility = View.VISIBLE
    }

    /**
     * Set list type and refresh fragment
     */
    private fun setListTypeAndRefresh(type: HaikuListFragment.HaikuListType) {
        listType = type
        // Sends the current search text, which is empty whenever the search bar is closed,
        // together with the new type.
        if (childListFragment != null) {
            childListFragment!!.applySearch(jamSearchEt.text.toString(), listType)
        }
    }

    /**
     * Map search list types back to their non-search types and refresh
     */
    private fun exitSearchType() {
        // The reverse of the search-icon mapping. Non-search types, such as BOOKMARKS, pass
        // through unchanged. Each call reloads the child even when the type did not change.
        listType = when (listType) {
            HaikuListFragment.HaikuListType.SEARCH_I_AM_FEELING_LUCKY -> HaikuListFragment.HaikuListType.I_AM_FEELING_LUCKY
            HaikuListFragment.HaikuListType.SEARCH_MUTUAL_JAMS -> HaikuListFragment.HaikuListType.MUTUAL_JAMS
            HaikuListFragment.HaikuListType.SEARCH_INCOMPLETE -> HaikuListFragment.HaikuListType.INCOMPLETE
            HaikuListFragment.HaikuListType.SEARCH_SOLO_JAMS -> HaikuListFragment.HaikuListType.SOLO_JAMS
            HaikuListFragment.HaikuListType.SEARCH_OLDEST -> HaikuListFragment.HaikuListType.OLDEST_FIRST
            HaikuListFragment.HaikuListType.SEARCH_JAMS_LIKED -> HaikuListFragment.HaikuListType.JAMS_LIKED
            HaikuListFragment.HaikuListType.SEARCH_MOST_LOVED -> HaikuListFragment.HaikuListType.MOSTLOVED
            HaikuListFragment.HaikuListType.SEARCH_NEWEST -> HaikuListFragment.HaikuListType.COLLECTION
            HaikuListFragment.HaikuListType.SEARCH_FEATURED -> HaikuListFragment.HaikuListType.FEATURED_FOR_USER
            else -> listType
        }
        if (childListFragment != null) {
            childListFragment!!.applySearch(jamSearchEt.text.toString(), listType)
        }
    }

    /**
     * Animate filter panel
     */
    private fun animateFilterPanel(show: Boolean) {
        // Slides the panel up by its measured height when showing and back to 0 when hiding. For
        // example, a 120 px panel goes to translationY -120. Before layout the measured height is
        // 0 and nothing moves.
        val panelHeight = filterCl.measuredHeight
        if (show) {
            filterCl.animate()
                .setInterpolator(AccelerateInterpolator(1f))
                .translationY(-panelHeight.toFloat())
        } else {
            filterCl.animate()
                .setInterpolator(DecelerateInterpolator(1f))
                .translationY(0f)
        }
    }

    /**
     * Set filter bottom visibility
     */
    private fun setFilterBottomVisible(show: Boolean) {
        // Uses the inherited keyboardVisible flag, so a show request made while the keyboard is up
        // still hides the button.
        if (show && !keyboardVisible) {
            filterBottomCv.visibility = View.VISIBLE
        } else {
            filterBottomCv.visibility = View.GONE
        }
    }

    /**
     * Post back pressed event
     */
    private fun postBackPressedEvent() {
        // Other EventBus subscribers to JsonObject receive {"onBackPressed": true}. This
        // activity's own handler does not check that key.
        val tokenObj = JsonObject()
        tokenObj.addProperty("onBackPressed", true)
        EventBus.getDefault().post(tokenObj)
    }

    // ===== Lifecycle Callbacks =====

    public override fun onResume() {
        super.onResume()
        AppStorage.setVisibleScreen(this, "")
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, so both registering and
        // unregistering are guarded by isRegistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroy() {
        // Disposed before super so the debounced search stream and click subscriptions stop before
        // the views go away.
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onKeyboardShown(keyboardHeight: Int) {
        setFilterBottomVisible(false)
    }

    override fun onKeyboardHidden() {
        // Restores the button only for Recent, Mutual and Liked, the tabs whose click handlers
        // show it.
        if (myHaikuTv?.isSelected!! || mutualJams?.isSelected!! || lovedJams?.isSelected!!) {
            setFilterBottomVisible(true)
        }
    }

    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        // Each of the four keys is checked on its own, so one event can trigger several actions.
        // The stored own profile replaces mProfile only when this screen shows the logged-in user.
        if (jsonObject.get("updateOwnProfileData") != null) {
            if (mProfile.userId.equals(AppStorage.getUserId(), ignoreCase = false)) {
                mProfile = AppStorage.getOwnProfile()
            }
        }

        if (jsonObject.has("setProfileFilterToNewest")) {
            if (jsonObject.get("setProfileFilterToNewest").asBoolean) {
                if (mProfile.userId.equals(AppStorage.getUserId(), ignoreCase = false)) {
                    // Resets to Recent only on the own profile and only when the bottom sheet is
                    // collapsed. The filter button's visibility is left as it is.
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        listType = HaikuListFragment.HaikuListType.COLLECTION
                        selectFilterTab(myHaikuTv)
                        if (childListFragment != null) {
                            childListFragment!!.applySearch(jamSearchEt.text.toString(), listType)
                        }
                    }
                }
            }
        }

        if (jsonObject.get("revertToCollection") != null) {
            if (jsonObject.get("revertToCollection").asBoolean) {
                if (listType != HaikuListFragment.HaikuListType.COLLECTION) {
                    // Checks the stored own profile's jam count, not mProfile's. The simulated
                    // Recent click selects the tab, shows the button, logs and reloads COLLECTION.
                    // The tab row then scrolls back to its start and a no-haikus message appears.
                    if (AppStorage.getOwnProfile().countJams > 0) {
                        myHaikuTv.callOnClick()
                        filterHSV.fullScroll(HorizontalScrollView.FOCUS_LEFT)
                        showErrorRes(R.string.no_haikus_available)
                    }
                }
            }
        }

        if (jsonObject.has("setHaikuFilterToIncomplete")) {
            if (jsonObject.get("setHaikuFilterToIncomplete").asBoolean) {
                // Only moves the filter fragment's choice to In Progress. The list reloads if the
                // fragment then calls onListTypeSelected.
                profileFilterFragment.selectInProgress()
            }
        }
    }

    override fun onCampaignSelected(campaign: Campaign) {
        // Not used in this screen
    }

    override fun onListTypeSelected(listType: HaikuListFragment.HaikuListType) {
        // Called by the filter fragment when a filter is picked. It shows the button again,
        // reloads with the picked type and logs it, using the stored user id when userId is null.
        setFilterBottomVisible(true)
        setListTypeAndRefresh(listType)
        AnalyticsUtils.logProfileChangeFilter(
            userId ?: AppStorage.getUserId(),
            AnalyticsUtils.getFeedTypeName(listType)
        )
    }

    override fun onSubFilterDismissed() {
        setFilterBottomVisible(true)
    }

    override fun setBottomBarVisible(show: Boolean) {
        // The argument is reversed here. show=true slides the panel back to translationY 0, and
        // show=false slides it up by its height.
        if (show) {
            animateFilterPanel(false)
        } else {
            animateFilterPanel(true)
        }
    }

    override fun onBackPressed() {
        // Steps in order: the base class may consume the press, then the sub-filter closes, then
        // search closes, and only then does the screen finish. Closing search here restores the
        // non-search list type and reloads, as the close button does.
        if (dismissPopupIfShowing()) {
            return
        }
        if (profileFilterFragment.isSubFilterVisible()) {
            profileFilterFragment.hideSubFilters()
            setFilterBottomVisible(true)
        } else if (isSearchVisible()) {
            hideSearchBar()
            exitSearchType()
        } else {
            postBackPressedEvent()
            finish()
        }
    }
}
