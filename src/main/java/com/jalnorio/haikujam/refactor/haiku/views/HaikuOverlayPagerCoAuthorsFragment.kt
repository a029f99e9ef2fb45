package com.jalnorio.haikujam.refactor.haiku.views

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.contracts.ProfileFavouritesViewContract
import com.jalnorio.haikujam.refactor.profile.presenters.ProfileFavouritesPresenter
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util
import kotlinx.android.synthetic.main.fragment_haiku_overlay_pager_co_authors.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Shows up to three authors, one per haiku line, each with an avatar, handle, jam count, about
 * text and a friends button. onViewCreated binds the profiles passed in by newInstance. A one-time
 * layout pass then spaces or hides the rows by how many profiles arrived. Button taps add or
 * remove friends through the presenter and broadcast the change. Friend changes posted on the
 * default EventBus come back through onMessageEvent and restyle the matching row.
 */
class HaikuOverlayPagerCoAuthorsFragment : BaseFragment(), ProfileFavouritesViewContract {

    companion object {

        /**
         * Each author is stored in the Bundle as a Gson JSON string under its own key, since a
         * Profile object is not put into the Bundle directly. onViewCreated later reads the keys
         * back and counts them.
         */
        fun newInstance(forOnboarding: Boolean, lineOneAuthor: Profile?, lineTwoAuthor: Profile?, lineThreeAuthor: Profile?, context: BaseActivity): HaikuOverlayPagerCoAuthorsFragment {

            val haikuOverlayPagerCoAuthorsFragment = HaikuOverlayPagerCoAuthorsFragment()
            // The bind, style and animation methods read this activity for resources and image
            // loading, so it is set as soon as the fragment is built.
            haikuOverlayPagerCoAuthorsFragment.activity = context

            val args = Bundle()
            // A null author writes no key, so onViewCreated skips that row. Two non-null authors
            // give two keys and a profileCount of 2.
            lineOneAuthor?.let {
                val gson = Gson()
                val ser = gson.toJson(lineOneAuthor)
                args.putString("line_one", ser)
            }

            lineTwoAuthor?.let {
                val gson = Gson()
                val ser = gson.toJson(lineTwoAuthor)
                args.putString("line_two", ser)
            }

            lineThreeAuthor?.let {
                val gson = Gson()
                val ser = gson.toJson(lineThreeAuthor)
                args.putString("line_three", ser)
            }

            // The flag is always written, even when every author is null.
            args.putBoolean("forOnboarding", forOnboarding)
            haikuOverlayPagerCoAuthorsFragment.arguments = args

            return haikuOverlayPagerCoAuthorsFragment
        }
    }

    /**
     * The profile currently shown in each row, set by the bind methods. Click handlers and
     * EventBus updates read and change these rather than the Bundle.
     */
    private var lineOneProfile: Profile? = null
    private var lineTwoProfile: Profile? = null
    private var lineThreeProfile: Profile? = null
    /**
     * Number of author keys found in the arguments, zero to three. It decides which constraint
     * method the layout listener runs.
     */
    private var profileCount: Int = 0

    /**
     * Reset in onViewCreated so that a recreated view gets its spacing applied once again.
     */
    private var layoutHandled = false
    /**
     * Created near the end of onViewCreated. Any use before that point, or after the view is gone,
     * would meet null.
     */
    private var favouritesPresenter: ProfileFavouritesPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_haiku_overlay_pager_co_authors, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Registration lasts from the first onResume until here, so events can arrive while the view
     * is destroyed. onMessageEvent checks view for that reason.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Two kinds of JSON message are handled. One starts the background animation when the card is
     * shown. The other sets a user's favourite flag on the matching row and rebinds that row.
     */
    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        if (jsonObject.has("coAuthorsCardVisible")) {
            val isVisible = jsonObject.get("coAuthorsCardVisible") as JsonElement
            // Only a true value starts the animation; false or a missing view does nothing beyond
            // the checks in startBackgroundAnimation.
            if (isVisible.asBoolean) {
                startBackgroundAnimation()
            }
        }

        // The message must also carry userId as a string. The boolean is stored as 1 or 0, which
        // is the form the bind methods compare against.
        if (jsonObject.has("setUserFav")) {
            val isFav = jsonObject.get("setUserFav") as JsonElement
            val isFavInt = if (isFav.asBoolean) 1 else 0
            val userId = jsonObject.get("userId").asString
            val lineOne = lineOneProfile
            // Rows are checked in order, and each match returns at once. If the same user wrote
            // two lines, only the first such row is updated.
            if (lineOne != null && lineOne.userId == userId) {
                lineOne.favorited = isFavInt
                // The profile field is updated even without a view, so a later bind shows the new
                // state.
                if (view != null) bindLineOne(lineOne)
                return
            }

            val lineTwo = lineTwoProfile
            if (lineTwo != null && lineTwo.userId == userId) {
                lineTwo.favorited = isFavInt
                if (view != null) bindLineTwo(lineTwo)
                return
            }

            val lineThree = lineThreeProfile
            if (lineThree != null && lineThree.userId == userId) {
                lineThree.favorited = isFavInt
                if (view != null) bindLineThree(lineThree)
                return
            }
        }
    }

    /**
     * Registers on every resume but only once, thanks to the isRegistered check. This pairs with
     * the single unregister in onDestroy.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Binding happens before the click listeners and the presenter are set up, and the spacing
     * waits for the first layout. This is because the spacing needs measured heights.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both values are reset because a fragment kept across view recreation would otherwise
        // keep the old count and skip the layout pass.
        profileCount = 0
        layoutHandled = false

        arguments?.let {
            if (it.containsKey("line_one")) {
                profileCount++
                val gson = Gson()
                // The string read back here is the JSON that newInstance stored. Binding also
                // stores the profile in the row's field.
                val prof: Profile = gson.fromJson(it.getString("line_one", ""), Profile::class.java)
                bindLineOne(prof)
            }

            if (it.containsKey("line_two")) {
                profileCount++
                val gson = Gson()
                val prof: Profile = gson.fromJson(it.getString("line_two", ""), Profile::class.java)
                bindLineTwo(prof)
            }

            if (it.containsKey("line_three")) {
                profileCount++
                val gson = Gson()
                val prof: Profile = gson.fromJson(it.getString("line_three", ""), Profile::class.java)
                bindLineThree(prof)
            }

            it.getBoolean("forOnboarding")

            // The pulsing background views are shown only to users who have never favourited
            // anyone. startBackgroundAnimation runs only while line one's view is visible, so
            // after a first favourite the animation never plays.
            if (AppStorage.isFavouritedAtLeastOnce()) {
                favLineOneBgAnimationView.visibility = View.GONE
                favLineTwoBgAnimationView.visibility = View.GONE
                favLineThreeBgAnimationView.visibility = View.GONE
            } else {
                favLineOneBgAnimationView.visibility = View.VISIBLE
                favLineTwoBgAnimationView.visibility = View.VISIBLE
                favLineThreeBgAnimationView.visibility = View.VISIBLE
            }
        }

        // Each touch area opens the profile held in its row's field at tap time, not the one first
        // bound.
        author1_touch_view.setOnClickListener {
            openUserProfile(lineOneProfile)
        }

        author2_touch_view.setOnClickListener {
            openUserProfile(lineTwoProfile)
        }

        author3_touch_view.setOnClickListener {
            openUserProfile(lineThreeProfile)
        }

        // The row's own button is passed in so handleFriendsCtaClick can tell which row was
        // tapped.
        line1AuthorFriendsCTA.setOnClickListener {
            handleFriendsCtaClick(line1AuthorFriendsCTA)
        }

        line2AuthorFriendsCTA.setOnClickListener {
            handleFriendsCtaClick(line2AuthorFriendsCTA)
        }

        line3AuthorFriendsCTA.setOnClickListener {
            handleFriendsCtaClick(line3AuthorFriendsCTA)
        }

        // Needs this fragment as its view contract; the two callbacks at the bottom are where its
        // results arrive.
        favouritesPresenter = ProfileFavouritesPresenter(this)

        // Fires on every layout pass of the tree, and the listener is never removed. The flag
        // makes the spacing run once, on the first pass after the tracker has a measured height.
        // Applying a ConstraintSet causes another layout, so without the flag the spacing would be
        // reapplied again and again.
        remaining_space_tracker.viewTreeObserver.addOnGlobalLayoutListener {
            if (!layoutHandled) {
                when (profileCount) {
                    1 -> applyLineOneConstraints()
                    2 -> applyLineTwoConstraints()
                    3 -> applyAllLinesConstraints()
                    else -> {
                        hideLineThreeViews()
                        hideLineTwoViews()
                        hideLineOneViews()
                    }
                }
                // Set after any branch runs, including the zero-profile case that hides all three
                // rows.
                layoutHandled = true
            }
        }
    }

    /**
     * The row is picked by comparing the tapped view with each row's button by identity. A
     * favourited profile goes to the unfriend dialog. Otherwise the button is restyled as
     * favourited before the presenter call, analytics is logged, and the change is posted.
     */
    private fun handleFriendsCtaClick(friendsCta: ConstraintLayout) {
        // Identity comparison works because each listener passes the very synthetic view it is
        // attached to.
        if (friendsCta == line1AuthorFriendsCTA) {
            val lineOne = lineOneProfile
            // A favorited value of 1 means the current user has already added this author, so a
            // second tap asks to remove them.
            if (lineOne != null && lineOne.favorited == 1) {
                confirmUnFriend(lineOne, line1AuthorFriendsCTA, line1AuthorFriendsCTA_text, line1AuthorFriendsCTA_icon)
                return
            }

            lineOne!!.let { profile ->
                val isReceived = lineOne.favouriteReceived == 1
                val isAvailableToChat = lineOne.isAvailableToChat
                // Styled as favourited with the existing received and chat flags. So it shows
                // Friends if the author had already sent a request or is open to chat, and Request
                // sent otherwise.
                styleFriendsCta(true, isReceived, isAvailableToChat, line1AuthorFriendsCTA, line1AuthorFriendsCTA_text, line1AuthorFriendsCTA_icon)
                AnalyticsUtils.logProfileFavouriteJammer(lineOne.userId, lineOne.favouriteReceived == 1, "HaikuOverlay")
                // The presenter callbacks in this class are empty, so the button keeps the style
                // set above whatever the request returns.
                favouritesPresenter!!.addToFavourites(profile)
                profile.favorited = 1
                // The local flag is set before posting, so a tap that follows goes to the unfriend
                // dialog.
                EventBusCentralDispatcher.postSetUserFav(profile)
            }
        } else if (friendsCta == line2AuthorFriendsCTA) {
            val lineTwo = lineTwoProfile
            if (lineTwo != null && lineTwo.favorited == 1) {
                confirmUnFriend(lineTwo, line2AuthorFriendsCTA, line2AuthorFriendsCTA_text, line2AuthorFriendsCTA_icon)
                return
            }

            lineTwo!!.let { profile ->
                val isReceived = lineTwo.favouriteReceived == 1
                val isAvailableToChat = lineTwo.isAvailableToChat
                styleFriendsCta(true, isReceived, isAvailableToChat, line2AuthorFriendsCTA, line2AuthorFriendsCTA_text, line2AuthorFriendsCTA_icon)
                AnalyticsUtils.logProfileFavouriteJammer(lineTwo.userId, lineTwo.favouriteReceived == 1, "HaikuOverlay")
                favouritesPresenter!!.addToFavourites(profile)
                profile.favorited = 1
                EventBusCentralDispatcher.postSetUserFav(profile)
            }
        } else if (friendsCta == line3AuthorFriendsCTA) {
            val lineThree = lineThreeProfile
            if (lineThree != null && lineThree.favorited == 1) {
                confirmUnFriend(lineThree, line3AuthorFriendsCTA, line3AuthorFriendsCTA_text, line3AuthorFriendsCTA_icon)
                return
            }

            lineThree!!.let { profile ->
                val isReceived = lineThree.favouriteReceived == 1
                val isAvailableToChat = lineThree.isAvailableToChat
                styleFriendsCta(true, isReceived, isAvailableToChat, line3AuthorFriendsCTA, line3AuthorFriendsCTA_text, line3AuthorFriendsCTA_icon)
                AnalyticsUtils.logProfileFavouriteJammer(lineThree.userId, lineThree.favouriteReceived == 1, "HaikuOverlay")
                favouritesPresenter!!.addToFavourites(profile)
                profile.favorited = 1
                EventBusCentralDispatcher.postSetUserFav(profile)
            }
        }
    }

    /**
     * Builds a cancellable dialog with the author's handle put into the confirmation message. Only
     * the positive button changes anything. It clears the flag, broadcasts setUserFav false,
     * restyles the button as not favourited, logs the removal and tells the presenter.
     */
    private fun confirmUnFriend(profile: Profile, friendsCta: ConstraintLayout, textView: AppCompatTextView, imgFriend: AppCompatImageView) {
        val dialogMessage = resources.getString(R.string.confimation_msg_for_unfriend)
        val unfriendString = resources.getString(R.string.unfriend)
        val builder = AlertDialog.Builder(baseActivity)
        val message = String.format(dialogMessage, profile.userHandle)
        builder.setMessage(message)
        builder.setCancelable(true)
        builder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
        // The favorited flag is cleared before the event is posted, so the rebind that
        // onMessageEvent may trigger already sees 0.
        builder.setPositiveButton(unfriendString) { dialog, _ ->
            profile.favorited = 0
            val jsonObject = JsonObject()
            jsonObject.addProperty("userId", profile.userId)
            jsonObject.addProperty("setUserFav", false)
            // This fragment is itself a subscriber for this JsonObject message, so the matching
            // row is rebound when it arrives. Other subscribers of the default bus receive it too.
            EventBus.getDefault().post(jsonObject)
            styleFriendsCta(false, profile.favouriteReceived == 1, profile.isAvailableToChat, friendsCta, textView, imgFriend)
            AnalyticsUtils.logProfileUnfavourite(profile.userId, "HaikuOverlay")
            // Takes only the user id, unlike addToFavourites, which receives the whole profile.
            favouritesPresenter!!.removeFromFavourites(profile.userId)
            profile.favorited = 0
            dialog.dismiss()
        }

        val alertDialog: androidx.appcompat.app.AlertDialog = builder.create()
        // Button styling has to wait for show, because getButton returns the buttons only once the
        // dialog has been created and shown.
        alertDialog.setOnShowListener {
            val negativeButton = alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE)
            val positiveButton = alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE)

            negativeButton.letterSpacing = -0.01F
            positiveButton.letterSpacing = -0.01F

            negativeButton.isAllCaps = false
            positiveButton.isAllCaps = false
        }
        alertDialog.show()
    }

    /**
     * The three rows animate bottom to top: line three at once, line two after 600 ms and line one
     * after 1200 ms. Each group holds four coloured views.
     */
    private fun startBackgroundAnimation() {
        // The synthetic view is null when no view exists, so an event that arrives after the view
        // is destroyed does nothing here.
        if (favLineOneBgAnimationView != null && favLineOneBgAnimationView.visibility == View.VISIBLE) {
            val line1Views = arrayOf<View>(background_animator_1_red, background_animator_1_yellow, background_animator_1_blue, background_animator_1_white)
            val line2Views = arrayOf<View>(background_animator_2_red, background_animator_2_yellow, background_animator_2_blue, background_animator_2_white)
            val line3Views = arrayOf<View>(background_animator_3_red, background_animator_3_yellow, background_animator_3_blue, background_animator_3_white)

            // Each Handler() is bound to the calling thread's looper, which is the main thread for
            // EventBus posts made there. The delayed tasks are never cancelled.
            animateViews(line3Views)
            Handler().postDelayed({
                animateViews(line2Views)
            }, 600)
            Handler().postDelayed({
                animateViews(line1Views)
            }, 1200)
        }
    }

    /**
     * Moves each view 64 dp upward over 1600 ms, starting from its current translation. Start
     * times are staggered by index.
     */
    private fun animateViews(views: Array<View>) {
        // dp are converted to pixels so the distance matches on every screen density. At a density
        // of 3.0, for example, 64 dp gives 192 px.
        val distancePx = Util.dpToPx(activity, 64).toFloat()
        views.forEachIndexed { index, view ->
            view.clearAnimation()
            val animation: ObjectAnimator = ObjectAnimator.ofFloat(view, "translationY", -distancePx)

            val animationTime: Long = 1600
            val animationMultiplier: Long = 150

            animation.duration = animationTime * 1
            // The delay is 5 to the power of the index plus 150 times the index. This gives 1,
            // 155, 325 and 575 ms for the four views, so the stagger widens toward the last one.
            animation.startDelay = (Math.pow(5.0, index.toDouble()) + animationMultiplier * index).toLong()
            animation.interpolator = AccelerateDecelerateInterpolator()

            animation.start()
        }
    }

    /**
     * Stores the profile, then fills the button, jam label and count, about text, handle line and
     * avatar for row one. The about text set here is what applyAllLinesConstraints later tests to
     * decide gaps.
     */
    private fun bindLineOne(profile: Profile) {
        // Stored first so click handlers and EventBus updates act on this object.
        lineOneProfile = profile

        val isFavorited = profile.favorited == 1
        val isReceived = profile.favouriteReceived == 1
        val isAvailableToChat = profile.isAvailableToChat
        // Favorited, received and chat flags are read as 1 or 0 ints except isAvailableToChat,
        // which is already a boolean.
        styleFriendsCta(isFavorited, isReceived, isAvailableToChat, line1AuthorFriendsCTA, line1AuthorFriendsCTA_text, line1AuthorFriendsCTA_icon)

        // Only a count of exactly one picks the singular label.
        totalJamsLineOneTv.text = if (profile.countJams != 1) {
            activity.resources.getString(R.string.jams)
        } else {
            activity.resources.getString(R.string.jam)
        }

        jamCountLineOneTv.text = Util.formatCount(profile.countJams, 0)
        // A null, empty or whitespace-only about becomes empty text. That makes the layout pass
        // leave out the gap under it.
        if (profile.about == null || profile.about.trim().isEmpty()) {
            userAboutLineOneTv.text = ""
        } else {
            userAboutLineOneTv.text = profile.about
        }

        // The handle always gets a trailing space. With an address and isHideLocation equal to 0,
        // the country flag and country name follow, for example "@sam " plus flag and country.
        // Otherwise the line is just "@sam ".
        userHandleLineOneTv.text = "@${profile.userHandle} ${
        if (profile.address != null && profile.isHideLocation == 0) {
            Util.getCountryFlag(profile.address.country) + " " + profile.address.country
        } else {
            ""
        }
        }"

        // The avatar is requested at a fixed 80 by 80 before loading the thumbnail URL.
        lineOneAuthorIv.setOverrideSize(80, 80)
        lineOneAuthorIv.loadUrl(activity, profile.thumbnailImage)
    }

    /**
     * Same steps as bindLineOne, applied to row two's views and field.
     */
    private fun bindLineTwo(profile: Profile) {
        lineTwoProfile = profile

        val isFavorited = profile.favorited == 1
        val isReceived = profile.favouriteReceived == 1
        val isAvailableToChat = profile.isAvailableToChat
        styleFriendsCta(isFavorited, isReceived, isAvailableToChat, line2AuthorFriendsCTA, line2AuthorFriendsCTA_text, line2AuthorFriendsCTA_icon)

        totalJamsLineTwoTv.text = if (profile.countJams != 1) {
            activity.resources.getString(R.string.jams)
        } else {
            activity.resources.getString(R.string.jam)
        }

        jamCountLineTwoTv.text = Util.formatCount(profile.countJams, 0)
        if (profile.about == null || profile.about.trim().isEmpty()) {
            userAboutLineTwoTv.text = ""
        } else {
            userAboutLineTwoTv.text = profile.about
        }

        userHandleLineTwoTv.text = "@${profile.userHandle} ${
        if (profile.address != null && profile.isHideLocation == 0) {
            Util.getCountryFlag(profile.address.country) + " " + profile.address.country
        } else {
            ""
        }
        }"

        lineTwoAuthorIv.setOverrideSize(80, 80)
        lineTwoAuthorIv.loadUrl(activity, profile.thumbnailImage)
    }

    /**
     * Same steps as bindLineOne, applied to row three's views and field.
     */
    private fun bindLineThree(profile: Profile) {
        lineThreeProfile = profile

        val isFavorited = profile.favorited == 1
        val isReceived = profile.favouriteReceived == 1
        val isAvailableToChat = profile.isAvailableToChat
        styleFriendsCta(isFavorited, isReceived, isAvailableToChat, line3AuthorFriendsCTA, line3AuthorFriendsCTA_text, line3AuthorFriendsCTA_icon)

        totalJamsLineThreeTv.text = if (profile.countJams != 1) {
            activity.resources.getString(R.string.jams)
        } else {
            activity.resources.getString(R.string.jam)
        }

        jamCountLineThreeTv.text = Util.formatCount(profile.countJams, 0)
        if (profile.about == null || profile.about.trim().isEmpty()) {
            userAboutLineThreeTv.text = ""
        } else {
            userAboutLineThreeTv.text = profile.about
        }

        userHandleLineThreeTv.text = "@${profile.userHandle} ${
        if (profile.address != null && profile.isHideLocation == 0) {
            Util.getCountryFlag(profile.address.country) + " " + profile.address.country
        } else {
            ""
        }
        }"

        lineThreeAuthorIv.setOverrideSize(80, 80)
        lineThreeAuthorIv.loadUrl(activity, profile.thumbnailImage)
    }

    /**
     * Does nothing unless the context is a BaseActivity. The profile is opened by user id and
     * handle.
     */
    private fun openUserProfile(profile: Profile?) {
        if (context is BaseActivity) {
            (context as BaseActivity).openSingleProfile(false, false, profile!!.userId, null, profile.userHandle)
        }
    }

    /**
     * Left empty, so presenter results change neither the profile flags nor the buttons.
     */
    override fun onRemovedFromFavourites(isFavourite: Boolean) {
    }

    override fun onAddedToFavourites(isFavourite: Boolean) {
    }

    /**
     * Picks one of four looks from the three flags, and resets font and icon padding each call so
     * a reused button drops its previous style. Pixel paddings come from 4, 6 and 8 dp.
     */
    private fun styleFriendsCta(isFavorited: Boolean, isReceived: Boolean, isAvailableToChat: Boolean, friendsCta: ConstraintLayout, textView: AppCompatTextView, imgFriend: AppCompatImageView) {
        Util.applyFont(baseActivity, R.font.proxima_nova_alt_bold, textView)
        val paddingOne = Util.dpToPx(baseActivity, 4f)
        val paddingTwo = Util.dpToPx(baseActivity, 6f)
        val paddingThree = Util.dpToPx(baseActivity, 8f)

        imgFriend.setPadding(paddingTwo, paddingTwo, paddingTwo, paddingTwo)

        // A favourited author shows Friends on the solid background if they sent a request back or
        // are open to chat. Otherwise it shows Request sent on an outlined background with larger
        // icon padding and dark text.
        if (isFavorited) {
            if (isReceived || isAvailableToChat) {
                friendsCta.setBackgroundResource(R.drawable.rec_10_solid_3fc6db)
                imgFriend.setImageResource(R.drawable.ic_friends_added)
                textView.text = activity.resources.getString(R.string.friends)
                textView.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                friendsCta.setPadding(paddingOne, 0, paddingThree, 0)
            } else {
                friendsCta.setBackgroundResource(R.drawable.rec_10_stroke_333333_1_3)
                imgFriend.setImageResource(R.drawable.ic_request_sent)
                textView.text = activity.resources.getString(R.string.request_sent)
                imgFriend.setPadding(paddingThree, paddingThree, paddingThree, paddingThree)
                textView.setTextColor(ContextCompat.getColor(context!!, R.color.black_33))
                friendsCta.setPadding(0, 0, paddingThree, 0)
            }
        } else {
            // Not favourited but received means the author asked first, so the button offers
            // Accept.
            if (isReceived) {
                friendsCta.setBackgroundResource(R.drawable.rec_10_solid_3fc6db)
                imgFriend.setImageResource(R.drawable.ic_add_friends)
                textView.text = activity.resources.getString(R.string.accept)
                textView.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                friendsCta.setPadding(paddingOne, 0, paddingThree, 0)
            } else {
                // With neither flag set, both chat cases end in the same Add friend look on the
                // yellow background.
                if (isAvailableToChat) {
                    friendsCta.setBackgroundResource(R.drawable.rec_10_solid_ecba00)
                    imgFriend.setImageResource(R.drawable.ic_add_friends)
                    textView.text = activity.resources.getString(R.string.add_friend)
                    textView.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                    friendsCta.setPadding(paddingOne, 0, paddingThree, 0)
                } else {
                    friendsCta.setBackgroundResource(R.drawable.rec_10_solid_ecba00)
                    imgFriend.setImageResource(R.drawable.ic_add_friends)
                    textView.text = activity.resources.getString(R.string.add_friend)
                    textView.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                    friendsCta.setPadding(paddingOne, 0, paddingThree, 0)
                }
            }
        }
    }

    /**
     * Spreads all three rows over the measured height of the tracker view. The same margin goes
     * above the first avatar, under each non-empty about text, above each divider and above each
     * later avatar.
     */
    private fun applyAllLinesConstraints() {
        if (parentLayout != null) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(parentLayout)
            var margin: Int
            // Start at nine gaps when every about text is present, and drop one for each empty
            // one. The first check sets 8 directly, which equals nine minus one.
            var marginLower = 9

            val remainingHeight = remaining_space_tracker.height
            // Split the remaining space by the number of gaps; empty about texts need no gap
            if (userAboutLineOneTv.text.isEmpty()) {
                marginLower = 8
            }
            if (userAboutLineTwoTv.text.isEmpty()) {
                marginLower--
            }
            val divisor = if (userAboutLineThreeTv.text.isEmpty()) {
                marginLower - 1
            } else {
                marginLower
            }
            // Integer division drops the remainder. With a 900 px tracker and all about texts
            // present, 900 divided by 9 gives 100 px. If all three are empty, the divisor falls to
            // 6 and the margin is 150 px.
            margin = remainingHeight / divisor

            // Line One
            constraintSet.connect(R.id.lineOneAuthorIv, ConstraintSet.TOP, 0, ConstraintSet.TOP, margin)
            // An empty about text gets a zero margin here, which is why it was taken out of the
            // divisor.
            constraintSet.connect(R.id.totalJamCountLineOneIv, ConstraintSet.TOP, R.id.userAboutLineOneTv, ConstraintSet.BOTTOM, if (userAboutLineOneTv.text.isNotEmpty()) margin else 0)
            constraintSet.connect(R.id.divider1, ConstraintSet.TOP, R.id.totalJamCountLineOneIv, ConstraintSet.BOTTOM, margin)

            // Line Two
            constraintSet.connect(R.id.lineTwoAuthorIv, ConstraintSet.TOP, R.id.divider1, ConstraintSet.BOTTOM, margin)
            constraintSet.connect(R.id.totalJamCountLineTwoIv, ConstraintSet.TOP, R.id.userAboutLineTwoTv, ConstraintSet.BOTTOM, if (userAboutLineTwoTv.text.isNotEmpty()) margin else 0)
            constraintSet.connect(R.id.divider2, ConstraintSet.TOP, R.id.totalJamCountLineTwoIv, ConstraintSet.BOTTOM, margin)

            // Line Three
            constraintSet.connect(R.id.lineThreeAuthorIv, ConstraintSet.TOP, R.id.divider2, ConstraintSet.BOTTOM, margin)
            constraintSet.connect(R.id.totalJamCountLineThreeIv, ConstraintSet.TOP, R.id.userAboutLineThreeTv, ConstraintSet.BOTTOM, if (userAboutLineThreeTv.text.isNotEmpty()) margin else 0)

            // Writes the changed constraints back to the layout, which starts a new layout pass.
            // The layoutHandled flag keeps that pass from running this method again.
            constraintSet.applyTo(parentLayout)
        }
    }

    /**
     * For two authors, row three and its divider are hidden. The first two rows then get fixed 20
     * dp gaps instead of space measured from the tracker.
     */
    private fun applyLineTwoConstraints() {
        if (parentLayout != null) {
            hideLineThreeViews()

            val constraintSet = ConstraintSet()
            constraintSet.clone(parentLayout)
            // Unlike the three-row case, this margin does not depend on the tracker's height.
            val margin: Int = Util.dpToPx(context, 20)

            constraintSet.connect(R.id.lineOneAuthorIv, ConstraintSet.TOP, 0, ConstraintSet.TOP, margin)
            constraintSet.connect(R.id.totalJamCountLineOneIv, ConstraintSet.TOP, R.id.userAboutLineOneTv, ConstraintSet.BOTTOM, if (userAboutLineOneTv.text.isNotEmpty()) margin else 0)
            constraintSet.connect(R.id.divider1, ConstraintSet.TOP, R.id.totalJamCountLineOneIv, ConstraintSet.BOTTOM, margin)

            constraintSet.connect(R.id.lineTwoAuthorIv, ConstraintSet.TOP, R.id.divider1, ConstraintSet.BOTTOM, margin)
            constraintSet.connect(R.id.totalJamCountLineTwoIv, ConstraintSet.TOP, R.id.userAboutLineTwoTv, ConstraintSet.BOTTOM, if (userAboutLineTwoTv.text.isNotEmpty()) margin else 0)
            constraintSet.connect(R.id.divider2, ConstraintSet.TOP, R.id.totalJamCountLineTwoIv, ConstraintSet.BOTTOM, margin)

            constraintSet.applyTo(parentLayout)
        }
    }

    /**
     * For one author, rows two and three are hidden along with both dividers. Row one keeps 20 dp
     * gaps.
     */
    private fun applyLineOneConstraints() {
        if (parentLayout != null) {
            hideLineTwoViews()
            hideLineThreeViews()

            val constraintSet = ConstraintSet()
            constraintSet.clone(parentLayout)
            val margin: Int = Util.dpToPx(context, 20)

            constraintSet.connect(R.id.lineOneAuthorIv, ConstraintSet.TOP, 0, ConstraintSet.TOP, margin)
            constraintSet.connect(R.id.totalJamCountLineOneIv, ConstraintSet.TOP, R.id.userAboutLineOneTv, ConstraintSet.BOTTOM, if (userAboutLineOneTv.text.isNotEmpty()) margin else 0)
            constraintSet.connect(R.id.divider1, ConstraintSet.TOP, R.id.totalJamCountLineOneIv, ConstraintSet.BOTTOM, margin)

            constraintSet.applyTo(parentLayout)
        }
    }

    /**
     * Hides every view of row one. No divider belongs to it, since divider1 is hidden with row
     * two.
     */
    private fun hideLineOneViews() {
        if (isAdded) {
            author1_touch_view.visibility = View.GONE
            line1AuthorFriendsCTA.visibility = View.GONE
            lineOneAuthorIv.visibility = View.GONE
            userHandleLineOneTv.visibility = View.GONE
            totalJamCountLineOneIv.visibility = View.GONE
            jamCountLineOneTv.visibility = View.GONE
            totalJamsLineOneTv.visibility = View.GONE
            userAboutLineOneTv.visibility = View.GONE
        }
    }

    /**
     * Also hides divider1, so no separator is left above a missing second row.
     */
    private fun hideLineTwoViews() {
        if (isAdded) {
            divider1.visibility = View.GONE
            author2_touch_view.visibility = View.GONE
            line2AuthorFriendsCTA.visibility = View.GONE
            lineTwoAuthorIv.visibility = View.GONE
            userHandleLineTwoTv.visibility = View.GONE
            totalJamCountLineTwoIv.visibility = View.GONE
            jamCountLineTwoTv.visibility = View.GONE
            totalJamsLineTwoTv.visibility = View.GONE
            userAboutLineTwoTv.visibility = View.GONE
        }
    }

    /**
     * Also hides divider2, the separator above row three. The isAdded check skips the work when
     * the fragment is detached.
     */
    private fun hideLineThreeViews() {
        if (isAdded) {
            divider2.visibility = View.GONE
            author3_touch_view.visibility = View.GONE
            line3AuthorFriendsCTA.visibility = View.GONE
            lineThreeAuthorIv.visibility = View.GONE
            userHandleLineThreeTv.visibility = View.GONE
            totalJamCountLineThreeIv.visibility = View.GONE
            jamCountLineThreeTv.visibility = View.GONE
            totalJamsLineThreeTv.visibility = View.GONE
            userAboutLineThreeTv.visibility = View.GONE
        }
    }
}
