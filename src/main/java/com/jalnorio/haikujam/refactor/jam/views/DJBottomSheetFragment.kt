/*
 * Runs a bottom sheet where the user picks who receives a line: a World option, direct jammers and
 * groups loaded through DJToolbarPresenter, suggested friends delivered as EventBus JsonObject
 * events, and a debounced user search. One mixed list, suggestedJammersList, holds TitleItem
 * headers and Profile and Group rows and backs suggestedAdapter, while searchResultsList backs
 * searchAdapter; the RecyclerView is switched between the two as search mode opens and closes. Row
 * kinds are told apart by each item's type field and by the friendsTitle and suggestedTitle
 * headers, which are found with == before rows are inserted or removed. The fragment must be built
 * through create() so interactionListener is set before onViewCreated binds clicks, and
 * onViewCreated creates the presenter and adapters that the loading methods need. Sharing appends
 * the user's own line to currentHaiku before the share sheet opens, and the share callbacks drop
 * it again.
 */
package com.jalnorio.haikujam.refactor.jam.views

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.firebase.RemoteConfigHelper
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.model.stringLiveData
import com.jalnorio.haikujam.refactor.adapters.SuggestedJammersAdapter
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.inappnotification.adapters.ProfileListMainAdapter
import com.jalnorio.haikujam.refactor.jam.contracts.DJToolbarViewContract
import com.jalnorio.haikujam.refactor.jam.presenters.DJToolbarPresenter
import com.jalnorio.haikujam.refactor.modelresponse.DirectJammerResponse
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.HaikuLine
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.TitleItem
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment.ProfileListType.SUGGESTED_JAMMER_VERTICAL_TO_FAV
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.sharing.MultiTypeShareJamBottomSheet
import com.jalnorio.haikujam.sharing.OnJamSharedListener
import com.jalnorio.haikujam.utils.RxEditTextObservable
import com.jalnorio.haikujam.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.TimeUnit

/**
 * Acts as the presenter's view (DJToolbarViewContract, since the presenter is built with this), as
 * the click listener of both list adapters and as the result listener of the share sheet, so all
 * of these callbacks end up editing the same lists declared below.
 */
class DJBottomSheetFragment : BaseFragment(), DJToolbarViewContract,
    DJJammersAdapter.DJListListener, SuggestedJammersAdapter.OnItemClickListener, OnJamSharedListener {
    /**
     * Set through setHaiku. Whether it has lines decides if the third-party share row is shown,
     * and setShareNetwork grows its lines array by one for the duration of a share.
     */
    private var currentHaiku: Haiku? = null
    /**
     * When true, the lists are cleared and only World is offered. onViewCreated reads it from the
     * arguments, and setChallengeState can overwrite it later.
     */
    private var worldChallenge: Boolean = false
    /**
     * Assigned only in create(). The click handlers bound in onViewCreated and both search-mode
     * methods use it, so a fragment built any other way throws
     * UninitializedPropertyAccessException on first use.
     */
    private lateinit var interactionListener: DjSheetInteractionListener
    /**
     * True between showSearchMode and hideSearchMode. The closeDJSheetlayout event leaves search
     * mode only while this is true.
     */
    private var searchActive: Boolean = false
    /**
     * Lazily created map from view id to the view found under the fragment root.
     * findViewByIdCached fills it, and clearViews empties it in onDestroyView so views from a
     * destroyed hierarchy are not reused.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Set by the suggested-users event when at least one suggested profile was added.
     * showNoDirectJammers shows the empty state only when this is false.
     */
    private var hasSuggested: Boolean = false
    /**
     * Header rows that mark where the suggested section and the friends section start. They are
     * located in suggestedJammersList by == against these fields, so replacing a header must also
     * update the field.
     */
    private var suggestedTitle: TitleItem? = null
    private var friendsTitle: TitleItem? = null
    /**
     * When true, the search bar and the third-party share row stay hidden. setSearchHidden and
     * setChallengeState write it.
     */
    private var hideSearch: Boolean = false
    /**
     * Replaced with a new view each time setupWorldMapAnimation runs. Only setLineTextToShare
     * starts it and pauseWorldMap stops it.
     */
    private var worldMapAnimation: LottieAnimationView? = null
    private var currentGroup: Group? = null
    private var currentProfile: Profile? = null
    /**
     * Created in onViewCreated. getSuggestedJammers and setChallengeState do nothing while it is
     * still null.
     */
    private var presenter: DJToolbarPresenter? = null
    /**
     * Two adapters over two separate lists, both with this fragment as listener. The RecyclerView
     * shows searchAdapter during a search and suggestedAdapter otherwise.
     */
    private var searchAdapter: ProfileListMainAdapter? = null
    private var suggestedAdapter: ProfileListMainAdapter? = null
    /**
     * Formatted online count, read by the line getter to build the World row subtitle.
     */
    private var onlineCount: String = "0"
    /**
     * Text of the user's own line. setShareNetwork appends it to currentHaiku when sharing.
     */
    private var lineTextToShare: String = ""
    /**
     * Remembered so that onRequestPermissionsResult can resume sharing with the same network after
     * the storage permission is granted.
     */
    private var socialNetworkType: SocialNetwork.Type = SocialNetwork.Type.WHATSAPP
    /**
     * Mixed list of TitleItem, Profile and Group entries that backs suggestedAdapter.
     * setupRecyclerViews replaces it with a new list, so anything added before the view is created
     * is dropped.
     */
    private var suggestedJammersList: ArrayList<Any> = ArrayList()
    /**
     * Holds the suggested-friends header followed by the suggested profiles from the last accepted
     * event. showDirectJammers re-appends it after each load.
     */
    private var suggestedFriendsList: ArrayList<Any> = ArrayList()
    private var searchResultsList: ArrayList<Any> = ArrayList()
    /**
     * Upper bound on selected Profile rows. Until setMaxLineReceivers or the remote config
     * callback in onViewCreated replaces it, this starting value is the bound.
     */
    private var maxLineReceivers: Int = 9000000

    /**
     * Toggle selection of profile and insert to first position
     */
    fun selectProfileOrGroup(profile: Profile?, group: Group?, participantsCount: Int) {
        // Does nothing until the list has content and the fragment is attached. A profile takes
        // precedence over a group. Group cases: participantsCount 2 with userCount 2 deselects the
        // group and turns World on; participantsCount 3 with userCount 2 returns unchanged;
        // participantsCount 1 with userCount 2 puts the other member on top, selected; userCount 5
        // puts the group itself on top, selected, and turns World off.
        if (suggestedJammersList.isNotEmpty() && isAdded) {
            if (profile != null) {
                currentProfile = profile
                // Removing the first entry with the same userId before inserting at 0 keeps the
                // person from being listed twice.
                removeProfile(profile)
                suggestedJammersList.add(0, profile)
                // Index 0 is now the profile that was just inserted, so this marks it selected.
                suggestedJammersList[0].let {
                    if (it is Profile) {
                        it.isSelected = true
                    }
                }
                suggestedAdapter?.notifyDataSetChanged()
                // Choosing one person turns World off. The toggle only flips the checkbox, so the
                // current state is checked first.
                if (isWorldCheckboxChecked()) {
                    toggleWorldCheckbox()
                }
            } else if (group != null) {
                if (participantsCount == 2 && group.userCount <= 2) {
                    group.isSelected = false
                    if (!isWorldCheckboxChecked()) {
                        toggleWorldCheckbox()
                    }
                } else if (participantsCount != 1 && group.userCount <= 2) {
                    return
                } else {
                    if (isWorldCheckboxChecked()) {
                        toggleWorldCheckbox()
                    }
                    if (group.userCount <= 2) {
                        // Every member whose userId differs from the own id (compared ignoring
                        // case) goes to the top, selected, and becomes currentProfile. If there
                        // are several, the last one iterated ends up at index 0.
                        group.users.forEach { profile: Profile ->
                            if (!profile.userId.equals(AppStorage.getUserId(), true)) {
                                currentProfile = profile
                                removeProfile(profile)
                                suggestedJammersList.add(0, profile)
                                suggestedJammersList[0].let {
                                    if (it is Profile) {
                                        it.isSelected = true
                                    }
                                }
                                suggestedAdapter?.notifyDataSetChanged()
                            }
                        }
                    } else {
                        group.isSelected = true
                        suggestedJammersList.add(0, group)
                        suggestedJammersList[0].let {
                            if (it is Group) {
                                it.isSelected = true
                            }
                        }
                        suggestedAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Puts a fresh adapter over a new empty list on the RecyclerView. The suggestedAdapter field
     * still refers to the old adapter, so its notify calls have no effect on the screen until
     * animateSuggestedList or hideSearchMode sets suggestedAdapter back on the view.
     */
    fun resetSuggestedAdapter() {
        if (isAdded) {
            findViewByIdCached<RecyclerView>(R.id.suggestedJammersRv)?.adapter =
                ProfileListMainAdapter(baseActivity, ArrayList(), this)
        }
    }

    /**
     * Get direct jammers in ArrayList of Objects
     */

    fun getDirectJammers(): List<Any> {
        // Keeps the Profile and Group entries whose type is one of the two direct-jammer types
        // (normal or search). Headers and suggested favourites are left out. The entries are the
        // same objects as in the list, so callers can pass the result to removeAll.
        val directJammers = ArrayList<Any>()
        suggestedJammersList.forEach { obj ->
            if (obj is Profile
                && (obj.type == ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET
                        || obj.type == ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET_SEARCH)
                || (obj is Group
                        && (obj.type == ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET
                        || obj.type == ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET_SEARCH))
            ) {
                directJammers.add(obj)
            }
        }
        return directJammers
    }

    /**
     * Get suggested users that can be added as favourites
     */

    fun getSuggestedFavourites(): List<Any> {
        // Only Profile entries typed SUGGESTED_JAMMER_VERTICAL_TO_FAV are kept; groups never count
        // as suggested favourites.
        val directJammers = ArrayList<Any>()
        suggestedJammersList.forEach { obj ->
            if (obj is Profile && obj.type == ProfileListFragment.ProfileListType.SUGGESTED_JAMMER_VERTICAL_TO_FAV) {
                directJammers.add(obj)
            }
        }
        return directJammers
    }

    /**
     * @return direct jammers who are selected in an ArrayList of Objects
     */

    fun getSelectedDirectJammers(): List<Any> {
        // Two passes: first keep entries of a direct-jammer type, then keep those whose isSelected
        // is true. Example: [Friends title, selected P1, unselected group G, selected favourite F]
        // gives [P1], because F has the favourite type.
        val directJammers = ArrayList<Any>()
        suggestedJammersList.forEach { obj ->
            var flag = false

            if (obj is Profile) {
                if (obj.type == ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET
                    || obj.type == ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET_SEARCH) {
                    flag = true
                }
            }
            if (obj is Group) {
                if (obj.type == ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET
                    || obj.type == ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET_SEARCH) {
                    flag = true
                }
            }
            if (flag) {
                directJammers.add(obj)
            }
        }
        val selected = ArrayList<Any>()
        directJammers.forEach { obj ->
            if (obj is Profile && obj.isSelected || obj is Group && obj.isSelected) {
                selected.add(obj)
            }
        }
        return selected
    }

    /**
     * Get online jammers in ArrayList of Objects
     */
    fun getOnlineProfiles(): List<Any> {
        // Only Profile rows of a direct-jammer type with isOnline equal to 1 are kept; groups are
        // never included.
        val directJammers = ArrayList<Any>()
        suggestedJammersList.forEach { obj ->
            if (obj is Profile && (obj.type == ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET
                        || obj.type == ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET_SEARCH)) {
                if (obj.isOnline == 1) directJammers.add(obj)
            }
        }
        return directJammers
    }

    /**
     * Toggles a line receiver and moves it to the first position when selected.
     *
     * @return false if the selection limit is reached
     */

    override fun onSearchItemChecked(lineReceiver: Any, isSelected: Boolean): Boolean {
        // Counts only selected Profile entries in the whole list, so selected groups do not count
        // toward the limit. With a limit of 3 and 3 already selected, a fourth selection shows the
        // toast and returns false, which refuses it. Deselection is always allowed.
        var selectedCount = suggestedJammersList.count { obj: Any -> obj is Profile && obj.isSelected }
        if (selectedCount >= maxLineReceivers && isSelected) {
            Toast.makeText(context, "You can select upto MAX $maxLineReceivers line receiver.", Toast.LENGTH_LONG).show()
            return false
        }
        // Count as it will be after this change. It is used below only to detect that nothing is
        // left selected.
        selectedCount = if (isSelected) selectedCount + 1 else selectedCount - 1

        var lineReceiverIndex = -1

        // Only whether some entry matched matters below (the index is compared against -1), not
        // which match was found.
        suggestedJammersList.forEachIndexed { index, any ->
            val isLineReceiver = if (any is Profile && lineReceiver is Profile) any.userId == lineReceiver.userId
            else
                (any is Group && lineReceiver is Group) && any.id == lineReceiver.id

            if (isLineReceiver) {
                lineReceiverIndex = index
                return@forEachIndexed
            }
        }
        // The adapter flips the receiver's own flag only after this returns, so the requested
        // state is the isSelected parameter.
        if (lineReceiver is Profile && isSelected
            || lineReceiver is Group && isSelected) {
            // A profile that is already listed is removed first so the add below moves it to the
            // top. A group is added without removing an existing copy.
            if (lineReceiverIndex >= 0 && lineReceiver is Profile) {
                removeProfile(lineReceiver)
            }
            suggestedJammersList.add(0, lineReceiver)
            AnalyticsUtils.logJammingSelectToDirectJam(lineReceiver is Group, lineReceiver is Profile,
                false, false, if (lineReceiver is Profile) lineReceiver.userId else "",
                if (lineReceiver is Group) lineReceiver.id else "")
            // Picking a search result closes search mode, which also puts suggestedAdapter back on
            // the list.
            hideSearchMode()
        }
        // If World is off and this change leaves no selected profile, an error is shown and the
        // World row is clicked. Its handler, finding World unchecked, flips it on. Example:
        // deselecting the only selected friend with World off turns World on.
        if (!findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<AppCompatCheckBox>(R.id.tickIv).isChecked
            && selectedCount == 0) {
            showErrorRes(R.string.send_atleast_somewhere)
            findViewByIdCached<View>(R.id.sendToWorldLayout)!!.callOnClick()
            findViewByIdCached<TextView>(R.id.totalJammersCountTv)!!.visibility = View.GONE
        }

        return true
    }

    /**
     * Shows the search results in the list
     */
    override fun showFavouriteUsers(searchList: ArrayList<Profile>) {
        // Search results get the search type so getDirectJammers and getSelectedDirectJammers
        // include them. The RecyclerView switches to searchAdapter only when suggestedAdapter
        // exists, that is after setupRecyclerViews. The progress bar is hidden either way.
        findViewByIdCached<ContentLoadingProgressBar>(R.id.progressPb)!!.visibility = View.GONE
        if (suggestedAdapter != null) {
            searchResultsList.clear()
            searchList.forEach { profile -> profile.type = ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET_SEARCH }
            searchResultsList.addAll(searchList)
            findViewByIdCached<RecyclerView>(R.id.suggestedJammersRv)!!.adapter = searchAdapter
            searchAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * Fetch new list of direct jammers unless the challenge is world only.
     */
    fun getSuggestedJammers() {
        // Returns early when detached or before onViewCreated has created the presenter. A world
        // challenge clears the list and shows the world-only state instead of loading. A paid
        // challenge loads with the challengeId argument, or "" if it is missing; any other case
        // loads with "".
        if (!isAdded || presenter == null) return
        val isPaidChallenge = isPaidChallenge()
        if (worldChallenge) {
            suggestedJammersList.clear()
            showWorldOnly()
            return
        }
        findViewByIdCached<TextView>(R.id.totalJammersCountTv)!!.visibility = View.GONE
        if (isPaidChallenge) {
            presenter!!.loadChallengeUsers(arguments?.getString("challengeId") ?: "")
        } else {
            presenter!!.loadChallengeUsers("")
        }
    }

    /**
     * To check if World checkbox is on or not.
     */

    fun isWorldCheckboxChecked(): Boolean {
        // Reads the World checkbox directly and gives false when the fragment is detached.
        return if (isAdded) {
            findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<AppCompatCheckBox>(R.id.tickIv).isChecked
        } else false
    }

    /**
     * Toggle selection of user or group and insert to first position.
     */
    override fun onItemChecked(profile: Any, isSelected: Boolean): Boolean {
        // Same selection limit as onSearchItemChecked. Here an entry is inserted at 0 only when
        // absent, and search mode is left as it is.
        var selectedCount = suggestedJammersList.count { obj: Any -> obj is Profile && obj.isSelected }
        // The count and the limit check work exactly as in onSearchItemChecked; only the toast
        // text differs.
        if (selectedCount >= maxLineReceivers && isSelected) {
            Toast.makeText(context, "You can select up to $maxLineReceivers friends", Toast.LENGTH_LONG).show()
            return false
        }
        selectedCount = if (isSelected) selectedCount + 1 else selectedCount - 1

        var lineReceiverIndex = -1

        suggestedJammersList.forEachIndexed { index, any ->
            val isLineReceiver = if (any is Profile && profile is Profile) any.userId == profile.userId
            else
                (any is Group && profile is Group) && any.id == profile.id

            if (isLineReceiver) {
                lineReceiverIndex = index
                return@forEachIndexed
            }
        }
        if (profile is Profile && isSelected
            || profile is Group && isSelected) {
            // An entry that is already listed keeps its place; only an absent one is inserted at
            // the top.
            if (lineReceiverIndex == -1) {
                suggestedJammersList.add(0, profile)
            }
            AnalyticsUtils.logJammingSelectToDirectJam(
                profile is Group, profile is Profile, false, false,
                if (profile is Profile) profile.userId else "",
                if (profile is Group) profile.id else "")
        }
        // Same fallback as in onSearchItemChecked: with World off and no selected profile left,
        // World is switched back on through the row's click handler.
        if (!findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<AppCompatCheckBox>(R.id.tickIv).isChecked
            && selectedCount == 0) {
            showErrorRes(R.string.send_atleast_somewhere)
            findViewByIdCached<View>(R.id.sendToWorldLayout)!!.callOnClick()
            findViewByIdCached<TextView>(R.id.totalJammersCountTv)!!.visibility = View.GONE
        }

        return true
    }

    /**
     * Adding animation to layout
     */

    fun animateSuggestedList() {
        // Runs 10 ms later on the RecyclerView and checks isAdded again, because the fragment may
        // detach in between. The slide-up layout animation is applied to whichever adapter is
        // showing, and suggestedAdapter is then set back on the list.
        if (isAdded) {
            findViewByIdCached<RecyclerView>(R.id.suggestedJammersRv)!!.postDelayed({
                if (isAdded) {
                    val review = findViewByIdCached<RecyclerView>(R.id.suggestedJammersRv)!!
                    val controller =
                        AnimationUtils.loadLayoutAnimation(baseActivity, R.anim.layout_animation_slide_up)
                    review.layoutAnimation = controller
                    review.adapter?.notifyDataSetChanged()
                    review.scheduleLayoutAnimation()
                    findViewByIdCached<RecyclerView>(R.id.suggestedJammersRv)!!.adapter = suggestedAdapter
                }
            }, 10)
        }
    }

    /**
     * Applies the challenge state and reloads the jammers when [send] is set.
     */
    fun setChallengeState(valid: Boolean, challengeId: String, world: Boolean, isHide: Boolean, send: Boolean) {
        // Does nothing until the presenter exists. The world and hide flags are stored before
        // anything else. A world challenge clears the list and returns even when send is true.
        // Otherwise, with send set, it loads with challengeId only when valid: for example
        // valid=false, world=false, send=true loads with "".
        if (presenter == null)
            return

        worldChallenge = world
        hideSearch = isHide
        if (world && suggestedJammersList.size >= 0) {
            suggestedJammersList.clear()
            showWorldOnly()
            return
        }

        findViewByIdCached<TextView>(R.id.totalJammersCountTv)!!.visibility = View.GONE
        if (send) {
            presenter!!.loadChallengeUsers(if (valid) challengeId else "")
        }
    }

    /**
     * Drops the own line that setShareNetwork appended, so currentHaiku has the same lines as
     * before the share.
     */
    override fun onShared(socialNetworkType: SocialNetwork.Type) {
        currentHaiku!!.lines = removeLastLine(currentHaiku!!.lines)
    }

    /**
     * Deselect the given user profile.
     *
     * @param item profile to deselect.
     */
    fun deselectProfile(item: Profile?) {

        // contains and indexOf use Profile equality, not the userId match that removeProfile uses.
        // The adapter is notified even when the profile is not found.
        if (suggestedJammersList.isNotEmpty() && isAdded && item != null) {
            if (suggestedJammersList.contains(item)) {
                val index = suggestedJammersList.indexOf(item)
                (suggestedJammersList[index] as Profile).isSelected = false
            }
            suggestedAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Deselect profiles and groups in recycler view.
     */
    fun deselectAll() {
        // Clears the selected flag of every Profile and Group, leaving headers alone. It does not
        // check whether the fragment is attached.
        suggestedJammersList.forEach { any ->
            if (any is Profile) {
                any.isSelected = false
            } else if (any is Group) {
                any.isSelected = false
            }
        }
        suggestedAdapter?.notifyDataSetChanged()
    }

    /**
     * Called when sharing the image went wrong.
     */
    override fun onShareError(msg: String) {
        // A failed share also drops the appended own line, so currentHaiku is restored on error as
        // well as on success.
        currentHaiku!!.lines = removeLastLine(currentHaiku!!.lines)
    }

    /**
     * Stored for showDirectJammers, which uses it to place and select the group after the next
     * load.
     */
    fun setCurrentGroup(group: Group?) {
        currentGroup = group
    }

    /**
     * Stored only; the share row is not refreshed until setLineTextToShare, setSearchHidden or
     * onViewCreated runs.
     */
    fun setHaiku(haiku: Haiku?) {
        currentHaiku = haiku
    }

    /**
     * Also starts the world map animation. The share row is shown when the haiku has at least one
     * line and search is not hidden; otherwise it is hidden, but only while the fragment is
     * attached.
     */
    fun setLineTextToShare(lineTextToShareOnSocial: String) {
        worldMapAnimation?.playAnimation()
        lineTextToShare = lineTextToShareOnSocial
        if (currentHaiku != null && currentHaiku!!.lines != null
            && currentHaiku!!.lines.isNotEmpty() && !hideSearch) {
            if (findViewByIdCached<View>(R.id.sendToThirdPartyAppLayout)!!.visibility != View.VISIBLE) {
                showThirdPartyAppLayout()
            }
        } else {
            if (isAdded) {
                findViewByIdCached<View>(R.id.sendToThirdPartyAppLayout)!!.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces the selection limit. The remote config callback set in onViewCreated also writes
     * this field, so whichever write runs last decides the limit.
     */
    fun setMaxLineReceivers(maxLineReceivers: Int) {
        this.maxLineReceivers = maxLineReceivers
    }

    /**
     * Shows or hides the search view and the third-party share row.
     */
    fun setSearchHidden(hide: Boolean) {
        // The flag is stored at once, but the views are updated 300 ms later through a Handler on
        // the calling thread's looper. Each view is null-checked because the view may be gone by
        // then. The share row follows the same rule as setLineTextToShare, using the new flag.
        hideSearch = hide
        Handler().postDelayed({
            if (findViewByIdCached<View>(R.id.searchSv) != null) {
                if (hide) {
                    findViewByIdCached<View>(R.id.searchSv)!!.visibility = View.GONE
                } else {
                    findViewByIdCached<View>(R.id.searchSv)!!.visibility = View.VISIBLE
                    findViewByIdCached<View>(R.id.searchSv)!!.findViewById<TextView>(R.id.hintTv)
                        .setText(baseActivity.resources.getString(R.string.search_friends))
                }
            }
            if (findViewByIdCached<View>(R.id.sendToThirdPartyAppLayout) != null) {
                if (currentHaiku != null && currentHaiku!!.lines != null
                    && currentHaiku!!.lines.isNotEmpty() && !hide) {
                    if (findViewByIdCached<View>(R.id.sendToThirdPartyAppLayout)!!.visibility != View.VISIBLE) {
                        showThirdPartyAppLayout()
                    }
                } else if (isAdded) {
                    findViewByIdCached<View>(R.id.sendToThirdPartyAppLayout)!!.visibility = View.GONE
                }
            }

        }, 300)
    }

    /**
     * Load direct jammers list from the response
     */

    override fun showDirectJammers(directJammerResponse: DirectJammerResponse) {
        // Rebuilds the direct-jammer part of the list from a presenter response. Old direct
        // jammers and the Friends header are removed, the new users are inserted at the top
        // (currentProfile first, at most 30), the group or haiku author is placed, suggested
        // friends are re-appended without duplicates, a new Friends header goes to index 0, and
        // the profiles are saved to preferences.
        if (isAdded) {
            findViewByIdCached<ContentLoadingProgressBar>(R.id.progressPb)!!.visibility = View.GONE
            findViewByIdCached<View>(R.id.emptyStateLayout)!!.visibility = View.GONE

            // Removing the previous direct jammers (normal and search types) keeps repeated loads
            // from piling up. Suggested favourites and their header stay in place.
            val directJammers = getDirectJammers()
            suggestedJammersList.removeAll(directJammers)

            var index = -1
            // The Friends header is searched from the end and removed, because a new one is
            // inserted at index 0 further down.
            for (i in suggestedJammersList.indices.reversed()) {
                if (suggestedJammersList[i] == friendsTitle) {
                    index = i
                    break
                }
            }
            if (index > -1) {
                suggestedJammersList.removeAt(index)
            }
            suggestedAdapter?.notifyDataSetChanged()

            if (currentProfile != null) {
                // currentProfile is moved to the front of the response and marked selected. If it
                // is not in the response it is still added, so it always heads the list. This
                // changes the response's own users list.
                val currentProfileIndex =
                    directJammerResponse.data.users.indexOfFirst { profile -> profile.userId == currentProfile?.userId }

                if (currentProfileIndex != -1) {
                    directJammerResponse.data.users.removeAt(currentProfileIndex)
                }
                directJammerResponse.data.users.add(0, currentProfile!!)
                directJammerResponse.data.users[0].isSelected = true
            }
            if (!worldChallenge) {
                // Example: a response with 45 users inserts only the first 30, including
                // currentProfile at position 0.
                val limitedJammers: List<Profile> =
                    if (directJammerResponse.data.users.size > 30) {
                        directJammerResponse.data.users.subList(0, 30)
                    } else {
                        directJammerResponse.data.users
                    }
                suggestedJammersList.addAll(0, limitedJammers)

                // Removes the first listed profile whose userId matches the author of the haiku's
                // first line.
                removeHaikuUser(currentHaiku)

                /**
                 * If world checkbox is unchecked do it here.
                 */
                if (!isWorldCheckboxChecked()) {
                    // World is forced on here, and the group branch below may turn it off again.
                    toggleWorldCheckbox()
                }
                // With a group and a haiku, a group of 3 or more goes to the top selected with
                // World off, and a group of exactly 2 goes to the top unselected with World turned
                // back on. Without a haiku, a group of 3 or more goes to the top selected, and
                // otherwise each other member goes to the top selected. With a haiku and fewer
                // than 2 users, World is turned back on.
                if (currentGroup != null) {
                    /**
                     * If world checkbox is checked do it here.
                     */
                    if (isWorldCheckboxChecked()) {
                        toggleWorldCheckbox()
                    }

                    if (currentGroup!!.users.size >= 2 && currentHaiku != null) {
                        suggestedJammersList.add(0, currentGroup!!)
                        if (currentGroup!!.users.size > 2) {
                            (suggestedJammersList[0] as Group).isSelected = true
                        } else {
                            if (!isWorldCheckboxChecked()) {
                                toggleWorldCheckbox()
                            }
                        }
                    } else if (currentHaiku == null) {
                        if (currentGroup!!.users.size > 2) {
                            suggestedJammersList.add(0, currentGroup!!)
                            (suggestedJammersList[0] as Group).isSelected = true
                        } else {
                            currentGroup!!.users.forEach { profile ->
                                if (profile.userId != AppStorage.getUserId()) {
                                    currentProfile = profile
                                    removeProfile(profile)
                                    suggestedJammersList.add(0, profile)
                                    (suggestedJammersList[0] as Profile).isSelected = true
                                }
                            }

                        }
                    } else {
                        if (!isWorldCheckboxChecked()) {
                            toggleWorldCheckbox()
                        }

                    }
                } else {
                    // With no group set, a haiku that has exactly one line and a non-empty groupId
                    // puts that line's author at the top, unselected, without removing an existing
                    // copy.
                    if (currentHaiku != null && currentHaiku!!.lines.size == 1 && currentHaiku!!.groupId != null) {
                        if (!TextUtils.isEmpty(currentHaiku!!.groupId)) {
                            val line = currentHaiku!!.lines[0]
                            addProfileAtTop(line.userProfile)
                        }
                    }
                }

                // The stored suggested friends (their header and profiles) are re-appended at the
                // end, after any earlier copies are removed. Then any favourite whose userId also
                // belongs to a direct jammer is dropped.
                if (suggestedFriendsList.size > 0) {
                    removeSuggestedJammers()
                    suggestedJammersList.addAll(suggestedFriendsList)
                    removeDuplicateProfiles()
                    suggestedAdapter?.notifyDataSetChanged()
                }
            }
            // The Friends header goes to index 0 whenever the list has content, even if only
            // suggested rows are left. Every group and every profile that is not a suggested
            // favourite is retyped as a plain direct jammer, which also turns earlier search-type
            // rows into normal ones.
            if (suggestedJammersList.isNotEmpty()) {
                val title = TitleItem("Friends", 0, "")
                friendsTitle = title
                suggestedJammersList.add(0, title)
                suggestedJammersList.forEach { obj ->
                    if (obj is Profile) {
                        if (obj.type != SUGGESTED_JAMMER_VERTICAL_TO_FAV) {
                            obj.type = DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET
                        }
                    } else if (obj is Group) {
                        obj.type = DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET
                    }
                }
                suggestedAdapter?.notifyDataSetChanged()
                // All Profile rows, suggested favourites included, are saved as ListOfProfile JSON
                // in preferences.
                val profiles = ArrayList<Profile>()
                suggestedJammersList.forEach { item ->
                    if (item is Profile) {
                        profiles.add(item)
                    }
                }
                AppStorage.setStringPref("SUGGESTED_USERS_PROFILE_IN_DJ_SHEET",
                    Gson().toJson(ListOfProfile(profiles)))
            }
        }
        // Runs even when the fragment is detached; the ?. calls skip the search bar if the view is
        // gone.
        if (hideSearch) {
            findViewByIdCached<View>(R.id.searchSv)?.visibility = View.GONE
        } else {
            findViewByIdCached<View>(R.id.searchSv)?.visibility = View.VISIBLE
        }

        // Only online direct-jammer profiles are saved under this key, and this runs even when the
        // fragment is detached.
        val onlineProfiles = ArrayList<Profile>()
        getOnlineProfiles().forEach { item ->
            if (item is Profile)
                onlineProfiles.add(item)
        }
        AppStorage.setStringPref("ONLINE_USERS_IN_DJ_SHEET ", Gson().toJson(
            ListOfProfile(onlineProfiles)))
    }

    /**
     * Hide progress bar, remove the direct jammers and show the empty state
     */

    override fun showNoDirectJammers() {
        // Removes the old direct jammers and the Friends header just as showDirectJammers does,
        // but adds nothing. The empty state is shown only when no suggested friends were accepted.
        // Unlike showDirectJammers, nothing here checks isAdded.
        findViewByIdCached<ContentLoadingProgressBar>(R.id.progressPb)!!.visibility = View.GONE
        val directJammers = getDirectJammers()
        suggestedJammersList.removeAll(directJammers)

        var index = -1
        for (i in suggestedJammersList.indices.reversed()) {
            if (suggestedJammersList[i] == friendsTitle) {
                index = i
                break
            }
        }
        if (index > -1) {
            suggestedJammersList.removeAt(index)
        }
        suggestedAdapter?.notifyDataSetChanged()

        findViewByIdCached<View>(R.id.emptyStateLayout)!!.visibility = if (hasSuggested) View.GONE else View.VISIBLE
        findViewByIdCached<View>(R.id.searchSv)!!.visibility = if (hideSearch) View.GONE else View.VISIBLE
        val onlineProfiles = ArrayList<Profile>()
        getOnlineProfiles().forEach { item: Any ->
            if (item is Profile)
                onlineProfiles.add(item)
        }
        AppStorage.setStringPref("ONLINE_USERS_IN_DJ_SHEET ", Gson().toJson(
            ListOfProfile(onlineProfiles)))
    }

    /**
     * Stops the looping map; setLineTextToShare starts it again.
     */
    fun pauseWorldMap() {
        worldMapAnimation?.cancelAnimation()
    }

    /**
     * super is still called, but its return value is not used; the sheet layout inflated here is
     * the view returned.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dj_toolbar_layout, container, false)
    }

    /**
     * Clears the search text before leaving the event bus. The text change is ignored by the
     * search stream because empty text is filtered out.
     */
    override fun onDestroy() {
        if (findViewByIdCached<View>(R.id.searchSv) != null) {
            findViewByIdCached<View>(R.id.searchSv)!!.findViewById<EditText>(R.id.searchEt).setText("")
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * The presence of each key selects the action, so one event can carry both. closeDJSheetlayout
     * set to true leaves search mode only while search is active; setShareNetwork posts this event
     * when there is no haiku.
     */
    @Subscribe
    fun onMessageEvent(element: JsonObject) {
        if (element.get("closeDJSheetlayout") != null) {
            val value = element.get("closeDJSheetlayout")!!
            if ((value.asBoolean && searchActive)) {
                hideSearchMode()
            }
        }
        // userList is a JSON string parsed into ListOfProfile, and only profiles with
        // favouriteReceived equal to 1 are kept. They are used only if at least one remains and
        // the list holds at most 5 entries, headers included. Example: Friends header plus 4
        // profiles makes 5, so the suggestions are added; with 6 entries, hasSuggested becomes
        // false and nothing changes.
        if (element.get("SHOW_SUGGESTED_USERS_IN_DM_SHEET") != null) {
            val value = element.get("SHOW_SUGGESTED_USERS_IN_DM_SHEET")!!
            if (value.asBoolean) {
                val usersResponse = Gson().fromJson(element.get("userList")!!.asString, ListOfProfile::class.java)
                val profiles = usersResponse.users as ArrayList<Profile>
                val filteredProfiles = ArrayList<Profile>()
                profiles.forEach { profile ->
                    if (profile.favouriteReceived == 1)
                        filteredProfiles.add(profile)
                }

                if (filteredProfiles.isNotEmpty() && suggestedJammersList.size <= 5) {
                    hasSuggested = true
                    findViewByIdCached<View>(R.id.emptyStateLayout)!!.visibility = View.GONE
                    suggestedFriendsList.clear()
                    removeSuggestedJammers()
                    // The header count is the number of filtered profiles;
                    // updateSuggestedTitleCount keeps it current as favourites move out.
                    val title = TitleItem("Suggested Friends", filteredProfiles.size,
                        "Accept friend request from these people to send them a line")
                    suggestedTitle = title
                    suggestedFriendsList.add(title)
                    filteredProfiles.forEach { profile -> profile.type = SUGGESTED_JAMMER_VERTICAL_TO_FAV }
                    suggestedFriendsList.addAll(filteredProfiles)
                    // In a world challenge the suggestions are only kept in suggestedFriendsList
                    // and are not shown.
                    if (!worldChallenge) {
                        suggestedJammersList.addAll(suggestedFriendsList)
                        removeDuplicateProfiles()
                        suggestedAdapter?.notifyDataSetChanged()
                    }
                } else {
                    hasSuggested = false
                }

            }
        }
    }

    /**
     * Leaving the bus in onPause means events are not received until onStart or onResume registers
     * again.
     */
    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The request code matches requestStoragePermission. On a grant, sharing resumes with the
     * remembered network; on a denial or an empty result an error is shown.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1121) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setShareNetwork(socialNetworkType)
            } else {
                showErrorMessage(getString(R.string.permission_error_share))
            }
        }
    }

    /**
     * Registration happens in both onStart and onResume. The isRegistered check avoids a second
     * registration, which EventBus refuses for the same subscriber.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The presenter is created first because getSuggestedJammers and setChallengeState need it,
     * and the adapters are built before any load fills the list. The world row and the share row
     * are set up next, then the world-challenge flag is read from the arguments and the click
     * handlers, search stream and online-count observer are bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = DJToolbarPresenter(this)
        AppStorage.getOwnProfile()
        // When the helper runs this callback, the remote config value replaces the selection
        // limit, converted from Long to Int.
        RemoteConfigHelper.fetchAndActivateRemoteValues { maxLineReceivers = FirebaseRemoteConfig.getInstance().getLong("line_recievers_max_count").toInt() }
        setupRecyclerViews()
        if (suggestedJammersList.isEmpty()) {
            // The first load is delayed by 5000 ms and happens only if nothing has filled the list
            // yet. getSuggestedJammers checks isAdded itself, so a detach during the delay is
            // handled.
            Handler().postDelayed({ getSuggestedJammers() }, 5000)
        }
        setupWorldLayout()
        if (currentHaiku != null && currentHaiku!!.lines != null
            && currentHaiku!!.lines.isNotEmpty()) {
            if (findViewByIdCached<View>(R.id.sendToThirdPartyAppLayout)!!.visibility != View.VISIBLE) {
                showThirdPartyAppLayout()
            }
        } else {
            findViewByIdCached<View>(R.id.sendToThirdPartyAppLayout)!!.visibility = View.GONE
        }
        // The flag is read again from the arguments on every view creation, replacing any value
        // set earlier by setChallengeState.
        worldChallenge = false
        if (arguments != null) {
            worldChallenge = requireArguments().getBoolean("is_world_challenge")
        }
        if (worldChallenge || hideSearch) {
            findViewByIdCached<View>(R.id.searchSv)!!.visibility = View.GONE
        }

        // interactionListener must already be set through create(), or these clicks throw.
        findViewByIdCached<View>(R.id.send)!!.setOnClickListener { interactionListener.onSendClick() }
        findViewByIdCached<ImageView>(R.id.iconIv)!!.setOnClickListener { interactionListener.onIconClick() }
        findViewByIdCached<View>(R.id.searchSv)!!.setOnClickListener {
            showSearchMode()
        }

        findViewByIdCached<View>(R.id.searchSv)!!.findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            findViewByIdCached<ContentLoadingProgressBar>(R.id.progressPb)!!.visibility = View.GONE
            hideSearchMode()
        }

        // Typing is debounced by 300 ms and empty text is dropped, so clearing the field never
        // starts a search. Each query shows the progress bar, asks the presenter to search and is
        // logged. showFavouriteUsers is the contract method that displays search results.
        RxEditTextObservable.observeText(findViewByIdCached<View>(R.id.searchSv)!!.findViewById(R.id.searchEt))!!
            .debounce(300, TimeUnit.MILLISECONDS)
            .filter { text: String -> text.isNotEmpty() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { query: String ->
                if (isAdded) {
                    findViewByIdCached<ContentLoadingProgressBar>(R.id.progressPb)!!.visibility = View.VISIBLE
                    presenter?.searchUsers(query)
                    AnalyticsUtils.logSearch(query, "Direct Jam Sheet")
                }
            })
        // Observed with the view lifecycle owner, so the observer ends with this view.
        // isAdded guards the update.
        AppStorage.getPreferences().stringLiveData("ONLINE_USERS_COUNT", "0")!!
            .observe(viewLifecycleOwner, Observer { s: String? ->
                if (!TextUtils.isEmpty(s)) {
                    // The preference string is parsed as an Int and formatted. The World row
                    // subtitle is then rebuilt through the line getter.
                    onlineCount = Util.formatNumber(s!!.toInt())
                    if (isAdded) {
                        (findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<View>(R.id.userNameTv) as TextView)
                            .text = line
                    }
                }
            })


    }

    /**
     * Copies the lines into an array one longer and puts the new line last. Example: 2 lines give
     * 3, with lineToShare at index 2. After the loop every slot is filled, so requireNoNulls
     * succeeds and only converts the type.
     */
    private fun appendLine(arrLines: Array<HaikuLine>, lineToShare: HaikuLine): Array<HaikuLine> {
        val updatedLines: Array<HaikuLine?> = arrayOfNulls(arrLines.size + 1)

        for (b in arrLines.indices) {
            updatedLines[b] = arrLines[b]
        }

        updatedLines[arrLines.size] = lineToShare

        return updatedLines.requireNoNulls()
    }

    /**
     * Sets the suggested header's count to the number of suggested favourites still listed, or
     * removes the header when none remain, and notifies just that row. Example: after one of two
     * favourites is moved, the count becomes 1.
     */
    private fun updateSuggestedTitleCount() {
        val suggested = getSuggestedFavourites()
        var index = -1
        var count = suggested.size
        for (i in suggestedJammersList.indices.reversed()) {
            if (suggestedJammersList[i] == suggestedTitle) {
                index = i
                break
            }
        }

        if (index > -1) {
            if (count > 0) {
                suggestedJammersList[index].let { if (it is TitleItem) it.count = count }
                suggestedAdapter?.notifyItemChanged(index)
            } else {
                suggestedJammersList.removeAt(index)
                suggestedAdapter?.notifyItemRemoved(index)
            }
        }
    }

    /**
     * Flips the World checkbox. Callers that need a particular state check isWorldCheckboxChecked
     * first.
     */
    private fun toggleWorldCheckbox() {
        if (findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<View>(R.id.tickIv) != null) {
            val worldCheckbox =
                findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<AppCompatCheckBox>(R.id.tickIv)
            worldCheckbox!!.isChecked = !worldCheckbox.isChecked
        }
    }

    /**
     * Undoes showSearchMode. The search bar is anchored to the parent start again (0 is the
     * ConstraintLayout parent id, -1 unsets startToEnd), the sheet wraps its content, the list is
     * 300 dp tall, search results are cleared and suggestedAdapter returns, scrolled to the top.
     * setupWorldLayout runs again, which may click the World row as described there.
     */
    private fun hideSearchMode() {
        hideLoadingView()
        (findViewByIdCached<View>(R.id.sendTo) as TextView).visibility = View.VISIBLE
        val constraintSet = findViewByIdCached<View>(R.id.searchSv)!!
        val searchParam = constraintSet.layoutParams as ConstraintLayout.LayoutParams

        searchParam.startToEnd = -1
        searchParam.startToStart = 0

        constraintSet.layoutParams = searchParam
        interactionListener.onSearchModeChanged(false)

        constraintSet.findViewById<TextView>(R.id.hintTv).visibility = View.VISIBLE
        constraintSet.findViewById<EditText>(R.id.searchEt).visibility = View.GONE
        constraintSet.findViewById<EditText>(R.id.searchEt).setText("")
        constraintSet.findViewById<ImageView>(R.id.closeIv).visibility = View.GONE
        constraintSet.findViewById<ImageView>(R.id.searchIv).setColorFilter(ContextCompat.getColor(baseActivity, R.color.black_99))
        setupWorldLayout()

        val constraintParent = findViewByIdCached<ConstraintLayout>(R.id.bottomSheet)
        val parentParam = constraintParent!!.layoutParams as ConstraintLayout.LayoutParams
        parentParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
        constraintParent.layoutParams = parentParam

        val recyclerView = findViewByIdCached<RecyclerView>(R.id.suggestedJammersRv)
        val textRecycler = recyclerView!!.layoutParams as ConstraintLayout.LayoutParams
        textRecycler.height = Util.dpToPx(baseActivity, 300)
        recyclerView.layoutParams = textRecycler
        searchResultsList.clear()
        (findViewByIdCached<View>(R.id.suggestedJammersRv) as RecyclerView)
            .adapter = suggestedAdapter
        suggestedAdapter!!.notifyDataSetChanged()

        (findViewByIdCached<View>(R.id.suggestedJammersRv) as RecyclerView).scrollToPosition(0)
        searchActive = false
    }

    /**
     * Fills the humans_writing_now string resource with onlineCount; it is read on each access, so
     * it always shows the latest count.
     */
    private val line: String
        get() {
            val str = baseActivity.resources.getString(R.string.humans_writing_now)
            return String.format(str, onlineCount)
        }

    /**
     * New lists are created before the adapters are built on them, so each adapter starts empty
     * and later changes to these fields are what the adapters are notified about. On the direct
     * jamming screen the send button's bottom margin is set to 0.
     */
    private fun setupRecyclerViews() {
        findViewByIdCached<ContentLoadingProgressBar>(R.id.progressPb)!!.visibility = View.VISIBLE
        findViewByIdCached<RecyclerView>(R.id.suggestedJammersRv)!!.layoutManager = LinearLayoutManager(baseActivity,
            RecyclerView.VERTICAL, false)
        suggestedJammersList = ArrayList()
        searchResultsList = ArrayList()
        suggestedAdapter = ProfileListMainAdapter(baseActivity, suggestedJammersList, this)
        searchAdapter = ProfileListMainAdapter(baseActivity, searchResultsList, this)
        findViewByIdCached<RecyclerView>(R.id.suggestedJammersRv)!!.adapter = suggestedAdapter
        if (arguments != null) {
            if (requireArguments().getBoolean("is_direct_jamming_screen", false)) {
                val constraintLayout = findViewByIdCached<ConstraintLayout>(R.id.send)
                val params = constraintLayout!!.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = 0
                constraintLayout.layoutParams = params
            }
        }
    }

    /**
     * Reads the paid flag from the arguments, false when there are none.
     */
    private fun isPaidChallenge(): Boolean {
        return if (arguments != null) {
            requireArguments().getBoolean("is_paid_challenge")
        } else false
    }

    /**
     * Clears the container and adds a new Lottie view each time, so repeated calls never stack
     * animations. The view loops forever, loads its images from the world_images/ assets folder
     * and is not started here.
     */
    private fun setupWorldMapAnimation() {
        findViewByIdCached<ConstraintLayout>(R.id.worldMapContainer)!!.removeAllViews()
        worldMapAnimation = LottieAnimationView(baseActivity)
        worldMapAnimation?.id = View.generateViewId()
        findViewByIdCached<ConstraintLayout>(R.id.worldMapContainer)!!.addView(worldMapAnimation)
        worldMapAnimation?.removeAllUpdateListeners()
        worldMapAnimation?.loop(true)
        worldMapAnimation?.setAnimation(R.raw.world_map)
        worldMapAnimation?.imageAssetsFolder = "world_images/"
        worldMapAnimation?.repeatCount = LottieDrawable.INFINITE
    }

    /**
     * In a world challenge only an error is shown. Otherwise the search bar is anchored after
     * backIv, the keyboard opens, the sheet fills its parent and the list height becomes 0, which
     * in ConstraintLayout means it is sized by its constraints. The host is told before the views
     * change.
     */
    private fun showSearchMode() {
        if (worldChallenge) {
            showErrorMessage(baseActivity.getString(R.string.send_to_world_only))
        } else {
            (findViewByIdCached<View>(R.id.sendTo) as TextView).visibility = View.GONE
            val constraintSet = findViewByIdCached<View>(R.id.searchSv)!!
            val searchParam = constraintSet.layoutParams as ConstraintLayout.LayoutParams

            searchParam.startToStart = -1
            searchParam.startToEnd = R.id.backIv

            constraintSet.layoutParams = searchParam
            interactionListener.onSearchModeChanged(true)
            constraintSet.findViewById<TextView>(R.id.hintTv).visibility = View.GONE
            constraintSet.findViewById<EditText>(R.id.searchEt).visibility = View.VISIBLE
            constraintSet.findViewById<EditText>(R.id.searchEt).setText("")
            baseActivity.showKeyboard(constraintSet.findViewById(R.id.searchEt))
            constraintSet.findViewById<ImageView>(R.id.closeIv).visibility = View.VISIBLE
            constraintSet.findViewById<ImageView>(R.id.searchIv).setColorFilter(ContextCompat.getColor(baseActivity,
                R.color.black_33))

            val constraintParent = findViewByIdCached<ConstraintLayout>(R.id.bottomSheet)
            val parentParam = constraintParent!!.layoutParams as ConstraintLayout.LayoutParams
            parentParam.height = ViewGroup.LayoutParams.MATCH_PARENT
            constraintParent.layoutParams = parentParam

            val recyclerView = findViewByIdCached<RecyclerView>(R.id.suggestedJammersRv)
            val textRecycler = recyclerView!!.layoutParams as ConstraintLayout.LayoutParams
            textRecycler.height = 0
            recyclerView.layoutParams = textRecycler
            searchActive = true
        }
    }

    /**
     * Compares every suggested favourite with every plain direct-jammer profile and drops the
     * favourite when the userIds match ignoring case. Example: direct jammer "abc" and favourite
     * "ABC" leave only the direct jammer. Search-type rows are not compared.
     */
    private fun removeDuplicateProfiles() {
        val suggestedList = getSuggestedFavourites()
        val profiles = ArrayList<Profile>()
        if (suggestedList.isNotEmpty()) {
            suggestedList.forEach { obj ->
                suggestedJammersList.forEach { any ->
                    if (any is Profile && obj is Profile) {
                        if (any.type == DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET) {
                            if (any.userId.equals(obj.userId, true)) {
                                profiles.add(obj)
                            }
                        }
                    }
                }
            }
            suggestedJammersList.removeAll(profiles)
        }
    }

    /**
     * Removes all suggested favourites and the suggested header so they can be added back in one
     * block without duplicates.
     */
    private fun removeSuggestedJammers() {
        val suggestedList = getSuggestedFavourites()
        suggestedJammersList.removeAll(suggestedList)

        var index = -1
        for (i in suggestedJammersList.indices.reversed()) {
            if (suggestedJammersList[i] == suggestedTitle) {
                index = i
                break
            }
        }

        if (index > -1) {
            suggestedJammersList.removeAt(index)
        }
        suggestedAdapter?.notifyDataSetChanged()
    }

    /**
     * Removes only the first Profile with the same userId; groups and later matches stay.
     */
    private fun removeProfile(profile: Profile) {
        val deletePos = suggestedJammersList.indexOfFirst { any -> any is Profile && any.userId == profile.userId }
        if (deletePos != -1) suggestedJammersList.removeAt(deletePos)
    }

    /**
     * Removes the first Profile with this userId. The break right after remove stops the loop,
     * since continuing to iterate a list after changing it raises ConcurrentModificationException.
     */
    private fun removeProfileById(userId: String) {
        for (any in suggestedJammersList) {
            if (any !is Profile) continue
            if (any.userId != null && any.userId == userId) {
                suggestedJammersList.remove(any)
                break
            }
        }
    }

    /**
     * Removes the profile of the first line's author, so the person who started the haiku is not
     * offered as a receiver.
     */
    private fun removeHaikuUser(haiku: Haiku?) {
        if (haiku != null && haiku.lines[0] != null) {
            val firstLine = haiku.lines[0]
            removeProfileById(firstLine.userId)
        }
    }

    /**
     * Returns a new array without the last element. An empty array gives an empty array.
     */
    private fun removeLastLine(arrLines: Array<HaikuLine>): Array<HaikuLine> {
        // dropLast(1) copies all but the last element, so the input array is left unchanged.
        return arrLines.dropLast(1).toTypedArray()
    }

    /**
     * Shows the row with the WhatsApp title, prompt and icon. Tapping it always shares through
     * WhatsApp.
     */
    private fun showThirdPartyAppLayout() {
        findViewByIdCached<View>(R.id.sendToThirdPartyAppLayout)!!.visibility = View.VISIBLE
        (findViewByIdCached<View>(R.id.sendToThirdPartyAppLayout)!!.findViewById<View>(R.id.userHandleTvx) as TextView)
            .text = baseActivity.getString(R.string.whatsapp)
        (findViewByIdCached<View>(R.id.sendToThirdPartyAppLayout)!!.findViewById<View>(R.id.userNameTvx) as TextView)
            .text = baseActivity.resources.getString(R.string.ask_your_friend_to_finish_this_jam)
        Glide.with(baseActivity!!).load(R.drawable.whatsapp_round_icon).into(findViewByIdCached<View>(R.id.sendToThirdPartyAppLayout)!!
            .findViewById<CircularImageView>(R.id.userImageIv))
        findViewByIdCached<View>(R.id.sendToThirdPartyAppLayout)!!.setOnClickListener { setShareNetwork(SocialNetwork.Type.WHATSAPP) }
    }

    /**
     * Sets the World row's text, font and a fresh map animation, then binds its click: when World
     * is checked and no Profile or Group is selected, the click refuses to uncheck it and shows an
     * error; otherwise it flips World. At the end the row is clicked unless currentProfile is set
     * and the row view is selected. Example: on first setup with World unchecked and no
     * currentProfile, World becomes checked.
     */
    private fun setupWorldLayout() {
        (findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<View>(R.id.userHandleTv) as TextView)
            .text = baseActivity.getString(R.string.world)
        findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<TextView>(R.id.userNameTv).visibility = View.VISIBLE
        findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<TextView>(R.id.userNameTv).text = line
        findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<TextView>(R.id.userNameTv)
            .setTextColor(ContextCompat.getColor(baseActivity, R.color.black_66))
        val face = ResourcesCompat.getFont(baseActivity, R.font.proxima_nova_alt_regular)
        findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<TextView>(R.id.userNameTv).typeface = face
        setupWorldMapAnimation()
        findViewByIdCached<View>(R.id.sendToWorldLayout)!!.setOnClickListener {
            val worldCheckbox =
                findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<AppCompatCheckBox>(R.id.tickIv)
            if (worldCheckbox!!.isChecked) {
                var selected = false
                val list = suggestedJammersList
                for (any in list) {
                    if (any is Profile && (any.isSelected) || any is Group && any.isSelected) {
                        selected = true
                        break
                    }
                }
                if (!selected) {
                    showErrorRes(R.string.send_atleast_somewhere)
                    findViewByIdCached<TextView>(R.id.totalJammersCountTv)!!.visibility = View.GONE
                    return@setOnClickListener
                }
            }
            toggleWorldCheckbox()
        }
        val currentView = findViewByIdCached<View>(R.id.sendToWorldLayout)
        if (currentProfile == null || !currentView!!.isSelected) {
            findViewByIdCached<View>(R.id.sendToWorldLayout)!!.callOnClick()
        }
    }

    /**
     * On API 23 and above without storage permission, the permission is requested and the
     * remembered network resumes in onRequestPermissionsResult. With a haiku, the own line is
     * appended and the share sheet is added as a child fragment; commitAllowingStateLoss lets this
     * commit even after the state has been saved. Without a haiku, a close event is posted
     * instead.
     */
    private fun setShareNetwork(socialNetworkType: SocialNetwork.Type) {
        this.socialNetworkType = socialNetworkType
        if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission()
        } else {
            if (currentHaiku != null) {
                val ownProfile = AppStorage.getOwnProfile()
                // The own line, with lineTextToShare, is appended to currentHaiku before the share
                // sheet opens. The share callbacks then drop that last line again.
                currentHaiku?.apply {
                    lines = appendLine(
                        lines,
                        HaikuLine(ownProfile.userId, ownProfile.userHandle, lineTextToShare, ownProfile.thumbnailImage)
                    )
                }

                val shareJamBottomSheet = MultiTypeShareJamBottomSheet.create(
                    baseActivity, currentHaiku!!, socialNetworkType, "Jam Card", "Inside Share",
                    this)
                val transaction = childFragmentManager.beginTransaction()
                transaction.add(shareJamBottomSheet, "ShareJamDialog")
                transaction.commitAllowingStateLoss()


            } else {
                val event = JsonObject()
                event.addProperty("closeDJSheetlayout", true)
                EventBus.getDefault().post(event)
            }
        }
    }

    /**
     * Adds only when the list already has content, and does not select the profile or remove an
     * existing copy.
     */
    private fun addProfileAtTop(profile: Profile?) {
        if (suggestedJammersList.size != 0 && profile != null) {
            suggestedJammersList.add(0, profile)
            suggestedAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The request code 1121 is the one onRequestPermissionsResult checks.
     */
    private fun requestStoragePermission() {
        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1121)
    }

    /**
     * Shows the world-only label and sets the World checkbox directly to checked rather than
     * through toggleWorldCheckbox, so it ends up checked whatever its previous state.
     */
    private fun showWorldOnly() {
        findViewByIdCached<TextView>(R.id.totalJammersCountTv)!!.visibility = View.VISIBLE
        findViewByIdCached<ContentLoadingProgressBar>(R.id.progressPb)!!.visibility = View.GONE
        findViewByIdCached<TextView>(R.id.totalJammersCountTv)!!.text = baseActivity.getString(R.string.send_to_world_only)
        if (findViewByIdCached<View>(R.id.sendToWorldLayout)!!.findViewById<View>(R.id.tickIv) != null)
            (findViewByIdCached<View>(R.id.sendToWorldLayout)!!
                .findViewById<View>(R.id.tickIv) as AppCompatCheckBox)
                .isChecked = true
    }

    /**
     * position is taken as an index into suggestedJammersList, and only Profile rows open the
     * profile dialog.
     */
    override fun onProfileImageClicked(view: View, position: Int) {
        if (suggestedJammersList[position] is Profile) {
            val profile = suggestedJammersList[position] as Profile
            baseActivity.openProfileDialog(profile, view, "profileImage", "Profiles List")
        }
    }

    /**
     * Opens the tapped profile by its userId and handle; headers and groups are ignored.
     */
    override fun onProfileClicked(type: ProfileListFragment.ProfileListType, position: Int) {
        if (suggestedJammersList[position] is Profile) {
            val profile = suggestedJammersList[position] as Profile
            baseActivity.openSingleProfile(false, false, profile.userId, null, profile.userHandle)
        }
    }

    /**
     * Logs a favourite or an unfavourite based on the current favorited flag and asks the
     * presenter to favourite the profile. The row then moves into the friends section as a
     * selected direct jammer, just above the suggested header. Example: [Friends, A, Suggested,
     * F1, F2] with F1 tapped at 3 becomes [Friends, A, F1, Suggested, F2], and the header count
     * drops to 1.
     */
    override fun onFavouriteClicked(type: ProfileListFragment.ProfileListType, position: Int) {
        if (suggestedJammersList[position] is Profile) {
            val profile = suggestedJammersList[position] as Profile
            if (profile.favorited == 1) {
                AnalyticsUtils.logProfileFavouriteJammer((suggestedJammersList[position] as Profile).userId, (suggestedJammersList[position] as Profile).favouriteReceived == 1,
                    type.toString())
            } else {
                AnalyticsUtils.logProfileUnfavourite((suggestedJammersList[position] as Profile).userId, type.toString())
            }

            presenter?.addFavouriteUser(suggestedJammersList[position] as Profile)
            suggestedJammersList[position].let {
                if (it is Profile) {
                    it.isSelected = true

                    suggestedJammersList.remove(it)
                    suggestedAdapter?.notifyItemRemoved(position)

                    it.type = DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET

                    var addPosition = -1

                    for (i in suggestedJammersList.indices.reversed()) {
                        if (suggestedJammersList[i] == suggestedTitle) {
                            addPosition = i
                            break
                        }
                    }
                    suggestedJammersList.add(addPosition, it)

                    var friendsTitlePosition = -1
                    for (i in suggestedJammersList.indices.reversed()) {
                        if (suggestedJammersList[i] == friendsTitle) {
                            friendsTitlePosition = i
                            break
                        }
                    }

                    // If no Friends header exists yet, one is created at index 0 so the moved
                    // profile sits under a header.
                    if (friendsTitlePosition == -1) {
                        val title = TitleItem("Friends", 0, "")
                        friendsTitle = title
                        suggestedJammersList.add(0, title)
                    }

                    suggestedAdapter?.notifyItemInserted(addPosition)

                    updateSuggestedTitleCount()

                }
            }
        }
    }

    /**
     * Callbacks from the sheet to its host.
     */

    interface DjSheetInteractionListener {
        /**
         * Called from the send view's click, set up in onViewCreated.
         */
        fun onSendClick()
        fun onIconClick()
        /**
         * Called with true by showSearchMode and with false by hideSearchMode, before their view
         * changes.
         */
        fun onSearchModeChanged(inSearchMode: Boolean)
    }

    /**
     * Empties the view cache so the next lookup searches the current view hierarchy.
     */
    fun clearViews() {
        viewCache?.clear()
    }

    /**
     * Returns null when the fragment has no view. A lookup that finds nothing stores null, which
     * the next call retries. The cast to T is unchecked, so asking for the wrong view type fails
     * with ClassCastException where the result is used.
     */
    fun <T : View?> findViewByIdCached(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache?.get(id)
        if (view == null) {
            val rootView: View = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view as T?
    }

    /**
     * Presenter subscriptions are cleared before the view goes away, and the cache is cleared
     * afterwards so views from this hierarchy are not returned for the next one.
     */
    override fun onDestroyView() {
        presenter?.clearSubscriptions()
        super.onDestroyView()
        clearViews()
    }

    companion object {
        private val TAG = "DJToolbarFragment"
        fun getTag(): String {
            return TAG
        }

        /**
         * baseActivity and interactionListener are set only here, not in the arguments. The lateinit
         * listener is used by the click handlers in onViewCreated.
         */
        fun create(baseActivity: BaseActivity,
                   isDirectJamming: Boolean,
                   isChallengeJamming: Boolean,
                   paidChallenge: Boolean,
                   challengeId: String?,
                   isWorldChallenge: Boolean,
                   djSheetInteractionListener: DjSheetInteractionListener): DJBottomSheetFragment {
            // challengeId may be null; getSuggestedJammers then uses "". The argument keys set
            // here are the ones setupRecyclerViews, isPaidChallenge and onViewCreated read back.
            val bottomSheet = DJBottomSheetFragment()
            val args = Bundle()
            args.putBoolean("is_direct_jamming_screen", isDirectJamming)
            args.putBoolean("is_challenge_jamming_screen", isChallengeJamming)
            args.putBoolean("is_paid_challenge", paidChallenge)
            args.putBoolean("is_world_challenge", isWorldChallenge)
            args.putString("challengeId", challengeId)
            bottomSheet.arguments = args
            bottomSheet.activity = baseActivity
            bottomSheet.interactionListener = djSheetInteractionListener
            return bottomSheet
        }
    }
}
