/*
 * Renders a user's profile: avatar, handle, bio, stats and, depending on whose profile it is,
 * either the writings/insights tabs with share and edit buttons or the friend and chat buttons.
 * newInstance stores a user id, an optional profile JSON and a jam filter in the arguments.
 * onViewCreated creates the presenter, then loadArguments either binds the parsed JSON at once or
 * asks the presenter, which answers through showProfile. Both paths end in bindProfile, which lays
 * out controls before filling in details. The `profile` field is the shared state that click
 * handlers, EventBus messages and delayed runnables read when they run, and several of them
 * dereference it with !! after checking it.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.facebook.R as FacebookR
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker.DatePicker
import com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker.DatePickerDialog
import com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity
import com.jalnorio.haikujam.refactor.modelresponse.Campaign
import com.jalnorio.haikujam.refactor.modelresponse.JamDeeplinkCallback
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse
import com.jalnorio.haikujam.refactor.profile.contracts.ProfileViewContract
import com.jalnorio.haikujam.refactor.profile.presenters.ProfilePresenter
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import com.jalnorio.haikujam.utils.TextPredictor
import com.jalnorio.haikujam.utils.Util

import io.reactivex.disposables.CompositeDisposable

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Receives presenter results through ProfileViewContract and app-wide JsonObject messages through
 * the default EventBus, which stays registered from onCreate to onDestroy, so messages can arrive
 * while no view exists.
 */
class ProfileFragment : BaseFragment(), ProfileViewContract {
    /**
     * The four looks of the friend button. updateFriendState and the friend-button click handler
     * choose one, and applyFriendsState draws it. Only OpenToChat marks the chat button as
     * selected.
     */
    enum class FriendsState {
        AddToFriends, AcceptFriendRequest, RequestSent, OpenToChat
    }

    /**
     * Host notifications. onProfileUpdated follows every bind from the JSON argument or the
     * presenter, onInviteShown fires when setupTabsAndButtons shows the invite banner, and
     * onInviteDismissed fires when its close icon is tapped. Every call site uses ?., so a
     * fragment built without newInstance sends none of them.
     */
    interface ProfileInfoCallback {
        fun onProfileUpdated(profile: Profile?)
        fun onInviteShown()
        fun onInviteDismissed()
    }


    /**
     * Null until onViewCreated builds it. Code that runs before then, such as loadProfile, would
     * fail on the !! it uses.
     */
    var presenter: ProfilePresenter? = null
        private set
    /**
     * Holds the chat-button click subscription. It is cleared in onDestroyView so clicks stop
     * reaching a destroyed view, and onViewCreated creates a new one for the next view.
     */
    private lateinit var disposables: CompositeDisposable

    /**
     * Id of the user being shown. loadArguments defaults it to the stored own id, and isOwnProfile
     * compares against it, so own-versus-other layout decisions depend on it being set before
     * attachListeners.
     */
    private var profileUserId: String? = ""
    /**
     * Ordinal of a JamFilter value, defaulting to RECENT. It is passed to WritingsFragment when
     * that child is first created.
     */
    private var jamFilter = JamsPreviewFragment.Companion.JamFilter.RECENT.ordinal
    /**
     * Reused one-element list for createGroupAndAdd. onResult later assigns this same list as the
     * new group's users, so it must hold the chat partner until that result arrives.
     */
    val profileList = ArrayList<Profile>()
    /**
     * Null until the JSON argument is parsed or the presenter calls showProfile. Most click
     * handlers return early or do nothing while it is null.
     */
    private var profile: Profile? = null

    private var infoCallback: ProfileInfoCallback? = null
    /**
     * Request codes 1111 and 1112 tell onRequestPermissionsResult which of the two
     * storage-permission flows, share or invite, to resume.
     */
    private val sharePermissionRequestCode = 1111
    /**
     * Only filled and emptied inside scheduleUserHandleRefresh, so between calls it is always
     * null.
     */
    private var pendingUserHandleRunnable: Runnable? = null
    /**
     * Handle from an update_profile message that arrived while the first main tab was showing. It
     * is replayed when the tab changes away and reset to empty only after a refresh actually runs.
     */
    private var pendingUserHandle: String = ""
    /**
     * True only while the insights tab is being opened by a SHOW_INSIGHT_TAB message instead of a
     * tap. showInsightsFragment logs it and resets it.
     */
    private var insightTabRequested: Boolean = false
    /**
     * Scroll-to-insights work built by scheduleInsightsScroll. It is posted at once when the views
     * exist, otherwise onViewCreated posts it. runPendingRunnable clears it after one use.
     */
    private var pendingInsightsScrollRunnable: Runnable? = null
    /**
     * Set from onTabChangedPosition messages. While false, which is the default before any such
     * message, update_profile refreshes immediately instead of being deferred.
     */
    private var isOnFirstTab: Boolean = false
    /**
     * onCreate overwrites this from AppStorage, so a value set through setInviteFriendsVisible
     * before onCreate is replaced.
     */
    private var showInviteFriends: Boolean = true
    /**
     * Result of parsing the picked birthday. If parsing throws, it keeps its previous value, which
     * starts at 0, and that value is what saveProfile receives.
     */
    private var birthdayMillis: Long = 0

    private val storagePermissionRequestCode = 1112

    /**
     * hide=true makes the divider, spacer, barrier and title GONE. setupTabsAndButtons passes
     * showInviteFriends, so the header is hidden exactly while the invite banner is shown.
     */
    private fun setHeaderVisibility(hide: Boolean) {
        val visibility = if (hide) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.divider).visibility = visibility
        requireView().findViewById<View>(R.id.extra_space).visibility = visibility
        requireView().findViewById<Barrier>(R.id.barrier).visibility = visibility
        requireView().findViewById<TextView>(R.id.profile_title).visibility = visibility
    }

    /**
     * Child fragments are created on first display and then kept, so refreshProfile can reload
     * them and tab switches only toggle container visibility.
     */
    private var insightsFragment: InsightsFragment? = null
    private var writingsFragment: WritingsFragment? = null

    /**
     * Only changes the flag. The layout follows on the next setupTabsAndButtons or
     * setupInviteFriendsBanner call.
     */
    fun setInviteFriendsVisible(visible: Boolean) {
        showInviteFriends = visible
    }

    /**
     * The isRegistered guard matters because greenrobot EventBus throws when the same subscriber
     * registers twice.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showInviteFriends = !AppStorage.isShareProfileBannerRemovedOnce()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_layout, null)
    }

    /**
     * Clears before super so no click subscription outlives the view it finds views in.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Presenter subscriptions and the EventBus registration both end here, matching registration
     * in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.clearSubscriptions()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Checks keys in a fixed order and acts on the first that matches. For example,
     * {"update_profile":true,"userHandle":"h"} received while isOnFirstTab is true only stores
     * "h". A later {"onTabChangedPosition":1} then schedules a refresh that runs 500 ms later, if
     * the shown handle is still "h". Messages this fragment posts itself, such as the hamburger
     * message, match no key and are ignored.
     */
    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        if (jsonObject.has("navigate_to_insights")) {
            scheduleInsightsScroll()
            return
        }
        // Applies only when the shown profile is the user's own. Otherwise, even if this key is
        // present, the other keys below are still tested.
        if (jsonObject.get("updateOwnProfileData") != null && profile != null && profile!!.userId.equals(AppStorage.getUserId(), false)) {
            profile = AppStorage.getOwnProfile()
            if (view != null) profile?.let { bindProfile(it) }
            return
        } else if (jsonObject.has("update_profile")) {

            // Needs the fragment attached. The branch also expects a userHandle key to be present
            // in the message.
            if (!isAdded) return
            if (isOnFirstTab) {
                pendingUserHandle = jsonObject.get("userHandle").asString
            } else {
                val userHandle = jsonObject.get("userHandle").asString
                // Refreshes only when the message names the handle currently shown and a view
                // exists to update.
                if (profile?.userHandle == userHandle && view != null) {
                    refreshProfile()
                }
            }
        } else if (jsonObject.has("SHOW_INSIGHT_TAB") && jsonObject.get("SHOW_INSIGHT_TAB").asBoolean) {
            // The click runs the insights tab listener. That listener is attached only for the
            // user's own profile in setupTabsAndButtons.
            if (view?.findViewById<AppCompatTextView>(R.id.insightsTab) != null) {
                insightTabRequested = true
                requireView().findViewById<AppCompatTextView>(R.id.insightsTab).performClick()
            }

        } else if (jsonObject.get("onTabChangedPosition") != null) {
            // Tab positions only mean something inside MainScreenActivity. Anywhere else the
            // fragment always counts as on the first tab, so update_profile messages are stored
            // rather than applied.
            if (baseActivity is MainScreenActivity) {
                isOnFirstTab = jsonObject.get("onTabChangedPosition").asInt == 0
                if (!isOnFirstTab) {
                    scheduleUserHandleRefresh(pendingUserHandle)
                }
            } else isOnFirstTab = true
        }
    }

    /**
     * Order matters here. The presenter and disposables must exist before loadArguments, which may
     * call the presenter, and before attachListeners, which adds to disposables.
     * maybeShowBirthdayDialog reads `profile`, which at this point is set only when JSON was
     * passed in. runPendingRunnable, with zero delay, starts an insights scroll that was requested
     * before the view existed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = ProfilePresenter(this)
        disposables = CompositeDisposable()
        loadArguments()
        maybeShowBirthdayDialog()
        // Glide loads static drawables into the toolbar, banner, stats and button icons.
        Glide.with(baseActivity).load(R.drawable.ic_invite_friends).into(requireView().findViewById<AppCompatImageView>(R.id.invite_friends_toolbar_icon))
        Glide.with(baseActivity).load(R.drawable.ic_more_feed).into(requireView().findViewById<ImageView>(R.id.moreIv))
        Glide.with(baseActivity).load(R.drawable.envelope).into(requireView().findViewById<AppCompatImageView>(R.id.envelope_iv))
        Glide.with(baseActivity).load(R.drawable.ic_cross).into(requireView().findViewById<AppCompatImageView>(R.id.remove_banner_icon))
        Glide.with(baseActivity).load(R.drawable.ic_camera).into(requireView().findViewById<ImageView>(R.id.uploadIv))
        Glide.with(baseActivity).load(R.drawable.thunder).into(requireView().findViewById<AppCompatImageView>(R.id.streaks_icon))
        Glide.with(baseActivity).load(R.drawable.ic_add_friends).into(requireView().findViewById<AppCompatImageView>(R.id.friends_button_icon))
        Glide.with(baseActivity).load(R.drawable.ic_pen_white).into(requireView().findViewById<AppCompatImageView>(R.id.chat_button_icon))
        Glide.with(baseActivity).load(R.drawable.ic_edit_profile).into(requireView().findViewById<AppCompatImageView>(R.id.edit_profile_icon))
        Glide.with(baseActivity).load(R.drawable.ic_share).into(requireView().findViewById<AppCompatImageView>(R.id.share_profile_icon))
        Glide.with(baseActivity).load(R.drawable.ic_premium_icon_white_stroke).into(requireView().findViewById<AppCompatImageView>(R.id.user_profile_premium_sign))
        attachListeners()
        runPendingRunnable(view, 0)
        // Bottom padding of 56 dp, converted by Util.dpToPx, is added only when hosted in
        // MainScreenActivity.
        if (activity is MainScreenActivity) requireView().findViewById<ConstraintLayout>(R.id.profile_root_layout).setPadding(0, 0, 0, Util.dpToPx(activity, 56))
    }


    /**
     * Switches to the compact form after the banner is dismissed: header visible, banner gone,
     * invite icon shown in the toolbar, 13 dp top padding on the content, and a
     * hamburger-visibility message posted.
     */
    private fun setupInviteFriendsBanner() {
        setHeaderVisibility(false)
        requireView().findViewById<ConstraintLayout>(R.id.invite_friends_cl).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.invite_friends_toolbar_icon).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.invite_friends_toolbar_icon).setOnClickListener {
            requestStoragePermissionForInvite()
        }
        requireView().findViewById<ConstraintLayout>(R.id.profile_content_layout).setPadding(0, Util.dpToPx(baseActivity, 13), 0, 0)
        sendInvalidateHamburgerEvent()
    }

    /**
     * Attaches click handlers once per view creation. Each handler reads `profile` when tapped, so
     * it always sees the most recently bound profile. isOwnProfile is valid here because
     * loadArguments has already set profileUserId.
     */
    private fun attachListeners() {
        // The close icon for the invite banner exists only on the user's own profile and only on
        // non-tablets.
        if (!Util.isTablet() && isOwnProfile()) {
            requireView().findViewById<AppCompatImageView>(R.id.remove_banner_icon).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.remove_banner_icon).setOnClickListener {
                requireView().findViewById<ConstraintLayout>(R.id.invite_friends_cl).visibility = View.GONE
                AppStorage.markShareProfileBannerRemovedOnce()
                setInviteFriendsVisible(false)
                setupInviteFriendsBanner()
                infoCallback?.onInviteDismissed()
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.jams_written_stats_container).setOnClickListener {
            if (profile != null) {
                AnalyticsUtils.logProfileReadMoreJams("Profile Stat", profileUserId)
                baseActivity.openNewHaikuList(profileUserId!!, profile)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.favourites_stats_container).setOnClickListener {
            if (profile != null) {
                AnalyticsUtils.logProfileViewFavourites(profileUserId, "Profile", profile!!.favouritedJammersCount)
                baseActivity.openFavUserList(profileUserId, false)
            }
        }
        // Opens the full-size picture only when an image URL exists. It passes the URL, thumbnail
        // and user id, and animates the avatar as a shared element under its transition name.
        requireView().findViewById<CircularImageView>(R.id.user_profile_iv).setOnClickListener {
            if (profile != null) {
                if (profile?.userId == AppStorage.getUserId()) AnalyticsUtils.logOwnProfileImageClick("")
                if (!TextUtils.isEmpty(profile?.image)) {
                    val intent = Intent(baseActivity, FullDPActivity::class.java)
                    intent.putExtra("dpUrl", profile?.image)
                    intent.putExtra("thumbnail", profile?.thumbnailImage)
                    intent.putExtra("userId", profile?.userId)
                    val imagePair = Pair.create<View, String>(requireView().findViewById(R.id.user_profile_iv), ViewCompat.getTransitionName(requireView().findViewById<CircularImageView>(R.id.user_profile_iv)))
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(baseActivity, imagePair).toBundle()
                    startActivity(intent, options)
                }
            }
        }
        // The filter drops taps while no profile is bound. A selected chat button, set only by
        // applyFriendsState(OpenToChat), leads to group creation, whose result returns in onResult
        // under "/circle/createAndAdd".
        disposables.add(RxView.clicks(requireView().findViewById(R.id.chat_button)).filter { profile != null }.subscribe {
            if (requireView().findViewById<ConstraintLayout>(R.id.chat_button).isSelected) {
                // The chat is allowed when the other user is available to chat, or when either
                // side is the account whose id is the haikujam_official_account_id string
                // (compared case-insensitively on the own side).
                if (profile?.isAvailableToChat!! || profile?.userId == resources.getString(R.string.haikujam_official_account_id) || AppStorage.getUserId().equals(resources.getString(R.string.haikujam_official_account_id), true)) {
                    AnalyticsUtils.logProfileDirectJamWith(profile?.userId, "FAB", "", profile?.favorited!!)
                    AnalyticsUtils.logProfileMessage(profile?.userId, "Profile")
                    profileList.clear()
                    profileList.add(profile!!)
                    presenter?.createGroupAndAdd(profileList)
                }
            } else if (profile != null) {
                // When chat is not possible, the toast explains why: favorited == 1 means this
                // user's request is pending, and favouriteReceived == 1 means the other user is
                // waiting for acceptance.
                if (profile?.favorited == 1) Toast.makeText(baseActivity, R.string.you_can_start_jamming_when_they_accepts_your_request, Toast.LENGTH_LONG).show()
                else if (profile?.favouriteReceived == 1) Toast.makeText(baseActivity, R.string.you_can_jam_after_accepting_friend_request, Toast.LENGTH_LONG).show()
            }
        })
        // Menu and friend-button handlers are attached only when viewing someone else's profile.
        if (!isOwnProfile()) {
            requireView().findViewById<ImageView>(R.id.moreIv).setOnClickListener { showMoreMenu() }
            // favorited == 1 asks for confirmation before unfriending. Any other value sends a
            // friend request straight away.
            requireView().findViewById<ConstraintLayout>(R.id.friend_button).setOnClickListener {
                val unfriendCnfMsg = baseActivity.resources.getString(R.string.confimation_msg_for_unfriend)
                val unfriend = baseActivity.resources.getString(R.string.unfriend)
                if (profile != null) {
                    if (profile?.favorited == 1) {
                        val dialog = AlertDialog.Builder(baseActivity)
                        dialog.setMessage(String.format(unfriendCnfMsg, profile!!.userHandle))
                        dialog.setCancelable(true)
                        dialog.setNegativeButton(baseActivity.resources.getString(R.string.cancel)) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                        }
                        // The local flag is set to 0 before the presenter call so the redrawn
                        // button matches at once. Afterwards, an unavailable user with no received
                        // request gives AddToFriends, and every other case gives
                        // AcceptFriendRequest. For example, available and favouriteReceived 0
                        // gives AcceptFriendRequest.
                        dialog.setPositiveButton(unfriend) { dialogInterface, _ ->
                            profile!!.favorited = 0
                            presenter!!.removeFavourite(profile!!.userId)
                            EventBusCentralDispatcher.postSetUserFav(profile!!)
                            if (!profile?.isAvailableToChat!!) {
                                if (profile?.favouriteReceived != 1) applyFriendsState(FriendsState.AddToFriends)
                                else applyFriendsState(FriendsState.AcceptFriendRequest)
                            } else applyFriendsState(FriendsState.AcceptFriendRequest)
                            dialogInterface.dismiss()
                        }
                        val alertDialog = dialog.create()
                        // Button colours are set in the show listener because AlertDialog creates
                        // its buttons only when the dialog is shown.
                        alertDialog.setOnShowListener {
                            val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            negativeButton.setTextColor(Color.BLACK)
                            positiveButton.setTextColor(Color.BLACK)
                            negativeButton.isAllCaps = false
                            positiveButton.isAllCaps = false
                        }
                        alertDialog.show()
                    } else {
                        // Sending a request marks favorited = 1 locally and draws OpenToChat if
                        // the user is available to chat, otherwise RequestSent.
                        profile?.let { profile ->
                            profile.favorited = 1
                            presenter!!.addFavourite(profile)
                            EventBusCentralDispatcher.postSetUserFav(profile)
                            if (profile.isAvailableToChat) applyFriendsState(FriendsState.OpenToChat)
                            else applyFriendsState(FriendsState.RequestSent)
                        }
                    }
                }
            }
        }
        // Pull-to-refresh calls refreshProfile, which also stops the spinner after 700 ms.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            if (isAdded) {
                refreshProfile()
            }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(resources.getColor(R.color.first_hj_color), resources.getColor(R.color.second_hj_color), resources.getColor(R.color.third_hj_color))
    }

    /**
     * The runtime check runs only on API 23 and later. Below that, or once granted, it logs and
     * shares the invite. A grant comes back through onRequestPermissionsResult with code 1112,
     * which calls this method again.
     */
    private fun requestStoragePermissionForInvite() {
        if ((ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), storagePermissionRequestCode)
        else {
            AnalyticsUtils.logProfileInviteFriends()
            Util.shareAppInvite(baseActivity)
        }
    }

    /**
     * Same pattern as the invite flow with code 1111. After a grant, onRequestPermissionsResult
     * clicks the share button, which calls this method again and reaches shareProfile.
     */
    private fun requestStoragePermissionForShare() {
        if ((ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), sharePermissionRequestCode)
        else {
            shareProfile()
        }
    }

    /**
     * Clones the current constraints so only the top link of fragment_container_1 changes. Its top
     * is attached to the bottom of anchorId, while all other constraints stay as they were.
     */
    private fun constrainContainerBelow(anchorId: Int) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.profile_content_layout))

        constraintSet.connect(R.id.fragment_container_1,
            ConstraintSet.TOP,
            anchorId,
            ConstraintSet.BOTTOM)

        constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.profile_content_layout))
    }
    /**
     * 0 highlights the writings tab; any other value highlights insights. The chosen tab gets
     * mustard extrabold text, the other gets black_33 regular.
     */
    private fun updateTabStyles(selectedIndex: Int) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.profile_content_layout))
        var anchorId: Int

        if (selectedIndex == 0) {
            anchorId = R.id.myWritingTab
            requireView().findViewById<AppCompatTextView>(R.id.myWritingTab).setTextColor(ContextCompat.getColor(baseActivity, R.color.mustard))
            Util.applyFont(baseActivity, R.font.proxima_nova_alt_extrabold,
                requireView().findViewById(R.id.myWritingTab))
            Util.applyFont(baseActivity, R.font.proxima_nova_alt_regular,
                requireView().findViewById(R.id.insightsTab))

            requireView().findViewById<AppCompatTextView>(R.id.insightsTab).setTextColor(ContextCompat.getColor(baseActivity, R.color.black_33))
        } else { // right tab
            anchorId = R.id.insightsTab
            requireView().findViewById<AppCompatTextView>(R.id.insightsTab).setTextColor(ContextCompat.getColor(baseActivity, R.color.mustard))
            Util.applyFont(baseActivity, R.font.proxima_nova_alt_extrabold,
                requireView().findViewById(R.id.insightsTab))
            Util.applyFont(baseActivity, R.font.proxima_nova_alt_regular,
                requireView().findViewById(R.id.myWritingTab))
            requireView().findViewById<AppCompatTextView>(R.id.myWritingTab).setTextColor(ContextCompat.getColor(baseActivity, R.color.black_33))
        }

        // Anchor tab strip under the chosen tab
        constraintSet.connect(R.id.tabStrip, ConstraintSet.LEFT, anchorId, ConstraintSet.LEFT)
        // Linking both the left and the right edge to the same tab makes the strip span exactly
        // that tab's width.
        constraintSet.connect(R.id.tabStrip, ConstraintSet.RIGHT, anchorId, ConstraintSet.RIGHT)
        constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.profile_content_layout))
    }

    /**
     * Shows the picker only for the user's own profile (case-insensitive id match) with more than
     * 5 jams, no birthday (null or 0) and the preference flag unset. For example, countJams 5
     * skips it, and 6 goes on to check the birthday. The flag is only read here.
     */
    private fun maybeShowBirthdayDialog() {

        profile?.let { profile ->
            if (!profile.userId.equals(AppStorage.getUserId(), true) || profile.countJams <= 5) return

            if (profile.birthday == null || profile.birthday == 0L) {
                if (!AppStorage.getBooleanPref("IS_BIRTHDATE_DIALOG_IN_PROFILE_SHOWN", false)) {
                    showBirthdatePicker()
                }
            }
        }

    }

    /**
     * Without arguments nothing loads. A non-empty userJson binds immediately with no network
     * call. An empty or missing one falls back to presenter.loadProfile, which answers through
     * showProfile.
     */
    private fun loadArguments() {
        if (arguments != null) {
            profileUserId = requireArguments().getString(userIdArgKey, AppStorage.getUserId())
            jamFilter = requireArguments().getInt(JamsPreviewFragment.defaultFilterKey, JamsPreviewFragment.Companion.JamFilter.RECENT.ordinal)
            if (requireArguments().getString(userJsonArgKey) != null && requireArguments().getString(userJsonArgKey)?.length!! > 0) {
                profile = Gson().fromJson(requireArguments().getString(userJsonArgKey, "").toString(), Profile::class.java)
                profile?.let { parsedProfile ->
                    if (parsedProfile.userId.equals(AppStorage.getUserId(), true)) {
                        // When the JSON describes the user themself, the stored own profile
                        // replaces it, and that stored profile is what gets bound.
                        this@ProfileFragment.profile = AppStorage.getOwnProfile()
                    }

                    bindProfile(this@ProfileFragment.profile!!)
                    infoCallback?.onProfileUpdated(this@ProfileFragment.profile!!)
                }
            } else {
                loadProfile()
            }
        }
    }

    /**
     * Other users get the chat and friend buttons but no tab row, so the content container is
     * anchored under divider1 instead.
     */
    private fun showOtherUserControls() {
        requireView().findViewById<ConstraintLayout>(R.id.chat_button).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.friend_button).visibility = View.VISIBLE
        constrainContainerBelow(R.id.divider1)

        requireView().findViewById<View>(R.id.divider2).visibility = View.GONE
        requireView().findViewById<View>(R.id.tabStrip).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.insightsTab).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.myWritingTab).visibility = View.GONE
    }

    /**
     * Mirror of showOtherUserControls: the tab row is shown, the buttons are hidden, and the
     * content is anchored under divider2, below the tabs.
     */
    private fun showOwnUserTabs() {
        requireView().findViewById<ConstraintLayout>(R.id.chat_button).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.friend_button).visibility = View.GONE
        constrainContainerBelow(R.id.divider2)


        requireView().findViewById<View>(R.id.divider2).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.tabStrip).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.insightsTab).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.myWritingTab).visibility = View.VISIBLE
    }

    private fun scheduleUserHandleRefresh(userHandle: String) {
        // The runnable checks the fragment and handle again when it runs, 500 ms later. A profile
        // that changed or a fragment that was detached or lost its view in between is skipped.
        // pendingUserHandle is cleared only when the refresh actually ran.
        pendingUserHandleRunnable = Runnable {
            if (isAdded && view != null && profile != null && profile?.userHandle == userHandle) {
                refreshProfile()
                pendingUserHandle = ""
            }
        }
        // The field is filled and then nulled right after posting, so repeated calls each post
        // their own runnable, and none of them can be cancelled through this field.
        if (pendingUserHandleRunnable != null) {
            Handler().postDelayed(pendingUserHandleRunnable!!, 500)
            pendingUserHandleRunnable = null
        }

    }

    /**
     * Posts at most once and clears the field either way. If the view is null, the runnable is
     * dropped rather than kept for later.
     */
    private fun runPendingRunnable(view: View?, extraDelay: Long) {
        if (pendingInsightsScrollRunnable != null) {
            view?.postDelayed(pendingInsightsScrollRunnable!!, extraDelay)
            pendingInsightsScrollRunnable = null
        }
    }

    /**
     * Results return asynchronously through showProfile.
     */
    private fun loadProfile() {
        presenter!!.loadProfile(profileUserId!!)
    }

    /**
     * The runnable reads the insights tab's y before clicking it. The click switches to insights,
     * and the scroll to that y waits 1000 ms so the new content can lay out first.
     */
    private fun scheduleInsightsScroll() {
        pendingInsightsScrollRunnable = Runnable {
            if (view?.findViewById<AppCompatTextView>(R.id.insightsTab) != null && view?.findViewById<NestedScrollView>(R.id.profile_scroll_view) != null) {
                val targetY = requireView().findViewById<AppCompatTextView>(R.id.insightsTab).y.toInt()
                requireView().findViewById<AppCompatTextView>(R.id.insightsTab)?.performClick()
                requireView().findViewById<NestedScrollView>(R.id.profile_scroll_view).postDelayed({
                    if (isAdded) {
                        view?.findViewById<NestedScrollView>(R.id.profile_scroll_view)?.smoothScrollTo(0, targetY)
                    }
                }, 1000)
            }
        }

        // When the views already exist, the runnable is posted on the tab view with a 500 ms
        // delay. Otherwise it waits for onViewCreated.
        if (view?.findViewById<AppCompatTextView>(R.id.insightsTab) != null && view?.findViewById<NestedScrollView>(R.id.profile_scroll_view) != null) {
            runPendingRunnable(requireView().findViewById<AppCompatTextView>(R.id.insightsTab), 500)
        }
    }

    /**
     * Favorited users get OpenToChat or RequestSent depending on availability. For users who are
     * not favorited, both branches depend only on favouriteReceived: 0 gives AddToFriends,
     * anything else gives AcceptFriendRequest. For example, favorited false with favouriteReceived
     * 1 gives AcceptFriendRequest.
     */
    private fun updateFriendState(favorited: Boolean, availableToChat: Boolean) {
        if (favorited) {
            if (availableToChat) applyFriendsState(FriendsState.OpenToChat)
            else applyFriendsState(FriendsState.RequestSent)
        } else if (availableToChat) {
            if (profile!!.favouriteReceived == 0) applyFriendsState(FriendsState.AddToFriends)
            else applyFriendsState(FriendsState.AcceptFriendRequest)
        } else {
            if (profile!!.favouriteReceived == 0) applyFriendsState(FriendsState.AddToFriends)
            else applyFriendsState(FriendsState.AcceptFriendRequest)
        }
    }


    /**
     * Used for profiles with a brand. The friend button becomes a "Find out more" link, and the
     * chat button is hidden. This click listener replaces the friend toggle set in
     * attachListeners.
     */
    private fun showFindOutMoreButton(brandUrl: String?) {
        requireView().findViewById<ConstraintLayout>(R.id.chat_button).visibility = View.GONE

        val btnBg = requireView().findViewById<ConstraintLayout>(R.id.friend_button)
        btnBg.background = ContextCompat.getDrawable(baseActivity, R.drawable.rec_7_solid_3fc6da_selectable)

        requireView().findViewById<AppCompatImageView>(R.id.friends_button_icon).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.friends_button_text).text = "Find out more"

        // Adjust margins to center text
        val lp = requireView().findViewById<ConstraintLayout>(R.id.friend_button).layoutParams as ConstraintLayout.LayoutParams
        // Margins are zeroed on both the button and its text so the label sits centred without the
        // hidden icon's spacing.
        lp.rightMargin = 0
        requireView().findViewById<ConstraintLayout>(R.id.friend_button).layoutParams = lp

        val loginLP = requireView().findViewById<AppCompatTextView>(R.id.friends_button_text).layoutParams as ConstraintLayout.LayoutParams
        loginLP.leftMargin = 0
        requireView().findViewById<AppCompatTextView>(R.id.friends_button_text).layoutParams = loginLP

        requireView().findViewById<ConstraintLayout>(R.id.friend_button).setOnClickListener {
            baseActivity.openWebView(false, false, brandUrl)
        }
    }


    /**
     * Exact, case-sensitive string comparison of the stored id with profileUserId.
     */
    private fun isOwnProfile(): Boolean {
        return AppStorage.getUserId() == profileUserId
    }

    /**
     * The spinner is stopped 700 ms later whatever the load outcome. Reloading the profile and the
     * child fragments happens only once a profile has been bound.
     */
    private fun refreshProfile() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).postDelayed({
            if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null && requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }, 700)
        if (profile != null) {
            loadProfile()
            insightsFragment?.reloadInsights()
            writingsFragment?.refresh()
        }
    }

    /**
     * Posted on the default bus. This fragment receives it too, but the message carries none of
     * the keys onMessageEvent checks.
     */
    private fun sendInvalidateHamburgerEvent() {
        val profileJsonObject = JsonObject()
        profileJsonObject.addProperty("invalidate_hamburger_icon_visibility", true)
        EventBus.getDefault().post(profileJsonObject)
    }

    /**
     * Only OpenToChat shrinks the friend button to 40 dp with no label, selects the chat button
     * and tints it light blue. The other three states use a width of 0, which ConstraintSet treats
     * as match-constraints, deselect the chat button and tint it black_CC.
     */
    private fun applyFriendsState(friendsState: FriendsState) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.profile_content_layout))
        val friendButtonConstraintSet = ConstraintSet()
        friendButtonConstraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.friend_button))
        when (friendsState) {
            FriendsState.OpenToChat -> {
                constraintSet.constrainWidth(R.id.friend_button, Util.dpToPx(context, 40.0f))
                requireView().findViewById<TextView>(R.id.friends_button_text).visibility = View.GONE
                constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.profile_content_layout))
                requireView().findViewById<ConstraintLayout>(R.id.chat_button).isSelected = true
                requireView().findViewById<ConstraintLayout>(R.id.friend_button).background = ContextCompat.getDrawable(baseActivity, R.drawable.rec_7_solid_3fc6db)
                requireView().findViewById<AppCompatImageView>(R.id.friends_button_icon).setImageResource(R.drawable.ic_friends_added)
                requireView().findViewById<AppCompatImageView>(R.id.chat_button_icon).setColorFilter(ContextCompat.getColor(baseActivity, R.color.light_blue), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<AppCompatTextView>(R.id.chat_button_text).setTextColor(ContextCompat.getColor(baseActivity, R.color.light_blue))
                requireView().findViewById<TextView>(R.id.label_below_favourite_button).visibility = View.GONE
            }
            FriendsState.AddToFriends -> {
                constraintSet.constrainWidth(R.id.friend_button, Util.dpToPx(context, 0.0f))
                requireView().findViewById<TextView>(R.id.friends_button_text).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.friend_button).background = ContextCompat.getDrawable(baseActivity, R.drawable.rec_7_solid_ecba00)
                requireView().findViewById<AppCompatImageView>(R.id.friends_button_icon).setImageResource(R.drawable.ic_add_friends)
                requireView().findViewById<TextView>(R.id.friends_button_text).text = baseActivity.resources.getString(R.string.add_friend)
                requireView().findViewById<AppCompatTextView>(R.id.friends_button_text).setTextColor(ContextCompat.getColor(baseActivity, R.color.white))
                constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.profile_content_layout))
                requireView().findViewById<ConstraintLayout>(R.id.chat_button).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.chat_button_icon).setColorFilter(ContextCompat.getColor(baseActivity, R.color.black_CC), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<AppCompatTextView>(R.id.chat_button_text).setTextColor(ContextCompat.getColor(baseActivity, R.color.black_CC))
                requireView().findViewById<TextView>(R.id.label_below_favourite_button).visibility = View.GONE
            }
            FriendsState.AcceptFriendRequest -> {
                constraintSet.constrainWidth(R.id.friend_button, Util.dpToPx(context, 0.0f))
                requireView().findViewById<TextView>(R.id.friends_button_text).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.friend_button).background = ContextCompat.getDrawable(baseActivity, R.drawable.rec_7_solid_3fc6db)
                requireView().findViewById<AppCompatImageView>(R.id.friends_button_icon).setImageResource(R.drawable.ic_add_friends)
                requireView().findViewById<TextView>(R.id.friends_button_text).text = baseActivity.resources.getString(R.string.accept)
                requireView().findViewById<AppCompatTextView>(R.id.friends_button_text).setTextColor(ContextCompat.getColor(baseActivity, R.color.white))
                constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.profile_content_layout))
                requireView().findViewById<ConstraintLayout>(R.id.chat_button).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.chat_button_icon).setColorFilter(ContextCompat.getColor(baseActivity, R.color.black_CC), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<AppCompatTextView>(R.id.chat_button_text).setTextColor(ContextCompat.getColor(baseActivity, R.color.black_CC))
                requireView().findViewById<TextView>(R.id.label_below_favourite_button).visibility = View.GONE
            }
            FriendsState.RequestSent -> {
                constraintSet.constrainWidth(R.id.friend_button, Util.dpToPx(context, 0.0f))
                requireView().findViewById<ConstraintLayout>(R.id.friend_button).background = ContextCompat.getDrawable(baseActivity, R.drawable.rec_7_stroke_333333_1)
                requireView().findViewById<AppCompatImageView>(R.id.friends_button_icon).setImageResource(R.drawable.ic_request_sent)
                requireView().findViewById<TextView>(R.id.friends_button_text).text = baseActivity.resources.getString(R.string.request_sent)
                requireView().findViewById<TextView>(R.id.friends_button_text).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.friends_button_text).setTextColor(ContextCompat.getColor(baseActivity, R.color.black_33))
                constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.profile_content_layout))
                requireView().findViewById<ConstraintLayout>(R.id.chat_button).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.chat_button_icon).setColorFilter(ContextCompat.getColor(baseActivity, R.color.black_CC), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<AppCompatTextView>(R.id.chat_button_text).setTextColor(ContextCompat.getColor(baseActivity, R.color.black_CC))
                // The label under the friend button is shown only while a request is pending.
                requireView().findViewById<TextView>(R.id.label_below_favourite_button).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Controls are laid out first, then details filled. For another user's branded profile, the
     * brand button replaces the friend state. Because this runs on every load, tab and button
     * listeners are reattached each time.
     */
    private fun bindProfile(profile: Profile) {
        setupTabsAndButtons()
        bindProfileDetails(profile)

        if (!isOwnProfile()) {
            val brand = profile.profileBrand
            // A brand counts only when its brandId is non-empty.
            if (brand != null && !brand.brandId.isNullOrEmpty()) {
                showFindOutMoreButton(brand.brandUrl)
                return
            }

            val isFavorited = profile.favorited == 1
            val isAvailableToChat = profile.isAvailableToChat
            updateFriendState(isFavorited, isAvailableToChat)
        }
    }

    /**
     * Fills avatar, premium mark, handle, name/city, bio and stats. Branded profiles stop before
     * the stats are filled.
     */
    private fun bindProfileDetails(bindData: Profile) {
        if (TextUtils.isEmpty(bindData.image)) loadProfileImagePlaceholder()
        else {
            // The progress bar is shown and hidden within the same call, around the thumbnail load
            // request.
            requireView().findViewById<ProgressBar>(R.id.progressBarDpIv).visibility = View.VISIBLE
            requireView().findViewById<CircularImageView>(R.id.user_profile_iv).setOverrideSize(86, 86)
            requireView().findViewById<CircularImageView>(R.id.user_profile_iv).loadUrlWithBorder(baseActivity, bindData.thumbnailImage, 3, R.color.white)
            requireView().findViewById<ProgressBar>(R.id.progressBarDpIv).visibility = View.GONE
        }

        // The diamond gets an analytics click only on other users' profiles. On the user's own
        // profile it is just shown.
        requireView().findViewById<AppCompatImageView>(R.id.user_profile_premium_sign).visibility = if (bindData.isPremiumUser) {
            if (!isOwnProfile()) {
                requireView().findViewById<AppCompatImageView>(R.id.user_profile_premium_sign).setOnClickListener { AnalyticsUtils.logPremiumSeeMore("PROFILE_TAP_ON_DIAMOND", "") }
            }
            View.VISIBLE
        } else View.GONE
        requireView().findViewById<TextView>(R.id.userhandle).text = "@" + bindData.userHandle
        // The city is appended only when isHideLocation() returns 0 and the city is non-empty. For
        // example, name "n" and city "c" give "n, c"; with a hidden location, just "n".
        if (bindData.isHideLocation() == 0) {
            if (bindData.address == null || TextUtils.isEmpty(bindData.address?.city)) requireView().findViewById<TextView>(R.id.name_location_tv).text = bindData.userName
            else requireView().findViewById<TextView>(R.id.name_location_tv).text = "${bindData.userName}, ${bindData.address?.city}"
        } else requireView().findViewById<TextView>(R.id.name_location_tv).text = bindData.userName

        if (!TextUtils.isEmpty(bindData.about)) {
            // Shows a truncated bio with a read-more link. Tapping it replaces the text with the
            // full bio. The link movement method is needed for the span to receive taps.
            requireView().findViewById<TextView>(R.id.bio_tv).text = TextPredictor.truncateWithReadMore(bindData.about, object : TextPredictor.ReadMoreClickListener {
                override fun onReadMore() {
                    requireView().findViewById<TextView>(R.id.bio_tv).text = bindData.about
                }
            })
            requireView().findViewById<TextView>(R.id.bio_tv).movementMethod = LinkMovementMethod.getInstance()
            requireView().findViewById<TextView>(R.id.bio_tv).setHighlightColor(Color.TRANSPARENT)
        } else {
            if (isOwnProfile()) {
                // The user's own empty bio shows an italic prompt that opens edit profile with
                // fillBio set.
                val spannableString = SpannableString(context!!.resources.getString(R.string.tell_something_about_yourself))
                spannableString.setSpan(StyleSpan(Typeface.ITALIC), 0, spannableString.length, 0)
                requireView().findViewById<TextView>(R.id.bio_tv).text = spannableString
                requireView().findViewById<TextView>(R.id.bio_tv).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putSerializable("fillBio", true)
                    baseActivity.openEditProfileWithBundle(false, false, bundle)
                }
            } else requireView().findViewById<TextView>(R.id.bio_tv).text = baseActivity.resources.getString(R.string.no_bio_available)
        }

        // Because let is inline, this return leaves bindProfileDetails, not just the lambda, so
        // branded profiles keep the stats hidden and unfilled.
        bindData.profileBrand?.let { brand ->
            if (!brand.brandId.isNullOrEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.jams_written_stats_container).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.streaks_stats_container).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.favourites_stats_container).visibility = View.GONE
                return
            }
        }
        requireView().findViewById<TextView>(R.id.jamming_stats).text = Util.formatCount(bindData.countJams, 0)

        val currentStreak = bindData.currentStreak
        // A streak of 0 shows "---" without the thunder icon.
        if (currentStreak == 0) {
            requireView().findViewById<ImageView>(R.id.streaks_icon).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.streaks_stats).text = "---"
        } else {
            requireView().findViewById<ImageView>(R.id.streaks_icon).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.streaks_stats).text = Util.formatCount(currentStreak, 0)
        }
        requireView().findViewById<TextView>(R.id.favourites_stats).text = Util.formatCount(bindData.friendCount, 0)
        requireView().findViewById<TextView>(R.id.favourites_label).text = baseActivity.resources.getString(R.string.friends)
    }

    /**
     * Own profile: tabs with writings selected, share and edit buttons, and either the banner or
     * the toolbar invite icon. Other users: the more menu and the friend/chat controls. Both paths
     * end on the writings tab.
     */
    private fun setupTabsAndButtons() {
        if (isOwnProfile()) {
            showOwnUserTabs()
            requireView().findViewById<AppCompatTextView>(R.id.myWritingTab).setOnClickListener {
                updateTabStyles(0)
                showWritingsFragment()
            }

            requireView().findViewById<AppCompatTextView>(R.id.insightsTab).setOnClickListener {
                updateTabStyles(1)
                showInsightsFragment()
            }

            updateTabStyles(0)
            requireView().findViewById<ImageView>(R.id.moreIv).visibility = View.GONE
            requireView().findViewById<Group>(R.id.profile_share_and_edit_button_group).visibility = View.VISIBLE
            // Passing showInviteFriends hides the header while the banner takes its place.
            setHeaderVisibility(showInviteFriends)
            requireView().findViewById<ConstraintLayout>(R.id.edit_profile_button).setOnClickListener {
                AnalyticsUtils.logProfileViewSettings("Profile")
                baseActivity.openEditProfile(false, false)
            }
            requireView().findViewById<ConstraintLayout>(R.id.share_profile_button).setOnClickListener { requestStoragePermissionForShare() }
            // The banner and the toolbar icon are alternatives. Both start the same invite
            // permission flow.
            if (showInviteFriends) {
                requireView().findViewById<ConstraintLayout>(R.id.invite_friends_cl).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.invite_friends_cl)
                    .setOnClickListener { requestStoragePermissionForInvite() }
                infoCallback?.onInviteShown()
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.invite_friends_cl).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.invite_friends_toolbar_icon).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.invite_friends_toolbar_icon)
                    .setOnClickListener { requestStoragePermissionForInvite() }
                requireView().findViewById<ConstraintLayout>(R.id.profile_content_layout).setPadding(0, Util.dpToPx(baseActivity, 13), 0, 0)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.moreIv).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.invite_friends_toolbar_icon).visibility = View.GONE
            requireView().findViewById<Group>(R.id.profile_share_and_edit_button_group).visibility = View.GONE
            showOtherUserControls()
        }
        // The first call creates WritingsFragment, which needs a non-null profile. Later calls
        // only switch container visibility.
        showWritingsFragment()


    }

    /**
     * Default and latest selectable date are both today minus 13 years.
     */
    private fun showBirthdatePicker() {
        val c = Calendar.getInstance()
        c.add(Calendar.YEAR, -13)

        val spinnerDatePickerBuilder = SpinnerDatePickerDialogBuilder()
        spinnerDatePickerBuilder.apply {
            setContext(baseActivity)
            setOnDateSetListener(object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int, selectedGender: String) {
                    // Builds an unpadded day.month.year string. For example, day 5 with
                    // monthOfYear 0 gives "5.1." followed by the year, since the picker's month is
                    // 0-based. SimpleDateFormat still parses the single digits against "dd.MM"
                    // because dots separate the fields.
                    val date = dayOfMonth.toString() + "." + (monthOfYear + 1).toString() + "." + year
                    val formatter = SimpleDateFormat("dd.MM.yyyy")

                    try {
                        birthdayMillis = formatter.parse(date)!!.time
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    AnalyticsUtils.logProfileConfirmBirthday("Existing Users", "$dayOfMonth/${monthOfYear + 1}/$year", selectedGender)
                    presenter!!.saveProfile(selectedGender, birthdayMillis)
                }
            })

            setStyle(R.style.birthdate_picker_style)
            // Calendar months are 0-based, matching what the picker passes back.
            setDefaultDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
            setMaxDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        }
        spinnerDatePickerBuilder.create().show()
    }

    /**
     * The user's own profile gets a white circle and an upload prompt. Other users get the default
     * picture through Glide.
     */
    private fun loadProfileImagePlaceholder() {
        if (AppStorage.getUserId().equals(profile!!.userId, false)) {
            requireView().findViewById<CircularImageView>(R.id.user_profile_iv).setImageDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.cir_solid_ffffff))
            requireView().findViewById<ImageView>(R.id.uploadIv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.uploadTv).visibility = View.VISIBLE
        } else Glide.with(baseActivity).load(R.drawable.default_dp).into(requireView().findViewById<CircularImageView>(R.id.user_profile_iv))
    }

    /**
     * Creates the insights child once, into fragment_container_2, logs whether an event requested
     * it, then shows that container and hides the writings one.
     */
    private fun showInsightsFragment() {
        if (insightsFragment == null) {
            insightsFragment = InsightsFragment()
            var transaction = childFragmentManager.beginTransaction()
            insightsFragment?.let { transaction = transaction.replace(R.id.fragment_container_2, it) }
            transaction.commit()
        }
        AnalyticsUtils.logProfileViewInsights(insightTabRequested)
        insightTabRequested = false

        requireView().findViewById<FrameLayout>(R.id.fragment_container_2).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.fragment_container_1).visibility = View.GONE

        // Posted to run after this handler returns, so on first creation the committed fragment
        // has had a chance to attach before refreshInsights runs.
        requireView().findViewById<FrameLayout>(R.id.fragment_container_2).post {
            if (isAdded && insightsFragment != null) insightsFragment!!.refreshInsights(false)
        }
    }

    /**
     * Builds the overflow menu by position in menu_dm_user_menu: items 0 to 2 are hidden, item 3
     * becomes Report and item 4 becomes Block or Unblock. Clicks are still matched by item id.
     */
    private fun showMoreMenu() {
        if (profile == null) return

        val context = ContextThemeWrapper(baseActivity, FacebookR.style.Theme_AppCompat_Light_Dialog)
        val popupMenu = PopupMenu(context, requireView().findViewById(R.id.moreIv))

        val report = SpannableString("Report")
        report.setSpan(CustomTypefaceSpan(baseActivity, "", R.font.proxima_nova_alt_semibold), 0, report.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The label follows isBlockedByMe, which this fragment updates locally after block and
        // unblock.
        val block = if (profile!!.isBlockedByMe) {
            SpannableString(baseActivity.resources.getString(R.string.unblock)).apply {
                setSpan(CustomTypefaceSpan(baseActivity, "", R.font.proxima_nova_alt_semibold), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            SpannableString(baseActivity.resources.getString(R.string.block)).apply {
                setSpan(CustomTypefaceSpan(baseActivity, "", R.font.proxima_nova_alt_semibold), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        popupMenu.inflate(R.menu.menu_dm_user_menu)
        popupMenu.menu.getItem(4).title = block
        popupMenu.menu.getItem(3).title = report
        popupMenu.menu.getItem(0).isVisible = false
        popupMenu.menu.getItem(1).isVisible = false
        popupMenu.menu.getItem(2).isVisible = false

        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.report -> {
                    baseActivity.showReportBlockDialog(
                        ReportBlockDialogFragment.REPORT_BLOCK_TYPE.USER_REPORT,
                        object : ReportBlockListener {
                            override fun onReported(
                                type: ReportBlockDialogFragment.REPORT_BLOCK_TYPE, reporterReason: String?) {
                                // Falls back to the userId argument if the profile has become null
                                // by the time the report completes.
                                val userId = if (profile != null) profile!!.userId else arguments!!.getString("userId")

                                AnalyticsUtils.logReportWithScreen(userId, "User", reporterReason)
                            }

                            override fun onFailure() {}
                        },
                        profile!!.userId, "", "")
                    true
                }
                R.id.block -> {
                    val userId = if (profile != null) profile!!.userId else arguments!!.getString("userId")

                    // Block or unblock is decided by the item's current title text, compared
                    // case-insensitively with the unblock string.
                    if (!item.title.toString().equals(baseActivity.resources.getString(R.string.unblock), true)) {
                        AnalyticsUtils.logBlockUser(userId)
                        baseActivity.showReportBlockDialog(
                            ReportBlockDialogFragment.REPORT_BLOCK_TYPE.USER_BLOCK,
                            object : ReportBlockListener {
                                override fun onReported(
                                    type: ReportBlockDialogFragment.REPORT_BLOCK_TYPE,
                                    reporterReason: String?) {
                                    // Set locally once the dialog reports success, so the next
                                    // menu shows Unblock.
                                    profile!!.isBlockedByMe = true
                                }

                                override fun onFailure() {}
                            },
                            profile!!.userId, "", "")
                    } else {
                        // The unblock confirmation cannot be cancelled by tapping outside. The
                        // presenter call runs only when a user id is found.
                        val alertDialog = AlertDialog.Builder(baseActivity)

                        alertDialog.setMessage(R.string.unblock_dialog_msg)
                        alertDialog.setCancelable(false)
                        alertDialog.setPositiveButton(baseActivity.resources.getString(R.string.unblock)) { dialog, _ ->
                            val userIdToUnblock = if (profile != null) profile!!.userId else arguments!!.getString("userId")
                            userIdToUnblock?.let {
                                presenter!!.unblockUser(it)
                            }
                            profile!!.isBlockedByMe = false
                            dialog.cancel()
                        }

                        alertDialog.setNegativeButton(baseActivity.resources.getString(R.string.cancel)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        val dialog = alertDialog.create()
                        dialog.show()
                        // The message view exists only after show, so the text is centred after
                        // showing the dialog.
                        val messageText = dialog.findViewById<TextView>(android.R.id.message)!!
                        messageText.gravity = Gravity.CENTER
                    }
                    true
                }
                else -> false
            }
        }

        popupMenu.show()
    }

    /**
     * Analytics is logged even with no profile. The dialog receives the whole profile serialized
     * to JSON by Gson.
     */
    private fun shareProfile() {
        val userId = if (profile != null) profile!!.userId else arguments!!.getString("userId")
        AnalyticsUtils.logProfileShare(userId)

        if (profile != null) {
            val profileAsString = Gson().toJson(profile)
            val dialogFragment = ShareProfileDialogFragment.newInstance(profileAsString)
            val ft = childFragmentManager.beginTransaction()
            ft.add(dialogFragment, dialogFragment.getTagName())
            ft.commit()
        }
    }

    /**
     * Shows fragment_container_1 and hides the insights container. The writings child is created
     * only on the first call.
     */
    private fun showWritingsFragment() {
        if (writingsFragment == null) {
            writingsFragment = WritingsFragment.newInstance(profileUserId, profile?.userHandle, jamFilter, profile!!)
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container_1, writingsFragment!!)
            transaction.commit()
        }
        requireView().findViewById<FrameLayout>(R.id.fragment_container_2).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.fragment_container_1).visibility = View.VISIBLE
    }


    /**
     * Only logs analytics. The flag passed says whether the other user had sent a request.
     */
    override fun showFavouriteState(isFavourite: Boolean) {
        val userId = profile?.userId

        AnalyticsUtils.logProfileFavouriteJammer(userId, profile != null && profile?.favouriteReceived == 1, "Profile")
    }

    override fun showBlockedState(isBlocked: Boolean) {
        val userId = profile?.userId
        AnalyticsUtils.logBlockUser(userId)
    }


    /**
     * Empty grant arrays, which happen when the request is interrupted, are treated as denials and
     * show the share permission error. A share grant replays the button click. An invite grant
     * re-enters the invite flow, which now passes the check.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == sharePermissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) requireView().findViewById<ConstraintLayout>(R.id.share_profile_button).callOnClick()
            else showErrorMessage(baseActivity.resources.getString(R.string.permission_error_share))
        } else if (requestCode == storagePermissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) requestStoragePermissionForInvite()
            else showErrorMessage(baseActivity.resources.getString(R.string.permission_error_share))
        }
    }

    /**
     * A null profile is stored but nothing is rebound, so the screen keeps its previous content.
     */
    override fun showProfile(profile: Profile?) {
        this.profile = profile
        profile?.let {
            bindProfile(it)
            infoCallback?.onProfileUpdated(profile)
        }
    }

    /**
     * Posted sticky so a subscriber that registers after the main screen opens still receives the
     * campaign.
     */
    override fun showCampaign(campaign: Campaign?) {
        val event = JamDeeplinkCallback(campaign?.id, campaign)
        EventBus.getDefault().postSticky(event)
        baseActivity.openMainScreen(false, false, 2)
    }

    /**
     * The group's users are set to profileList, and the count adds one for the current user. For
     * example, one chat partner gives userCount 2. A refreshDjList message is broadcast before the
     * direct jam opens.
     */
    override fun onResult(data: Any, serviceName: String) {
        super.onResult(data, serviceName)
        when (serviceName) {
            "/circle/createAndAdd" -> {
                val group = (data as SingleGroupResponse).group
                hideProgressDialog()

                val jsonObject = JsonObject()
                jsonObject.addProperty("refreshDjList", true)
                EventBus.getDefault().post(jsonObject)

                group.users = profileList
                group.userCount = profileList.size + 1
                baseActivity.openDirectJamHome(false, false, group.id, group)
            }
        }
    }

    /**
     * Argument keys shared by newInstance and loadArguments.
     */
    companion object {

        val userJsonArgKey = "userJson"
        val userIdArgKey = "userId"

        fun newInstance(userId: String, userJson: String, defaultJamFilter: Int, infoCallback: ProfileInfoCallback?): ProfileFragment {
            val profileFragment = ProfileFragment()
            val args = Bundle()
            args.putString(userIdArgKey, userId)
            args.putString(userJsonArgKey, userJson)
            // -1 leaves the filter out, so loadArguments falls back to RECENT. The callback is
            // kept on the instance, not in the arguments.
            if (defaultJamFilter != -1) {
                args.putInt(JamsPreviewFragment.defaultFilterKey, defaultJamFilter)
            }
            profileFragment.arguments = args
            profileFragment.infoCallback = infoCallback
            return profileFragment
        }
    }

}
