/*
 * Shows two profile lists in the direct-message suggested tab: the suggested list and a second
 * list that showMoreSuggestedProfiles fills. DirectMessageSuggestedTabPresenter feeds both lists
 * through the view contract callbacks. Loading starts in onViewCreated when the fragment is not
 * lazy, or when an "initDmSpace" JsonObject arrives on the default EventBus. Tapping jam on a row
 * puts that one profile into groupUsers and asks the presenter to create a group; onGroupAdded
 * then attaches those users and opens the group. A top header stays visible until it is dismissed,
 * and the "SUGGESTED_TOP_LAYOUT_SHOWN" preference remembers that choice.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R as AppR
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.adapters.MainAdapter
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.dm.contracts.DirectMessageSuggestedTabViewContract
import com.jalnorio.haikujam.refactor.dm.presenters.DirectMessageSuggestedTabPresenter
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.views.ProfileListAdapter
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DirectMessageSuggestedTabFragment : BaseFragment(), DirectMessageSuggestedTabViewContract {

  /**
   * Assigned only in setupFacebookList, so showMoreSuggestedProfiles, which notifies it, relies on
   * loadDmSpace having run first.
   */
  private lateinit var fbListAdapter: MainAdapter

  /**
   * Backing list of suggestedAdapter, replaced on each setupSuggestedList; while it is null, the
   * ?. calls in showSuggestedProfiles do nothing.
   */
  private var suggestedItems: ArrayList<DisplayableItem>? = null

  private var suggestedAdapter: MainAdapter? = null

  private var selectedProfile: Profile? = null

  /**
   * Backing list handed to fbListAdapter; showMoreSuggestedProfiles refills it in place, so the
   * adapter keeps seeing the same list object.
   */
  private val facebookItems = ArrayList<DisplayableItem>()

  /**
   * The list last passed to showSuggestedProfiles; the jam and item-click handlers index it by
   * adapter position, and suggestedItems holds the same profiles in the same order.
   */
  private var suggestedUserList = ArrayList<Profile>()

  /**
   * Members for the group being created; the jam handlers clear it and add exactly one profile,
   * and onGroupAdded reads it back.
   */
  private val groupUsers = ArrayList<Profile>()

  private lateinit var presenter: DirectMessageSuggestedTabPresenter

  companion object {
    /**
     * When isLazy is true, onViewCreated loads nothing and the fragment waits for an "initDmSpace"
     * event; otherwise profileList is expected to be an ArrayList of Profile.
     */
    fun newInstance(isLazy: Boolean, profileList: Serializable?): DirectMessageSuggestedTabFragment {
      val fragment = DirectMessageSuggestedTabFragment()
      val bundle = Bundle()
      bundle.putBoolean("isLazy", isLazy)
      bundle.putSerializable("profileList", profileList)
      fragment.arguments = bundle
      return fragment
    }
  }

  /**
   * Each callback casts facebookItems[position] to Profile; showMoreSuggestedProfiles fills the
   * list only from a Profile list.
   */
  private fun setupFacebookList() {
    fbListAdapter = MainAdapter(baseActivity, facebookItems, object : ProfileListAdapter.OnItemClickListener {
      override fun onJam(variant: ProfileListFragment.ProfileListType?, position: Int) {
        selectedProfile = facebookItems[position] as Profile
        groupUsers.clear()
        groupUsers.add(selectedProfile!!)
        // The created group comes back through onGroupAdded, which reads groupUsers again.
        presenter.createGroup(groupUsers)
      }

      override fun onSendLine(variant: ProfileListFragment.ProfileListType?, position: Int) {

      }

      override fun onImageClick(view: View, position: Int) {
        baseActivity.openProfileDialog(facebookItems[position] as Profile, view, "profileImage", "Profiles List")
      }

      override fun onItemClick(variant: ProfileListFragment.ProfileListType?, position: Int) {
        baseActivity.openSingleProfile(false, false, (facebookItems[position] as Profile).userId, null, (facebookItems[position] as Profile).userHandle)
      }

      override fun onFavoriteChanged(variant: ProfileListFragment.ProfileListType?, position: Int) {
        // Only a row whose favorited flag is 1 is added through the presenter and logged; the
        // favourite event is posted in either state.
        if ((facebookItems[position] as Profile).favorited == 1) {
          presenter.addFavourite(facebookItems[position] as Profile)
          AnalyticsUtils.logProfileFavouriteJammer((facebookItems[position] as Profile).userId, ((facebookItems[position] as Profile).favouriteReceived == 1), "Suggestions")
        }
        EventBusCentralDispatcher.postSetUserFav(facebookItems[position] as Profile)
      }
    })

    requireView().findViewById<RecyclerView>(AppR.id.facebookFriendsRv).apply {
      setHasFixedSize(true)

      overScrollMode = View.OVER_SCROLL_NEVER
      isNestedScrollingEnabled = false

      layoutManager = LinearLayoutManager(baseActivity)
      adapter = fbListAdapter
    }
  }

  /**
   * Each call makes a new suggestedItems and a new adapter, so rows shown earlier are dropped
   * until showSuggestedProfiles runs again.
   */
  private fun setupSuggestedList() {
    requireView().findViewById<RecyclerView>(AppR.id.suggestedUsersRv).apply {
      setHasFixedSize(true)

      overScrollMode = View.OVER_SCROLL_NEVER

      layoutManager = LinearLayoutManager(baseActivity)
      suggestedItems = ArrayList()
      suggestedAdapter = MainAdapter(baseActivity, suggestedItems, object : ProfileListAdapter.OnItemClickListener {
        override fun onJam(variant: ProfileListFragment.ProfileListType?, position: Int) {
          selectedProfile = suggestedUserList[position]
          groupUsers.clear()
          groupUsers.add(selectedProfile!!)
          presenter.createGroup(groupUsers)
        }

        override fun onSendLine(variant: ProfileListFragment.ProfileListType?, position: Int) {
        }

        override fun onImageClick(view: View, position: Int) {
          baseActivity.openProfileDialog(suggestedItems!![position] as Profile, view, "profileImage", "Profiles List")
        }

        override fun onItemClick(variant: ProfileListFragment.ProfileListType?, position: Int) {
          baseActivity.openSingleProfile(false, false, suggestedUserList[position].userId, null, suggestedUserList[position].userHandle)
        }

        // Unlike the second list, this logs and adds the favourite without checking the favorited
        // flag.
        override fun onFavoriteChanged(variant: ProfileListFragment.ProfileListType?, position: Int) {
          AnalyticsUtils.logProfileFavouriteJammer((suggestedItems!![position] as Profile).userId, ((suggestedItems!![position] as Profile).favouriteReceived == 1), "Suggestions")
          presenter.addFavourite(suggestedItems!![position] as Profile)
          EventBusCentralDispatcher.postSetUserFav(suggestedItems!![position] as Profile)
        }
      })
      adapter = suggestedAdapter
    }
  }

  /**
   * With reload true, both lists are requested from the presenter before the views are set up;
   * with false, only the views, adapters and click listeners are rebuilt.
   */
  private fun loadDmSpace(reload: Boolean) {

    if (reload) {
      presenter.loadSuggestedJammers()
      presenter.loadFacebookJammers()
    }

    showSuggestedTopLayoutIfNeeded()
    setupSuggestedList()
    setupFacebookList()
    setupClickListeners()
    requireView().findViewById<TextView>(AppR.id.suggestd_tab_subtitle_tv).text = baseActivity.resources.getString(R.string.like_how_someone_writes_line_breaked)
  }

  private fun showSuggestedTopLayoutIfNeeded() {
    // The preference defaults to false, so the header shows on first use; this method only makes
    // views visible and never hides them.
    if (!AppStorage.getBooleanPref("SUGGESTED_TOP_LAYOUT_SHOWN", false)) {
      requireView().findViewById<TextView>(AppR.id.suggestd_tab_title_tv).visibility = VISIBLE
      requireView().findViewById<TextView>(AppR.id.suggestd_tab_subtitle_tv).visibility = VISIBLE
      requireView().findViewById<ImageView>(AppR.id.crossIv).visibility = VISIBLE
      requireView().findViewById<AppCompatTextView>(AppR.id.howItWorksTv).visibility = VISIBLE
    }
  }

  /**
   * Scrolls to the top, then posts a "showToolbar" JsonObject; this fragment's own subscriber
   * ignores that key, so other subscribers must handle it.
   */
  private fun scrollToTopAndShowToolbar() {
    requireView().findViewById<NestedScrollView>(AppR.id.nestedSV).scrollTo(0, 0)
    val bundle = JsonObject().apply {
      addProperty("showToolbar", true)
    }

    EventBus.getDefault().post(bundle)
  }

  private fun hideSuggestedTopLayout() {
    requireView().findViewById<TextView>(AppR.id.suggestd_tab_title_tv).visibility = GONE
    requireView().findViewById<TextView>(AppR.id.suggestd_tab_subtitle_tv).visibility = GONE
    requireView().findViewById<ImageView>(AppR.id.crossIv).visibility = GONE
    requireView().findViewById<AppCompatTextView>(AppR.id.howItWorksTv).visibility = GONE
    // Persisting the flag stops showSuggestedTopLayoutIfNeeded from showing the header on later
    // loads.
    AppStorage.setBooleanPref("SUGGESTED_TOP_LAYOUT_SHOWN", true)
  }

  private fun hideFacebookViews() {
    requireView().findViewById<TextView>(AppR.id.fb_jammer_tv).visibility = GONE
    requireView().findViewById<View>(AppR.id.view_fb).visibility = GONE
    requireView().findViewById<RecyclerView>(AppR.id.facebookFriendsRv).visibility = GONE
  }

  /**
   * Uses view?. so the call does nothing when the view is gone; it hides the suggested section's
   * header, divider and list.
   */
  private fun hideSuggestedEmptyViews() {
    view?.findViewById<TextView>(AppR.id.recent_jammer_tv)?.visibility = GONE
    view?.findViewById<View>(AppR.id.recent_jammer_view)?.visibility = GONE
    view?.findViewById<RecyclerView>(AppR.id.suggestedUsersRv)?.visibility = GONE
  }

  private fun setupClickListeners() {
    requireView().findViewById<FloatingActionButton>(AppR.id.fabNew).setOnClickListener { scrollToTopAndShowToolbar() }
    requireView().findViewById<ImageView>(AppR.id.crossIv).setOnClickListener { hideSuggestedTopLayout() }
    requireView().findViewById<AppCompatTextView>(AppR.id.howItWorksTv).setOnClickListener {
      // Marks the header as seen for later loads but leaves its current visibility unchanged.
      AppStorage.setBooleanPref("SUGGESTED_TOP_LAYOUT_SHOWN", true)
      AnalyticsUtils.logDirectJamFavouritingInfo()
    }
  }

  /**
   * The progress dialog is dismissed before the null check, so a failed creation also clears it.
   */
  override fun onGroupAdded(group: Group?) {
    hideProgressDialog()

    if (group == null) return
    // Other subscribers get "refreshDjList"; this fragment's subscriber ignores that key.
    val bundle = JsonObject().apply {
      addProperty("refreshDjList", true)
    }
    EventBus.getDefault().post(bundle)

    group.users = groupUsers
    // One more than the selected profiles: a single jam tap gives userCount 2.
    group.userCount = groupUsers.count() + 1
    baseActivity.openDirectJamHome(false, false, group.id, group)
  }

  fun getGroupUsers(): ArrayList<Profile> {
    return groupUsers
  }

  /**
   * The isRegistered check keeps repeated attaches from registering twice; events are received
   * from here until onDetach.
   */
  override fun onAttach(context: Activity) {
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
    super.onAttach(context)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_direct_message_suggested_tab, container, false)
  }

  override fun onDetach() {
    super.onDetach()
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }

  /**
   * Receives every JsonObject posted on the default bus, including those this fragment posts. The
   * two keys are checked independently, so one object can trigger both actions.
   */
  @Subscribe
  fun onMessageEvent(jsonObject: JsonObject) {

    if (jsonObject.has("initDmSpace")) {
      if (jsonObject.get("initDmSpace").asBoolean) {
        loadDmSpace(true)
      }
    }

    if (jsonObject.has("scrollToTopSuggestedTab")) {
      if (jsonObject.get("scrollToTopSuggestedTab").asBoolean) {
        requireView().findViewById<NestedScrollView>(AppR.id.nestedSV).scrollTo(0, 0)

        requireView().findViewById<NestedScrollView>(AppR.id.nestedSV).also {
          // Marks the scroll view focusable after it is reset to the top.
          it.isFocusable = true
        }
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The presenter must exist before any loadDmSpace call, because every load and click path goes
    // through it.
    presenter = DirectMessageSuggestedTabPresenter(this)
    if (arguments != null) {
      val isLazy: Boolean = requireArguments().getBoolean("isLazy")
      if (!isLazy) {

        val profileList: Serializable? = requireArguments().getSerializable("profileList")
        // A null or wrongly typed profileList makes the cast throw. The catch block then runs
        // loadDmSpace(true), so the lists are set up a second time and fetched from the presenter.
        try {
          loadDmSpace(false)
          @Suppress("UNCHECKED_CAST")
          showSuggestedProfiles(profileList as ArrayList<Profile>)
        } catch (exception: Exception) {
          // No usable list was passed in, so load it through the presenter
          loadDmSpace(true)
        }
      }
    }
  }

  override fun showSuggestedProfiles(profileList: ArrayList<Profile>) {
    // Results that arrive after the fragment is detached are dropped.
    if (!isAdded) return
    if (profileList.size > 0) {
      // Keeps a reference to the passed list itself. Each profile is switched to the
      // suggested-to-favourite row type with send-a-line hidden before the profiles are copied
      // into suggestedItems.
      suggestedUserList = profileList
      suggestedItems?.clear()
      profileList.forEach {
        it.type = ProfileListFragment.ProfileListType.SUGGESTED_JAMMER_VERTICAL_TO_FAV
        it.isShowSendALineOption = false
      }
      suggestedItems?.addAll(profileList)
    } else {
      // An empty result hides the whole suggested section; the adapter is still notified below.
      hideSuggestedEmptyViews()
    }
    suggestedAdapter?.notifyDataSetChanged()
  }

  /**
   * A non-empty list replaces the second list's contents and marks every row as FAVOURITED_USER.
   * An empty list hides that section, but only while the view exists.
   */
  override fun showMoreSuggestedProfiles(unfilteredProfiles: ArrayList<Profile>) {
    if (unfilteredProfiles.isNotEmpty()) {
      facebookItems.clear()
      facebookItems.addAll(unfilteredProfiles)

      facebookItems.forEach {
        (it as Profile).type = ProfileListFragment.ProfileListType.FAVOURITED_USER
        it.isShowSendALineOption = false
      }
      fbListAdapter.notifyDataSetChanged()
    } else if (view != null) {
      hideFacebookViews()
    }
  }

  /**
   * Only calls super; view references are looked up fresh with findViewById each time, so nothing
   * is held here.
   */
  override fun onDestroyView() {
    super.onDestroyView()
  }
}
