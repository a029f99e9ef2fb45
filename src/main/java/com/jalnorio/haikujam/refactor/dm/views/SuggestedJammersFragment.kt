/*
 * Shows either a horizontally paged list of suggested profiles or, when the user's own profile has
 * more than 15 favourited jammers, a summary banner of those suggestions. On stub inflation it
 * picks the layout state, creates the presenter and asks it for suggestions, and the presenter
 * answers through showSuggestedProfiles. Adapter callbacks then favourite, remove or open profiles
 * by their position in suggestedProfiles, the list the fragment shares with its adapter. The
 * fragment stays registered with EventBus from onResume to onDestroy, and a refresh event reloads
 * the suggestions.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.ViewStubFragment
import com.jalnorio.haikujam.refactor.dm.contracts.DirectMessageSuggestedTabViewContract
import com.jalnorio.haikujam.refactor.dm.presenters.DirectMessageSuggestedTabPresenter
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.views.JamsPreviewFragment.Companion.JamFilter
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.ListPaddingDecoration
import com.jalnorio.haikujam.utils.SnapOnScrollListener
import com.jalnorio.haikujam.utils.attachSnapHelperWithListener
import kotlinx.android.synthetic.main.suggested_jammers_fragment_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SuggestedJammersFragment : ViewStubFragment(), DirectMessageSuggestedTabViewContract,
    SuggestedUsersHorizontalListAdapter.SuggestedJammersEventListener {

    companion object {

        fun newInstance(): SuggestedJammersFragment {
            val args = Bundle()
            val fragment = SuggestedJammersFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created in onStubInflated, so any presenter call, including from a favourite tap, needs the
     * stub to have been inflated first.
     */
    private lateinit var presenter: DirectMessageSuggestedTabPresenter

    // Suggested Jammers
    private var suggestedProfiles = arrayListOf<Profile>()
    /**
     * Replaced with a new adapter on every setupSuggestedList call rather than updated in place.
     */
    lateinit var suggestedJammerViewPagerAdapter: SuggestedUsersHorizontalListAdapter

    override fun getStubLayoutRes() = R.layout.suggested_jammers_fragment_layout

    override fun onStubInflated(inflatedView: View, savedInstanceState: Bundle?) {
        val ownProfile = AppStorage.getOwnProfile()
        // The same threshold is checked again in showSuggestedProfiles. With 16 favourites a
        // shimmer shows while loading; with 15 or fewer, or no stored profile, the empty list
        // shows at once. Snapping and the item decoration are attached only in this branch, once
        // per inflation.
        if (ownProfile != null && ownProfile.favouritedJammersCount > 15) {
            banner.visibility = GONE
            suggested_segment_root_cl.visibility = GONE
            banner_shimmer.visibility = VISIBLE
        } else {
            banner.visibility = GONE
            suggested_segment_root_cl.visibility = VISIBLE
            banner_shimmer.visibility = GONE
            setupSnapping()
        }

        presenter = DirectMessageSuggestedTabPresenter(this)

        // The result comes back asynchronously through showSuggestedProfiles or
        // showMoreSuggestedProfiles.
        loadSuggestions()
    }

    private fun loadSuggestions() {
        presenter.loadSuggestedJammers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The guard matters because registration happens in onResume, which may not have run if
        // the fragment is destroyed early.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        // Reloads only when the key is present and true; the refreshDjList event this fragment
        // posts itself does not match and is ignored here.
        if (jsonObject.has("refresh_suggested_jammers_list")) {
            val refreshSuggestedJammersFragment = jsonObject.get("refresh_suggested_jammers_list")
            if (refreshSuggestedJammersFragment.asBoolean) {
                loadSuggestions()
            }
        }
    }

    override fun showMoreSuggestedProfiles(profiles: ArrayList<Profile>?) {

    }

    override fun showSuggestedProfiles(profiles: ArrayList<Profile>?) {
        // Skips the whole update when the fragment is not attached, since the views and
        // baseActivity would not be usable.
        if (isAdded) {
            // The full list is handed to the dispatcher before the local branch is chosen, so it
            // is sent whether or not the banner is shown.
            EventBusCentralDispatcher.postShowSuggestedUsersInDmSheet(profiles)

            val ownProfile = AppStorage.getOwnProfile()
            if (ownProfile != null && ownProfile.favouritedJammersCount > 15) {
                suggested_segment_root_cl?.visibility = GONE
                banner?.visibility = VISIBLE
                banner_shimmer?.visibility = GONE
                showBanner(profiles)
            } else {
                suggested_segment_root_cl?.visibility = VISIBLE
                banner?.visibility = GONE
                setProfiles(profiles)
            }
        }
    }

    override fun onGroupAdded(group: Group?) {

    }

    override fun onFavouriteChanged(position: Int, isFavourited: Boolean) {
        // Guards against stale positions after the list shrank; favouriting, analytics and the
        // refresh event all use the profile at this position.
        if (!suggestedProfiles.isEmpty() && position < suggestedProfiles.size) {
            presenter.addFavourite(suggestedProfiles[position])
            AnalyticsUtils.logProfileFavouriteJammer(
                suggestedProfiles[position].userId,
                suggestedProfiles[position].favouriteReceived == 1,
                "Horizontal suggested jammers"
            )
            // Refresh Jammers List
            postRefreshEvent()

            // Removal is delayed by 3 seconds and skipped once the fragment is detached. The
            // tapped profile is looked up again when the delay ends, and nothing is removed if
            // it is no longer in the list.
            val favouritedProfile = suggestedProfiles[position]
            // A no-argument Handler binds to the calling thread's Looper, so the removal runs back
            // on the UI thread.
            Handler().postDelayed({
                if (isAdded) {
                    // indexOf relies on Profile equality and searches whatever list is current, so
                    // a reload during the delay is searched instead of the old list.
                    val currentIndex = suggestedProfiles.indexOf(favouritedProfile)
                    if (currentIndex >= 0) {
                        removeProfileAt(currentIndex)
                    }
                }
            }, 3000)
        }
    }

    /**
     * Removing rebuilds the adapter and resets the counter, e.g. five profiles with index 2
     * removed leaves "1 of 4". Removing the last one hides the whole section instead.
     */
    private fun removeProfileAt(position: Int) {
        if (suggestedProfiles.size > position) {
            suggestedProfiles.removeAt(position)
            if (suggestedProfiles.size == 0) {
                // Nothing to show, since last suggestion was removed
                suggested_segment_root_cl.visibility = GONE
            } else {
                setupSuggestedList(suggestedProfiles)
            }
        }
    }

    /**
     * Broadcasts to other subscribers that their list should refresh while keeping their
     * RecyclerView visible.
     */
    private fun postRefreshEvent() {
        val json = JsonObject()
        json.addProperty("refreshDjList", true)
        json.addProperty("hideRecyclerView", false)
        EventBus.getDefault().post(json)
    }

    override fun onCrossClick(position: Int) {
        removeProfileAt(position)
    }

    override fun onProfileImageClick(position: Int, view: View) {
        // Both bounds are checked, so a stale or negative position from the adapter opens nothing.
        if (suggestedProfiles.size > position && position > -1) {
            baseActivity.openSingleProfile(false, false, suggestedProfiles[position].userId, suggestedProfiles[position], suggestedProfiles[position].userHandle)
        }
    }

    override fun onMutualJamsClick(position: Int) {
        if (suggestedProfiles.isNotEmpty()) {
            baseActivity.openSingleProfileWithFilter(false, false, suggestedProfiles[position].userId, suggestedProfiles[position], suggestedProfiles[position].userHandle, JamFilter.MUTUAL, "")
        }
    }

    /**
     * The adapter receives the same list object, so later removals from suggestedProfiles are seen
     * by the rebuilt adapter.
     */
    private fun setupSuggestedList(profiles: ArrayList<Profile>) {
        suggestedJammerViewPagerAdapter = SuggestedUsersHorizontalListAdapter(profiles, true, true, this)
        suggested_jammer_rv?.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL,false)
        suggested_jammer_rv?.adapter = suggestedJammerViewPagerAdapter

        updateCounter(true, 1, profiles.size)
    }

    /**
     * PagerSnapHelper makes the list settle one item at a time. The listener turns the 0-based
     * snapped index into a 1-based counter, e.g. index 0 of three profiles shows "1 of 3", and
     * reads getSuggestedProfiles() at snap time so a replaced list is counted.
     */
    private fun setupSnapping() {
        setupSuggestedList(suggestedProfiles)

        suggested_jammer_rv.addItemDecoration(ListPaddingDecoration(baseActivity, intArrayOf(20, 0, 5, 0), intArrayOf(5, 0, 5, 0), intArrayOf(5, 0, 20, 0)))
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(suggested_jammer_rv)
        suggested_jammer_rv.attachSnapHelperWithListener(snapHelper, object : SnapOnScrollListener.OnSnapPositionChangeListener { override fun onSnapPositionChanged(position: Int) {
            updateCounter(true, position + 1, getSuggestedProfiles().size)
        } })

    }

    /**
     * Needs at least one profile. The title is filled only with three or more, so two profiles
     * show "2 New Suggestions" and a blank title. The click opens the full list passed in, not
     * suggestedProfiles.
     */
    private fun showBanner(profiles: ArrayList<Profile>?) {
        if (isAdded && profiles != null && profiles.size > 0) {
            val firstProfile = profiles.get(0)
            iv_suggestions_completed?.setOverrideSize(50, 50)
            iv_suggestions_completed?.loadUrl(baseActivity,  firstProfile?.thumbnailImage ?: "")

            var title = ""
            if (profiles.size > 2) {
                val secondProfile = profiles.get(1)
                val thirdProfile = profiles.get(2)
                title = "Check out and favourite people like @${firstProfile?.userHandle}, @${secondProfile?.userHandle} & @${thirdProfile?.userHandle}"
            }
            tv_suggestions_dm_count?.text = "${profiles.size} New Suggestions"
            tv_suggestions_completed?.text = title
            banner?.setOnClickListener {
                baseActivity.openSuggestedJammers(false, false, profiles)
            }
        }
    }

    /**
     * A null result is ignored and the previous list stays on screen.
     */
    private fun setProfiles(profiles: ArrayList<Profile>?){
        if(profiles != null ) {
            this.suggestedProfiles = profiles
            setupSuggestedList(suggestedProfiles)
        }
    }

    /**
     * The text is "position of totalSize", with position expected to be 1-based.
     */
    private fun updateCounter(visible: Boolean, position: Int, totalSize: Int) {
        if (visible) {
            tv_dm_suggestions_counter?.visibility = VISIBLE
            tv_dm_suggestions_counter?.text = "$position of $totalSize"
        } else {
            tv_dm_suggestions_counter?.visibility = GONE
        }
    }

    /**
     * Read by the snap listener so it always counts the current list.
     */
    fun getSuggestedProfiles(): ArrayList<Profile> = suggestedProfiles

}
