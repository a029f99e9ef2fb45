/*
 * Drives the app's side drawer menu. Once the base class inflates the stub layout and a stored own
 * profile exists, it resets the badges, sets the premium row, loads the icons, wires the taps,
 * starts the presenter, watches the stored challenge and adjusts the menu constraints. Each wired
 * row forwards its tap to the host through the callback delegate, and the presenter reports back
 * through showNewItemCount. The vote/jam button changes in two ways: when the "challenge"
 * preference changes, and through JsonObject events from EventBus received between onResume and
 * onDestroy.
 */
package com.jalnorio.haikujam.refactor.mainscreen.views

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.model.stringLiveData
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.ViewStubFragment
import com.jalnorio.haikujam.refactor.mainscreen.contracts.SideBarDrawerViewContract
import com.jalnorio.haikujam.refactor.mainscreen.presenters.SideBarDrawerPresenter
import com.jalnorio.haikujam.utils.Util
import java.util.Locale
import kotlinx.android.synthetic.main.side_bar_drawer_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SideBarDrawerFragment: ViewStubFragment(), SideBarDrawerViewContract {

    private var newItemsCount: Int = 0

    /**
     * Set by newInstance or setCallbackDelegate. It must be set before the first tap, because
     * reading an unset lateinit property throws UninitializedPropertyAccessException.
     */
    private lateinit var mCallbackDelegate: SideBarDrawerCallbackDelegate

    /**
     * Stays null until the stub inflates with a stored profile. onDestroy releases it but does not
     * clear it.
     */
    private var presenter: SideBarDrawerPresenter? = null

    /**
     * Host-side handlers for menu taps. Only onShopClicked and onIncompleteHaikusClicked pass a
     * value along.
     */
    interface SideBarDrawerCallbackDelegate {
        fun onPremiumClicked()
        fun onShopClicked(isNewBadgeVisible: Boolean)
        fun onInviteFriendsClicked()
        fun onChallengeClicked()
        fun onProfileClicked()
        fun onContactsClicked()
        fun onAccountSettingsClicked()
        fun onCommunityRulesClicked()
        fun onHelpClicked()
        fun onShareToInstagramClicked()
        fun onFeedbackClicked()
        fun onSearchClicked()
        fun onIncompleteHaikusClicked(count: Int)
        fun onDownloadClicked()
        fun onOurStoryClicked()
    }

    fun setCallbackDelegate(callbackDelegate: SideBarDrawerCallbackDelegate) {
        mCallbackDelegate = callbackDelegate
    }

    /**
     * Called only from onStubInflated, after the synthetic view references exist. Each listener
     * hands off to the delegate with no checks of its own.
     */
    private fun setupClickListeners() {
        premium.setOnClickListener {
            mCallbackDelegate.onPremiumClicked()
        }

        shop.setOnClickListener {
            // Passes true only if showNewItemCount has run since onStubInflated reset the badge to
            // GONE.
            mCallbackDelegate.onShopClicked(new_items_in_shop_count_tv.visibility == View.VISIBLE)
        }

        inviteFriends.setOnClickListener {
            mCallbackDelegate.onInviteFriendsClicked()
        }

        myChallenges.setOnClickListener {
            mCallbackDelegate.onChallengeClicked()
        }

        myProfile.setOnClickListener {
            mCallbackDelegate.onProfileClicked()
        }

        yourFriends.setOnClickListener {
            mCallbackDelegate.onContactsClicked()
        }

        accountSettings.setOnClickListener {
            mCallbackDelegate.onAccountSettingsClicked()
        }

        guidelines.setOnClickListener {
            mCallbackDelegate.onCommunityRulesClicked()
        }

        faq.setOnClickListener {
            mCallbackDelegate.onHelpClicked()
        }

        instagram.setOnClickListener {
            mCallbackDelegate.onShareToInstagramClicked()
        }

        feedback.setOnClickListener {
            mCallbackDelegate.onFeedbackClicked()
        }

        searchDJ.setOnClickListener {
            mCallbackDelegate.onSearchClicked()
        }
    }

    /**
     * The presenter gets this fragment as its view contract. The Handler is bound to the looper of
     * the calling thread, which is the one running onStubInflated, so the delayed request runs
     * there after 15000 ms (15 s).
     */
    private fun initPresenter() {
        presenter = SideBarDrawerPresenter(this)
        // Ask for the new item count a while after the drawer is set up
        Handler().postDelayed( {
            // Skips the request if the fragment was detached during the 15-second wait. The
            // presenter was assigned before posting, so the !! finds it set.
            if(isAdded) {
                presenter!!.requestNewItemCount()
            }
        }, 15000L)
    }

    private fun updateChallengeViews() {
        // The checks run in this order and later ones win, so a challenge whose voting has ended
        // shows no button.
        val activeChallenge = AppStorage.getChallenge()
        // If there is no stored challenge, nothing changes, and the button keeps the GONE state
        // set at inflation. For example, started=true, votingStarted=true and votingEnded=false
        // leave the button VISIBLE with the vote_now text.
        activeChallenge?.let {
            if (it.isChallengeStarted) {
                showJamNowButton()
            }
            if (it.isVotingStarted) {
                showVoteNowButton()
            }
            if (it.isVotingEnded) {
                hideVoteNowButton()
            }
        }
    }

    /**
     * The synthetic lookup can return null once the view is gone. In that case the let block is
     * skipped.
     */
    private fun showJamNowButton() {
        val btnVoteNow = vote_now_btn
        btnVoteNow?.let {
            it.visibility = View.VISIBLE
            it.text = context?.resources!!.getString(R.string.jam_now)
        }
    }

    /**
     * Only hides the button and leaves its text alone. A later show call sets the text again
     * anyway.
     */
    private fun hideVoteNowButton() {
        val btnVoteNow = vote_now_btn
        btnVoteNow?.let {
            it.visibility = View.GONE
        }
    }

    private fun showVoteNowButton() {
        val btnVoteNow = vote_now_btn
        btnVoteNow?.let {
            it.visibility = View.VISIBLE
            it.text = context?.resources!!.getString(R.string.vote_now)
        }
    }

    /**
     * The clone copies menuLayout's current constraints, and each connect replaces one top link.
     * Invite friends goes under premium (4 dp), shop under invite friends (4 dp), and divider1
     * under your friends (12 dp). Util.dpToPx converts each margin to pixels for baseActivity.
     * applyTo then writes the set back to the layout.
     */
    private fun applyMenuConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(menuLayout)
        constraintSet.connect(R.id.invite_friends_menu_item, ConstraintSet.TOP, R.id.get_premium_menu_item, ConstraintSet.BOTTOM, Util.dpToPx(baseActivity, 4))
        constraintSet.connect(R.id.shop_menu_item, ConstraintSet.TOP, R.id.invite_friends_menu_item, ConstraintSet.BOTTOM, Util.dpToPx(baseActivity, 4))
        constraintSet.connect(R.id.divider1, ConstraintSet.TOP, R.id.your_friends_menu_item, ConstraintSet.BOTTOM, Util.dpToPx(baseActivity, 12))
        constraintSet.applyTo(menuLayout)
    }

    /**
     * If the context is not a BaseActivity, no observer is added. The observer ignores the new
     * string value and re-reads AppStorage.getChallenge() instead.
     */
    private fun observeChallengeChanges() {
        val parentActivity = context
        if(parentActivity is BaseActivity) {
            // Tied to the fragment's view lifecycle. Each call adds one more
            // observer that re-reads the stored challenge whenever the "challenge" preference
            // changes.
            AppStorage.getPreferences().stringLiveData("challenge", "").observe(viewLifecycleOwner, Observer {
                updateChallengeViews()
            })
        }
    }

    /**
     * Does nothing once the activity is destroyed, because Glide rejects a destroyed activity.
     * Each branch sets the title text and then loads a matching icon and badge pair.
     */
    private fun updatePremiumMenu(isPremiumUser: Boolean) {
        if(!baseActivity.isDestroyed) {
            if(isPremiumUser) {
                get_premium_menu_title.text = "You are a Premium Jammer"
                Glide.with(baseActivity)
                        .load(R.drawable.smiling_face_with_heart)
                        .into(premiumIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_diamond_filled)
                        .into(premiumBadge)
            }
            else {
                get_premium_menu_title.text = "Get HaikuJAM Premium"
                Glide.with(baseActivity)
                        .load(R.drawable.smiling_face_with_sunglass)
                        .into(premiumIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_diamond_black)
                        .into(premiumBadge)
            }
        }
    }

    companion object {

        /**
         * The only shown path that creates the fragment together with its delegate.
         */
        fun newInstance(callbackDelegate: SideBarDrawerCallbackDelegate): SideBarDrawerFragment {
            val fragment =  SideBarDrawerFragment()
            fragment.setCallbackDelegate(callbackDelegate)
            return fragment
        }
    }

    override fun getStubLayoutRes(): Int =
        R.layout.side_bar_drawer_layout

    fun getPresenter(): SideBarDrawerPresenter? {
        return presenter
    }

    /**
     * Called by the presenter. The badge and gift icon stay visible until the view is inflated
     * again. The default locale formats the number, so a count of 3 fills the format's placeholder
     * with "3".
     */
    override fun showNewItemCount(count: Int) {
        new_items_in_shop_count_tv.visibility = View.VISIBLE
        gift_icon.visibility = View.VISIBLE
        new_items_in_shop_count_tv.text = String.format(Locale.getDefault(), resources.getString(R.string.new_items_in_shop_format), count)
    }

    /**
     * Everything in this method depends on a stored own profile. If AppStorage.getOwnProfile() is
     * null, the fragment gets no listeners, no presenter, no observer and no constraint changes.
     */
    override fun onStubInflated(stubView: View?, savedInstanceState: Bundle?) {
        val ownProfile = AppStorage.getOwnProfile()
        ownProfile?.let {
            new_items_in_shop_count_tv.visibility = View.GONE
            gift_icon.visibility = View.GONE
            vote_now_btn.visibility = View.GONE

            updatePremiumMenu(it.isPremiumUser)

            // Uses the same destroyed-activity guard as updatePremiumMenu. Without it, Glide would
            // reject the activity.
            if(!baseActivity.isDestroyed) {
                Glide.with(baseActivity)
                        .load(R.drawable.ic_hj_logo)
                        .into(appIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_search_dj)
                        .into(searchDJIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_diamond_black)
                        .into(premiumBadge)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_shop)
                        .into(shopIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_invite_friends)
                        .into(inviteFriendsIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.party_icon)
                        .into(gift_icon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_challenges)
                        .into(myChallengesIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_in_progess)
                        .into(myArchiveIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_contacts)
                        .into(yourFriendsIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_account_settings)
                        .into(accountSettingsIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_guidelines)
                        .into(guidelinesIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_faq)
                        .into(faqIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_instagram)
                        .into(instagramIcon)
                Glide.with(baseActivity)
                        .load(R.drawable.ic_feedback)
                        .into(feedbackIcon)
            }

            // The order matters. Listeners need the views to exist, initPresenter starts the
            // 15-second timer, and the challenge observer and constraints follow. Each new
            // inflation repeats all four steps.
            setupClickListeners()
            initPresenter()
            observeChallengeChanges()
            applyMenuConstraints()
        }
    }

    /**
     * The isRegistered check keeps this in step with the guarded register in onResume. The
     * presenter is released only if it was created.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        presenter?.release()
        super.onDestroy()
    }

    /**
     * The fragment registers here but is not unregistered in onPause, so events still arrive while
     * it is paused. The guard matters because EventBus throws if the same subscriber registers
     * twice.
     */
    override fun onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Uses the default thread mode, so this runs on whichever thread posted the event. Each key is
     * checked on its own, in order, and only a true value acts. A payload with both VotingStarted
     * and VotingEnded true therefore ends with the button hidden. premiumBought switches the menu
     * to premium, and nothing here switches it back.
     */
    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        if (jsonObject.get("VotingStarted") != null) {
            val votingStarted = jsonObject.get("VotingStarted")
            if (votingStarted.asBoolean) {
                showVoteNowButton()
            }
        }
        if (jsonObject.get("VotingEnded") != null) {
            val votingEnded = jsonObject.get("VotingEnded")
            if (votingEnded.asBoolean) {
                hideVoteNowButton()
            }
        }
        if (jsonObject.get("ChallengeStarted") != null) {
            val challengeStarted = jsonObject.get("ChallengeStarted")
            if (challengeStarted.asBoolean) {
                showJamNowButton()
            }
        }
        if (jsonObject.get("premiumBought") != null) {
            val premiumBought = jsonObject.get("premiumBought")
            if (premiumBought.asBoolean) {
                updatePremiumMenu(true)
            }
        }
    }
}
