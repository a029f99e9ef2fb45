/*
 * Shows one tab of the user's friends who are already on the app, drawn from phone contacts,
 * Google contacts or Facebook, and lets the user open, favourite or start a direct jam with them.
 * onViewCreated reads the tab type and favourites mode from the arguments. loadContacts then
 * either asks MyContactsPresenter for the list or, when the source has never been synced or
 * linked, shows a sync prompt. That prompt's button walks through social login, the READ_CONTACTS
 * permission and ContactSyncPresenter. Presenter callbacks feed showProfiles, which refills the
 * items list behind MainAdapter, or fall back to an empty state with an invite button. JsonObject
 * messages on the default EventBus, registered in onResume, keep row selection and favourites in
 * step with other screens.
 */
package com.jalnorio.haikujam.refactor.contacts.views

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.adapters.MainAdapter
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.contacts.contracts.ContactListViewContract
import com.jalnorio.haikujam.refactor.contacts.contracts.ContactSyncViewContract
import com.jalnorio.haikujam.refactor.contacts.presenters.ContactSyncPresenter
import com.jalnorio.haikujam.refactor.contacts.presenters.MyContactsPresenter
import com.jalnorio.haikujam.refactor.modelresponse.BackButtonCallback
import com.jalnorio.haikujam.refactor.modelresponse.Contact
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse
import com.jalnorio.haikujam.refactor.profile.views.ProfileListAdapter
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as the list view for MyContactsPresenter and the sync view for ContactSyncPresenter. The
 * host activity must implement both BackButtonCallback and ShowProgressAnimationCallback, which
 * onAttach enforces.
 */
class MyFriendsOnHaikuJamFragment : BaseFragment(), ContactListViewContract, ContactSyncViewContract {

    /**
     * Host activity, cast in onAttach. Animation starts before syncs and Facebook linking, and
     * ends when friends, suggestions or a sync failure arrive. Safe calls make every use a no-op
     * before attach.
     */
    private var progressCallback: ShowProgressAnimationCallback? = null

    /**
     * Set in onAttach. showProgress dereferences it with !!, so that callback must only arrive
     * while the fragment is attached.
     */
    private var backButtonCallback: BackButtonCallback? = null
    /**
     * Assigned in setupRecyclerView. showProfiles, selectItem, unselectItem and favouriteProfile
     * all notify it, so they need that setup to have run first.
     */
    private lateinit var adapter: MainAdapter
    /**
     * Created at the start of onViewCreated, before loadContacts makes the first call on it.
     */
    private lateinit var presenter: MyContactsPresenter
    /**
     * The row last tapped for a jam in onJam. It is only read there, right after being set.
     */
    private var selectedProfile: Profile? = null
    /**
     * When true, onItemClick, onJam and onImageClick do nothing, and showProfiles shows the
     * favourite-all header. onFavoriteChanged is not gated by it.
     */
    private var favouritesMode: Boolean = false
    /**
     * Request code for the WRITE_EXTERNAL_STORAGE request made by the empty-state invite button.
     * onRequestPermissionsResult matches it to go on to inviteFriends.
     */
    val shareRequestCode = 1112

    /**
     * The same list object is handed to MainAdapter. It is cleared and refilled in place, with the
     * adapter notified after each change. Every lookup casts entries to Profile, so a non-Profile
     * entry would throw ClassCastException.
     */
    private val items = ArrayList<DisplayableItem>()
    /**
     * Scratch list, rebuilt on each favourite-all click and passed whole to
     * presenter.addFavourites.
     */
    private val favouriteProfiles = ArrayList<Profile>()

    /**
     * Source of the tab. It picks the load call, the synced-before preference key, the analytics
     * labels, and the empty-state text and image.
     */
    enum class MyContactListType {
        CONTACTS, FACEBOOK, GOOGLE
    }

    /**
     * Tag selection driven by EventBus messages, matched by userId ignoring case. It is kept apart
     * from the isSelected flag on the rows in items.
     */
    private val selectedProfiles = ArrayList<Profile>()


    /**
     * Adds only when no entry shares the userId ignoring case, so "AB12" followed by "ab12" leaves
     * a single entry.
     */
    private fun addSelectedProfile(profile: Profile) {
        for (p in selectedProfiles) {
            if (p.userId.equals(profile.userId, ignoreCase = true)) return
        }
        selectedProfiles.add(profile)
    }

    /**
     * Default used only if the arguments lack a contactListType.
     */
    private var contactListType = MyContactListType.CONTACTS
    /**
     * One-element list built in onJam for presenter.createGroup. showGroup later assigns this same
     * list to group.users and derives userCount from it.
     */
    private val selectedUsers = ArrayList<Profile>()

    companion object {

        // The type and mode are written into the fields and into the Bundle. onViewCreated reads
        // them back from the Bundle before loadContacts reads contactListType.
        fun newInstance(contactListType: MyContactListType, favouritesMode: Boolean): MyFriendsOnHaikuJamFragment {
            val fragment = MyFriendsOnHaikuJamFragment()
            val args = Bundle()
            fragment.contactListType = contactListType
            fragment.favouritesMode = favouritesMode
            args.putSerializable("contactListType", contactListType)
            args.putBoolean("favouritesMode", favouritesMode)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Logs an analytics event naming the current tab, then hands off to Util.shareAppInvite. It is
     * reached from the empty-state button once storage permission is held or has just been
     * granted.
     */
    private fun inviteFriends() {
        when (contactListType) {
            MyFriendsOnHaikuJamFragment.MyContactListType.GOOGLE -> {
                AnalyticsUtils.logEventName("Contacts - Google Invite Friends")
            }
            MyFriendsOnHaikuJamFragment.MyContactListType.CONTACTS -> {
                AnalyticsUtils.logEventName("Contacts - Phone Invite Friends")
            }
            MyFriendsOnHaikuJamFragment.MyContactListType.FACEBOOK -> {
                AnalyticsUtils.logEventName("Contacts - Facebook Invite Friends")
            }
        }
        Util.shareAppInvite(baseActivity)
    }

    /**
     * Finds the first row whose userId matches ignoring case, clears its isSelected flag and
     * notifies that position only. A profile absent from items changes nothing.
     */
    private fun unselectItem(profile: Profile) {
        for (anItem in items) {
            if ((anItem as Profile).userId.equals(profile.userId, ignoreCase = true)) {
                val tagProfile = items[items.indexOf(anItem)] as Profile
                tagProfile.isSelected = false
                adapter.notifyItemChanged(items.indexOf(anItem))
                break
            }
        }
    }

    /**
     * A tab loads data only after its source is linked or synced. Facebook needs fbUserId on the
     * stored own profile; phone and Google need the synced-before flags that onSyncStarted sets.
     * Otherwise the sync prompt appears with button text and message for that source.
     * getOwnProfile()!! throws if no own profile is stored.
     */
    private fun loadContacts() {
        when (contactListType) {
            MyContactListType.FACEBOOK -> {
                val profile = AppStorage.getOwnProfile()
                if (!TextUtils.isEmpty(profile!!.fbUserId)) {
                    presenter.loadSocialJammers()
                } else {
                    showSyncEmptyState(R.string.connect_facebook, R.string.facebook_unsynced_contact_msg)
                }
            }
            MyContactListType.CONTACTS -> {
                if (AppStorage.getBooleanPref("IS_CONTACTS_SYNCED_BEFORE_FROM_PHONE", false)) {
                    presenter.loadMyContacts()
                } else {
                    showSyncEmptyState(R.string.sync_contact_book, R.string.phone_unsynced_contact_msg)
                }
            }
            MyContactListType.GOOGLE -> {
                if (AppStorage.getBooleanPref("IS_CONTACTS_SYNCED_BEFORE_FROM_GMAIL", false)) {
                    presenter.loadGoogleContacts()
                } else {
                    showSyncEmptyState(R.string.sync_gmail_account, R.string.google_unsynced_contact_msg)
                }
            }
        }
    }

    private fun hideEmptyLayout() {
        requireView().findViewById<View>(R.id.layoutCommonEmpty).visibility = View.GONE
    }

    override fun onContactsLoaded(contacts: ArrayList<Contact>?) {
    }

    /**
     * Sets favorited = 1 on every row in place and sends all rows in one addFavourites call. It
     * then logs favourite-all with the tab name. With an empty list, an empty list is sent.
     */
    private fun setupFavouriteAllButton() {
        requireView().findViewById<TextView>(R.id.fav_all_tv).setOnClickListener {
            // Favourite every listed profile
            favouriteProfiles.clear()
            items.forEach {
                (it as Profile).favorited = 1
                favouriteProfiles.add(it)
            }
            presenter.addFavourites(favouriteProfiles)
            when (contactListType) {
                MyContactListType.CONTACTS -> {
                    AnalyticsUtils.logFavouriteAll("Phone Tab")
                }
                MyContactListType.FACEBOOK -> {
                    AnalyticsUtils.logFavouriteAll("Facebook Tab")
                }
                MyContactListType.GOOGLE -> {
                    AnalyticsUtils.logFavouriteAll("Google Tab")
                }
            }
        }
    }


    /**
     * The break after remove is required. Continuing the for-loop over an ArrayList that was just
     * modified would throw ConcurrentModificationException on the next step.
     */
    private fun removeSelectedProfile(profile: Profile) {
        for (p in selectedProfiles) {
            if (p.userId.equals(profile.userId, ignoreCase = true)) {
                selectedProfiles.remove(p)
                break
            }
        }
    }


    /**
     * Mirror of unselectItem: sets isSelected on the first row with a matching userId and notifies
     * only that position.
     */
    private fun selectItem(profile: Profile) {
        for (anItem in items) {
            if ((anItem as Profile).userId.equals(profile.userId, ignoreCase = true)) {
                val tagProfile = items[items.indexOf(anItem)] as Profile
                tagProfile.isSelected = true
                adapter.notifyItemChanged(items.indexOf(anItem))
                break
            }
        }
    }

    /**
     * Changes only the first matching row whose favorited is still 0. The return leaves
     * favouriteProfile itself, not just the lambda, because forEach is inline. A row already at 1
     * is skipped, so repeated events cause no extra redraw.
     */
    private fun favouriteProfile(userId: String) {
        items.forEach {
            if ((it as Profile).userId.equals(userId, ignoreCase = true) && it.favorited == 0) {
                it.favorited = 1
                adapter.notifyItemChanged(items.indexOf(it))
                return
            }
        }
    }

    /**
     * Each request asks for one permission, so only the first result is checked; an empty
     * grantResults counts as a denial. Code 2676 is the READ_CONTACTS request from the sync
     * prompt, and a grant starts the sync only when an own profile is stored. shareRequestCode
     * belongs to the invite button.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 2676) {

            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val ownProfile = AppStorage.getOwnProfile()
                if (ownProfile != null) {
                    startContactSync()
                }
            } else {
                baseActivity.showErrorMessage(baseActivity.resources.getString(R.string.contact_permission_erro))
            }
        }else  if (requestCode ==shareRequestCode) {

            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                inviteFriends()
            } else {
                showErrorMessage(baseActivity.resources.getString(R.string.permission_error_share))
            }
        }
    }


    /**
     * Every listener callback indexes items by adapter position, so positions must stay aligned
     * with items. That is why changes are made in place and then notified.
     */
    private fun setupRecyclerView() {
        adapter = MainAdapter(baseActivity, items, object : ProfileListAdapter.OnItemClickListener {

            override fun onSendLine(type: ProfileListFragment.ProfileListType, position: Int) {
                // Not implemented
            }

            // Opens the tapped profile by userId and handle. This is ignored in favourites mode.
            override fun onItemClick(type: ProfileListFragment.ProfileListType, position: Int) {
                if (favouritesMode.not()) {
                    val profile = items[position] as Profile
                    baseActivity.openSingleProfile(false, false, profile.userId, null, profile.userHandle)
                }
            }

            override fun onJam(type: ProfileListFragment.ProfileListType, position: Int) {
                //When any of the cell is selected
                if (favouritesMode.not()) {
                    // The group is created with just this profile. The presenter's answer arrives
                    // in showGroup, which reads selectedUsers again.
                    selectedProfile = items[position] as Profile
                    selectedUsers.clear()
                    selectedUsers.add(selectedProfile!!)
                    presenter.createGroup(selectedUsers)

                }
            }

            override fun onImageClick(imageView: View, position: Int) {
                if (favouritesMode.not()) {
                    val item = items[position] as Profile
                    baseActivity.openProfileDialog(
                        item,
                        imageView,
                        "profileImage",
                        "Profiles List"
                    )
                }
            }

            // Reads favorited as already toggled on the row: 1 adds the favourite, anything else
            // removes it by userId. The OnFavouritesAdded post also reaches this fragment's own
            // onMessageEvent. There favouriteProfile finds the row already at 1 and does nothing.
            override fun onFavoriteChanged(type: ProfileListFragment.ProfileListType, position: Int) {
                val profile = items[position] as Profile
                if (profile.favorited == 1) {
                    presenter.addFavourite(profile)
                    AnalyticsUtils.logProfileFavouriteJammer(
                        profile.userId,
                        profile.favouriteReceived == 1,
                        "Contacts"
                    )

                    val obj = JsonObject()
                    obj.addProperty("OnFavouritesAdded", true)
                    obj.addProperty("userId", profile.userId)
                    EventBus.getDefault().post(obj)
                } else {
                    presenter.removeFavourite(profile.userId)
                }
            }
        })
        // Vertical list with overscroll glow and nested scrolling turned off. setHasFixedSize
        // tells RecyclerView that content changes do not alter its own size.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.facebookRv)
        recyclerView.setHasFixedSize(true)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.adapter = adapter
    }

    /**
     * An empty list goes to showEmptyState and leaves items untouched. Otherwise items is
     * replaced, and every row gets type FAVOURITED_USER with the send-a-line option hidden, so
     * rows render alike for all three sources.
     */
    private fun showProfiles(profileList: ArrayList<Profile>) {
        if (profileList.isNotEmpty()) {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                View.GONE
            items.clear()
            items.addAll(profileList)
            for (profile in items) {
                val p = profile as Profile
                p.type = ProfileListFragment.ProfileListType.FAVOURITED_USER
                p.isShowSendALineOption = false
            }
            if (favouritesMode) {
                requireView().findViewById<TextView>(R.id.fav_all_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.staticTv).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.backgroundStrip).visibility = View.VISIBLE
                // One row reads "Favourite"; any other count, for example 3, reads "Favourite
                // All".
                requireView().findViewById<TextView>(R.id.fav_all_tv).text = if (items.size != 1) "Favourite All" else "Favourite"
            } else {
                // Outside favourites mode, the list gets 4dp padding on each side and the
                // favourite-all header is hidden.
                val padding = Util.dpToPx(baseActivity, 4)
                requireView().findViewById<RecyclerView>(R.id.facebookRv).setPadding(padding, padding, padding, padding)
                requireView().findViewById<TextView>(R.id.fav_all_tv).visibility = View.GONE
                requireView().findViewById<View>(R.id.backgroundStrip).visibility = View.GONE
                requireView().findViewById<View>(R.id.staticTv).visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
            hideEmptyLayout()
        } else {
            showEmptyState()
        }
    }

    /**
     * Posts refreshDjList on the EventBus, then opens the direct jam screen with the group.
     * userCount is one more than the selected users, so one tapped friend gives 2.
     */
    override fun showGroup(group: Group) {

        hideProgressDialog()

        val obj = JsonObject()
        obj.addProperty("refreshDjList", true)
        EventBus.getDefault().post(obj)

        group.users = selectedUsers
        group.userCount = selectedUsers.size + 1
        baseActivity.openDirectJamHome(false, true, group.id, group)
    }

    /**
     * Forwards to the host's back-button callback.
     */
    override fun showProgress() {
        backButtonCallback!!.onBackButtonClick()
    }

    /**
     * Ends the animation. The empty state is shown only while userVisibleHint is true, so a tab
     * not marked visible keeps its current view.
     */
    override fun hideProgress() {
        progressCallback?.onProgressAnimationEnd()
        if (userVisibleHint) {
            showEmptyState()
        }
    }


    /**
     * Only the Facebook tab reacts, by asking the presenter for social jammers again. The phone
     * and Google tabs ignore this callback.
     */
    override fun showEmpty() {
        when (contactListType) {
            MyContactListType.GOOGLE -> {

            }
            MyContactListType.FACEBOOK -> {
                presenter.loadSocialJammers()
            }
            MyContactListType.CONTACTS -> {

            }
        }

    }

    /**
     * Only the Google tab reacts. It loads contacts if Gmail was synced before, and otherwise
     * starts a contact sync.
     */
    override fun hideEmpty() {
        when (contactListType) {
            MyContactListType.GOOGLE -> {
                if (AppStorage.getBooleanPref("IS_CONTACTS_SYNCED_BEFORE_FROM_GMAIL", false)) {
                    presenter.loadGoogleContacts()
                } else {
                    startContactSync()
                }
            }
            MyContactListType.FACEBOOK -> {

            }
            MyContactListType.CONTACTS -> {

            }
        }
    }

    /**
     * Hides the progress bar and favourites header and shows the common empty layout. The message
     * names the source, the info text is hidden, and the button becomes an invite button with an
     * icon and 8dp padding.
     */
    private fun showEmptyState() {

        val rootView = requireView()
        rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.fav_all_tv).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.staticTv).visibility = View.GONE
        rootView.findViewById<View>(R.id.backgroundStrip).visibility = View.GONE
        val emptyView = rootView.findViewById<View>(R.id.layoutCommonEmpty)
        emptyView.visibility = View.VISIBLE
        val emptyTextResId =
            when (contactListType) {
                MyContactListType.CONTACTS -> R.string.wow_you_are_the_first_of_your_contacts_to_join_haikujam
                MyContactListType.GOOGLE -> R.string.wow_you_are_the_first_of_your_gmail_contacts_to_join_haikujam
                MyContactListType.FACEBOOK -> R.string.wow_you_are_the_first_of_your_facebook_contacts_to_join_haikujam
            }
        val requestOptions = Glide.with(baseActivity)
            .load(R.drawable.ic_empty_state_friends)
        requestOptions.into(emptyView.findViewById<ImageView>(R.id.emptyStateIv))
        emptyView.findViewById<TextView>(R.id.emptyStateMsgTv).text = baseActivity.resources.getString(emptyTextResId)
        emptyView.findViewById<TextView>(R.id.emptyStateMsgTv).visibility = View.VISIBLE
        emptyView.findViewById<TextView>(R.id.empty_info_text).visibility = View.GONE
        emptyView.findViewById<TextView>(R.id.emptyStateButtonTv).text = baseActivity.resources.getString(R.string.invite_friends_placeholder)
        val img = ContextCompat.getDrawable(baseActivity, R.drawable.whatsapp_share_layerlist)!!
        emptyView.findViewById<TextView>(R.id.emptyStateButtonTv).setCompoundDrawablesWithIntrinsicBounds(img, null, null, null)
        emptyView.findViewById<TextView>(R.id.emptyStateButtonTv).compoundDrawablePadding = Util.dpToPx(baseActivity, 8)
        emptyView.findViewById<TextView>(R.id.emptyStateButtonTv).setOnClickListener {
            // Runtime permission requests exist only from API 23 (M), so older devices go straight
            // to inviteFriends. Otherwise a missing permission is requested with shareRequestCode,
            // and the answer returns through onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shareRequestCode)
            } else {
                inviteFriends()
            }
        }
    }

    /**
     * Reuses the layout from showEmptyState, but with sync wording, the given info message and a
     * source-specific image. The button's click handler decides between logging in and syncing.
     */
    private fun showSyncEmptyState(syncingTextResId: Int, emailInfoResId: Int) {

        val rootView = requireView()
        rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.fav_all_tv).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.staticTv).visibility = View.GONE
        rootView.findViewById<View>(R.id.backgroundStrip).visibility = View.GONE
        val emptyView = rootView.findViewById<View>(R.id.layoutCommonEmpty)
        emptyView.visibility = View.VISIBLE
        emptyView.findViewById<TextView>(R.id.emptyStateButtonTv).text = baseActivity.resources.getString(syncingTextResId)
        emptyView.findViewById<TextView>(R.id.empty_info_text).text = baseActivity.resources.getString(emailInfoResId)
        when (contactListType) {
            MyContactListType.CONTACTS -> emptyView.findViewById<ImageView>(R.id.emptyStateIv).setImageDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.ic_contacts_empty))
            MyContactListType.GOOGLE -> emptyView.findViewById<ImageView>(R.id.emptyStateIv).setImageDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.ic_gmail_empty))
            MyContactListType.FACEBOOK -> emptyView.findViewById<ImageView>(R.id.emptyStateIv).setImageDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.ic_facebook_empty))
        }
        // The Facebook and Google tabs first need a linked account. Without one, the click starts
        // that login and returns without syncing. A Facebook login is linked from onSuccess;
        // cancel and error do nothing. A Google token is linked in the googleLogin branch of
        // onMessageEvent.
        emptyView.findViewById<TextView>(R.id.emptyStateButtonTv).setOnClickListener {
            var ownProfile: Profile?
            if (contactListType == MyContactListType.FACEBOOK) {
                ownProfile = AppStorage.getOwnProfile()
                if (TextUtils.isEmpty(ownProfile!!.fbUserId)) {
                    baseActivity.loginWithFacebook(object : FacebookCallback<LoginResult> {

                        override fun onCancel() {
                        }

                        override fun onError(error: FacebookException) {
                        }

                        override fun onSuccess(loginResult: LoginResult) {
                            AnalyticsUtils.logEventName("Contacts - Sync Facebook")
                            progressCallback?.onProgressAnimationStart()
                            presenter.linkSocialMedia(loginResult.accessToken.token, loginResult.accessToken.userId, "facebook")
                        }
                    })
                    return@setOnClickListener
                }
            }
            if (contactListType == MyContactListType.GOOGLE) {

                ownProfile = AppStorage.getOwnProfile()
                if (TextUtils.isEmpty(ownProfile!!.googleUserId)) {
                    baseActivity.signInWithGoogle()

                    return@setOnClickListener
                }
            }
            // The phone tab, or a social tab whose account is already linked, must hold
            // READ_CONTACTS before syncing. Code 2676 is matched in onRequestPermissionsResult,
            // which starts the sync on grant.
            if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ) {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 2676)
            } else {
                startContactSync()
            }
        }
    }

    /**
     * Returns the first device account whose name is an email and equals the own profile's email
     * ignoring case. Otherwise it returns an empty string, so callers must accept that value.
     * getOwnProfile()!! is evaluated again for each email-shaped account.
     */
    private fun getGoogleAccountEmail(): String {
        val emailPattern = Patterns.EMAIL_ADDRESS
        val manager = AccountManager.get(baseActivity)
        val accounts = manager.accounts
        for (account in accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                if (account.name.equals(AppStorage.getOwnProfile()!!.email, ignoreCase = true)) {
                    return account.name
                }
            }
        }
        return ""
    }


    /**
     * Records the synced-before flag for the phone or Google tab, so the following loadContacts
     * takes the load branch rather than showing the sync prompt again. The Facebook tab sets
     * nothing here and depends on fbUserId instead.
     */
    override fun onSyncStarted() {
        when (contactListType) {
            MyContactListType.CONTACTS -> AppStorage.setBooleanPref("IS_CONTACTS_SYNCED_BEFORE_FROM_PHONE", true)
            MyContactListType.GOOGLE -> AppStorage.setBooleanPref("IS_CONTACTS_SYNCED_BEFORE_FROM_GMAIL", true)
            MyContactListType.FACEBOOK -> {
            }
        }
        loadContacts()
    }

    /**
     * A null response, null data or null profiles goes to the empty state. An empty but non-null
     * list reaches showProfiles, which also shows the empty state.
     */
    override fun showFriends(response: ProfileListResponse?) {


        progressCallback?.onProgressAnimationEnd()
        if (response == null || response.data == null || response.data!!.profiles == null) {
            showEmptyState()
            return
        }
        showProfiles(response.data!!.profiles)
    }

    /**
     * Handled exactly like showFriends: the animation ends, then either the empty state or
     * showProfiles.
     */
    override fun showSuggestions(response: ProfileListResponse?) {

        progressCallback?.onProgressAnimationEnd()

        if (response == null || response.data == null || response.data!!.profiles == null) {
            showEmptyState()
            return
        }
        showProfiles(response.data!!.profiles)
    }

    /**
     * Ends the animation started by startContactSync and shows the invite empty state.
     */
    override fun onSyncFailed() {
        progressCallback?.onProgressAnimationEnd()
        showEmptyState()
    }

    /**
     * Both casts share one try block, so a host missing either interface is rethrown as the same
     * ClassCastException naming the activity.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            backButtonCallback = activity as BackButtonCallback
            progressCallback = activity as ShowProgressAnimationCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement onBackButttonClick")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_my_friends_on_hj, container, false)
    }

    /**
     * EventBus warns when unregistering a subscriber that is not registered, so the unregister is
     * guarded. Registration happens in onResume.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Receives every JsonObject posted on the default bus, including this fragment's own
     * OnFavouritesAdded and refreshDjList posts. Each key is checked independently, so one message
     * can trigger several branches. The default POSTING thread mode runs this on the poster's
     * thread.
     */
    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {

        if (jsonObject.get("userDeselectedFromTags") != null) {
            val isUserDeselectedFromTags = jsonObject.get("userDeselectedFromTags")
            if (isUserDeselectedFromTags.asBoolean) {
                val gson = Gson()
                val profileJson = jsonObject.get("profile")
                // The profile arrives as a JSON string inside the message and is parsed by Gson.
                // asString throws if that element is not a primitive.
                val profile = gson.fromJson(profileJson.asString, Profile::class.java)
                unselectItem(profile)
                removeSelectedProfile(profile)
            }
        }

        if (jsonObject.get("profileDeselectedFromFavList") != null) {
            val isSelected = jsonObject.get("profileDeselectedFromFavList")
            if (isSelected.asBoolean) {
                val gson = Gson()
                val profileJson = jsonObject.get("profile")
                val profile = gson.fromJson(profileJson.asString, Profile::class.java)
                removeSelectedProfile(profile)
                unselectItem(profile)
            }
        }

        // Selection from the favourites list is recorded first, without duplicates, and then shown
        // on the matching row.
        if (jsonObject.get("profileSelectedFromFavList") != null) {
            val isSelected = jsonObject.get("profileSelectedFromFavList")
            if (isSelected.asBoolean) {
                val gson = Gson()
                val profileJson = jsonObject.get("profile")
                val profile = gson.fromJson(profileJson.asString, Profile::class.java)
                addSelectedProfile(profile)
                selectItem(profile)
            }
        }

        // The search dialog sends the complete new selection. deselectedUsers collects entries of
        // the new list not yet in selectedProfiles, and those rows get selected.
        // selectedUsersFromFavList collects old entries missing from the new list, and those rows
        // get unselected. For example, old {A,B} and new {B,C} selects C, unselects A, and leaves
        // {B,C}.
        if (jsonObject.get("userSelectedFromSearchDialog") != null) {
            val selected = jsonObject.get("userSelectedFromSearchDialog")
            if (selected.asBoolean) {
                val gson = Gson()
                val userListJson = jsonObject.get("userList")
                val userList = gson.fromJson(userListJson.asString, ListOfProfile::class.java)
                val deselectedUsers = ArrayList<Profile>()
                for (profile in userList.users) {
                    var isProfileAvailable = false
                    for (selectedProfile in selectedProfiles) {
                        if (selectedProfile!!.userId.equals(profile!!.userId, ignoreCase = true)) {
                            isProfileAvailable = true
                            break
                        }
                    }
                    if (!isProfileAvailable) {
                        deselectedUsers.add(profile)
                    }
                }
                val selectedUsersFromFavList = ArrayList<Profile>()
                for (profile in selectedProfiles) {
                    var isProfileAvailable = false
                    for (selectedProfile in userList.users) {
                        if (selectedProfile!!.userId.equals(profile!!.userId, ignoreCase = true)) {
                            isProfileAvailable = true
                            break
                        }
                    }
                    if (!isProfileAvailable) {
                        selectedUsersFromFavList.add(profile)
                    }
                }
                for (profile in deselectedUsers) {
                    selectItem(profile!!)
                }
                for (profile in selectedUsersFromFavList) {
                    unselectItem(profile!!)
                }
                selectedProfiles.clear()
                // The stored selection is replaced by the dialog's list as given, without the
                // duplicate check that addSelectedProfile applies.
                selectedProfiles.addAll(userList.users)
            }
        }

        if (jsonObject.get("OnFavouritesAdded") != null) {
            val isAdded = jsonObject.get("OnFavouritesAdded")
            if (isAdded.asBoolean) {
                // The handler may run off the main thread, and favouriteProfile notifies the
                // adapter, so the work is posted to the UI thread.
                baseActivity.runOnUiThread(object : Runnable {
                    override fun run() {
                        if (jsonObject.get("userId") != null) {
                            val userId = jsonObject.get("userId")
                            favouriteProfile(userId.asString)
                        }
                    }
                })
            }
        }

        // Links the Google account through the same presenter call as Facebook, passing the token
        // and id carried in the message.
        if (jsonObject.get("googleLogin") != null) {
            val isGoogleLogin = jsonObject.get("googleLogin")
            if (isGoogleLogin.asBoolean) {
                val userToken = jsonObject.get("token")
                val userId = jsonObject.get("id")
                presenter.linkSocialMedia(userToken.asString, userId.asString, "google")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // EventBus throws if a subscriber registers twice, and onResume runs on every return to
        // the screen, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    /**
     * Starts the animation and creates a new ContactSyncPresenter on each call, which reports back
     * through onSyncStarted or onSyncFailed. The phone tab passes an empty account. Any other tab
     * passes the matched device account email, which may itself be empty.
     */
    private fun startContactSync() {
        progressCallback?.onProgressAnimationStart()
        val syncPresenter = ContactSyncPresenter(this)
        val contentResolver = baseActivity.contentResolver
        if (contactListType == MyContactListType.CONTACTS) {
            AnalyticsUtils.logEventName("Contacts - Sync Phone")
            syncPresenter.syncContacts(contentResolver, "", contactListType)
        } else {
            AnalyticsUtils.logEventName("Contacts - Sync Google")
            syncPresenter.syncContacts(contentResolver, getGoogleAccountEmail(), contactListType)
        }
    }

    /**
     * The arguments override the fields, so a fragment re-created without newInstance still gets
     * its type and mode. The as? cast with a fallback keeps the current value when the key is
     * missing or holds another type. loadContacts runs before setupRecyclerView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = MyContactsPresenter(this)
        arguments?.let {
            contactListType = it.getSerializable("contactListType") as? MyContactListType ?: contactListType
            favouritesMode = it.getBoolean("favouritesMode", favouritesMode)
        }
        loadContacts()
        setupRecyclerView()
        setupFavouriteAllButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
