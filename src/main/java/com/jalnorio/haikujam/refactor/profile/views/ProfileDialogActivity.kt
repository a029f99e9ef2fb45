/*
 * Shows a profile preview in a dialog-styled activity and lets the viewer change the friendship or
 * open a chat from it. onCreate parses the profile JSON from the intent. bindProfile then fills
 * the header and stats and picks the own-profile layout or one of four call-to-action layouts:
 * jam, request sent, accept request or add friend. A friend toggle changes profile.favorited at
 * once, redraws through setFriendButtonState and calls the presenter, and the onAddedToFavourites
 * and onRemovedFromFavourites callbacks undo the change on failure. Chat taps fill groupUsers and
 * ask the presenter for a group, and onResult opens that group using the same list.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse
import com.jalnorio.haikujam.refactor.profile.contracts.ProfileFavouritesViewContract
import com.jalnorio.haikujam.refactor.profile.presenters.ProfileFavouritesPresenter
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util
import kotlinx.android.synthetic.main.activity_profile_dialog.*

class ProfileDialogActivity : BaseActivity(), View.OnClickListener, ProfileFavouritesViewContract {

    // Created in onCreate. The safe call in onDestroy allows for null, while click handlers use !!
    // because they can only run after onCreate has set it.
    private var presenter: ProfileFavouritesPresenter? = null
    // Set only when the "profile" extra is present. Every handler reads and mutates this one
    // instance, so its favorited flag decides which button layout setFriendButtonState draws next.
    private lateinit var profile: Profile
    // Taken from the intent. When true, profile_button is left out of every layout, and onClick
    // and isRedirectionAllowed skip opening other screens.
    private var restrictFurtherRedirection: Boolean = false
    // Recomputed in bindProfile as the inverse of restrictFurtherRedirection. Each show*State
    // method receives it, so every layout agrees on whether profile_button is part of the chain.
    private var showProfileButton: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_dialog)
        presenter = ProfileFavouritesPresenter(this)
        // Without the extra the activity finishes without binding anything, and profile stays
        // uninitialized.
        if (intent.getStringExtra("profile") != null) {
            profile = Gson().fromJson(intent.getStringExtra("profile"), Profile::class.java)
            // Must be read before bindProfile, which copies its inverse into showProfileButton.
            restrictFurtherRedirection = intent.getBooleanExtra("restrict_further_redirection", false)
            bindProfile(profile)
            // The favourite flag is logged as favorited == 1, so any other integer counts as not
            // favorited.
            AnalyticsUtils.logProfilePreview(profile.userId, intent.getStringExtra("screenName"), profile.favorited == 1)
        } else
            finish()
    }


    private fun bindProfile(profile: Profile) {
        profileIv.setOverrideSize(100, 100)
        profileIv.loadUrlWithBorder(this, profile.thumbnailImage, 2, R.color.white)

        val descriptionText: StringBuilder
        // Friends get the prefix string followed by " @handle", and everyone else gets just
        // "@handle". For example, handle "kai" shows as "@kai" for a non-friend.
        if (profile.isFriend) {
            descriptionText = StringBuilder(resources.getString(R.string.you_are_friends_with) + " @%s")
            userHandleTv.setText(String.format(descriptionText.toString(), profile.userHandle))
        } else {
            descriptionText = StringBuilder("@%s")
            userHandleTv.setText(String.format(descriptionText.toString(), profile.userHandle))
        }
        // The city is shown only when location is not hidden (0), the address exists and the city
        // is non-empty. The !! on the next line relies on the null check made in this same
        // condition.
        if (profile.isHideLocation == 0 && profile.address != null && !TextUtils.isEmpty(profile.address!!.city))
            userNameTv.setText(getString(R.string.name_location, profile.userName, profile.address!!.city))
        else
            userNameTv.setText(profile.userName)
        descriptionTv.setText(profile.about)
        jamCountTv.setText(Util.formatCount(profile.countJams, 0))
        // This runs after restrictFurtherRedirection was set in onCreate, so the button layouts
        // chosen below use the right value.
        showProfileButton = !restrictFurtherRedirection
        // Each call clones the current layout and rewrites only the width of totalFavCountIv.
        // Because 24 is followed by 36 before anything is drawn, the view ends up 36dp wide.
        applyMarginDp(24)
        favouritesTv.setText(resources.getString(R.string.friends))
        applyMarginDp(36)
        totalJamCountIv.setImageResource(R.drawable.ic_friends)
        totalFavouritedTv.setText(Util.formatCount(profile.friendCount, 0));
        cta_container.setVisibility(View.VISIBLE)

        // There are three cases: viewing someone else, where either side may be the official
        // account; and viewing one's own profile.
        if (profile.userId != AppStorage.getUserId()) {
            // When either side is the official account, the jam layout is shown whatever the
            // friendship flags say.
            if (profile.userId == resources.getString(R.string.haikujam_official_account_id)) {
                showJamState(showProfileButton)
            } else if (AppStorage.getUserId() == (resources.getString(R.string.haikujam_official_account_id))) {
                showJamState(showProfileButton)
            } else {
                // For ordinary users the layout comes from the friendship table in
                // setFriendButtonState, using the integer flags compared to 1.
                setFriendButtonState(profile!!.favorited == 1, profile!!.favouriteReceived == 1, profile!!.isAvailableToChat)
            }

        } else {
            // On one's own profile only profile_button can appear. With redirection restricted,
            // the whole CTA container is hidden as well.
            if (showProfileButton) {
                showOwnProfileButtons()
            } else {
                small_icon_cta.setVisibility(View.GONE)
                friend_button.setVisibility(View.GONE)
                profile_button.setVisibility(View.GONE)
                cta_container.setVisibility(View.GONE)
            }
        }

        // Taps that reach onClick are dispatched by view id. Ids with no case there, such as
        // userNameSep and statsDivider, fall into the empty else branch.
        setClickListeners(profile_button, userNameTv, userHandleTv, descriptionTv, jamCountTv, profileIv, totalFavouritedTv, favouritesTv, userNameSep, statsDivider)
    }

    // Cloning the live layout keeps every other constraint unchanged. The dp value is converted to
    // pixels so the width scales with screen density.
    private fun applyMarginDp(reqdMarginInDP: Int) {
        val set = ConstraintSet()
        set.clone(quick_profile_view_cl)

        val surveyJamIconTextMarginInPixels = Util.dpToPx(this@ProfileDialogActivity, reqdMarginInDP.toFloat())
        set.constrainMaxWidth(R.id.totalFavCountIv, surveyJamIconTextMarginInPixels)
        set.constrainWidth(R.id.totalFavCountIv, surveyJamIconTextMarginInPixels)
        set.applyTo(quick_profile_view_cl)
    }


    // Builds the accept-request layout: a lock icon, an accept button and, optionally,
    // profile_button, all in one horizontal chain.
    private fun showAcceptRequestState(showProfileButton: Boolean) {
        small_icon_cta.setVisibility(View.VISIBLE)
        friend_button.setVisibility(View.VISIBLE)
        if (showProfileButton)
            profile_button.setVisibility(View.VISIBLE)
        else
            profile_button.setVisibility(View.GONE)


        // The chain runs parent, small_icon_cta, friend_button, then profile_button (if shown),
        // then parent. Each link is connected on both sides so ConstraintLayout treats the views
        // as a chain.
        val friend_cta_contrain_set = ConstraintSet()
        friend_cta_contrain_set.clone(cta_container)
        friend_cta_contrain_set.connect(R.id.small_icon_cta, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        // The 4dp margin is the gap between the lock icon and the accept button.
        friend_cta_contrain_set.connect(R.id.small_icon_cta, ConstraintSet.RIGHT, R.id.friend_button, ConstraintSet.LEFT, Util.dpToPx(this, 4))

        friend_cta_contrain_set.connect(R.id.friend_button, ConstraintSet.LEFT, R.id.small_icon_cta, ConstraintSet.RIGHT)
        if (showProfileButton) {
            friend_cta_contrain_set.connect(R.id.friend_button, ConstraintSet.RIGHT, R.id.profile_button, ConstraintSet.LEFT, Util.dpToPx(this, 4))
            friend_cta_contrain_set.connect(R.id.profile_button, ConstraintSet.LEFT, R.id.friend_button, ConstraintSet.RIGHT)
            friend_cta_contrain_set.connect(R.id.profile_button, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        } else {
            friend_cta_contrain_set.connect(R.id.friend_button, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        }

        // The style is set on the chain head. Packing keeps the buttons together and centred
        // instead of spreading them across the container.
        friend_cta_contrain_set.setHorizontalChainStyle(R.id.small_icon_cta, ConstraintSet.CHAIN_PACKED)

        friend_cta_contrain_set.applyTo(cta_container)

        val paddingInPixelsImg = Util.dpToPx(this, 8f)
        val paddingInPixelsText = Util.dpToPx(this, 4f)

        small_icon_cta.setImageResource(R.drawable.ic_lock)
        // The SRC_IN tint recolours the lock icon. showJamState clears it later, because these
        // views keep their settings across state changes.
        small_icon_cta.setColorFilter(ContextCompat.getColor(this, R.color.black_CC), PorterDuff.Mode.SRC_IN)
        small_icon_cta.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_7_stroke_cccccc_1))
        small_icon_cta.setPadding(paddingInPixelsImg, paddingInPixelsImg, paddingInPixelsImg, paddingInPixelsImg)

        friend_button_icon.setImageResource(R.drawable.ic_add_friends)
        friend_button_icon.setPadding(paddingInPixelsText, paddingInPixelsText, paddingInPixelsText, paddingInPixelsText)

        friend_button_text.setText(resources.getString(R.string.accept))
        friend_button_text.setTextColor(ContextCompat.getColor(this, R.color.white))
        friend_button.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_7_solid_3fc6db))
        friend_button.setPadding(paddingInPixelsText, 0, paddingInPixelsImg, 0)

        // favorited is 0 in this state, so tapping accept goes to the add path of the toggle. That
        // sets favorited to 1 and redraws as the jam or request-sent layout.
        attachFriendsButtonClickBehaviourOnView(friend_button)
        // Chat opens only when the user is available to chat and favorited is 1. Otherwise the
        // message depends on the flags in order: favorited, then favouriteReceived, then the
        // generic refusal.
        small_icon_cta.setOnClickListener {
            if (profile.isAvailableToChat && profile?.favorited == 1) {
                AnalyticsUtils.logProfileMessage(profile.userId, "Profile Preview")
                // groupUsers is reduced to just this profile, because onResult reads the same list
                // to fill the created group.
                this.groupUsers.clear()
                this.groupUsers.add(profile)
                presenter!!.createGroupWithUsers(this@ProfileDialogActivity.groupUsers)
            } else {
                if (profile?.favorited == 1) {
                    showErrorMessage(resources.getString(R.string.chat_deactivated))
                } else if (profile.favouriteReceived == 1) {
                    val errorMsg = resources.getString(R.string.you_can_jam_after_accepting_friend_request)
                    showErrorMessage(errorMsg)
                } else {
                    showErrorMessage(resources.getString(R.string.you_cannot_chat_with_this_person))
                }
            }
        }
    }

    // The add-friend layout hides small_icon_cta, so friend_button becomes the chain head, with a
    // 6dp gap before profile_button.
    private fun showAddFriendState(showProfileButton: Boolean) {
        small_icon_cta.setVisibility(View.GONE)
        friend_button.setVisibility(View.VISIBLE)
        if (showProfileButton)
            profile_button.setVisibility(View.VISIBLE)
        else
            profile_button.setVisibility(View.GONE)

        val friend_cta_contrain_set = ConstraintSet()
        friend_cta_contrain_set.clone(cta_container)
        // small_icon_cta is not reconnected here. Being GONE, it takes no space, and any listener
        // it had stays attached.
        friend_cta_contrain_set.connect(R.id.friend_button, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        if (showProfileButton) {
            friend_cta_contrain_set.connect(R.id.friend_button, ConstraintSet.RIGHT, R.id.profile_button, ConstraintSet.LEFT, Util.dpToPx(this, 6))
            friend_cta_contrain_set.connect(R.id.profile_button, ConstraintSet.LEFT, R.id.friend_button, ConstraintSet.RIGHT)
            friend_cta_contrain_set.connect(R.id.profile_button, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        } else {
            friend_cta_contrain_set.connect(R.id.friend_button, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        }

        friend_cta_contrain_set.setHorizontalChainStyle(R.id.friend_button, ConstraintSet.CHAIN_PACKED)

        friend_cta_contrain_set.applyTo(cta_container)

        val paddingInPixelsImg = Util.dpToPx(this, 8f)
        val paddingInPixelsText = Util.dpToPx(this, 4f)

        friend_button_icon.setImageResource(R.drawable.ic_add_friends)
        friend_button_icon.setPadding(paddingInPixelsText, paddingInPixelsText, paddingInPixelsText, paddingInPixelsText)

        friend_button_text.setText(resources.getString(R.string.add_friend))
        friend_button_text.setTextColor(ContextCompat.getColor(this, R.color.white))
        friend_button.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_7_solid_ecba00))
        friend_button.setPadding(paddingInPixelsText, 0, paddingInPixelsImg, 0)
        // favorited is 0 whenever this layout is drawn, so the tap sends a friend request through
        // the add path.
        attachFriendsButtonClickBehaviourOnView(friend_button)
    }

    // Picks the call-to-action layout from the friendship and chat state.
    private fun setFriendButtonState(isFavorited: Boolean, isFavouriteReceived: Boolean, isAvailableToChat: Boolean) {
        // Examples of the mapping: (true, any, true) gives jam; (true, any, false) gives request
        // sent; (false, true, any) gives accept; (false, false, any) gives add friend. The last
        // two branches both show add friend, so isAvailableToChat only matters when isFavorited is
        // true.
        if (isFavorited) {
            if (isAvailableToChat) {
                showJamState(showProfileButton)
            } else {
                showRequestSentState(showProfileButton)
            }
        } else if (isFavouriteReceived) {
            showAcceptRequestState(showProfileButton)
        } else if (isAvailableToChat) {
            showAddFriendState(showProfileButton)
        } else {
            showAddFriendState(showProfileButton)
        }
    }

    // Builds the request-sent layout: a lock icon and an outlined "request sent" button, chained
    // like the accept layout.
    private fun showRequestSentState(showProfileButton: Boolean) {
        small_icon_cta.setVisibility(View.VISIBLE)
        friend_button.setVisibility(View.VISIBLE)
        if (showProfileButton)
            profile_button.setVisibility(View.VISIBLE)
        else
            profile_button.setVisibility(View.GONE)


        val friend_cta_contrain_set = ConstraintSet()
        friend_cta_contrain_set.clone(cta_container)

        friend_cta_contrain_set.connect(R.id.small_icon_cta, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        friend_cta_contrain_set.connect(R.id.small_icon_cta, ConstraintSet.RIGHT, R.id.friend_button, ConstraintSet.LEFT, Util.dpToPx(this, 4))
        friend_cta_contrain_set.connect(R.id.friend_button, ConstraintSet.LEFT, R.id.small_icon_cta, ConstraintSet.RIGHT)
        if (showProfileButton) {
            friend_cta_contrain_set.connect(R.id.friend_button, ConstraintSet.RIGHT, R.id.profile_button, ConstraintSet.LEFT, Util.dpToPx(this, 4))
            friend_cta_contrain_set.connect(R.id.profile_button, ConstraintSet.LEFT, R.id.friend_button, ConstraintSet.RIGHT)
            friend_cta_contrain_set.connect(R.id.profile_button, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        } else {
            friend_cta_contrain_set.connect(R.id.friend_button, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        }

        friend_cta_contrain_set.setHorizontalChainStyle(R.id.small_icon_cta, ConstraintSet.CHAIN_PACKED)

        friend_cta_contrain_set.applyTo(cta_container)

        val paddingInPixelsImg = Util.dpToPx(this, 8f)
        // Here the lock icon gets 6dp padding, while the accept layout uses 4dp.
        val paddingInPixelsText = Util.dpToPx(this, 6f)
        Util.dpToPx(this, 4f)
        small_icon_cta.setImageResource(R.drawable.ic_lock)
        small_icon_cta.setColorFilter(ContextCompat.getColor(this, R.color.black_CC), PorterDuff.Mode.SRC_IN)
        small_icon_cta.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_7_stroke_cccccc_1))
        small_icon_cta.setPadding(paddingInPixelsText, paddingInPixelsText, paddingInPixelsText, paddingInPixelsText)
        friend_button_icon.setImageResource(R.drawable.ic_request_sent)
        friend_button_icon.setPadding(paddingInPixelsImg, paddingInPixelsImg, paddingInPixelsImg, paddingInPixelsImg)

        friend_button_text.setText(resources.getString(R.string.request_sent))
        friend_button_text.setTextColor(ContextCompat.getColor(this, R.color.black_33))
        friend_button.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_7_stroke_333333_1))
        friend_button.setPadding(0, 0, paddingInPixelsImg, 0)
        // favorited is 1 in this state, so tapping the button opens the unfriend confirmation
        // dialog.
        attachFriendsButtonClickBehaviourOnView(friend_button)

        // Unlike the accept layout, chat here opens on isAvailableToChat alone. The error branch
        // checks favouriteReceived before favorited.
        small_icon_cta.setOnClickListener { view ->
            if (profile.isAvailableToChat) {
                AnalyticsUtils.logProfileMessage(profile.userId, "Profile Preview")
                groupUsers.clear()
                groupUsers.add(profile)
                presenter!!.createGroupWithUsers(groupUsers)
            } else {
                if (profile.favouriteReceived == 1) {
                    showErrorMessage(resources.getString(R.string.chat_deactivated))
                } else if (profile.favorited == 1) {
                    val errorMsg = resources.getString(R.string.you_can_jam_when_this_person_accepts_your_request)
                    showErrorMessage(errorMsg)
                } else {
                    showErrorMessage(resources.getString(R.string.you_cannot_chat_with_this_person))
                }
            }
        }
    }

    // In the jam layout the roles swap. small_icon_cta shows the friends-added icon and carries
    // the friend toggle, while friend_button opens the chat.
    private fun showJamState(showProfileButton: Boolean) {
        small_icon_cta.setVisibility(View.VISIBLE)
        friend_button.setVisibility(View.VISIBLE)
        if (showProfileButton)
            profile_button.setVisibility(View.VISIBLE)
        else
            profile_button.setVisibility(View.GONE)

        val friend_cta_contrain_set = ConstraintSet()
        friend_cta_contrain_set.clone(cta_container)
        friend_cta_contrain_set.connect(R.id.small_icon_cta, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        friend_cta_contrain_set.connect(R.id.small_icon_cta, ConstraintSet.RIGHT, R.id.friend_button, ConstraintSet.LEFT, Util.dpToPx(this, 4))
        friend_cta_contrain_set.connect(R.id.friend_button, ConstraintSet.LEFT, R.id.small_icon_cta, ConstraintSet.RIGHT)

        if (showProfileButton) {
            friend_cta_contrain_set.connect(R.id.friend_button, ConstraintSet.RIGHT, R.id.profile_button, ConstraintSet.LEFT, Util.dpToPx(this, 4))
            friend_cta_contrain_set.connect(R.id.profile_button, ConstraintSet.LEFT, R.id.friend_button, ConstraintSet.RIGHT)
            friend_cta_contrain_set.connect(R.id.profile_button, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        } else {
            friend_cta_contrain_set.connect(R.id.friend_button, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        }

        friend_cta_contrain_set.setHorizontalChainStyle(R.id.small_icon_cta, ConstraintSet.CHAIN_PACKED)

        friend_cta_contrain_set.applyTo(cta_container)

        val paddingInPixelsImg = Util.dpToPx(this, 8f)
        val paddingInPixelsText = Util.dpToPx(this, 4f)

        // Replaces the SRC_IN tint that the lock layouts may have left on this reused view.
        small_icon_cta.setColorFilter(0)
        small_icon_cta.setImageResource(R.drawable.ic_friends_added)
        small_icon_cta.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_7_solid_3fc6db))
        small_icon_cta.setPadding(paddingInPixelsText, paddingInPixelsText, paddingInPixelsText, paddingInPixelsText)


        friend_button_icon.setColorFilter(0)
        friend_button_icon.setImageResource(R.drawable.ic_pen_white)
        friend_button_icon.setPadding(paddingInPixelsImg, paddingInPixelsImg, paddingInPixelsImg, paddingInPixelsImg)

        friend_button_text.setText(resources.getString(R.string.jam))
        friend_button.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_7_solid_3fc6db))
        friend_button_text.setTextColor(ContextCompat.getColor(this, R.color.white))
        friend_button.setPadding(paddingInPixelsText, 0, paddingInPixelsImg, 0)
        // Chat opens when the user is available to chat or when either side matches the official
        // account id. The viewer's id is compared here ignoring case, while bindProfile uses ==.
        // Any other tap does nothing.
        friend_button.setOnClickListener {
            if (profile.isAvailableToChat
                    || profile.userId == resources.getString(R.string.haikujam_official_account_id)
                    || AppStorage.getUserId().equals(resources.getString(R.string.haikujam_official_account_id), ignoreCase = true)) {
                AnalyticsUtils.logProfileMessage(profile.userId, "Profile Preview")
                groupUsers.clear()
                groupUsers.add(profile)
                presenter!!.createGroupWithUsers(groupUsers)
            }
        }
        // With favorited at 1 this asks for unfriend confirmation. In the official-account cases
        // favorited can be 0, and the tap then adds a friend and redraws through
        // setFriendButtonState.
        attachFriendsButtonClickBehaviourOnView(small_icon_cta)
    }

    // Shows only profile_button, centred by connecting it to both parent edges as a one-view
    // packed chain.
    private fun showOwnProfileButtons() {
        small_icon_cta.setVisibility(View.GONE)
        friend_button.setVisibility(View.GONE)
        profile_button.setVisibility(View.VISIBLE)
        val friend_cta_constraint_set = ConstraintSet()
        friend_cta_constraint_set.clone(cta_container)
        friend_cta_constraint_set.connect(R.id.profile_button, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        friend_cta_constraint_set.connect(R.id.profile_button, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        friend_cta_constraint_set.setHorizontalChainStyle(R.id.profile_button, ConstraintSet.CHAIN_PACKED)
        friend_cta_constraint_set.applyTo(cta_container)
    }

    // Shared between the chat taps and onResult. onResult assumes the list still holds what was
    // passed to createGroupWithUsers.
    private val groupUsers = arrayListOf<Profile>()
    override fun onResult(o: Any?, error: String?) {

        // userCount is one more than the list size, so a single chosen profile gives a count of 2.
        val createGroupResponse = o as SingleGroupResponse
        val group = createGroupResponse.group
        group.users = groupUsers
        group.userCount = groupUsers.size + 1
        openDirectJamHome(false, true, group.id, group)
    }

    // Toggles the friendship with an optimistic update. The flag and layout change at once, and
    // the presenter callback reverts them on failure.
    private fun attachFriendsButtonClickBehaviourOnView(view: View) {
        view.setOnClickListener {
            val confirmationMessage = resources.getString(R.string.confimation_msg_for_unfriend)
            val unfriend = resources.getString(R.string.unfriend)
            // Removing a friend needs confirmation. The dialog can be cancelled, and Cancel only
            // dismisses it, leaving everything unchanged.
            if (profile.favorited == 1) {
                val dialogBuilder = AlertDialog.Builder(this)
                dialogBuilder.setMessage(String.format(confirmationMessage, profile.userHandle))
                dialogBuilder.setCancelable(true)
                val cancel = resources.getString(R.string.cancel)
                dialogBuilder.setNegativeButton(cancel) { dialogInterface, i -> dialogInterface.dismiss() }
                dialogBuilder.setPositiveButton(unfriend, { dialogInterface, i ->
                    profile.favorited = (0)
                    presenter!!.removeFromFavourites(profile.userId)
                    setFriendButtonState(profile.favorited == 1, profile.favouriteReceived == 1, profile.isAvailableToChat)
                    EventBusCentralDispatcher.postSetUserFav(profile)
                    dialogInterface.dismiss()
                })
                val dialog = dialogBuilder.create()

                // The dialog buttons exist only once the dialog is shown, so their letter spacing
                // and caps are adjusted in the show listener.
                dialog.setOnShowListener {
                    val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    negativeButton.setLetterSpacing(-0.01F)
                    positiveButton.setLetterSpacing(-0.01F)
                    negativeButton.setAllCaps(false)
                    positiveButton.setAllCaps(false)
                }

                dialog.show()
            } else {
                // Adding needs no confirmation. The flag is set to 1 right after the request call,
                // and onAddedToFavourites resets it to 0 on failure.
                presenter!!.addToFavourites(profile)
                profile.favorited = 1
                setFriendButtonState(profile.favorited == 1, profile.favouriteReceived == 1, profile.isAvailableToChat)
                EventBusCentralDispatcher.postSetUserFav(profile)
            }
        }
    }


    // On failure this restores favorited to 1, redraws and rebroadcasts the profile so other
    // screens revert as well. On success it logs and posts a profile update keyed by handle.
    override fun onRemovedFromFavourites(isSuccess: Boolean) {
        if (!isSuccess) {
            profile.favorited = 1
            setFriendButtonState(profile.favorited == 1, profile.favouriteReceived == 1, profile.isAvailableToChat)
            EventBusCentralDispatcher.postSetUserFav(profile)
            return
        }
        val userId = profile.userId
        AnalyticsUtils.logProfileUnfavourite(userId, "Profile Preview")
        EventBusCentralDispatcher.postUpdateProfile(profile.userHandle)
    }

    // Mirrors onRemovedFromFavourites. A failed add resets favorited to 0 and redraws, while
    // success logs whether a request from this user had already been received.
    override fun onAddedToFavourites(isSuccess: Boolean) {
        if (!isSuccess) {
            profile.favorited = 0
            setFriendButtonState(profile.favorited == 1, profile.favouriteReceived == 1, profile.isAvailableToChat)
            EventBusCentralDispatcher.postSetUserFav(profile)
            return
        }
        val userId = profile.userId
        AnalyticsUtils.logProfileFavouriteJammer(userId, profile.favouriteReceived == 1, "Profile Preview")
        EventBusCentralDispatcher.postUpdateProfile(profile.userHandle)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // These ids open the full profile screen, unless redirection is restricted, in which
            // case the tap is ignored.
            R.id.profile_button, R.id.userNameTv, R.id.userHandleTv, R.id.descriptionTv, R.id.totalJamCountIv,
            R.id.jamCountTv, R.id.totalJamsTv, R.id.profileIv -> {
                if (!restrictFurtherRedirection) {
                    val userId = profile!!.userId
                    openSingleProfile(false, true, userId, null, profile!!.userHandle)
                }
            }

            // Opens the friend list. When the count is zero, a message is shown first and the list
            // still opens if redirection is allowed.
            R.id.totalFavouritedTv, R.id.totalFavouritedTv, R.id.favouritesTv -> {

                if (profile.favouritedJammersCount == 0) {
                    // The comparison is case-sensitive. Another user's profile gets the message
                    // formatted with their handle, and one's own profile gets the no-requests-sent
                    // text.
                    if (!profile.userId.equals(AppStorage.getUserId(), ignoreCase = false)) {
                        showErrorMessage(String.format(getString(R.string.no_other_friend_req_recieved), profile.userHandle))
                    } else {
                        showErrorMessage(getString(R.string.no_friend_req_sent))
                    }
                    if (isRedirectionAllowed(profile)) {
                        openFavUserList(profile.userId, true)
                        AnalyticsUtils.logProfileViewFavourites(profile.userId, "Profile Preview", profile.favouriteReceived)
                    }
                } else {
                    if (isRedirectionAllowed(profile)) {
                        openFavUserList(profile.userId, true)
                        AnalyticsUtils.logProfileViewFavourites(profile.userId, "Profile Preview", profile.favouriteReceived)
                    }
                }
            }

            // A tap on the root view is handled like a back press, closing the preview.
            R.id.parentView -> {
                onBackPressed()
            }

            else -> {
            }
        }


    }

    // Lets the presenter drop its subscriptions when the activity is destroyed. The safe call
    // covers a presenter that was never created.
    override fun onDestroy() {
        super.onDestroy()
        presenter?.clearSubscriptions()

    }

    override fun onResume() {
        super.onResume()
        AppStorage.setVisibleScreen(this, "")
    }

    // The profile argument is not consulted; the result depends only on
    // restrictFurtherRedirection.
    private fun isRedirectionAllowed(profile: Profile): Boolean {
        return !restrictFurtherRedirection
    }

}
