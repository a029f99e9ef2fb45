/*
 * Shows the signed-in user's favourite profiles in a paged list and lets one be tapped to start a
 * direct group with that user. onViewCreated creates the presenter, asks it for the first page and
 * wires up the adapter and scroll listener; the presenter answers through showFavouriteProfiles
 * and onGroupAdded. Selection state is kept in step with other screens through JsonObject messages
 * on the default EventBus, which the fragment joins in onAttach and leaves in onDetach. The
 * adapter draws from displayItems, while favUsers holds the presenter's list; index-based updates
 * assume the two share the same order.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.app.Activity
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.databinding.FragmentGroupsCreateBinding
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.adapters.MainAdapter
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.dm.contracts.FavUserListViewContract
import com.jalnorio.haikujam.refactor.dm.presenters.FavUserListPresenter
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.views.ProfileListAdapter
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment.ProfileListType
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FavUserListFragment : BaseFragment(), FavUserListViewContract {

    private lateinit var binding: FragmentGroupsCreateBinding
    private lateinit var presenter: FavUserListPresenter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: MainAdapter
    /**
     * Set when a next-page request is sent from the scroll listener and cleared in
     * showFavouriteProfiles, so that scrolling only sends one page request at a time.
     */
    private var isLoading = false
    /**
     * Backing list handed to MainAdapter; it is filled from favUsers in place, so the adapter
     * keeps the same list instance.
     */
    private lateinit var displayItems: ArrayList<DisplayableItem>
    private var pendingProfile: Profile? = null

    /**
     * Profiles marked as picked, changed by item taps and by selection messages from other lists;
     * matched by userId, ignoring case.
     */
    private val selectedContacts = ArrayList<Profile>()
    /**
     * Replaced as a whole by each showFavouriteProfiles call; its indices are used in
     * notifyItemChanged calls.
     */
    private var favUsers = ArrayList<Profile>()
    /**
     * Filled by onJam just before the group request, then read back in onGroupAdded to fill the
     * new group's users and count.
     */
    val selectedUsers = ArrayList<Profile>()

    companion object {
        // Attaches an empty arguments Bundle; the fragment reads no arguments in the code here.
        fun createInstance(): FavUserListFragment {
            val fragment = FavUserListFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }


    /**
     * Clears isSelected on the first favourite whose userId matches, ignoring case, and redraws
     * that row. The return leaves the whole method, because forEach is inline, so later matches
     * are never touched.
     */
    private fun unselectFavUser(profile: Profile) {
        favUsers.forEach {
            if (it.userId.equals(profile.userId, true)) {
                val user = favUsers[favUsers.indexOf(it)]
                user.isSelected = false
                adapter.notifyItemChanged(favUsers.indexOf(it))
                return
            }
        }
    }

    private fun showUserList() {
        binding.listContainer.visibility = View.GONE
        binding.usersList.visibility = View.VISIBLE
    }


    /**
     * Removing inside forEach is only safe here because the method returns right after the
     * removal, before the iterator moves on and could throw ConcurrentModificationException.
     */
    private fun removeSelectedContact(profile: Profile) {
        selectedContacts.forEach {
            if (it.userId.equals(profile.userId, true)) {
                selectedContacts.remove(it)
                return
            }
        }
    }

    /**
     * Mirror of unselectFavUser: sets isSelected on the first matching favourite and redraws its
     * row by its index in favUsers.
     */
    private fun selectFavUser(profile: Profile) {
        favUsers.forEach {
            if (it.userId.equals(profile.userId, true)) {
                val user = favUsers[favUsers.indexOf(it)]
                user.isSelected = true
                adapter.notifyItemChanged(favUsers.indexOf(it))
                return
            }
        }
    }

    /**
     * The profile is nested as a JSON string under "profile", the same shape onMessageEvent parses
     * from other lists' messages.
     */
    private fun postProfileSelected(profile: Profile) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("profileSelectedFromFavList", true)
        jsonObject.addProperty("profile", Gson().toJson(profile))
        EventBus.getDefault().post(jsonObject)
    }

    private fun postProfileDeselected(profile: Profile) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("profileDeselectedFromFavList", true)
        jsonObject.addProperty("profile", Gson().toJson(profile))
        EventBus.getDefault().post(jsonObject)
    }

    /**
     * On a non-empty result the adapter list is rebuilt from the new favourites and each item is
     * set to SEARCH type with the send-a-line option hidden. An empty result shows the empty state
     * instead. The loading flag is reset in both cases, so paging can resume.
     */
    override fun showFavouriteProfiles(profiles: ArrayList<Profile>) {
        this.favUsers = profiles
        if (profiles.size > 0) {
            displayItems.clear()
            displayItems.addAll(favUsers)
            for (profile in displayItems) {
                (profile as Profile).type = ProfileListType.SEARCH
                profile.isShowSendALineOption = false
            }
            binding.loadingIndicator.visibility = View.GONE
            showUserList()
        } else
            showEmptyState()
        isLoading = false
        adapter.notifyDataSetChanged()
    }

    /**
     * Runs after onJam's createGroupWithUsers call; a null group only hides the progress dialog.
     */
    override fun onGroupAdded(group: Group?) {
        hideProgressDialog()
        if (group != null) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("refreshDjList", true)
            EventBus.getDefault().post(jsonObject)
            group.users = selectedUsers
            // selectedUsers.size + 1, so a group started from one tapped profile is given a count
            // of 2.
            group.userCount = selectedUsers.size + 1
            baseActivity.openDirectJamHome(false, true, group.id, group)
        }
    }


    private fun setupScrollListener() {
        binding.usersList.layoutManager = LinearLayoutManager(context)
        var scrollListener: RecyclerView.OnScrollListener
            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Request the next page once the last items come into view
                    if (dy > 0) {
                        val layoutManager = binding.usersList.layoutManager as LinearLayoutManager
                        val totalItemCount = layoutManager.findLastVisibleItemPosition()
                        // Example: with 20 favourites, a last visible position of 17 or more (17
                        // >= 20 - 3) asks for the next page, but only on a downward scroll (dy >
                        // 0) and when no request is pending.
                        if (totalItemCount >= favUsers.size - 3) {
                            if (isLoading.not()) {
                                isLoading = true
                                presenter.loadNextFavouritePage(AppStorage.getUserId())
                            }
                        }
                    }
                }
            }
        binding.usersList.addOnScrollListener(scrollListener)
    }

    /**
     * Builds the adapter over displayItems, which starts empty and is filled later by
     * showFavouriteProfiles. The anonymous listener turns row actions into presenter calls,
     * dialogs and EventBus messages.
     */
    private fun setupAdapter() {
        binding.usersList.setHasFixedSize(true)
        binding.usersList.overScrollMode = View.OVER_SCROLL_NEVER
        layoutManager = LinearLayoutManager(getBaseActivity())
        binding.usersList.layoutManager = layoutManager
        displayItems = ArrayList()
        displayItems.forEach {
            (it as Profile).type = ProfileListType.SEARCH
            it.isShowSendALineOption = false
        }

        adapter = MainAdapter(
            baseActivity,
            displayItems,
            object : ProfileListAdapter.OnItemClickListener {
                // Replaces selectedUsers with only the tapped profile, so each group request holds
                // exactly one user; onGroupAdded then reads that same list.
                override fun onJam(listType: ProfileListType, position: Int) {
                    // Set the selected profile and create a list of selected users
                    pendingProfile = displayItems[position] as Profile
                    selectedUsers.clear()
                    selectedUsers.add(pendingProfile!!)

                    presenter.createGroupWithUsers(selectedUsers)
                }

                override fun onSendLine(listType: ProfileListType, position: Int) {}

                override fun onImageClick(view: View, position: Int) {
                    baseActivity.openProfileDialog(
                        (displayItems[position] as Profile),
                        view,
                        "profileImage",
                        "Profiles List"
                    )
                }

                // Branches on the profile's current isSelected flag: a selected row posts a
                // selected message, and any other row is dropped from selectedContacts and posts a
                // deselected message.
                override fun onItemClick(listType: ProfileListType, position: Int) {
                    if ((displayItems[position] as Profile).isSelected) {
                        findSelectedContact((displayItems[position] as Profile))
                        postProfileSelected((displayItems[position] as Profile))
                    } else {
                        removeSelectedContact((displayItems[position] as Profile))
                        postProfileDeselected((displayItems[position] as Profile))
                    }
                }

                // Reads favorited after the change: 1 logs a favourite event, passing whether
                // favouriteReceived is 1, and any other value logs an unfavourite. The same test
                // is then sent to the presenter as a boolean.
                override fun onFavoriteChanged(listType: ProfileListType, position: Int) {
                    if ((displayItems[position] as Profile).favorited == 1) {
                        AnalyticsUtils.logProfileFavouriteJammer(
                            (displayItems[position] as Profile).userId,
                            (displayItems[position] as Profile).favouriteReceived == 1,
                            listType.toString()
                        )
                    } else {
                        AnalyticsUtils.logProfileUnfavourite(
                            (displayItems[position] as Profile).userId,
                            listType.toString()
                        )
                    }
                    presenter.updateFavourite(
                        displayItems[position] as Profile,
                        (displayItems[position] as Profile).favorited == 1
                    )
                }
            })
        binding.usersList.adapter = adapter
    }


    /**
     * Shows the empty-state container, hides the list and turns the button into a shortcut to the
     * add-favourites screen.
     */
    private fun showEmptyState() {
        binding.loadingIndicator.visibility = View.GONE
        binding.listContainer.visibility = View.VISIBLE
        binding.usersList.visibility = View.GONE
        binding.emptyStateBinding.messageText.text = getString(R.string.fav_list_empty_state_msg)
        Glide.with(getBaseActivity()).load(R.drawable.favourites_empty_state)
            .into(binding.emptyStateBinding.iconImage)
        binding.emptyStateBinding.buttonText.text = getString(R.string.add_favorites)
        // MULTIPLY tints the button's existing background drawable with the red colour rather than
        // replacing it.
        binding.emptyStateBinding.buttonText.background.setColorFilter(
            ContextCompat.getColor(baseActivity, R.color.hj_red_default),
            PorterDuff.Mode.MULTIPLY
        )
        binding.emptyStateBinding.buttonText.setOnClickListener { baseActivity.openAddFavourites(false, false) }
    }

    /**
     * The isRegistered check is needed because EventBus throws if the same subscriber registers
     * twice.
     */
    override fun onAttach(context: Activity) {
        if (EventBus.getDefault().isRegistered(this).not())
            EventBus.getDefault().register(this)

        super.onAttach(context)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment system adds the returned root view itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_groups_create,
            container,
            false
        )
        return binding.root
    }
    /**
     * Undoes the registration from onAttach, so no messages reach a detached fragment.
     */
    override fun onDetach() {
        super.onDetach()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Each key is tested on its own, so one message carrying several flags runs every matching
     * branch in this order. Profiles arrive as JSON strings and are parsed with Gson.
     */
    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        if (jsonObject.get("userDeselectedFromTags") != null && jsonObject.get("userDeselectedFromTags").asBoolean) {
            val gson = Gson()
            val profile = gson.fromJson(jsonObject.get("profile").asString, Profile::class.java)

            unselectFavUser(profile)
            removeSelectedContact(profile)
        }

        if (jsonObject.get("profileSelectedFromMyContactsList") != null && jsonObject.get("profileSelectedFromMyContactsList").asBoolean) {
            val gson = Gson()
            val profile = gson.fromJson(jsonObject.get("profile").asString, Profile::class.java)

            findSelectedContact(profile)
            selectFavUser(profile)
        }

        if (jsonObject.get("profileDeselectedFromMyContactsList") != null && jsonObject.get("profileDeselectedFromMyContactsList").asBoolean) {
            val gson = Gson()
            val profile = gson.fromJson(jsonObject.get("profile").asString, Profile::class.java)

            removeSelectedContact(profile)
            unselectFavUser(profile)
        }

        // Example: with selectedContacts {A, B} and a dialog list {B, C}, C is new and gets
        // selected in favUsers, while A is lost and gets unselected. selectedContacts then becomes
        // exactly {B, C}, in the dialog's order.
        if (jsonObject.get("userSelectedFromSearchDialog") != null && jsonObject.get("userSelectedFromSearchDialog").asBoolean) {
            val gson = Gson()
            val users = gson.fromJson(jsonObject.get("userList").asString, ListOfProfile::class.java)
            // Sync the selected contacts with the list picked in the search dialog
            val newProfiles = ArrayList<Profile>()
            users.users.forEach { profile ->
                if (selectedContacts.any { it.userId.equals(profile.userId, true) }.not())
                    newProfiles.add(profile)
            }
            val lostProfiles = ArrayList<Profile>()
            selectedContacts.forEach { profile ->
                if (users.users.any { it.userId.equals(profile.userId, true) }.not())
                    lostProfiles.add(profile)
            }
            newProfiles.forEach {profile ->
                findSelectedContact(profile)
                selectFavUser(profile)
            }
            lostProfiles.forEach { profile ->
                removeSelectedContact(profile)
                unselectFavUser(profile)
            }
            // The whole set is replaced at the end, so both diffs above are worked out against the
            // old selection.
            selectedContacts.clear()
            selectedContacts.addAll(users.users)
        }

        // Unlike the other handlers, this compares userId exactly, with case counting. An id not
        // in favUsers (-1) changes nothing, and a match sets favorited to 1 or 0 from the
        // message's boolean.
        if (jsonObject.get("setUserFav") != null && jsonObject.get("userId") != null) {
            val position = favUsers.indexOfFirst { it.userId == jsonObject.get("userId").asString }
            if (position != -1) {
                if (jsonObject.get("setUserFav").asBoolean) {
                    favUsers[position].favorited = 1
                } else {
                    favUsers[position].favorited = 0
                }
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * The presenter is created and asked for the first page before setupAdapter and
     * setupScrollListener run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Glide.with(getBaseActivity()).load(R.drawable.dj_list_empty_state)
            .into(view.findViewById<ImageView>(com.jalnorio.haikujam.R.id.ivEmptyState))
        presenter = FavUserListPresenter.create(this)
        presenter.loadFavouriteUsers(AppStorage.getUserId())
        setupAdapter()
        setupScrollListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun findSelectedContact(profile: Profile) {
        selectedContacts.forEach {
            if (it.userId.equals(profile.userId, true)) {
                return
            }
        }
    }
}
