/*
 * Shows two lists of profiles, a contacts list and a Facebook-linked list, which
 * MyContactsPresenter loads, and keeps each row's selection state in step with other screens
 * through EventBus JsonObject messages. onViewCreated builds the presenter and the adapters, and
 * loadContacts asks the presenter for one or both lists. The answers come back through showFriends
 * and showSuggestions, which refill whatsappItems and facebookItems in place and refresh the
 * adapters. selectedProfiles holds the chosen profiles, matched by userId ignoring case; row taps
 * update it and post selection events, and incoming events update it together with the row flags.
 * whatsappDone and facebookDone gate the shared empty state, and a row's jam action creates a
 * one-member group and opens it.
 */
package com.jalnorio.haikujam.refactor.contacts.views

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.jalnorio.haikujam.refactor.adapters.MainAdapter
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.contacts.contracts.ContactListViewContract
import com.jalnorio.haikujam.refactor.contacts.presenters.MyContactsPresenter
import com.jalnorio.haikujam.refactor.dm.views.CreateGroupActivity
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse
import com.jalnorio.haikujam.refactor.profile.views.ProfileListAdapter
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util
import kotlinx.android.synthetic.main.fragment_my_contacts.*
import kotlinx.android.synthetic.main.fragment_my_contacts.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyContactsFragment: BaseFragment(), ContactListViewContract{


    /**
     * FACEBOOK requests only the social list and hides the contacts sections. WHATSAPP_FACEBOOK
     * requests both lists.
     */
    enum class MyContactListType{
        FACEBOOK, WHATSAPP_FACEBOOK
    }

    /**
     * Both adapters are assigned in onViewCreated. EventBus registration happens later, in
     * onResume, so event handlers that notify these adapters run after they exist.
     */
    private lateinit var whatsappListAdapter: MainAdapter
    private lateinit var fbListAdapter: MainAdapter
    private lateinit var presenter:MyContactsPresenter
    /**
     * These flags are only ever set to true, in the paths where a list comes back null or empty.
     * showEmptyState waits until both are set.
     */
    private var facebookDone:Boolean = false
    private var whatsappDone:Boolean = false
    /**
     * The profile whose jam action was tapped last, in either list.
     */
    private var selectedProfile:Profile?=null
    /**
     * These lists are cleared and refilled in place, never reassigned, so they stay the same list
     * objects handed to MainAdapter in the setup methods.
     */
    private val facebookItems:ArrayList<DisplayableItem> = ArrayList()
    private val whatsappItems:ArrayList<DisplayableItem> = ArrayList()
    /**
     * addSelected keeps entries unique by userId ignoring case, but the search-dialog event
     * replaces the whole list with the dialog's users as given.
     */
    private val selectedProfiles:ArrayList<Profile> = ArrayList()
    private var contactListType:MyContactListType = MyContactListType.WHATSAPP_FACEBOOK
    /**
     * Holds the single tapped profile while createGroup runs. showGroup reads it back to fill in
     * the new group.
     */
    private val groupMembers: java.util.ArrayList<Profile> = java.util.ArrayList()

    companion object {
        // The type is stored both in the field and in the arguments Bundle. A fragment recreated
        // by the system keeps only its arguments, and onViewCreated reads the type back from
        // there.
        fun newInstance(contactListType:MyContactListType):MyContactsFragment{
            val fragment = MyContactsFragment()
            val args = Bundle()
            fragment.contactListType = contactListType
            args.putSerializable("contactListType", contactListType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_contacts, container, false)
    }

    /**
     * Unregistering only here means that, after the first onResume, events keep arriving while the
     * fragment is paused or stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault()
                .isRegistered(this)
        ) EventBus.getDefault()
            .unregister(this)
    }

    /**
     * Every flag key is checked on its own, so a single message with several flags runs several
     * blocks in the order shown. A missing key gives null from get and skips its block. "profile"
     * carries a Profile as a JSON string, decoded with Gson. The keys this fragment posts itself
     * for selection (…FromMyContactsList) are not among these, so its own selection posts do not
     * loop back here.
     */
    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        // A deselection from the tags view clears the flag in both lists and drops the profile
        // from selectedProfiles.
        if(jsonObject.get("userDeselectedFromTags") != null && jsonObject.get("userDeselectedFromTags").asBoolean){
            val profile = Gson().fromJson(jsonObject.get("profile").asString, Profile::class.java)
            deselectFacebook(profile)
            removeSelected(profile)
            deselectWhatsapp(profile)
        }
        if(jsonObject.get("profileDeselectedFromFavList") != null && jsonObject.get("profileDeselectedFromFavList").asBoolean){
            val profile = Gson().fromJson(jsonObject.get("profile").asString, Profile::class.java)
            removeSelected(profile)
            deselectWhatsapp(profile)
            deselectFacebook(profile)
        }
        // Adds to selectedProfiles before marking the matching rows, so the set and the row flags
        // agree once the block ends.
        if(jsonObject.get("profileSelectedFromFavList") != null && jsonObject.get("profileSelectedFromFavList").asBoolean){
            val profile = Gson().fromJson(jsonObject.get("profile").asString, Profile::class.java)
            addSelected(profile)
            selectFacebook(profile)
            selectWhatsapp(profile)
        }
        // userList is the complete new selection. Diffing it against selectedProfiles means only
        // changed rows get notifyItemChanged. For example, with {A,B} selected and a userList of
        // {B,C}, newSelect is {C}, newDeselect is {A}, and selectedProfiles ends as {B,C}.
        if(jsonObject.get("userSelectedFromSearchDialog") != null && jsonObject.get("userSelectedFromSearchDialog").asBoolean){
            val userList = Gson().fromJson(jsonObject.get("userList").asString, ListOfProfile::class.java)
            val newSelect = ArrayList<Profile>()
            for (profile in userList.users){
                var selected = false
                for (currentlySelected in selectedProfiles) {
                    if (currentlySelected.userId.equals(profile.userId, ignoreCase = true)) {
                        selected = true
                        break
                    }
                }
                if (!selected){
                    newSelect.add(profile)
                }
            }
            val newDeselect = ArrayList<Profile>()
            for (profile in selectedProfiles){
                var deselect = true
                for (listedProfile in userList.users) {
                    if (listedProfile.userId.equals(profile.userId, ignoreCase = true)) {
                        deselect = false
                        break
                    }
                }
                if (deselect){
                    newDeselect.add(profile)
                }
            }
            for (profile in newSelect){
                selectWhatsapp(profile)
                selectFacebook(profile)
            }
            for(profile in newDeselect){
                deselectFacebook(profile)
                deselectWhatsapp(profile)
            }
            // The list is replaced only after both diffs are computed, because each diff reads the
            // old contents.
            selectedProfiles.clear()
            selectedProfiles.addAll(userList.users)
        }
        // This fragment posts this message itself after a favourite is added. EventBus delivers it
        // on the poster's thread by default, so the row update is moved to the UI thread before
        // the adapters are notified.
        if(jsonObject.get("OnFavouritesAdded") != null && jsonObject.get("OnFavouritesAdded").asBoolean){
            baseActivity.runOnUiThread(object : Runnable{
                override fun run() {
                    if(jsonObject.get("userId") != null){
                        val userId = jsonObject.get("userId").asString
                        markFavourited(userId)
                    }
                }
            })
        }
    }

    /**
     * onResume runs on every return to the screen, and EventBus rejects registering a subscriber
     * twice, hence the check.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault()
                .isRegistered(this)
        ) EventBus.getDefault()
            .register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = MyContactsPresenter(this)
        // Reads the type from the arguments when they hold a valid one, and otherwise keeps the
        // field's current value, which defaults to WHATSAPP_FACEBOOK.
        contactListType = arguments?.getSerializable("contactListType") as? MyContactListType ?: contactListType
        Glide.with(baseActivity).load(R.drawable.dj_list_empty_state).into(emptyMsgIv)

        // The lists are requested before the adapters are built. The RecyclerViews receive their
        // adapters just below.
        loadContacts()

        setupWhatsappAdapter()
        setupFacebookAdapter()

        // Item changes never resize this list, and it does not take part in nested scrolling. The
        // same settings are applied to facebookRv.
        whatsappRv.setHasFixedSize(true)
        whatsappRv.isNestedScrollingEnabled = false
        whatsappRv.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        whatsappRv.adapter = whatsappListAdapter
        whatsappRv.layoutManager = LinearLayoutManager(baseActivity)

        facebookRv.setHasFixedSize(true)
        facebookRv.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        facebookRv.isNestedScrollingEnabled = false
        facebookRv.layoutManager = LinearLayoutManager(baseActivity)
        facebookRv.adapter = fbListAdapter

    }

    /**
     * No-op. progressBar is hidden directly in showFriends, showFacebookProfiles and
     * showEmptyState.
     */
    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    /**
     * Re-issues the same presenter requests as loadContacts instead of changing the UI. Each call
     * therefore triggers another showFriends or showSuggestions round.
     */
    override fun showEmpty() {
        when(contactListType){
            MyContactListType.FACEBOOK -> {
                tvStaticText.visibility = View.GONE
                presenter.loadSocialJammers()
            }

            MyContactListType.WHATSAPP_FACEBOOK -> {
                presenter.loadMyContacts()
                presenter.loadSocialJammers()
            }
        }
    }

    override fun hideEmpty() {
    }

    /**
     * In FACEBOOK mode no contacts request is made, which is why the suggestions path also sets
     * whatsappDone in that mode.
     */
    private fun loadContacts() {
        when(contactListType){
            MyContactListType.FACEBOOK -> {
                tvStaticText.visibility = View.GONE
                presenter.loadSocialJammers()
            }

            MyContactListType.WHATSAPP_FACEBOOK -> {
                presenter.loadMyContacts()
                presenter.loadSocialJammers()
            }
        }
    }

    /**
     * A null at any level, or an empty list, hides the contacts section, marks whatsappDone and
     * tries the empty state. Otherwise each row is set to the SEARCH type with the send-a-line
     * option hidden. The cast to Profile holds because the list was just filled from a list of
     * Profile.
     */
    override fun showFriends(response: ProfileListResponse?) {
        if(response!= null && response.data!= null && response.data.profiles!= null) {
            val users: ArrayList<Profile> = response.data.profiles
            if (baseActivity is CreateGroupActivity) {
                // Collects the users not available to chat; the list is not used further.
                val newList:ArrayList<Profile> = ArrayList()
                for(profile in users) {
                    if (!profile.isAvailableToChat) {
                        newList.add(profile)
                    }
                }
            }
            if(users.size > 0) {
                progressBar.visibility = View.GONE
                whatsappItems.clear()
                whatsappItems.addAll(users)
                for(i in whatsappItems){
                    (i as Profile).type = ProfileListFragment.ProfileListType.SEARCH
                    i.isShowSendALineOption = false
                }
                // The whole list was replaced, so the entire adapter is refreshed rather than
                // single rows.
                whatsappListAdapter.notifyDataSetChanged()
                showLists()
            } else{
                llWhatsapp.visibility = View.GONE
                whatsappDone = true
                showEmptyState()
            }
        } else{
            llWhatsapp.visibility = View.GONE
            whatsappDone = true
            showEmptyState()
        }
        // This runs after showLists has made tvStaticText visible, so the text ends up hidden on
        // every path.
        tvStaticText.visibility = View.GONE
        tvFbText.visibility = View.GONE
    }

    /**
     * A null response is handled the same way as an empty list in showFacebookProfiles. In
     * FACEBOOK mode it also sets whatsappDone, because no contacts answer will ever arrive to set
     * it.
     */
    override fun showSuggestions(response: ProfileListResponse?) {
        if(response!=null && response.data!=null && response.data.profiles!=null){
            val users:ArrayList<Profile> = response.data.profiles
            showFacebookProfiles(users)
        } else{
            llFacebook.visibility = View.GONE
            facebookDone = true
            when(contactListType){
                MyContactListType.FACEBOOK -> {
                    whatsappDone = true
                }
                else -> {}
            }
            showEmptyState()
        }
    }

    /**
     * Called once presenter.createGroup completes. It posts refreshDjList for other subscribers,
     * then fills in the group from groupMembers. With one tapped profile, users has one entry and
     * userCount is 2.
     */
    override fun showGroup(group: Group) {
        hideProgressDialog()
        val jsonObject = JsonObject()
        jsonObject.addProperty("refreshDjList",true)
        EventBus.getDefault().post(jsonObject)
        group.users = groupMembers
        group.userCount = groupMembers.size + 1
        baseActivity.openDirectJamHome(false, true, group.id, group)
    }

    /**
     * In FACEBOOK mode the rows become FAVOURITED_USER and the contacts and other-contacts
     * sections are hidden. Otherwise the rows use SEARCH. Either way the send-a-line option is
     * off.
     */
    private fun showFacebookProfiles(users:ArrayList<Profile>) {
        if (users.size > 0) {
            progressBar.visibility = View.GONE
            facebookItems.clear()
            facebookItems.addAll(users)
            for(i in facebookItems) {
                if(contactListType == MyContactListType.FACEBOOK || contactListType == MyContactListType.FACEBOOK ) {
                    (i as Profile).type = ProfileListFragment.ProfileListType.FAVOURITED_USER
                    i.isShowSendALineOption = false
                } else {
                    (i as Profile).type = ProfileListFragment.ProfileListType.SEARCH
                    i.isShowSendALineOption = false
                }
            }
            fbListAdapter.notifyDataSetChanged()
            showLists()
            when(contactListType){
                MyContactListType.FACEBOOK -> {
                    llWhatsapp.visibility = View.GONE
                    llOtherContacts.visibility = View.GONE
                }
                else -> {}
            }
        } else {
            llFacebook.visibility = View.GONE
            facebookDone = true
            when(contactListType){
                MyContactListType.FACEBOOK -> {
                    whatsappDone = true
                }
                else -> {}
            }
            showEmptyState()
        }
    }

    /**
     * Each listener looks up the row in facebookItems by the position the adapter passes in.
     */
    private fun setupFacebookAdapter() {
        fbListAdapter = MainAdapter(baseActivity, facebookItems, object : ProfileListAdapter.OnItemClickListener {
            override fun onJam(listType: ProfileListFragment.ProfileListType, position: Int) {
                // groupMembers is reset to this single profile, and showGroup reads it later.
                val profile: Profile = facebookItems[position] as Profile
                selectedProfile = profile
                groupMembers.clear()
                groupMembers.add(selectedProfile!!)
                presenter.createGroup(groupMembers)
            }

            override fun onImageClick(view: View, position: Int) {
                val profile: Profile = facebookItems[position] as Profile
                baseActivity.openProfileDialog(profile, view, "profileImage","Profiles List")
            }

            // isSelected is read as the state after the tap. True adds the profile to
            // selectedProfiles and posts a selection event; false removes it and posts a
            // deselection event.
            override fun onItemClick(listType: ProfileListFragment.ProfileListType, index: Int) {
                val profile: Profile = facebookItems[index] as Profile
                if(profile.isSelected) {
                    addSelected(facebookItems[index] as Profile)
                    emitSelected(facebookItems[index] as Profile)
                } else {
                    removeSelected(facebookItems[index] as Profile)
                    emitDeselected(facebookItems[index] as Profile)
                }
            }

            // favorited == 1 is taken as the row's new state and adds the favourite. Any other
            // value removes it. OnFavouritesAdded is posted only for an add.
            override fun onFavoriteChanged(listType: ProfileListFragment.ProfileListType, index: Int) {
                val profile: Profile = facebookItems[index] as Profile
                if(profile.favorited==1) {
                    presenter.addFavourite(facebookItems[index] as Profile)
                    AnalyticsUtils.logProfileFavouriteJammer((facebookItems[index] as Profile).userId,(facebookItems[index]as Profile).favouriteReceived == 1,"Add Favourites – Facebook")
                } else{
                    presenter.removeFavourite(profile.userId)
                }

                // Because this fragment is subscribed, it also receives this post. markFavourited
                // then updates the first row with this userId still at favorited 0. For a user
                // listed in both lists, that is the other list's copy, or the first one found if
                // the id repeats.
                val data =  JsonObject()
                data.addProperty("OnFavouritesAdded",true)
                data.addProperty("userId", (facebookItems[index] as Profile).userId)
                if(profile.favorited==1) EventBus.getDefault().post(data)
            }

            override fun onSendLine(listType: ProfileListFragment.ProfileListType, index: Int) {

            }
        })
    }

    /**
     * Mirrors setupFacebookAdapter but works on whatsappItems, with its own analytics label.
     */
    private fun setupWhatsappAdapter() {
        whatsappListAdapter = MainAdapter(baseActivity, whatsappItems, object : ProfileListAdapter.OnItemClickListener {
            override fun onJam(listType: ProfileListFragment.ProfileListType, position: Int) {
                val profile: Profile = whatsappItems[position] as Profile
                selectedProfile = profile
                groupMembers.clear()
                groupMembers.add(selectedProfile!!)
                presenter.createGroup(groupMembers)
            }

            override fun onImageClick(view: View, position: Int) {
                val profile: Profile = whatsappItems[position] as Profile
                baseActivity.openProfileDialog(profile, view, "profileImage","Profiles List")
            }

            override fun onItemClick(listType: ProfileListFragment.ProfileListType, index: Int) {
                val profile: Profile = whatsappItems[index] as Profile
                if(profile.isSelected) {
                    addSelected(whatsappItems[index] as Profile)
                    emitSelected(whatsappItems[index] as Profile)
                } else {
                    removeSelected(whatsappItems[index] as Profile)
                    emitDeselected(whatsappItems[index] as Profile)
                }
            }

            override fun onFavoriteChanged(listType: ProfileListFragment.ProfileListType, index: Int) {
                val profile:Profile = whatsappItems[index] as Profile
                if(profile.favorited==1) {
                    presenter.addFavourite(whatsappItems[index] as Profile)
                    AnalyticsUtils.logProfileFavouriteJammer((whatsappItems[index] as Profile).userId,(whatsappItems[index]as Profile).favouriteReceived == 1,"Add Favourites – Contacts")
                } else{
                    presenter.removeFavourite(profile.userId)
                    // Only this list logs an analytics event on removal; the Facebook listener's
                    // removal path logs nothing.
                    AnalyticsUtils.logProfileUnfavourite((whatsappItems[index] as Profile).userId,listType.toString())
                }

                val data =  JsonObject()
                data.addProperty("OnFavouritesAdded",true)
                data.addProperty("userId", (whatsappItems[index] as Profile).userId)
                if(profile.favorited==1) EventBus.getDefault().post(data)
            }

            override fun onSendLine(listType: ProfileListFragment.ProfileListType, index: Int) {

            }
        })
    }

    /**
     * A linear scan that does nothing when an entry with the same userId already exists, ignoring
     * case, so "abc" and "ABC" count as one profile.
     */
    private fun addSelected(profile:Profile){
        for(selected in selectedProfiles){
            if(selected.userId.equals(profile.userId, ignoreCase = true)){
                return
            }
        }
        selectedProfiles.add(profile)
    }

    /**
     * Returning right after remove stops the for-loop before its iterator runs again over the
     * changed list, which would otherwise throw ConcurrentModificationException. At most one entry
     * is removed per call.
     */
    private fun removeSelected(profile:Profile){
        for(selected in selectedProfiles){
            if(selected.userId.equals(profile.userId, ignoreCase = true)){
                selectedProfiles.remove(selected)
                return
            }
        }
    }

    /**
     * Only the first row matching the userId is flagged and notified. When no row matches, nothing
     * changes. The three methods below follow the same pattern.
     */
    private fun selectFacebook(profile:Profile){
        for(item in facebookItems){
            if((item as Profile).userId.equals(profile.userId, ignoreCase = true)){
                (facebookItems[facebookItems.indexOf(item)] as Profile).isSelected = true
                fbListAdapter.notifyItemChanged(facebookItems.indexOf(item))
                return
            }
        }
    }

    private fun deselectFacebook(profile:Profile){
        for(item in facebookItems){
            if((item as Profile).userId.equals(profile.userId, ignoreCase = true)){
                (facebookItems[facebookItems.indexOf(item)] as Profile).isSelected = false
                fbListAdapter.notifyItemChanged(facebookItems.indexOf(item))
                return
            }
        }
    }

    private fun selectWhatsapp(profile:Profile){
        for(item in whatsappItems){
            if((item as Profile).userId.equals(profile.userId, ignoreCase = true)){
                (whatsappItems[whatsappItems.indexOf(item)] as Profile).isSelected = true
                whatsappListAdapter.notifyItemChanged(whatsappItems.indexOf(item))
                return
            }
        }
    }

    private fun deselectWhatsapp(profile:Profile){
        for(item in whatsappItems){
            if((item as Profile).userId.equals(profile.userId, ignoreCase = true)){
                (whatsappItems[whatsappItems.indexOf(item)] as Profile).isSelected = false
                whatsappListAdapter.notifyItemChanged(whatsappItems.indexOf(item))
                return
            }
        }
    }

    /**
     * The profile travels as a JSON string in the "profile" property, the same format
     * onMessageEvent decodes.
     */
    private fun emitDeselected(profile: Profile) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("profileDeselectedFromMyContactsList", true)
        jsonObject.addProperty("profile", Gson().toJson(profile))
        EventBus.getDefault().post(jsonObject)
    }

    private fun emitSelected(profile: Profile) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("profileSelectedFromMyContactsList", true)
        jsonObject.addProperty("profile", Gson().toJson(profile))
        EventBus.getDefault().post(jsonObject)
    }

    /**
     * The contacts list is searched first, then the Facebook list. Each return stops after the
     * first change, so at most one row is updated per call, and rows already at favorited 1 are
     * skipped.
     */
    private fun markFavourited(userId:String){
        for(item in whatsappItems){
            val profile = item as Profile
            if(profile.userId.equals(userId,ignoreCase = true) && profile.favorited == 0){
                profile.favorited = 1
                whatsappListAdapter.notifyItemChanged(whatsappItems.indexOf(item))
                return
            }
        }

        for(item in facebookItems){
            val profile = item as Profile
            if(profile.userId.equals(userId,ignoreCase = true) && profile.favorited == 0){
                profile.favorited = 1
                fbListAdapter.notifyItemChanged(facebookItems.indexOf(item))
                return
            }
        }
    }

    /**
     * Called by both fill paths. Only the contacts RecyclerView's visibility is set here;
     * facebookRv is left as it is.
     */
    private fun showLists() {
        llEmpty.visibility = View.GONE
        tvStaticText.visibility = View.VISIBLE
        whatsappRv.visibility = View.VISIBLE
    }

    // Shows the empty state only once both lists have come back empty.
    private fun showEmptyState() {
        // Example: in FACEBOOK mode, a null suggestions response sets both flags, so the code
        // passes this check. In WHATSAPP_FACEBOOK mode, an empty contacts list alone returns here
        // until the Facebook list is also empty.
        if(!whatsappDone || !facebookDone){
            return
        }
        progressBar.visibility = View.GONE
        llEmpty.visibility = View.VISIBLE
        llWhatsapp.visibility = View.GONE
        llFacebook.visibility = View.GONE
        llOtherContacts.visibility = View.GONE

        Glide.with(baseActivity).load(R.drawable.contacts_empty_state).into(layoutCommonEmpty.emptyMsgIv)
        layoutCommonEmpty.emptyStateButtonTv.text = getString(R.string.invite_friends_placeholder)
        val drawable = ContextCompat.getDrawable(baseActivity, R.drawable.ic_facebook_onboarding)
        layoutCommonEmpty.emptyStateMsgTv.text = getString(R.string.facebook_list_empty_state_msg)

        // MULTIPLY tints the button's existing background with the Facebook colour.
        layoutCommonEmpty.emptyStateButtonTv.background.setColorFilter(ContextCompat.getColor(baseActivity, R.color.fb_blue), PorterDuff.Mode.MULTIPLY)
        // setCompoundDrawables draws the icon using the bounds already set on it, so the icon is
        // sized here to 20dp square first.
        drawable!!.setBounds(0, 0, Util.dpToPx(baseActivity, 20), Util.dpToPx(baseActivity, 20))
        layoutCommonEmpty.emptyStateButtonTv.setCompoundDrawables(drawable, null, null, null)
        layoutCommonEmpty.emptyStateButtonTv.setOnClickListener(View.OnClickListener {
            // Both enum values pass this check, so the button always starts a Facebook login. On
            // success, the token and user id go to linkSocialMedia; cancel and error do nothing.
            if(contactListType == MyContactListType.FACEBOOK || contactListType == MyContactListType.WHATSAPP_FACEBOOK) {
                baseActivity.loginWithFacebook(object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        presenter.linkSocialMedia(
                            loginResult.accessToken.token,
                            loginResult.accessToken.userId,
                            "facebook"
                        )
                    }

                    override fun onCancel() {}
                    override fun onError(exception: FacebookException) {}
                })
            }
        })
    }

}
