/*
 * Shows the jam screen header: World and Friends tabs over a flipper of topic chips and friend
 * chips, a three-step daily ritual progress row with two rows of dots, and three animated daily
 * counters. Data comes in from the stored own profile, from a suggested-users JSON preference
 * observed as LiveData, from topic lists the host pushes through renderTopicChips and
 * addTopicChip, and from the presenter through showDailyStats. User choices go back out only
 * through OnHeaderClickListner. The campaigns list and the chip group share one ordering, and the
 * selectedTopicChip and selectedFriendChip fields track single selection. onViewCreated must run
 * before any public method that touches views or the ritual dot arrays.
 */
package com.jalnorio.haikujam.refactor.mainscreen.views

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextSwitcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.model.stringLiveData
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.mainscreen.contracts.JamScreenHeaderViewContract
import com.jalnorio.haikujam.refactor.mainscreen.presenters.JamScreenHeaderPresenter
import com.jalnorio.haikujam.refactor.modelresponse.CalendarDailyStatsResponse
import com.jalnorio.haikujam.refactor.modelresponse.Campaign
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util
import kotlinx.android.synthetic.main.jam_screen_header_fragment_layout.*

class JamScreenHeaderFragment : BaseFragment(), JamScreenHeaderViewContract {

    // Equals 1dp in pixels, set in onViewCreated; chips created before then get a stroke width of
    // 0.
    private var chipStrokeWidth: Int = 0
    // Dot views filled as the first ritual step completes; lateinit, so reading this before
    // initRitualDots has run throws UninitializedPropertyAccessException.
    private lateinit var firstRitualJamCompletedProgressDots: Array<View?>
    // Dot views between the second and third icons, in the reversed order set up by findRitualDot.
    private lateinit var secondRitualJamCompletedProgressDots: Array<View?>

    // Callbacks the host implements to learn about tab switches and topic or friend selection;
    // every method here is invoked only through the nullable onHeaderClickListener, so events are
    // dropped while it is unset.
    interface OnHeaderClickListner {
        fun onFriendSelected(profile: Profile, selected: Boolean)

        fun onTopicSelected(campaign: Campaign, position: Int)

        fun onWorldTabSelected()

        fun onFriendsTabSelected(friendsCount: Int, notifyParent: Boolean)

        fun onTopicDeselected(campaign: Campaign, position: Int)

        fun onAddTopicClicked()

        fun onCommunityTopicsClicked()
    }

    // In setDailyRitualProgressState, this icon marks ritual steps already done.
    private val blueTickIconRes = R.drawable.ic_blue_tick_in_diamond

    // Marks the step the user is currently on.
    private val blackHeartIconRes = R.drawable.ic_black_heart_in_diamond

    // Marks steps not reached yet.
    private val heartIconRes = R.drawable.ic_heart_in_circle

    // Created in onCreate, so requestRitualRefresh does nothing before then.
    private var presenter: JamScreenHeaderPresenter? = null
    // -1 is a sentinel that no real count matches, so the first setLineCount call always writes
    // text, even for 0.
    private var lastLineCount = -1
    private var lastLikesCount = -1
    private var lastImpressionsCount = -1

    // Most recently parsed suggested users; the Friends count reported to the listener is read
    // from here, and counts as 0 while null.
    var friendProfiles: ArrayList<Profile>? = null

    // Currently checked topic chip; the click, close and select paths uncheck it before checking
    // another, which keeps topic choice single-select.
    private var selectedTopicChip: Chip? = null
    private var selectedFriendChip: Chip? = null
    private var selectedCampaign: Campaign? = null
    var onHeaderClickListener: OnHeaderClickListner? = null
    // Campaign order here mirrors the chip order in topicsFilterChipGroup: removeTopicChip,
    // selectTopic and deselectTopic find a chip by the campaign's index in this list.
    private var campaigns = ArrayList<Campaign>()
    private var friendsCount: Int = 0
    private var profile: Profile? = null
    // When false, the next non-empty suggested-users emission is skipped and the flag resets to
    // true, so only one update is suppressed.
    private var shouldLoadProfiles = true // Update list if it is true
    // While true, handleTopicChipClick undoes each tap so the current topic selection stays as it
    // is.
    private var topicSelectionLocked = false
    // Kept so onDestroyView can detach the observer, which is bound to the activity rather than
    // the view.
    private var suggestedUsersLiveData: LiveData<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter gets this fragment as its view contract; requestRitualRefresh asks it for
        // calendar stats.
        presenter = JamScreenHeaderPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.jam_screen_header_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Computed before any chip is built, because createTopicChip and createUserChip read
        // chipStrokeWidth.
        chipStrokeWidth = Util.dpToPx(baseActivity, 1)

        Glide.with(baseActivity).load(R.drawable.watery_pen).into(pen_img)
        Glide.with(baseActivity).load(R.drawable.watery_heart).into(uncover_img)
        Glide.with(baseActivity).load(R.drawable.karma_badge).into(karma_icon)

        // setupTabs reads the profile and starts the LiveData observer; setupViews then fills the
        // ritual and counter views.
        setupTabs()
        setupViews()
    }

    override fun onDestroyView() {
        // The observer was registered with the activity as lifecycle owner, so it would outlive
        // this view; removing it stops later emissions from rendering chips into a view that no
        // longer exists.
        suggestedUsersLiveData?.removeObservers(context as BaseActivity)
        suggestedUsersLiveData = null
        super.onDestroyView()
    }

    // Adds the two tabs, then attaches the listener. TabLayout auto-selects the first tab as it is
    // added, so that initial selection happens before the listener exists and fires no callback.
    private fun setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("World"))
        tabLayout.addTab(tabLayout.newTab().setText("Friends"))

        // The "new" badge on the Friends tab stays until dismissNewIndicator stores the dismissed
        // flag the first time the Friends tab is shown.
        if (!isNewIndicatorDismissed) {
            new_indicator?.visibility = VISIBLE
        } else {
            new_indicator?.visibility = GONE
        }
        tabLayout.addOnTabSelectedListener(
            object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    when (tab.position) {
                        0 -> {
                            // The flipper is switched with showNext for World and showPrevious for
                            // Friends.
                            flipper.showNext()
                            onHeaderClickListener?.onWorldTabSelected()
                            AnalyticsUtils.logJammingSelectTab("World")
                        }

                        1 -> {
                            flipper.showPrevious()
                            // Passing true tells the listener the user switched tabs; the LiveData
                            // path passes false.
                            notifyFriendsListener(true)
                            AnalyticsUtils.logJammingSelectTab("Friends")
                        }
                    }
                }

                // Tapping the tab that is already selected replays the click on its selected chip
                // and scrolls the chip row back to the left.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    when (tab.position) {
                        0 -> {
                            scrollTopicsToSelection()
                        }

                        1 -> {
                            scrollFriendsToSelection()
                        }
                    }
                }
            }
        )
        // The profile is read only after the observer is attached; shouldAddCampaign below depends
        // on it.
        loadSuggestedUsers()
        profile = AppStorage.getOwnProfile()
        val shouldAddCampaign = shouldAddCampaign()
        val isCampaignActive = profile?.activeCampaign != null

        // The add-topic button is shown when the admin level allows another campaign or when the
        // profile has no active campaign. A null profile also counts as having no active campaign.
        if (shouldAddCampaign || !isCampaignActive) {
            addTopicIv.visibility = VISIBLE
            addTopicIv.setOnClickListener {
                scrollTopicsToSelection()
                onHeaderClickListener?.onAddTopicClicked()
            }
        }
    }

    // Watches the suggested-users preference as JSON. An empty string is ignored, and otherwise
    // the value is parsed into a ListOfProfile and rendered as friend chips.
    private fun loadSuggestedUsers() {
        val liveData = AppStorage.getPreferences().stringLiveData(
            "SUGGESTED_USERS_PROFILE_IN_DJ_SHEET",
            ""
        )
        suggestedUsersLiveData = liveData
        liveData.observe(context as BaseActivity) {
            if (!TextUtils.isEmpty(it)) {
                if (shouldLoadProfiles) {
                    val listOfProfile = Gson().fromJson<ListOfProfile>(
                        it,
                        ListOfProfile::class.java
                    )
                    // The cast assumes users is an ArrayList; it is kept so friendProfiles can be
                    // replaced below.
                    friendProfiles = listOfProfile.users as ArrayList<Profile>
                    if (friendProfiles != null) {
                        // A list whose only entry is the user's own profile is shown as empty. Two
                        // entries that include the own profile are kept as they are.
                        if (friendProfiles!!.size == 1) {
                            if (Util.isOwnProfile(friendProfiles!![0])) {
                                friendProfiles = ArrayList()
                            }
                        }
                        renderFriendChips(friendProfiles!!)
                        // false keeps the listener from treating this refresh as a user tab
                        // switch; the call also does nothing unless the Friends tab is selected.
                        notifyFriendsListener(false)
                        friendsCount = friendProfiles!!.size
                    }
                } else {
                    shouldLoadProfiles = true
                }
            }
        }
    }

    // Groups the six dot views into two rows of three; showProgressInDots fills each array from
    // index 0 upward.
    private fun initRitualDots() {
        firstRitualJamCompletedProgressDots = arrayOf(
            findRitualDot(1),
            findRitualDot(2),
            findRitualDot(3)
        )

        secondRitualJamCompletedProgressDots = arrayOf(
            findRitualDot(6),
            findRitualDot(7),
            findRitualDot(8)
        )
    }

    // Decides whether this admin level may add another campaign. Level 2 allows fewer than 3
    // active campaigns, level 3 fewer than 6, level 4 fewer than 10, and level 5 has no limit; any
    // other level, or no profile, returns false. For example, level 3 with 5 active gives true and
    // with 6 gives false.
    private fun shouldAddCampaign(): Boolean {
        val filterChipsLimit = 3
        return (profile?.adminLevel == 2 && profile?.activeCampaignCount != null &&
            profile?.activeCampaignCount!! < filterChipsLimit) ||
            (profile?.adminLevel == 3 &&
                profile?.activeCampaignCount!! < filterChipsLimit * 2) ||
            (profile?.adminLevel == 4 &&
                profile?.activeCampaignCount!! < 10) ||
            (profile?.adminLevel == 5)
    }

    private fun findLineCountSwitcher(): TextSwitcher? {
        return tv_lines
    }

    private fun findLikesSwitcher(): TextSwitcher? {
        return tv_likes
    }

    private fun findImpressionsSwitcher(): TextSwitcher? {
        return tv_uncover
    }

    // Header container and click target resolve to the same layout view.
    private fun findHeaderContainer(): ConstraintLayout? {
        return json_cl_parent
    }

    private fun findHeaderClickTarget(): ConstraintLayout? {
        return json_cl_parent
    }

    private fun findProgressContainer(): ConstraintLayout? {
        return daily_ritual_progress_container_experimental
    }

    // Orders 1 to 3 map to the first dot row as laid out; orders 6 to 8 map to the second row from
    // its last dot back to its first, so that row fills in reverse layout order. Any other number
    // falls back to dot_1_1.
    private fun findRitualDot(order: Int): View? {
        return when (order) {
            1 -> {
                dot_1_1
            }

            2 -> {
                dot_1_2
            }

            3 -> {
                dot_1_3
            }

            6 -> {
                dot_2_3
            }

            7 -> {
                dot_2_2
            }

            8 -> {
                dot_2_1
            }
            else -> {
                dot_1_1
            }
        }
    }

    // Steps 1 to 3 map to the three ritual icons; any other number falls back to the first icon.
    private fun findRitualIcon(stepNumber: Int): AppCompatImageView? {
        return when (stepNumber) {
            1 -> iv_icon_1

            2 -> iv_icon_2

            3 -> iv_icon_3
            else -> iv_icon_1
        }
    }

    // Used once the third step is done: it hides the progress row, brings back the ritual button,
    // and asks for fresh stats.
    private fun showRitualProgress() {
        findHeaderContainer()?.setVisibility(VISIBLE)
        daily_ritual_progress_container_experimental.visibility = GONE
        ritual_button_container.visibility = VISIBLE
        daily_writing_ritual_tv_experimental.visibility = GONE
        requestRitualRefresh()
    }

    // Timeline: icon 1 fades to the blue tick over 600ms, then the first row of dots fills at 100,
    // 200 and 300ms, and only then do icons 2 and 3 change at the same time.
    fun updateProgressAfterFirstRitualJamWritten() {
        switchIconTo(findRitualIcon(1), blueTickIconRes) {
            showProgressInDots(firstRitualJamCompletedProgressDots, true) {
                switchIconTo(findRitualIcon(2), blackHeartIconRes) {}

                switchIconTo(findRitualIcon(3), heartIconRes) {}
            }
        }
    }

    // Same sequence one step later: tick on icon 2, second dot row filled in reverse order, then
    // black heart on icon 3.
    fun updateProgressAfterSecondRitualJamWritten() {
        switchIconTo(findRitualIcon(2), blueTickIconRes) {
            showProgressInDots(secondRitualJamCompletedProgressDots, true) {
                switchIconTo(findRitualIcon(3), blackHeartIconRes) {}
            }
        }
    }

    // After icon 3 has taken the tick, 500ms more pass before the progress row is swapped for the
    // ritual button.
    fun updateProgressAfterThirdRitualJamWritten() {
        if (findRitualIcon(3) != null) {
            switchIconTo(findRitualIcon(3), blueTickIconRes) {
                findRitualIcon(3)?.postDelayed({
                    showRitualProgress()
                }, 500)
            }
        }
    }

    // Fades the view out over 300ms, swaps the image at that point, and fades back in over 300ms;
    // endAction runs 600ms after the start. With a null view nothing is posted and endAction never
    // runs.
    private fun switchIconTo(view: AppCompatImageView?, drawable: Int, endAction: () -> Unit) {
        val fadeOut = AlphaAnimation(1F, 0F).apply {
            duration = 300
        }

        val fadeIn = AlphaAnimation(0F, 1F).apply {
            duration = 300
        }

        view?.startAnimation(fadeOut)

        view?.postDelayed({
            view.setImageResource(drawable)
            view.startAnimation(fadeIn)

            view.postDelayed({
                endAction()
            }, 300)
        }, 300)
    }

    // Paints the dots one after another, each delay later than the one before, and calls endAction
    // from the last dot's callback. With reverse true the delay is 100ms, so three dots fill at
    // 100, 200 and 300ms; with false every dot is posted with no delay. If the last dot is null
    // its callback is never posted and endAction does not run.
    private fun showProgressInDots(dots: Array<View?>, reverse: Boolean, endAction: () -> Unit) {
        val delay = if (reverse) 100 else 0

        val background = ContextCompat.getDrawable(baseActivity, R.drawable.cir_solid_3fc6da)

        for (i in dots.indices) {
            val view = dots[i]

            view?.postDelayed({
                view.setBackground(background)

                if (i == dots.size - 1) {
                    endAction.invoke()
                }
            }, (i + 1) * delay.toLong())
        }
    }

    private fun requestRitualRefresh() {
        presenter?.requestCalendarStats()
    }

    // Rebuilds the switcher's two text views. setFactory adds both children, and removeAllViews
    // runs first so a second setup on the same switcher stays within the two-view limit of
    // ViewSwitcher.
    private fun setupCounterSwitcher(switcher: TextSwitcher?) {
        switcher?.removeAllViews()
        switcher?.setFactory {
            val textView = AppCompatTextView(activity)
            textView.gravity = Gravity.CENTER
            textView.includeFontPadding = false
            textView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            textView.setTextColor(
                activity.resources.getColor(R.color.black_66)
            )

            Util.applyFont(
                activity,
                R.font.proxima_nova_alt_bold,
                textView
            )
            return@setFactory textView
        }

        // The 300ms start offset lets the outgoing text begin sliding out before the new text
        // slides in.
        val slideInAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom).apply {
            duration = 800
            startOffset = 300
        }
        val slideOutAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_from_top).apply {
            duration = 800
        }

        switcher?.setInAnimation(slideInAnim)
        switcher?.setOutAnimation(slideOutAnim)
    }

    // Resets dots to the not-yet-done background.
    private fun setDotsBackground(dots: Array<View?>) {
        val drawableBg = ContextCompat.getDrawable(baseActivity, R.drawable.cir_solid_333333)
        dots.forEach {
            it?.setBackground(drawableBg)
        }
    }

    private fun showRitualContainer() {
        findHeaderContainer()?.setVisibility(VISIBLE)
    }

    // Left empty on purpose in this contract implementation; profile data is read from AppStorage
    // instead.
    override fun showProfile(profiles: Profile?) {
    }

    override fun showDailyStats(headerStats: CalendarDailyStatsResponse.Data) {
        // The stats answer can arrive after this fragment is detached, and then the counter views
        // are not touched.
        if (isAdded) {
            applyDailyStats(headerStats)
        }
    }

    // State is the number of ritual steps done today (setupViews reads it from the
    // line_written_for_day preference). States 0, 1 and 2 show the progress row with the icons and
    // dots for that many completed steps. Any other value, such as 3, hides the progress row,
    // shows the ritual button and header, and asks for fresh stats. The dot arrays must already be
    // set, so initRitualDots has to run first.
    fun setDailyRitualProgressState(state: Int) {
        ritual_button_container.visibility = GONE
        daily_writing_ritual_tv_experimental.visibility = VISIBLE

        if (state == 0) {
            findProgressContainer()?.setVisibility(VISIBLE)
            findHeaderContainer()?.setVisibility(GONE)
            findRitualIcon(1)?.setImageResource(blackHeartIconRes)
            findRitualIcon(2)?.setImageResource(heartIconRes)
            findRitualIcon(3)?.setImageResource(heartIconRes)
            setDotsBackground(firstRitualJamCompletedProgressDots)
            setDotsBackground(secondRitualJamCompletedProgressDots)
        } else if (state == 1) {
            findProgressContainer()?.setVisibility(VISIBLE)
            findHeaderContainer()?.setVisibility(GONE)
            findRitualIcon(1)?.setImageResource(blueTickIconRes)
            findRitualIcon(2)?.setImageResource(blackHeartIconRes)
            findRitualIcon(3)?.setImageResource(heartIconRes)
            // reverse false posts every dot with no delay, so the row fills at once and without
            // the staggered animation.
            showProgressInDots(firstRitualJamCompletedProgressDots, false) {}
            setDotsBackground(secondRitualJamCompletedProgressDots)
        } else if (state == 2) {
            findProgressContainer()?.setVisibility(VISIBLE)
            findHeaderContainer()?.setVisibility(GONE)
            findRitualIcon(1)?.setImageResource(blueTickIconRes)
            findRitualIcon(2)?.setImageResource(blueTickIconRes)
            findRitualIcon(3)?.setImageResource(blackHeartIconRes)
            showProgressInDots(firstRitualJamCompletedProgressDots, false) {}
            showProgressInDots(secondRitualJamCompletedProgressDots, false) {}
        } else {
            daily_ritual_progress_container_experimental.visibility = GONE
            ritual_button_container.visibility = VISIBLE
            daily_writing_ritual_tv_experimental.visibility = GONE
            showRitualContainer()
            requestRitualRefresh()
        }
    }

    // Writes new text only when the count changed. Counts above 1000 go through
    // Util.formatCount(count, 0) and all others through Util.formatNumber, so 1000 uses
    // formatNumber and 1001 uses formatCount. animated picks setText, which plays the slide
    // animations, over setCurrentText, which does not.
    private fun setLineCount(count: Int, animated: Boolean) {
        if (lastLineCount != count) {
            this.lastLineCount = count
            val countText: String =
                if (count > 1000) Util.formatCount(count, 0) else Util.formatNumber(
                    count
                )
            if (animated) {
                findLineCountSwitcher()?.setText(countText)
            } else {
                findLineCountSwitcher()?.setCurrentText(countText)
            }
        }
    }

    // Same change check, formatting and animation choice as setLineCount, applied to the likes
    // counter.
    private fun setLikesCount(count: Int, animated: Boolean) {
        if (lastLikesCount != count) {
            this.lastLikesCount = count
            val countText: String =
                if (count > 1000) Util.formatCount(count, 0) else Util.formatNumber(
                    count
                )
            if (animated) {
                findLikesSwitcher()?.setText(countText)
            } else {
                findLikesSwitcher()?.setCurrentText(countText)
            }
        }
    }

    // Same logic again for the impressions counter.
    private fun setImpressionsCount(count: Int, animated: Boolean) {
        if (lastImpressionsCount != count) {
            this.lastImpressionsCount = count
            val countText: String =
                if (count > 1000) Util.formatCount(count, 0) else Util.formatNumber(
                    count
                )
            if (animated) {
                findImpressionsSwitcher()?.setText(countText)
            } else {
                findImpressionsSwitcher()?.setCurrentText(countText)
            }
        }
    }

    private fun hideFriendsHint() {
        iv_friends_hint?.visibility = GONE
    }

    private fun hideTopicsHint() {
        iv_topics_hint?.visibility = GONE
    }

    // Rebuilds every topic chip. The profile's active campaign is first placed at the front of
    // campaigns when missing, and the list is capped at 10. The chips are built in a posted
    // runnable after the group's next layout pass. The challenge chip is drawn yellow and left
    // unchecked, and a "community topics" chip always goes last, after the campaign chips.
    fun renderTopicChips(campaignsX: ArrayList<Campaign>, challenge: Campaign?) {
        if (isAdded) {
            topicsFilterChipGroup?.removeAllViews()
            hideTopicsHint()
            campaigns = campaignsX
            // With userChallenge false, addTopicChip only puts the campaign into campaigns, and
            // the posted loop below then draws its chip together with the others.
            profile?.activeCampaign?.let {
                addTopicChip(it, userChallenge = false, shouldScroll = false)
            }
            val listOfCampaignsTemp: List<Campaign> = filterCampaigns(challenge)
            val post = object : Runnable {
                override fun run() {
                    listOfCampaignsTemp.forEach { topic ->
                        val campaignTitle = topic.title ?: ""

                        val chip = createTopicChip(campaignTitle)
                        topicsFilterChipGroup?.addView(chip)

                        val chipSelected: View? = topicsFilterChipGroup?.getChildAt(campaigns.indexOf(topic))

                        // Challenge ids are compared case-insensitively.
                        if (challenge != null && challenge.id.equals(topic.id, true)) {
                            chipSelected?.let {
                                (it as Chip).apply {
                                    chipBackgroundColor = ContextCompat.getColorStateList(activity, R.color.yellow_challenge)
                                    setTextColor(ContextCompat.getColorStateList(activity, R.color.black_33))
                                }
                                it.postInvalidate()
                                it?.isChecked = false
                            }
                        }

                        chip.setOnClickListener {
                            handleTopicChipClick(chip, topic, campaigns)
                        }

                        chip.setOnCloseIconClickListener {
                            chip.isChecked = false
                            chip.isCloseIconEnabled = false
                            onHeaderClickListener?.onTopicDeselected(topic, campaigns.indexOf(topic))
                            selectedTopicChip = null
                            selectedCampaign = null
                        }
                    }
                    // This chip has no campaign behind it, so it sits after every campaign chip
                    // and leaves the chip index to campaign index match intact.
                    val mCommunity: String = activity.resources.getString(R.string.community_topics)
                    val chip = createTopicChip(mCommunity)

                    chip.chipBackgroundColor = ContextCompat.getColorStateList(activity, R.color.black_80)
                    chip.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    chip.isChecked = false
                    chip.setOnClickListener {
                        // Disabled for 1000ms after a tap so repeated taps do not fire
                        // onCommunityTopicsClicked several times; it is re-enabled only if the
                        // fragment is still added.
                        chip.isEnabled = false
                        scrollTopicsToSelection()
                        onHeaderClickListener?.onCommunityTopicsClicked()
                        Handler().postDelayed(
                            {
                                if (isAdded) {
                                    chip.isEnabled = true
                                }
                            },
                            1000
                        )
                    }
                    topicsFilterChipGroup?.addView(chip)
                    topicsFilterChipGroup?.removeCallbacks(this)
                }
            }
            topicsFilterChipGroup?.post(post)
        }
    }

    // CompoundButton toggles isChecked before the click listener runs, so chip.isChecked here is
    // already the new state. While locked, a tap that checked this chip is undone and the previous
    // chip is checked again, and a tap that unchecked the selected chip checks it back. While
    // unlocked, selection is single: checking one chip unchecks the previous one and reports
    // onTopicSelected, and unchecking reports onTopicDeselected. Positions come from indexOf in
    // the list passed in, which is -1 for a campaign no longer present.
    private fun handleTopicChipClick(chip: Chip, inner: Campaign, listOfCampaignsTemp: ArrayList<Campaign>) {
        if (topicSelectionLocked) {
            if (chip.isChecked) {
                // Selection is locked: revert the toggle and keep the previous selection
                chip.isChecked = false
                chip.isCloseIconEnabled = false
                selectedTopicChip?.let {
                    it.isChecked = true
                    it.isCloseIconEnabled = true
                }
            } else {
                // Selection is locked: keep this chip checked
                chip.isChecked = true
                chip.isCloseIconEnabled = true
            }
        } else {
            if (!chip.isChecked) {
                // The click unchecked the chip, so the topic is deselected
                chip.isChecked = false
                chip.isCloseIconEnabled = false
                onHeaderClickListener?.onTopicDeselected(inner, listOfCampaignsTemp.indexOf(inner))
                selectedTopicChip = null
            } else {
                chip.isChecked = true
                selectedTopicChip?.run {
                    isChecked = false
                    isCloseIconEnabled = false
                }
                chip.isCloseIconEnabled = true
                onHeaderClickListener?.onTopicSelected(inner, listOfCampaignsTemp.indexOf(inner))
                selectedTopicChip = chip
            }
        }
    }

    fun enableTopicSelection() {
        topicSelectionLocked = false
    }

    fun disableTopicSelection() {
        topicSelectionLocked = true
    }

    // Copies campaigns into a new list and stores it back when it is not empty, then returns at
    // most 10 entries. For example, with 12 campaigns the field keeps all 12 and the returned copy
    // holds the first 10.
    private fun filterCampaigns(campaign: Campaign?): ArrayList<Campaign> {
        val listOfCampaigns: ArrayList<Campaign> = ArrayList()
        for (camp in campaigns) {
            if (campaign != null && campaign.id.equals(camp.id, true)) {
                listOfCampaigns.add(camp)
            } else {
                listOfCampaigns.add(camp)
            }
        }

        if (listOfCampaigns.size > 0) {
            campaigns = listOfCampaigns
        }

        return if (campaigns.size > 10) {
            ArrayList(campaigns.subList(0, 10))
        } else {
            campaigns
        }
    }

    // Checkable filter chip with a close icon and no checked icon; the Material color state list
    // switches the background between checked and unchecked.
    private fun createTopicChip(campaignTitle: String): Chip {
        val chip = Chip(activity, null, R.style.filterChipStyle)
        chip.text = campaignTitle
        chip.textSize = 12.5f
        chip.setTextColor(ContextCompat.getColorStateList(activity, android.R.color.white))
        chip.chipBackgroundColor = ContextCompat.getColorStateList(
            activity,
            R.color.material_chip_check_state
        )
        chip.chipStrokeColor = ContextCompat.getColorStateList(activity, android.R.color.white)
        chip.chipStrokeWidth = chipStrokeWidth.toFloat()
        chip.isCheckable = true
        chip.closeIcon = ContextCompat.getDrawable(activity, R.drawable.ic_cross)
        chip.closeIconTint = ContextCompat.getColorStateList(activity, R.color.black_33)
        chip.closeIconSize = 24f
        chip.chipIcon = null
        chip.isCheckedIconEnabled = false

        // The setTextAppearance(int) overload exists only from API 23 (M), so older devices use
        // the overload that takes a Context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            chip.setTextAppearance(activity, R.style.ChipUncheckedText)
        } else {
            chip.setTextAppearance(R.style.ChipUncheckedText)
        }

        chip.closeIconEndPadding = 16f
        chip.closeIconStartPadding = 8f
        chip.textAlignment = View.TEXT_ALIGNMENT_CENTER
        return chip
    }

    // Puts a campaign at the front of campaigns when no campaign with the same id
    // (case-insensitive) is present. With shouldScroll false the add-topic button is hidden once
    // shouldAddCampaign says the limit is reached; with true the row scrolls to its start after
    // 100ms. Only a user challenge gets its own chip here, inserted at index 0, checked, and made
    // the selected topic.
    fun addTopicChip(campaign: Campaign, userChallenge: Boolean, shouldScroll: Boolean) {
        if (isAdded) {
            if (!shouldScroll) {
                val shouldAddCampaign = shouldAddCampaign()
                if (!shouldAddCampaign) {
                    addTopicIv?.visibility = GONE
                }
            } else {
                topicsFilterChipGroup?.postDelayed(
                    {
                        scrollTopicsHorScrollView?.fullScroll(HorizontalScrollView.FOCUS_LEFT)
                    },
                    100
                )
            }

            var isTopic = false

            for (camp in campaigns) {
                if (camp.id.equals(campaign.id, true)) {
                    isTopic = true
                    break
                }
            }

            if (isTopic.not()) {
                campaigns.add(0, campaign)

                if (userChallenge) {
                    val chip = createTopicChip(campaign.title)
                    if (userChallenge) {
                        chip.isChecked = true
                        selectedTopicChip?.apply {
                            isChecked = false
                            isCloseIconEnabled = false
                        }
                        chip.isCloseIconEnabled = true
                        selectedTopicChip = chip
                    }

                    topicsFilterChipGroup?.addView(chip, 0)

                    chip.setOnClickListener {
                        handleTopicChipClick(chip, campaign, campaigns)
                    }
                    chip.setOnCloseIconClickListener {
                        chip.isChecked = false
                        chip.isCloseIconEnabled = false
                        onHeaderClickListener?.onTopicDeselected(
                            campaign,
                            campaigns.indexOf(
                                campaign
                            )
                        )
                        selectedTopicChip = null
                        selectedCampaign = null
                    }

                    // Keeps at most 10 campaigns: inserting at index 0 pushes the oldest to index
                    // 10, and that entry and its chip are removed so list and chip order stay
                    // matched.
                    if (campaigns.size > 10) {
                        campaigns.removeAt(10)
                        if (topicsFilterChipGroup != null && topicsFilterChipGroup.childCount > 10) {
                            topicsFilterChipGroup.removeView(topicsFilterChipGroup.getChildAt(10))
                            topicsFilterChipGroup.invalidate()
                        }
                    }
                }
            }

            topicsFilterChipGroup?.let {
                it.invalidate()
            }
        }
    }

    fun setFiltersVisibility(show: Boolean) {
        if (show) {
            flipper?.visibility = VISIBLE
        } else {
            flipper?.visibility = GONE
        }
    }

    // Selecting a tab through code fires the same onTabSelected callback as a user tap, including
    // the flipper switch and analytics.
    fun selectTab(position: Int) {
        tabLayout?.getTabAt(position)?.select()
    }

    // The 100ms delay gives the chip row time to lay out before left is read. left is 0 if the
    // chip was cleared in the meantime.
    fun scrollFriendsToSelectedChip() {
        if (selectedFriendChip != null) {
            friends_cg?.postDelayed(
                {
                    scrollFriendsHorScrollView?.smoothScrollTo(selectedFriendChip?.left ?: 0, 0)
                },
                100
            )
        }
    }

    fun scrollTopicsToStart() {
        topicsFilterChipGroup?.postDelayed(
            {
                scrollTopicsHorScrollView?.smoothScrollTo(0, 0)
            },
            100
        )
    }

    // performClick toggles the checkable chip before its listener runs, so this replay takes the
    // same path through handleTopicChipClick as a user tap on the selected chip. The row then
    // scrolls to its leftmost end after 100ms.
    private fun scrollTopicsToSelection() {
        if (isAdded) {
            selectedTopicChip?.performClick()

            topicsFilterChipGroup?.postDelayed({
                scrollTopicsHorScrollView?.fullScroll(HorizontalScrollView.FOCUS_LEFT)
            }, 100)
        }
    }

    // Same replay for the selected friend chip; it does nothing when no friend is selected.
    private fun scrollFriendsToSelection() {
        if (isAdded) {
            selectedFriendChip?.let {
                it.performClick()

                friends_cg?.postDelayed(
                    {
                        scrollFriendsHorScrollView?.fullScroll(HorizontalScrollView.FOCUS_LEFT)
                    },
                    100
                )
            }
        }
    }

    // Replays the selected friend's click, then clears and rebuilds the friend chips in a posted
    // runnable. Each chip fetches its avatar asynchronously, so icons appear after the chip does.
    private fun renderFriendChips(listFriends: List<Profile>) {
        if (isAdded) {
            scrollFriendsToSelection()
            hideFriendsHint()
            friends_cg?.removeAllViews()
            friends_cg?.post {
                listFriends.forEach { friend ->
                    val userName = friend.userName
                    val chip = createUserChip(userName)
                    loadChipAvatar(chip, friend)

                    friends_cg?.addView(chip)
                    // isChecked has already been toggled by the click. Checking a chip makes it
                    // the selected friend and moves the close icon to it; unchecking clears the
                    // selection. Either way the listener is told.
                    chip.setOnClickListener({
                        if (chip.isChecked) {
                            selectedFriendChip?.isCloseIconEnabled = false
                            selectedFriendChip = chip

                            chip.isCloseIconEnabled = true
                            onHeaderClickListener?.onFriendSelected(friend, true)
                        } else {
                            selectedFriendChip = null
                            chip.isCloseIconEnabled = false
                            onHeaderClickListener?.onFriendSelected(friend, false)
                        }
                        AnalyticsUtils.logJammingSelectFriend(friend, chip.isChecked)
                    })

                    // The close icon always clears the selection and reports the friend as
                    // deselected.
                    chip.setOnCloseIconClickListener {
                        chip.isChecked = false
                        selectedFriendChip = null
                        chip.isCloseIconEnabled = false
                        onHeaderClickListener?.onFriendSelected(friend, false)
                        AnalyticsUtils.logJammingSelectFriend(null, false)
                    }
                }
            }
        }
    }

    // Built like createTopicChip, plus a semibold font and no chip icon reset, so loadChipAvatar
    // can set the avatar icon.
    private fun createUserChip(mUserName: String): Chip {
        val chip = Chip(activity, null, R.style.filterChipStyle)
        chip.text = mUserName
        chip.textSize = 12.5f
        chip.setTextColor(ContextCompat.getColorStateList(activity, android.R.color.white))
        chip.chipBackgroundColor = ContextCompat.getColorStateList(
            activity,
            R.color.material_chip_check_state
        )
        chip.chipStrokeColor = ContextCompat.getColorStateList(activity, android.R.color.white)
        chip.chipStrokeWidth = chipStrokeWidth.toFloat()
        chip.isCheckable = true
        chip.closeIcon = ContextCompat.getDrawable(activity, R.drawable.ic_cross)
        chip.closeIconTint = ContextCompat.getColorStateList(activity, R.color.black_33)
        chip.closeIconSize = 24f
        chip.isCheckedIconEnabled = false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            chip.setTextAppearance(activity, R.style.ChipUncheckedText)
        } else {
            chip.setTextAppearance(R.style.ChipUncheckedText)
        }
        chip.closeIconEndPadding = 16f
        chip.closeIconStartPadding = 8f
        chip.textAlignment = View.TEXT_ALIGNMENT_CENTER
        Util.applyFont(
            activity,
            R.font.proxima_nova_alt_semibold,
            chip
        )
        return chip
    }

    // Loads the thumbnail as a 60x60 bitmap, adds a 1px white circular border, and sets it as the
    // chip icon. The load is skipped when the fragment is not added or the activity is destroyed,
    // because Glide.with rejects a destroyed activity. onLoadCleared leaves the current icon in
    // place.
    private fun loadChipAvatar(mChip: Chip?, profile: Profile) {
        if (isAdded && activity.isDestroyed.not()) {
            val width = 60
            val height = 60
            val requestBuilder = Glide
                .with(activity)
                .asBitmap()
                .load(profile.thumbnailImage)
            requestBuilder.into(
                object : CustomTarget<Bitmap?>(width, height) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        val bitmap = Util.getBitmapWithCircularBorder(baseActivity, resource, 1, R.color.white, 60)
                        val drawable = BitmapDrawable(activity.resources, bitmap)
                        if (mChip != null) {
                            mChip.chipIcon = drawable
                        }
                    }

                    override fun onLoadCleared(errorDrawable: Drawable?) {
                    }
                }
            )
        }
    }

    // Removes the first campaign whose id matches case-insensitively, and the chip at the same
    // index when the group has that many children; the index match relies on chips following
    // campaign order.
    fun removeTopicChip(campaign: Campaign) {
        if (isAdded) {
            var isTopic = false
            var position = -1

            for (camp in campaigns) {
                if (camp.id.equals(campaign.id, true)) {
                    isTopic = true
                    position = campaigns.indexOf(camp)
                    break
                }
            }

            if (isTopic) {
                campaigns.removeAt(position)

                if (topicsFilterChipGroup != null && topicsFilterChipGroup.childCount > position) {
                    topicsFilterChipGroup.removeView(topicsFilterChipGroup.getChildAt(position))
                    topicsFilterChipGroup.invalidate()
                }
            }
        }
    }

    // Unlike removeTopicChip, ids are compared with ==, which is case-sensitive. The chip at the
    // matching index is unchecked only when that index exists in the group.
    fun deselectTopic(topic: Campaign) {
        if (isAdded) {
            for (camp in campaigns) {
                if (camp.id == topic.id) {
                    val position = (campaigns.indexOf(camp))
                    if (position < topicsFilterChipGroup.childCount) {
                        topicsFilterChipGroup?.let { chipGroup ->
                            (chipGroup.getChildAt(position) as Chip)?.let {
                                it.isChecked = false
                                it.isCloseIconEnabled = false
                            }
                        }
                    }
                    selectedTopicChip = null
                }
            }
        }
    }

    // Checks the chip at the matching campaign's index, unchecks the previous selection, and
    // scrolls to the chip 100ms later if still added. Ids are matched with ==. No click listener
    // runs, so onHeaderClickListener is not called.
    fun selectTopic(topic: Campaign) {
        if (isAdded) {
            for (camp in campaigns) {
                if (camp.id == topic.id) {
                    val position = (campaigns.indexOf(camp))
                    topicsFilterChipGroup?.let { chipGroup ->
                        (chipGroup.getChildAt(position) as Chip?)?.let {
                            selectedTopicChip?.isChecked = false
                            selectedTopicChip?.isCloseIconEnabled = false

                            it.isChecked = true
                            it.isCloseIconEnabled = true
                            selectedTopicChip = it

                            topicsFilterChipGroup?.postDelayed({
                                if (isAdded) {
                                    scrollTopicsHorScrollView?.smoothScrollTo(it.left, 0)
                                }
                            }, 100)
                        }
                    }
                }
            }
        }
    }

    // Runs only while the Friends tab (index 1) is selected. It reports the friend count (0 when
    // friendProfiles is null) and dismisses the "new" badge for good.
    private fun notifyFriendsListener(notify: Boolean) {
        if (tabLayout != null && tabLayout.selectedTabPosition == 1) {
            onHeaderClickListener?.onFriendsTabSelected(friendProfiles?.size ?: 0, notify)

            dismissNewIndicator()
            if (notify) {
                AnalyticsUtils.logJammingSelectFriend(null, false)
            }
        }
    }

    // The stored flag makes setupTabs hide the badge on every later visit.
    private fun dismissNewIndicator() {
        if (new_indicator.visibility == View.VISIBLE) {
            AppStorage.setBooleanPref("new_indicator_on_friends_tab_dismissed_once", true)
            new_indicator.visibility = GONE
        }
    }

    private val isNewIndicatorDismissed: Boolean
        get() = AppStorage.getBooleanPref("new_indicator_on_friends_tab_dismissed_once", false)

    // Shows the options dialog as a child fragment under the "intro_dialog" tag.
    private fun showIntroDialog() {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        val menuDialog = MenuOptionsDialog.newInstance()
        fragmentTransaction
            .add(menuDialog, "intro_dialog")
            .commit()
    }

    // Passing false skips the next non-empty suggested-users emission; true replays the selected
    // friend chip's click so selection and scroll are restored.
    fun refreshFriendsState(updateProfiles: Boolean) {
        shouldLoadProfiles = updateProfiles
        if (updateProfiles) {
            scrollFriendsToSelection()
        }
    }

    // Order matters: initRitualDots must run before setDailyRitualProgressState reads the dot
    // arrays, and the counter switchers need their factories before setLineCount and the others
    // write text. Any exception thrown during setup is caught here and not passed on.
    fun setupViews() {
        try {
            initRitualDots()

            setupCounterSwitcher(findLineCountSwitcher())
            setupCounterSwitcher(findLikesSwitcher())
            setupCounterSwitcher(findImpressionsSwitcher())

            val ritualProgress = AppStorage.getIntPref("line_written_for_day", 0)

            setDailyRitualProgressState(ritualProgress)

            // Writes 0 without animation; the -1 sentinels make sure this first write happens.
            setLineCount(0, false)
            setLikesCount(0, false)
            setImpressionsCount(0, false)
            top_bar.visibility = GONE
            top_bar_experimental.visibility = VISIBLE
            ritual_button_container.setOnClickListener {
                baseActivity.openCalendar()
            }
            bindHeaderClicks()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    // Both the stats header and the progress row open the same dialog; analytics is logged only
    // when an own profile is stored.
    private fun bindHeaderClicks() {
        findHeaderClickTarget()?.setOnClickListener {
            if (AppStorage.getOwnProfile() != null) {
                AnalyticsUtils.logJammingHeadersAction("Stats")
            }
            showIntroDialog()
        }

        findProgressContainer()?.setOnClickListener {
            showIntroDialog()
        }
    }

    // Called only from showDailyStats once isAdded is true; each counter animates only if its
    // value changed since the last write.
    private fun applyDailyStats(data: CalendarDailyStatsResponse.Data) {
        setLikesCount(data.likesToday, true)
        setLineCount(data.lineCount, true)
        setImpressionsCount(data.impressionsToday, true)
    }
}
