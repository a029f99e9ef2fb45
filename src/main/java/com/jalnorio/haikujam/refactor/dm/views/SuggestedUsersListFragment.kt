/*
 * Shows a list of suggested profiles that the user can open, favourite, select, or start a direct
 * jam with, and keeps their selection in step with other screens through JsonObject events on the
 * default EventBus. The presenter is built in onViewCreated around the same suggestedUsers list
 * the fragment reads, and the showEmptyState callback either copies that list into displayItems,
 * the adapter's backing list, or shows an empty layout. Loading starts at view creation when
 * pendingInit is set, or later on an "initDmSpace" event. setupRecyclerView assigns the lateinit
 * adapter, so it has to run before any select, deselect or favourite update notifies it.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.app.Activity
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.databinding.FragmentGroupsCreateBinding
import com.jalnorio.haikujam.refactor.adapters.MainAdapter
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.dm.contracts.SuggestedUserListViewContract
import com.jalnorio.haikujam.refactor.dm.presenters.SuggestedUserListPresenter
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.views.ProfileListAdapter
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import kotlinx.android.synthetic.main.fragment_groups_create.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SuggestedUsersListFragment : BaseFragment(), SuggestedUserListViewContract {
	private lateinit var binding: FragmentGroupsCreateBinding
	private lateinit var presenter: SuggestedUserListPresenter
	private lateinit var layoutManager: LinearLayoutManager
	private lateinit var adapter: MainAdapter
	/**
	 * Backing list of the MainAdapter; setupRecyclerView replaces it with a new empty list and
	 * showEmptyState fills it, so it holds the same Profile objects as suggestedUsers.
	 */
	private lateinit var displayItems: ArrayList<DisplayableItem>
	private var searchMode = false
	private var pendingInit = false
	private var selectedProfile: Profile? = null
	/**
	 * Holds only the single profile picked through onJam; onGroupAdded attaches it to the created
	 * group.
	 */
	val selectedUsers = ArrayList<Profile>()
	/**
	 * Profiles chosen on other screens, matched everywhere by userId ignoring case.
	 */
	private val contacts = ArrayList<Profile>()
	/**
	 * Adapter positions index this list as well as displayItems; showEmptyState copies it in
	 * order, so a position names the same profile in both.
	 */
	private var suggestedUsers = ArrayList<Profile>()

	companion object {
		// The flags go into fields and the arguments Bundle, so an instance the system recreates
		// reads them back in onViewCreated.
		fun newInstance(searchMode: Boolean, pendingInit: Boolean): SuggestedUsersListFragment {
			val fragment = SuggestedUsersListFragment()
			val args = Bundle()
			args.putBoolean("searchMode", searchMode)
			args.putBoolean("pendingInit", pendingInit)
			fragment.arguments = args
			fragment.searchMode = searchMode
			fragment.pendingInit = pendingInit
			return fragment
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_groups_create, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		Glide.with(baseActivity).load(R.drawable.dj_list_empty_state).into(ivEmptyState)
		// Bundle values take precedence; the field set by newInstance is the fallback when the key
		// or the Bundle is missing.
		searchMode = arguments?.getBoolean("searchMode", searchMode) ?: searchMode
		pendingInit = arguments?.getBoolean("pendingInit", pendingInit) ?: pendingInit
		presenter = SuggestedUserListPresenter(this, suggestedUsers)
		// Without pendingInit nothing loads until an "initDmSpace" event carrying true arrives.
		if (pendingInit) {
			presenter.loadSuggestedJammers()
			setupRecyclerView()
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	/**
	 * Receives every JsonObject posted on the default bus while registered, including ones this
	 * fragment posts itself; each flag is tested separately, so one event can run several
	 * branches.
	 */
	@Subscribe
	fun onMessageEvent(jsonObject: JsonObject) {
		if (jsonObject.has("initDmSpace")) {
			val jsonElement = jsonObject.get("initDmSpace")
			if (jsonElement.asBoolean) {
				presenter.loadSuggestedJammers()
				setupRecyclerView()
			}
		}
		if (jsonObject.get("OnFavouritesAdded") != null && jsonObject.get("OnFavouritesAdded").asBoolean) {
			// The subscriber has no thread mode, so it runs on the posting thread; the favourite
			// update is moved to the UI thread because it notifies the adapter.
			activity.runOnUiThread(Runnable {
				if (jsonObject.get("userId") != null) {
					val userId = jsonObject.get("userId").asString
					markFavorited(userId)
				}
			})
		}
		if (jsonObject.get("userDeselectedFromTags") != null && jsonObject.get("userDeselectedFromTags").asBoolean) {
			val gson = Gson()
			// The profile travels as a JSON string (as broadcastProfileSelected writes it), so it
			// is read with asString and parsed a second time.
			val profile = gson.fromJson(jsonObject.get("profile").asString, Profile::class.java)
			deselectSuggestedUser(profile)
			removeFromContacts(profile)
		}
		if (jsonObject.get("profileSelectedFromMyContactsList") != null &&
				jsonObject.get("profileSelectedFromMyContactsList").asBoolean) {
			val gson = Gson()
			val profile = gson.fromJson(jsonObject.get("profile").asString, Profile::class.java)
			addToContacts(profile)
			selectSuggestedUser(profile)
		}
		if (jsonObject.get("profileDeselectedFromMyContactsList") != null &&
				jsonObject.get("profileDeselectedFromMyContactsList").asBoolean) {
			val gson = Gson()
			val profile = gson.fromJson(jsonObject.get("profile").asString, Profile::class.java)
			removeFromContacts(profile)
			deselectSuggestedUser(profile)
		}
		// The search dialog sends the whole new selection; it is diffed against contacts by
		// userId. Example: contacts {a, b}, userList {b, c} gives c to add and select, a to remove
		// and deselect, then contacts becomes {b, c}.
		if (jsonObject.get("userSelectedFromSearchDialog") != null && jsonObject.get("userSelectedFromSearchDialog").asBoolean) {
			val gson = Gson()
			val listOfProfiles = gson.fromJson(jsonObject.get("userList").asString, ListOfProfile::class.java)
			val newJammersToBeAdded = ArrayList<Profile>()
			for (profile in listOfProfiles.users) {
				var exists = false
				for (prof in contacts) {
					if (prof.userId.equals(profile.userId, true)) {
						exists = true
						break
					}
				}
				if (!exists)
					newJammersToBeAdded.add(profile)
			}
			val jammersToBeRemoved = ArrayList<Profile>()
			for (profile in contacts) {
				var exists = false
				for (prof in listOfProfiles.users) {
					if (prof.userId.equals(profile.userId, true)) {
						exists = true
						break
					}
				}
				if (!exists)
					jammersToBeRemoved.add(profile)
			}
			// Both diffs are built before any list changes, so removeFromContacts never edits
			// contacts while the loops above iterate it.
			for (profile in newJammersToBeAdded) {
				addToContacts(profile)
				selectSuggestedUser(profile)
			}
			for (profile in jammersToBeRemoved) {
				removeFromContacts(profile)
				deselectSuggestedUser(profile)
			}
			// Contacts is replaced as a whole here, which is why addToContacts only has to look
			// the profile up.
			contacts.clear()
			contacts.addAll(listOfProfiles.users)
		}
	}

	override fun onAttach(context: Activity) {
		// EventBus throws when the same subscriber registers twice, so a repeated attach checks
		// first.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this)
		super.onAttach(context)
	}

	override fun onDetach() {
		super.onDetach()
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this)
	}

	/**
	 * Each call makes a new empty displayItems and a new adapter over it; rows appear only after
	 * showEmptyState fills the list.
	 */
	private fun setupRecyclerView() {
		binding.usersList.setHasFixedSize(true)
		binding.usersList.setOverScrollMode(View.OVER_SCROLL_NEVER)
		layoutManager = LinearLayoutManager(baseActivity)
		binding.usersList.setLayoutManager(layoutManager)
		displayItems = ArrayList()
		for (di in displayItems) {
			if (searchMode) {
				(di as Profile).type = ProfileListFragment.ProfileListType.SEARCH
				di.isShowSendALineOption = false
			} else {
				(di as Profile).type = ProfileListFragment.ProfileListType.SUGGESTED_JAMMER_VERTICAL_TO_FAV
				di.isShowSendALineOption = false
			}
		}
		adapter = MainAdapter(activity, displayItems, object : ProfileListAdapter.OnItemClickListener {
			// Replaces any earlier selection with exactly one profile and asks the presenter for a
			// group; onGroupAdded handles the result.
			override fun onJam(listType: ProfileListFragment.ProfileListType, position: Int) {
				selectedProfile = suggestedUsers[position]
				selectedUsers.clear()
				selectedUsers.add(selectedProfile!!)
				presenter.createGroup(selectedUsers)
			}

			override fun onItemClick(listType: ProfileListFragment.ProfileListType, position: Int) {
				// A profile that reads as selected when the click arrives is added and announced
				// as picked, otherwise removed and announced as dropped; outside search mode a tap
				// opens that user's profile.
				if (searchMode) {
					if (suggestedUsers[position].isSelected) {
						addToContacts(suggestedUsers[position])
						broadcastProfileSelected(suggestedUsers[position])
					} else {
						removeFromContacts(suggestedUsers[position])
						broadcastProfileDeselected(suggestedUsers[position])
					}
				} else {
					activity.openSingleProfile(false, false, suggestedUsers[position].userId, null, suggestedUsers[position].userHandle)
				}
			}

			override fun onFavoriteChanged(listType: ProfileListFragment.ProfileListType, position: Int) {
				// favorited is read as the item holds it when the callback fires: 1 logs and sets
				// a favourite, anything else logs an unfavourite and clears it.
				if ((displayItems[position] as Profile).favorited == 1)
					AnalyticsUtils.logProfileFavouriteJammer((displayItems[position] as Profile).userId, (displayItems[position] as Profile).favouriteReceived == 1, "Add Favourites – Suggested")
				else
					AnalyticsUtils.logProfileUnfavourite((displayItems[position] as Profile).userId, listType.toString())
				presenter.setFavourite(displayItems[position] as Profile, (displayItems[position] as Profile).favorited == 1)
				// Only additions are broadcast; the event returns to onMessageEvent, where
				// markFavorited finds the profile already at 1 and does nothing.
				if ((displayItems[position] as Profile).favorited == 1) {
					val obj = JsonObject()
					obj.addProperty("OnFavouritesAdded", true)
					obj.addProperty("userId", (displayItems[position] as Profile).userId)
					EventBus.getDefault().post(obj)
				}
			}

			override fun onSendLine(listType: ProfileListFragment.ProfileListType, position: Int) {}
			override fun onImageClick(view: View, position: Int) {
				activity.openProfileDialog(displayItems[position] as Profile, view, "profileImage", "Profiles List")
			}

		})
		binding.usersList.setAdapter(adapter)
	}

	/**
	 * The FavList flags are not among those onMessageEvent tests, so these broadcasts do not loop
	 * back into this fragment.
	 */
	private fun broadcastProfileSelected(profile: Profile?) {
		val obj = JsonObject()
		obj.addProperty("profileSelectedFromFavList", true)
		obj.addProperty("profile", Gson().toJson(profile))
		EventBus.getDefault().post(obj)
	}

	private fun broadcastProfileDeselected(profile: Profile?) {
		val obj = JsonObject()
		obj.addProperty("profileDeselectedFromFavList", true)
		obj.addProperty("profile", Gson().toJson(profile))
		EventBus.getDefault().post(obj)
	}

	// Only looks the profile up; the contact list is replaced as a whole elsewhere
	private fun addToContacts(profile: Profile) {
		for (prof in contacts) {
			if (prof.userId.equals(profile.userId, true))
				return
		}
	}

	private fun removeFromContacts(profile: Profile) {
		for (prof in contacts) {
			if (prof.userId.equals(profile.userId, true)) {
				// Returning right after the removal keeps the loop from going on over a list it
				// just changed, which would throw ConcurrentModificationException.
				contacts.remove(prof)
				return
			}
		}
	}

	/**
	 * Marks only the first suggestion with a matching userId; a profile that is not among the
	 * suggestions changes nothing.
	 */
	private fun selectSuggestedUser(profile: Profile) {
		for (prof in suggestedUsers) {
			if (prof.userId.equals(profile.userId, true)) {
				suggestedUsers[suggestedUsers.indexOf(prof)].isSelected = true
				adapter.notifyItemChanged(suggestedUsers.indexOf(prof))
				return
			}
		}
	}

	private fun deselectSuggestedUser(profile: Profile) {
		for (prof in suggestedUsers) {
			if (prof.userId.equals(profile.userId, true)) {
				suggestedUsers[suggestedUsers.indexOf(prof)].isSelected = false
				adapter.notifyItemChanged(suggestedUsers.indexOf(prof))
				return
			}
		}
	}

	/**
	 * Hides the spinner and the list and shows the favourites empty state, whose button opens the
	 * add-favourites screen.
	 */
	private fun showEmptyLayout() {
		binding.loadingIndicator.visibility = View.GONE
		binding.listContainer.visibility = View.VISIBLE
		binding.usersList.visibility = View.GONE
		binding.emptyStateBinding.messageText.setText(getString(R.string.fav_list_empty_state_msg))
		Glide.with(baseActivity).load(R.drawable.favourites_empty_state).into(binding.emptyStateBinding.iconImage)
		binding.emptyStateBinding.buttonText.setText(getString(R.string.add_favorites))
		binding.emptyStateBinding.buttonText.background.setColorFilter(ContextCompat.getColor(activity, R.color.hj_red_default), PorterDuff.Mode.MULTIPLY)
		binding.emptyStateBinding.buttonText.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				activity.openAddFavourites(false, false)
			}
		})
	}

	private fun markFavorited(userId: String) {
		for (prof in suggestedUsers) {
			// Only a suggestion with favorited 0 is changed, so an already favourited profile gets
			// no extra refresh.
			if (prof.userId.equals(userId, true) && prof.favorited == 0) {
				prof.setFavorited(1)
				adapter.notifyItemChanged(suggestedUsers.indexOf(prof))
				return
			}
		}
	}

	/**
	 * With at least one suggestion the profiles are copied into displayItems, tagged with a list
	 * type chosen by searchMode, and the list is shown; with zero the empty layout is shown.
	 * Either way the whole adapter is refreshed, so setupRecyclerView must have run.
	 */
	override fun showEmptyState() {
		if (suggestedUsers.size > 0) {
			displayItems.clear()
			displayItems.addAll(suggestedUsers)
			for (di in displayItems) {
				if (searchMode) {
					(di as Profile).type = ProfileListFragment.ProfileListType.SEARCH
					di.isShowSendALineOption = false
				} else {
					(di as Profile).type = ProfileListFragment.ProfileListType.SUGGESTED_JAMMER_VERTICAL_TO_FAV
					di.isShowSendALineOption = false
				}
			}
			binding.loadingIndicator.visibility = View.GONE
			showUserList()
		} else {
			showEmptyLayout()
		}
		adapter.notifyDataSetChanged()
	}

	private fun showUserList() {
		// listContainer holds the empty state, so it and usersList are shown one at a time.
		binding.listContainer.visibility = View.GONE
		binding.usersList.visibility = View.VISIBLE
	}

	/**
	 * A null group only dismisses the progress dialog. Otherwise lists elsewhere are told to
	 * refresh and userCount is one more than the selected users: a single profile picked through
	 * onJam gives 2.
	 */
	override fun onGroupAdded(group: Group?) {
		hideProgressDialog()
		if (group != null) {
			val obj = JsonObject()
			obj.addProperty("refreshDjList", true)
			EventBus.getDefault().post(obj)
			group.users = selectedUsers
			group.userCount = selectedUsers.size + 1
			activity.openDirectJamHome(false, false, group.id, group)
		}
	}

}
