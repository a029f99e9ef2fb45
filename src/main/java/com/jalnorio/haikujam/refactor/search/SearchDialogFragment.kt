/*
 * A full-screen dialog for searching people and groups. Tapped profiles are either collected into
 * a horizontal tag strip or opened directly. onViewCreated runs a fixed setup chain: arguments and
 * lists first, then adapters, views, click handlers, the search pipeline and the scroll listener.
 * Typed text goes through debounce, a filter, a 500 ms handler delay and then the SearchPresenter;
 * results come back through the SearchViewContract overrides. selectedProfiles, searchResults and
 * displayItems are shared by the click handlers, the presenter callbacks and the EventBus
 * handlers, and the selection is posted over EventBus on dismiss.
 */
package com.jalnorio.haikujam.refactor.search

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.databinding.FragmentSearchBinding
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.adapters.GroupListAdapter
import com.jalnorio.haikujam.refactor.adapters.MainAdapter
import com.jalnorio.haikujam.refactor.adapters.TagViewListingAdapter
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import com.jalnorio.haikujam.refactor.glide.BlurTransformation
import com.jalnorio.haikujam.refactor.modelresponse.BackButtonCallback
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile
import com.jalnorio.haikujam.refactor.modelresponse.LoaderModel
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.views.ProfileListAdapter
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment.ProfileListType
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import com.jalnorio.haikujam.utils.Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The override methods form the view side of SearchViewContract. readArguments hands this instance
 * to SearchPresenter.
 */
class SearchDialogFragment : BaseDialogFragment(), SearchViewContract {
    private var binding: FragmentSearchBinding? = null
    private var presenter: SearchPresenter? = null
    private var disposables: CompositeDisposable? = null
    /**
     * Profiles picked so far, drawn by tagAdapter and matched by userId ignoring case.
     * readArguments may replace the instance with the argument list, so tagAdapter must be built
     * afterwards to wrap the final list.
     */
    private var selectedProfiles: MutableList<Profile>? = null
    /**
     * This same instance is given to SearchPresenter. showRecentProfiles refills it in place
     * rather than reassigning it, and the click handlers index into it by adapter position.
     */
    private var searchResults: MutableList<Profile>? = null
    private var groups: List<Group>? = null

    private var groupAdapter: GroupListAdapter? = null
    private var mainAdapter: MainAdapter? = null
    private var tagAdapter: TagViewListingAdapter? = null
    private var tagLayoutManager: LinearLayoutManager? = null

    private var backButtonCallback: BackButtonCallback? = null
    private val defaultQuery = ""
    /**
     * Length of the last query the filter rejected. The next rejected query compares against it to
     * decide whether the progress bar shows.
     */
    private var minQueryLength = 0

    private var isForDirectJamSearch: Boolean = false
    private var openProfileOnTap: Boolean = false

    /**
     * Rows drawn by mainAdapter. After showProfiles these are the profiles plus loaderModel as the
     * last row.
     */
    private val displayItems = ArrayList<DisplayableItem>()
    /**
     * A single instance, so showLoading can find and remove it with remove(loaderModel).
     */
    private val loaderModel = LoaderModel()

    /**
     * Runs the delayed search. Pending callbacks are dropped on every accepted query and in
     * onDestroyView.
     */
    private val handler = Handler()

    /**
     * Duplicates by userId (case-insensitive) are ignored. For a new profile, it is appended, the
     * adapter is told about the insert at the last index and the strip scrolls there. For example,
     * with two tags selected the new one lands at index 2.
     */
    private fun addSelectedProfile(profile: Profile) {
        for (selected in selectedProfiles!!) {
            if (selected.userId.equals(profile.userId, true)) {
                return
            }
        }
        selectedProfiles!!.add(profile)
        // The strip and the next button are revealed together when the first profile is added.
        if (binding!!.tagsRv.visibility == View.GONE) {
            binding!!.tagsRv.visibility = View.VISIBLE
            binding!!.nextIv.visibility = View.VISIBLE
        }
        tagAdapter!!.notifyItemInserted(selectedProfiles!!.size - 1)
        binding!!.tagsRv.smoothScrollToPosition(selectedProfiles!!.size - 1)
    }

    /**
     * Builds the three adapters. It reads selectedProfiles and groups as they are at this point,
     * so it must run after readArguments.
     */
    private fun setupAdapters() {
        mainAdapter = MainAdapter(baseActivity, displayItems, object : ProfileListAdapter.OnItemClickListener {
            override fun onImageClick(view: View, position: Int) {
                // Casts the row to Profile and opens the profile dialog anchored on the tapped
                // view.
                activity.openProfileDialog(displayItems[position] as Profile, view,
                    "profileImage", "Profiles List")
            }

            // Jamming replaces the whole selection with the single tapped result before asking the
            // presenter for a group. onGroupFound later attaches that one-profile list to the
            // group.
            override fun onJam(profileListType: ProfileListType, position: Int) {
                selectedProfiles!!.clear()
                selectedProfiles!!.add(searchResults!![position])
                presenter!!.createGroupWithProfiles(selectedProfiles)
            }

            override fun onItemClick(profileListType: ProfileListType, position: Int) {
                // When openProfileOnTap is set, a tap navigates to the profile instead of changing
                // the selection.
                if (openProfileOnTap) {
                    if (searchResults!!.size > position) {
                        activity.openSingleProfile(false, false, searchResults!![position]
                            .userId, null, searchResults!![position].userHandle)
                    }
                } else {
                    if (position < searchResults!!.size) {
                        // The row's current isSelected decides the direction: true adds the
                        // profile to the tag strip, false removes it.
                        if (searchResults!![position].isSelected) {
                            addSelectedProfile(searchResults!![position])
                        } else {
                            removeSelectedProfile(searchResults!![position])
                        }
                    }
                }
            }

            override fun onSendLine(profileListType: ProfileListType, position: Int) {

            }

            override fun onFavoriteChanged(profileListType: ProfileListType, position: Int) {
                // Returns for any position outside 0..size-1, and for a null list, which counts as
                // size 0.
                if ((if (searchResults == null) 0 else searchResults!!.size) <=
                        position || position <= -1) {
                    return
                }
                // The second argument is whether favorited equals 1. Analytics then logs a
                // favourite or an unfavourite from the same flag.
                presenter!!.setFavourite(searchResults!![position], searchResults!![position]
                    .favorited == 1)
                if (searchResults!![position].favorited == 1) {
                    AnalyticsUtils.logProfileFavouriteJammer(searchResults!![position].userId,
                        searchResults!![position].favouriteReceived == 1, profileListType.toString())
                } else {
                    AnalyticsUtils.logProfileUnfavourite(searchResults!![position].userId, profileListType.toString())
                }
            }
        })

        // Tapping a tag clears isSelected on each matching search result and refreshes those rows,
        // then drops the profile from the selection.
        tagAdapter = TagViewListingAdapter(selectedProfiles, baseActivity, object : TagViewListingAdapter.OnListItemClick {
            override fun onProfileClick(profile: Profile, position: Int) {
                for (result in searchResults!!) {
                    if (result.userId.equals(profile.userId, true)) {
                        searchResults!![searchResults!!.indexOf(result)].isSelected = false
                        mainAdapter!!.notifyItemChanged(searchResults!!.indexOf(result))
                    }
                }
                removeSelectedProfile(profile)

            }
        }, true)

        // The click handler reads the groups field at tap time. showGroups reassigns that field,
        // so taps index into the latest list.
        groupAdapter = GroupListAdapter(groups, baseActivity, object : GroupListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The bounds guard ignores stale positions. A valid tap opens the group's direct
                // jam home and closes this dialog.
                if (position < groups!!.size) {
                    baseActivity.openDirectJamHomeFromLink(false, false, false, false, "",
                        groups!![position].id, groups!![position])
                    dismiss()
                }
            }
        })
    }

    private fun readArguments() {
        // newInstanceForTap puts no profile_list, so getString yields null and Gson returns null.
        // The check below covers that case.
        val profiles = Gson().fromJson(arguments!!.getString("profile_list"),
                ListOfProfile::class.java)
        isForDirectJamSearch = arguments!!.getBoolean("isForDirectJamSearch")
        openProfileOnTap = arguments!!.getBoolean("openProfileOnTap")
        searchResults = ArrayList()
        groups = ArrayList()
        selectedProfiles = ArrayList()
        disposables = CompositeDisposable()
        // The presenter gets the empty results list and starts loading recent jammers before any
        // view is set up.
        presenter = SearchPresenter(this, searchResults!!)
        presenter!!.loadRecentJammers()

        // Only a non-empty incoming list replaces the empty selection, so the dialog can reopen
        // with earlier picks already tagged.
        if (profiles != null && profiles.users.size > 0) {
            selectedProfiles = profiles.users
        }
    }

    private fun setupClickListeners() {
        // Back is delegated to the host activity's callback. Next dismisses, which makes onDismiss
        // post the selection.
        disposables!!.add(RxView.clicks(binding!!.backIv).subscribe(
                Consumer<Any> { backButtonCallback!!.onBackButtonClick() }))

        disposables!!.add(RxView.clicks(binding!!.nextIv).subscribe(
                Consumer<Any> { dismiss() }))
    }

    private fun setupSearchListener() {
        disposables!!.add(
                RxSearchObservable.fromSearchView(binding!!.searchSv)
                        .debounce(300, TimeUnit.MILLISECONDS)
                        .filter(object : Predicate<String> {
                            override fun test(query: String): Boolean {
                                // Outside direct jam search an empty query passes so the recent
                                // profiles come back. Otherwise a query passes only when it is
                                // non-empty, differs from defaultQuery and, if selectedProfiles is
                                // null, has at least two characters. A rejected query only updates
                                // the progress bar and minQueryLength.
                                if (((selectedProfiles == null && query.length < 2) || query.isEmpty() || query.equals(defaultQuery, ignoreCase = true)) && !(query.isEmpty() && !isForDirectJamSearch)) {
                                    // Plain debounce emits on a background scheduler and this
                                    // filter runs there, so the view change is posted to the UI
                                    // thread.
                                    baseActivity.runOnUiThread {
                                        // For example, a rejected "a" following a rejected empty
                                        // query gives 1 >= 0 and shows the bar. A rejected empty
                                        // query always hides it.
                                        if (query.length >= minQueryLength && query.isNotEmpty()) {
                                            binding!!.progressBar.visibility = View.VISIBLE
                                        } else {
                                            binding!!.progressBar.visibility = View.GONE
                                        }
                                    }

                                    minQueryLength = query.length
                                    return false
                                } else {
                                    return true
                                }
                            }
                        })
                        .distinctUntilChanged()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<String> {
                            override fun accept(query: String) {
                                binding!!.emptySearchLabel.visibility = View.INVISIBLE
                                // Each query cancels any pending search and schedules a new one
                                // 500 ms later. With the 300 ms debounce, a search starts at least
                                // 800 ms after typing stops.
                                handler.removeCallbacksAndMessages(null)
                                handler.postDelayed(object : Runnable {
                                    override fun run() {
                                        // In direct jam search every passed query goes to
                                        // presenter.search, with shimmer shown and both lists
                                        // hidden until results arrive.
                                        if (isForDirectJamSearch) {
                                            binding!!.shimmerViewContainer.visibility = View.VISIBLE
                                            binding!!.verticalList.visibility = View.INVISIBLE
                                            binding!!.groupList.visibility = View.GONE
                                            presenter!!.search(query, isForDirectJamSearch)
                                        } else {
                                            // Outside direct jam search, an empty query first
                                            // redraws the current selection, then clears the
                                            // presenter's query and reloads recent jammers.
                                            if (query.isEmpty() || query.equals(defaultQuery, ignoreCase = true)) {
                                                showRecentProfiles(selectedProfiles)
                                                presenter!!.clearSearchQuery()
                                                presenter!!.loadRecentJammers()
                                            } else {
                                                binding!!.shimmerViewContainer.visibility = View.VISIBLE
                                                binding!!.verticalList.visibility = View.INVISIBLE
                                                binding!!.groupList.visibility = View.GONE
                                                // A non-empty query is filtered by the presenter
                                                // together with the current selection.
                                                presenter!!.filterProfiles(selectedProfiles!!, query)
                                            }
                                        }
                                    }
                                }, 500)
                            }
                        }))

    }

    /**
     * Paging is triggered from the outer NestedScrollView, because both lists have nested
     * scrolling disabled in setupRecyclerViews.
     */
    private fun setupScrollListener() {
        binding!!.nsvMain.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            if (v.getChildAt(v.childCount - 1) != null) {
                // The bottom is reached when scrollY covers the child's height minus the viewport
                // height. scrollY > oldScrollY limits this to downward scrolls.
                if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight &&
                        scrollY > oldScrollY) {
                    val layoutManager: LinearLayoutManager =
                            binding!!.verticalList.layoutManager as LinearLayoutManager

                    // For example, with 20 results the presenter loads more once row 15 or later
                    // is fully visible. Otherwise only the loader row is removed.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() >= searchResults!!.size - 5) {
                        presenter!!.searchUsers()
                    } else {
                        showLoading()
                    }
                }
            }
        }
    }

    /**
     * Removes the first profile matching by userId and returns at once, so the loop never
     * continues over the list it just changed. The strip is hidden when the selection becomes
     * empty.
     */
    private fun removeSelectedProfile(profile: Profile) {
        for (selected in selectedProfiles!!) {
            if (selected.userId.equals(profile.userId, true)) {
                selectedProfiles!!.remove(selected)
                if (selectedProfiles!!.size == 0) {
                    binding!!.tagsRv.visibility = View.GONE
                }
                tagAdapter!!.notifyDataSetChanged()
                return
            }
        }

    }

    /**
     * Sets a white, custom-font hint over its whole length, hides the magnifier, swaps the close
     * icon, and keeps the field expanded and focused.
     */
    private fun setupSearchView() {
        val spannableString = SpannableString(
                baseActivity.resources.getString(R.string.search_for_jammers))

        spannableString.setSpan(CustomTypefaceSpan(baseActivity, "",
                R.font.proxima_nova_alt_semibold), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.WHITE), 0,
                spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding!!.searchSv.queryHint = spannableString
        Util.applyFont(baseActivity, R.font.proxima_nova_alt_semibold,
                binding!!.searchSv.findViewById<View>(androidx.appcompat.R.id.search_src_text))

        // The inner text field is found by the AppCompat id; the !! below throws if it is absent.
        val searchEditText =
                binding!!.searchSv.findViewById<View>(androidx.appcompat.R.id.search_src_text) as SearchView.SearchAutoComplete?
        searchEditText!!.setHintTextColor(ContextCompat.getColor(baseActivity,
                R.color.white))
        searchEditText.setTextColor(ContextCompat.getColor(baseActivity, R.color.white))

        val searchIcon = binding!!.searchSv.findViewById<View>(
                androidx.appcompat.R.id.search_mag_icon) as ImageView
        searchIcon.visibility = View.GONE

        val searchCloseButton = binding!!.searchSv.findViewById<View>(
                androidx.appcompat.R.id.search_close_btn) as ImageView
        searchCloseButton.setImageResource(R.drawable.ic_cross)

        // Both calls are needed to keep the view expanded rather than collapsed to an icon.
        binding!!.searchSv.setIconifiedByDefault(false)
        binding!!.searchSv.isFocusable = true
        binding!!.searchSv.isIconified = false
        binding!!.searchSv.requestFocusFromTouch()
    }

    /**
     * Shows the current selection as the initial list, attaches adapters and layout managers, and
     * marks already-selected results.
     */
    private fun setupRecyclerViews() {
        loadBackground()

        if (selectedProfiles != null) {
            showRecentProfiles(selectedProfiles!!)
        }

        setupSearchView()

        binding!!.verticalList.adapter = mainAdapter
        binding!!.verticalList.isNestedScrollingEnabled = false
        binding!!.groupList.adapter = groupAdapter
        binding!!.groupList.isNestedScrollingEnabled = false
        binding!!.tagsRv.setHasFixedSize(true)
        binding!!.tagsRv.overScrollMode = View.OVER_SCROLL_NEVER
        tagLayoutManager = LinearLayoutManager(baseActivity,
                LinearLayoutManager.HORIZONTAL, false)
        binding!!.tagsRv.layoutManager = tagLayoutManager
        binding!!.tagsRv.adapter = tagAdapter
        // The strip and next button show only when something was preselected, scrolled to the last
        // tag.
        if (selectedProfiles!!.size > 0) {
            binding!!.nextIv.visibility = View.VISIBLE
            binding!!.tagsRv.scrollToPosition(selectedProfiles!!.size - 1)
            binding!!.tagsRv.visibility = View.VISIBLE
        } else {
            binding!!.nextIv.visibility = View.GONE
            binding!!.tagsRv.visibility = View.GONE
        }

        // Rows are matched by userId ignoring case, and the break stops at the first matching row
        // per selected profile.
        if (searchResults!!.size > 0) {
            for (profile in selectedProfiles!!) {
                for (result in searchResults!!) {
                    if (result.userId.equals(profile.userId, true)) {
                        result.isSelected = true
                        break
                    }
                }
            }
            mainAdapter!!.notifyDataSetChanged()
        }
        tagAdapter!!.notifyDataSetChanged()
    }

    /**
     * Skipped when the activity has its own background. The app background is decoded at a third
     * of the screen size, e.g. 1080x1920 becomes 360x640, then centre-cropped, blurred and
     * delivered to blurTarget. bg_onboarding serves as both placeholder and error image.
     */
    private fun loadBackground() {
        if (baseActivity.hasCustomBackground()) return
        val screenWidth: Int = AppStorage.getScreenWidth()
        val screenHeight: Int = AppStorage.getScreenHeight()

        Glide.with(baseActivity)
                .asBitmap()
                .load(AppStorage.getAppBackground())
                .error(R.drawable.bg_onboarding)
                .placeholder(R.drawable.bg_onboarding)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(screenWidth / 3, screenHeight / 3)
                .transform(CenterCrop(), BlurTransformation(baseActivity))
                .transition(BitmapTransitionOptions.withCrossFade(500))
                .into(blurTarget)
    }

    /**
     * Target that shows the blurred background bitmap, falling back to the default background.
     */
    private val blurTarget: CustomTarget<Bitmap> = object : CustomTarget<Bitmap>() {
        // Drops the bitmap if the activity is gone. findCachedView returns null once the fragment
        // has no view, so nothing is set then.
        override fun onResourceReady(resource: Bitmap,
                                     transition: Transition<in Bitmap>?) {
            if (baseActivity == null || baseActivity.isDestroyed) return
            if (findCachedView(com.jalnorio.haikujam.R.id.backgroundIv) != null) {

                (findCachedView(com.jalnorio.haikujam.R.id.backgroundIv) as ImageView?)?.setImageBitmap(resource)
            }
        }

        // On failure the default drawable is loaded straight into the background ImageView, if it
        // still exists.
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            if (baseActivity == null || baseActivity.isDestroyed) return
            if (findCachedView(com.jalnorio.haikujam.R.id.backgroundIv) != null) {
                Glide.with(baseActivity)
                        .load(R.drawable.bg_onboarding)
                        .into(findCachedView(com.jalnorio.haikujam.R.id.backgroundIv) as ImageView)
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
    }

    // Removes the paging loader row from the list.
    override fun showLoading() {
        // The size check skips the work on an empty list.
        if (displayItems.size > 0) {
            displayItems.remove(loaderModel)
            mainAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Used when a search yields nothing: it removes the loader row, stops the shimmer and shows
     * the no-result label.
     */
    override fun hideLoading() {
        showLoading()
        binding!!.shimmerViewContainer.visibility = View.GONE
        binding!!.emptySearchLabel.visibility = View.VISIBLE
        binding!!.emptySearchLabel.text = getString(R.string.no_result_found)
    }

    /**
     * Posts a refreshDjList event, attaches the selection to the group and opens its direct jam
     * home. userCount is the selection size plus one, e.g. 2 after jamming with a single profile.
     */
    override fun onGroupFound(group: Group?) {
        hideProgressDialog()
        val jsonObject = JsonObject()
        jsonObject.addProperty("refreshDjList", true)
        EventBus.getDefault().post(jsonObject)
        group!!.users = selectedProfiles
        group.userCount = selectedProfiles!!.size + 1
        activity.openDirectJamHome(false, false, group.id, group)
    }

    /**
     * Shows only the group list, and only if it is non-empty. The groups field is updated so taps
     * index into the new list.
     */
    override fun showGroups(groupsList: ArrayList<Group>) {
        binding!!.progressBar.visibility = View.GONE
        binding!!.shimmerViewContainer.visibility = View.GONE
        binding!!.verticalList.visibility = View.GONE
        groups = groupsList
        if (groupsList.size > 0) {
            binding!!.groupList.visibility = View.VISIBLE
        } else {
            binding!!.groupList.visibility = View.GONE
        }

        groupAdapter?.setGroups(groupsList)
    }

    /**
     * Marks incoming profiles that are already selected and makes them the list rows. The Profile
     * cast loop runs before loaderModel is appended, so it never meets the loader row.
     */
    override fun showProfiles(profileList: List<Profile>) {
        binding!!.progressBar.visibility = View.GONE
        binding!!.emptySearchLabel.visibility = View.INVISIBLE
        // Without mainAdapter nothing but the progress bar and label changes.
        if (mainAdapter != null) {
            for (profile in selectedProfiles!!) {
                for (incoming in profileList) {
                    if (incoming.userId.equals(profile.userId, ignoreCase = true)) {
                        incoming.isSelected = true
                        break
                    }
                }
            }
            displayItems.clear()
            displayItems.addAll(profileList)
            for (item in displayItems) {
                val profile = item as Profile
                profile.type = ProfileListType.SEARCH
                profile.isShowSendALineOption = openProfileOnTap
            }
            displayItems.add(loaderModel)
            binding!!.shimmerViewContainer.visibility = View.GONE
            binding!!.groupList.visibility = View.GONE
            binding!!.verticalList.visibility = View.VISIBLE
            mainAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The host activity must implement BackButtonCallback. Otherwise attaching fails with a
     * ClassCastException naming the activity.
     */
    override fun onAttach(context: Activity) {
        super.onAttach(context)
        try {
            backButtonCallback = context as BackButtonCallback
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement onBackButttonClick")
        }
    }

    /**
     * The returned dialog uses this fragment's theme. Its back press clears search focus and
     * forwards to the host callback instead of dismissing.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window!!.requestFeature(Window.FEATURE_NO_TITLE)

        return object : Dialog(baseActivity, theme) {
            override fun onBackPressed() {
                binding!!.searchSv.clearFocus()
                backButtonCallback!!.onBackButtonClick()
            }
        }
    }

    /**
     * Every other method reaches views through binding, so they all depend on this having run.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search, container, false)
        return binding!!.root
    }

    /**
     * Outside direct jam search, the selection is posted as a ListOfProfile JSON string under
     * userList, then the keyboard is hidden.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!isForDirectJamSearch) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("userSelectedFromSearchDialog", true)
            jsonObject.addProperty("userList", Gson().toJson(ListOfProfile(selectedProfiles)))
            EventBus.getDefault().post(jsonObject)
        }
        super.onDismiss(dialog)
        hideKeyboard()
    }

    /**
     * Acts only on events carrying both setUserFav and userId. Other JsonObject posts, such as the
     * ones this class sends, return at the guard.
     */
    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        if (jsonObject.get("setUserFav") == null || jsonObject.get("userId") == null) {
            return
        }
        // The safe cast skips loaderModel, so the loader row never matches.
        val profilePos = displayItems.indexOfFirst {
            (it as? Profile)?.userId == jsonObject.get("userId").asString
        }
        if (profilePos != -1) {
            if (jsonObject.get("setUserFav").asBoolean) {
                (displayItems[profilePos] as Profile).favorited = 1
            } else {
                (displayItems[profilePos] as Profile).favorited = 0
            }
            mainAdapter!!.notifyItemChanged(profilePos)
        }
    }

    /**
     * Stretches the dialog to full screen over a transparent background and subscribes to EventBus
     * until onStop.
     */
    override fun onStart() {
        super.onStart()

        val dialog: Dialog? = dialog

        if (dialog != null) {
            val width = WindowManager.LayoutParams.MATCH_PARENT
            val height = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The order matters: readArguments creates the lists and presenter, setupAdapters wraps them,
     * setupRecyclerViews attaches the adapters, and the listeners come last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        readArguments()
        setupAdapters()
        setupRecyclerViews()
        setupClickListeners()
        setupSearchListener()
        setupScrollListener()
    }

    /**
     * Copies the list into searchResults, marks selected rows and mirrors them into displayItems
     * as search rows, without the loader row. When called with selectedProfiles, every entry
     * matches itself and is marked selected.
     */
    override fun showRecentProfiles(list: List<Profile>?) {
        binding!!.progressBar.visibility = View.GONE
        searchResults!!.clear()
        // A null list throws here.
        searchResults!!.addAll(list!!)
        if (mainAdapter != null) {
            for (profile in selectedProfiles!!) {
                for (result in searchResults!!) {
                    if (result.userId.equals(profile.userId, ignoreCase = true)) {
                        result.isSelected = true
                        break
                    }
                }
            }
            binding!!.shimmerViewContainer.visibility = View.GONE
            binding!!.verticalList.visibility = View.VISIBLE
            // the list draws displayItems (as search rows), so the recent jammers go there too
            for (profile in searchResults!!) {
                profile.type = ProfileListType.SEARCH
                profile.isShowSendALineOption = openProfileOnTap
            }
            displayItems.clear()
            displayItems.addAll(searchResults!!)
            mainAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Views found by id, created on first use and emptied in onDestroyView.
     */
    private var cachedViews: HashMap<Int, View?>? = null

    fun clearCachedViews() {
        if (cachedViews != null) {
            cachedViews!!.clear()
        }
    }

    /**
     * Returns null when the fragment has no view. A lookup that found nothing is repeated on the
     * next call.
     */
    fun findCachedView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        var view: View? = cachedViews!![id]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(id)
            cachedViews!![id] = view
        }
        return view
    }

    /**
     * Subscriptions and pending delayed searches are stopped before the view goes, so no callback
     * touches a dead binding.
     */
    override fun onDestroyView() {
        disposables?.dispose()
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        clearCachedViews()
    }

    companion object {

        /**
         * list is the JSON that readArguments parses as ListOfProfile. The two flags are stored
         * under their own names.
         */
        fun newInstance(list: String, isForDirectJamSearch: Boolean,
                        isForDirectJamToolbarSearch: Boolean): SearchDialogFragment {
            val searchFragment = SearchDialogFragment()
            val bundle = Bundle()
            bundle.putString("profile_list", list)
            bundle.putBoolean("isForDirectJamSearch", isForDirectJamSearch)
            bundle.putBoolean("isForDirectJamToolbarSearch", isForDirectJamToolbarSearch)
            searchFragment.arguments = bundle
            return searchFragment
        }

        /**
         * Puts no profile list, so the selection starts empty and isForDirectJamSearch reads as
         * false.
         */
        fun newInstanceForTap(openProfileOnTap: Boolean): SearchDialogFragment {
            val searchFragment = SearchDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("openProfileOnTap", openProfileOnTap)
            searchFragment.arguments = bundle
            return searchFragment
        }
    }
}
