/*
 * Shows a bottom-sheet dialog for one haiku, where the user can send it to friends inside the app,
 * hand it to a nested share sheet for social networks or saving, or toggle its bookmark. The haiku
 * and screen name are held in the companion object and set by newInstance, so every instance reads
 * whichever values were passed last. The friend list comes from a JSON preference observed in
 * onCreate. Tapping the message row stretches the sheet to full height and switches it into search
 * mode, where typed text is debounced and sent to ShareDialogPresenter; the results come back
 * through showSearchResults. The searchActive flag and the saved sheet height tie the two modes
 * together: showSearchLayout and restoreFriendsView change them, and the send button, back button
 * and sheet callback read them.
 */
package com.jalnorio.haikujam.refactor.sharing

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R as ModuleR
import com.jalnorio.haikujam.databinding.BottomSheetShareBinding
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.model.stringLiveData
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.AnimationType
import com.jalnorio.haikujam.refactor.utils.ListPaddingDecoration
import com.jalnorio.haikujam.refactor.utils.ViewUtils
import com.jalnorio.haikujam.refactor.utils.gone
import com.jalnorio.haikujam.refactor.utils.visible
import com.jalnorio.haikujam.sharing.BaseBottomSheetFragment
import com.jalnorio.haikujam.sharing.MultiTypeShareJamBottomSheet
import com.jalnorio.haikujam.sharing.OnJamSharedListener
import com.jalnorio.haikujam.utils.RxEditTextObservable
import com.jalnorio.haikujam.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class ShareDialogBottomSheet : BaseBottomSheetFragment(), ShareDialogViewContract, OnJamSharedListener {

    /**
     * Null until onCreateView inflates the layout; nearly every helper dereferences it with !!, so
     * none of them may run before that point.
     */
    private var binding: BottomSheetShareBinding? = null
    private lateinit var presenter: ShareDialogPresenter

    /**
     * The friends adapter is built on this exact list instance, so it is refilled in place and
     * never reassigned; the same holds for suggestedProfiles and the search adapter.
     */
    private var friendProfiles = ArrayList<Profile>()
    /**
     * Holds the rows of the search list: a copy of the friends when search mode opens, then
     * whatever the presenter returns. sendShare reads selections from here while searchActive is
     * true.
     */
    private var suggestedProfiles = ArrayList<Profile>()

    private var friendsAdapter: FriendsListInShareSheetAdapter? = null
    private var searchAdapter: SearchForSharingAdapter? = null

    private var responseListener: OnShareResponseListener? = null
    /**
     * Cached by getBaseActivity the first time an activity is attached, so later lookups go
     * through this weak reference rather than the fragment's current activity.
     */
    private var activityRef: WeakReference<BaseActivity>? = null
    /**
     * Assigned only in the posted block of onViewCreated, so every ?. call on it made earlier is a
     * no-op.
     */
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * Sheet height saved by expandSheetToFullHeight before it stretches the sheet;
     * restoreFriendsView puts it back. It stays 0 if the layout params were null on the first
     * expansion.
     */
    private var originalSheetHeight = 0
    /**
     * True while the full-height search layout is shown. showSearchLayout sets it and
     * restoreFriendsView clears it, both inside posted runnables, so it changes one frame after
     * the call.
     */
    private var searchActive = false

    // Keeps the sheet expanded while it is dragged; hiding it cancels the dialog.
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // In search mode, starting a drag snaps the sheet straight back to expanded.
            if (newState == BottomSheetBehavior.STATE_DRAGGING && searchActive) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            // A collapse during search is also undone, which matters because
            // expandSheetToFullHeight passes through STATE_COLLAPSED before it expands.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED && searchActive) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            // The sheet reaches this state only after something has first made it hideable, as the
            // back button and onShareCircleSuccess do; cancelling the dialog then closes the
            // fragment.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dialog!!.cancel()
            }
            // Outside search mode a drag is also turned back to expanded, so the user cannot drag
            // the sheet away in either mode.
            if (newState == BottomSheetBehavior.STATE_DRAGGING && !searchActive) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /**
     * Reads the flag on the shared companion haiku, so it reflects any flip made earlier by
     * flipBookmarkState.
     */
    private fun isBookmarkedHaiku(): Boolean {
        return haiku.isBookmark()
    }

    /**
     * Writes the current bookmark flag into the locally stored list of the user's recent haikus,
     * off the main thread. Each call starts a new HandlerThread, posts a single job to it, and the
     * job quits the looper at the end so the thread stops. Every stored entry whose id matches the
     * haiku gets the flag copied onto it, and the whole list is saved back. It must run after
     * flipBookmarkState, because it reads haiku.isBookmark() when the job runs.
     */
    private fun scheduleLocalBookmarkSync() {
        val handler = HandlerThread("app_class_thread").run {
            start()
            Handler(looper)
        }

        handler.post {
            val list = AppStorage.getOwnProfileRecentHaikuList()
            for (jam in list) {
                if (haiku.getId() == jam.getId()) {
                    jam.setBookmark(haiku.isBookmark())
                }
            }
            AppStorage.setOwnProfileRecentHaikuList(list)
            handler.looper.quitSafely()
        }
    }

    /**
     * Returns the search box to its idle look: hint visible, input hidden and emptied, close icon
     * hidden, search icon tinted back to black_99, keyboard dismissed. showSearchInput does the
     * reverse.
     */
    private fun resetSearchView() {
        val searchSv = requireView().findViewById<View>(ModuleR.id.searchSv)
        searchSv.findViewById<TextView>(ModuleR.id.hintTv).visibility = View.VISIBLE
        searchSv.findViewById<EditText>(ModuleR.id.searchEt).visibility = View.GONE
        searchSv.findViewById<EditText>(ModuleR.id.searchEt).setText("")
        searchSv.findViewById<ImageView>(ModuleR.id.closeIv).visibility = View.GONE
        searchSv.findViewById<ImageView>(ModuleR.id.searchIv).setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.black_99))
        getBaseActivity().hideKeyboard(getBaseActivity(), searchSv.findViewById<EditText>(ModuleR.id.searchEt))
    }

    /**
     * Throws a NullPointerException if no activity was ever attached, or if the weak reference has
     * been cleared. The cast also requires the host activity to be a BaseActivity.
     */
    private fun getBaseActivity(): BaseActivity {
        if (activityRef == null && activity != null) {
            activityRef = WeakReference(activity as BaseActivity)
        }
        return activityRef!!.get()!!
    }

    /**
     * Returns the display height in pixels, minus a fixed allowance when ViewUtils reports a
     * navigation bar. For example, a 2000 px display with a bar gives 2000 minus Util.dpToPx of
     * 46; without a bar it gives 2000. It is used as both the peek height and the full search
     * height.
     */
    private fun computeSheetHeight(): Int {
        val metrics = DisplayMetrics()
        val windowManager = getBaseActivity().windowManager
        windowManager.defaultDisplay.getMetrics(metrics)

        val screenHeight = metrics.heightPixels
        val navBarHeight = if (ViewUtils.hasNavigationBar(getBaseActivity())) Util.dpToPx(getBaseActivity(), 46) else 0
        return screenHeight - navBarHeight
    }

    private fun setupClickListeners() {
        // The back icon acts in three ways. With neither text field focused, it leaves search
        // mode, or, outside search mode, closes the sheet. Otherwise it only drops focus and the
        // keyboard, then notifies responseListener.
        binding!!.backIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!binding!!.searchView.findViewById<EditText>(ModuleR.id.searchEt).hasFocus()) {
                    if (!binding!!.messageInput.hasFocus()){
                        if (searchActive) {
                            restoreFriendsView()
                        } else {
                            // Hideable must be switched on first because onViewCreated turns it
                            // off; going to STATE_HIDDEN then triggers the callback that cancels
                            // the dialog.
                            bottomSheetBehavior?.setHideable(true)
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                        }
                        return
                    }
                }

                if(binding!!.searchView.findViewById<EditText>(ModuleR.id.searchEt).hasFocus()){
                    binding!!.searchView.findViewById<EditText>(ModuleR.id.searchEt).clearFocus()
                    getBaseActivity().hideKeyboard(getBaseActivity(), binding!!.searchView.findViewById<EditText>(ModuleR.id.searchEt))
                }

                if(binding!!.messageInput.hasFocus()){
                    binding!!.messageInput.clearFocus()
                    getBaseActivity().hideKeyboard(getBaseActivity(), binding!!.messageInput)
                }

                responseListener?.onResponse()

            }
        })

        binding!!.sendIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                sendShare()
            }
        })

        binding!!.bookmarkContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                toggleBookmark()
            }
        })

        binding!!.messageContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With no friends loaded there is nothing to pick from, so search mode is not
                // opened and only a message is shown.
                if (friendProfiles.isEmpty()) {
                    getBaseActivity().showErrorMessage("Keep writing to make friends!")
                } else {
                    expandBottomSheet()
                }
            }
        })

        binding!!.saveContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showShareDialog(haiku, SocialNetwork.Type.SAVE)
            }
        })

        binding!!.whatsappContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showShareDialog(haiku, SocialNetwork.Type.WHATSAPP)
            }
        })

        binding!!.instagramContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showShareDialog(haiku, SocialNetwork.Type.INSTAGRAM)
            }
        })

        binding!!.twitterContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showShareDialog(haiku, SocialNetwork.Type.TWITTER)
            }
        })

        binding!!.fbContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showShareDialog(haiku, SocialNetwork.Type.FACEBOOK)
            }
        })

        binding!!.moreContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showShareDialog(haiku, SocialNetwork.Type.MORE)
            }
        })

        binding!!.searchView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showSearchInput()
            }
        })

        // In search mode, starting to drag the result list hides the keyboard so it does not cover
        // the rows.
        binding!!.searchList.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && searchActive) {
                        getBaseActivity().hideKeyboard(getBaseActivity(), binding!!.searchView.findViewById<EditText>(ModuleR.id.searchEt))
                    }
                }
            })

        // Lets the message field scroll its own text instead of the sheet taking the gesture.
        binding!!.messageInput.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // The check on the view id compares the touched view against R.id.messageEt, so
                // the parent is blocked from intercepting only when that id matches. The block
                // lasts until ACTION_UP, and returning false leaves the EditText to process the
                // touch as usual.
                if (view.id == R.id.messageEt) {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return false
            }
        })

        // The close icon clears the query and runs showSearchLayout again, which puts the friends
        // back in as suggestions, so the list leaves the last search results.
        binding!!.searchView.findViewById<ImageView>(ModuleR.id.closeIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                resetSearchView()
                val layout = dialog!!.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
                showSearchLayout(layout)
            }
        })
    }

    /**
     * Turns the idle search box into an editable field: the hint goes away, the field is shown,
     * emptied and given the keyboard, and the close icon appears.
     */
    private fun showSearchInput() {
        val searchSv = requireView().findViewById<View>(ModuleR.id.searchSv)
        searchSv.findViewById<TextView>(ModuleR.id.hintTv).visibility = View.GONE

        requireView().findViewById<EditText>(ModuleR.id.searchEt).visibility = View.VISIBLE
        requireView().findViewById<EditText>(ModuleR.id.searchEt).setText("")
        getBaseActivity().showKeyboard(requireView().findViewById<EditText>(ModuleR.id.searchEt))
        requireView().findViewById<ImageView>(ModuleR.id.closeIv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(ModuleR.id.searchIv).setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.black_33))
    }

    /**
     * Posts a JsonObject on the default EventBus with refreshDjList true and hideRecyclerView
     * false; the subscribers that receive JsonObject events decide what it triggers.
     */
    private fun postRefreshEvent() {
        val openDjsheet = JsonObject()
        openDjsheet.addProperty("refreshDjList", true)
        openDjsheet.addProperty("hideRecyclerView", false)
        EventBus.getDefault().post(openDjsheet)
    }

    private fun createSearchClickListener(): SearchForSharingAdapter.SearchInShareClickListner {
        return object : SearchForSharingAdapter.SearchInShareClickListner {
            override fun onSearchJammerClicked(profileOrGroup: Any) {}
            override fun onDirectJammerClicked(obj: Any) {}
        }
    }

    /**
     * Clones the root's current constraints, moves the divider's top so it sits 8 dp below the
     * friends row, and applies the result. This is the friends-mode layout that restoreFriendsView
     * restores.
     */
    private fun constrainDividerToFriendsLayout() {
        val set = ConstraintSet()
        set.clone(binding!!.root)
        set.connect(R.id.divider, ConstraintSet.TOP, R.id.friendsRv, ConstraintSet.BOTTOM, Util.dpToPx(getBaseActivity(), 8))
        set.applyTo(binding!!.root)
    }

    /**
     * Search-mode layout: the divider is anchored 20 dp below the back icon and the search list
     * hangs from the divider. Both connections are made on one cloned set, so they are applied
     * together.
     */
    private fun constrainDividerToBackButton() {
        val set = ConstraintSet()
        set.clone(binding!!.root)
        set.connect(R.id.divider, ConstraintSet.TOP, R.id.backIv, ConstraintSet.BOTTOM, Util.dpToPx(getBaseActivity(), 20))
        set.connect(R.id.searchRv, ConstraintSet.TOP, R.id.divider, ConstraintSet.BOTTOM)
        set.applyTo(binding!!.root)
    }

    /**
     * Steps through COLLAPSED, resizes the sheet container, then asks for EXPANDED, so the
     * behaviour lays the sheet out again at the new height. The height it had before is saved in
     * originalSheetHeight for restoreFriendsView. Finally it switches the content to search mode.
     */
    private fun expandSheetToFullHeight() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        val layout = dialog!!.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val layoutParams = layout.layoutParams
        val targetHeight = computeSheetHeight()
        if (layoutParams != null) {
            originalSheetHeight = layoutParams.height
            layoutParams.height = targetHeight
        }
        layout.layoutParams = layoutParams
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        showSearchLayout(layout)
    }

    /**
     * Leaves search mode. The container gets back the height saved by expandSheetToFullHeight and
     * the callback is registered again before re-expanding. The content switch waits for the next
     * frame, and searchActive stays true until that posted runnable runs.
     */
    private fun restoreFriendsView() {
        binding!!.searchList.visibility = View.GONE
        val layout = dialog!!.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val layoutParams = layout.layoutParams
        if (layoutParams != null) {
            layoutParams.height = originalSheetHeight
        }
        layout.layoutParams = layoutParams
        bottomSheetBehavior?.setBottomSheetCallback(bottomSheetCallback)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED

        binding!!.searchList.post(Runnable {
            binding!!.searchView.visibility = View.GONE
            binding!!.titleLabel.visibility = View.VISIBLE
            binding!!.shareScroll.visibility = View.VISIBLE
            binding!!.friendsList.visibility = View.VISIBLE
            constrainDividerToFriendsLayout()
            resetSearchView()
            binding!!.messageInput.clearFocus()
            searchActive = false
        })
    }

    /**
     * The fourth padding value leaves space under the last search row. The adapter is built on
     * suggestedProfiles, so filling that list and calling notifyDataSetChanged is enough to
     * refresh it.
     */
    private fun setupSearchRecycler() {
        binding!!.searchList.layoutManager = LinearLayoutManager(getBaseActivity())
        binding!!.searchList.addItemDecoration(ListPaddingDecoration(getBaseActivity(), null, intArrayOf(0, 0, 0, 120)))
        searchAdapter = SearchForSharingAdapter(getBaseActivity(), suggestedProfiles, createSearchClickListener())
        binding!!.searchList.adapter = searchAdapter
    }

    /**
     * Horizontal row of friends with no overscroll glow; each item gets padding on one side.
     * Selection is kept on the Profile objects themselves through isSelected, which the listener
     * below reads back.
     */
    private fun setupFriendsRecycler() {
        val layoutManager = LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
        binding!!.friendsList.layoutManager = layoutManager
        binding!!.friendsList.overScrollMode = View.OVER_SCROLL_NEVER
        binding!!.friendsList.addItemDecoration(ListPaddingDecoration(getBaseActivity(), null, intArrayOf(0, 0, 20, 0)))

        friendsAdapter = FriendsListInShareSheetAdapter(friendProfiles, getBaseActivity(), object : FriendsListInShareSheetAdapter.OnlineUserInTopSheetListener {
            // Recounts the selected friends after a deselect. For example, going from two to one
            // selected sets the title to "Sharing with 1 friend". When none are left, the share
            // row comes back, the title is reset, the keyboard closes and responseListener is
            // notified.
            override fun onUserDeselected(profile: Profile) {
                val selected = ArrayList<Profile>()
                for(item in friendProfiles){
                    if(item.isSelected){
                        selected.add(item)
                    }
                }
                val count = selected.size
                val friendText = if (count > 1) count.toString() + " friends" else "1 friend"
                binding!!.titleLabel.text = "Sharing with $friendText"

                var hasSelection: Profile? = null
                for (item in friendProfiles) {
                    if (item.isSelected) {
                        hasSelection = item
                        break
                    }
                }
                if (hasSelection == null) {
                    binding!!.titleLabel.text = "Share Jam"
                    binding!!.shareScroll.visible(AnimationType.ANIM_BRING_FROM_BOTTOM, true)
                    if(binding!!.messageInput.hasFocus()){
                        binding!!.messageInput.clearFocus()
                    }
                    getBaseActivity().hideKeyboard(getBaseActivity(), binding!!.messageInput)
                    responseListener?.onResponse()
                }
            }

            // Counts the selected friends for the title: 3 gives "Sharing with 3 friends" and 1
            // gives "1 friend". The first selection, while the share row is still visible, swaps
            // that row for the message input.
            override fun onUserSelected(profile: Profile) {
                val selected = ArrayList<Profile>()
                for (item in friendProfiles) {
                    if (item.isSelected) {
                        selected.add(item)
                    }
                }
                val count = selected.size
                val countText = if (count > 1) count.toString() + " friends" else "1 friend"
                binding!!.titleLabel.text = "Sharing with $countText"
                if (binding!!.shareScroll.visibility == View.VISIBLE) {
                    binding!!.inputContainer.visibility = View.VISIBLE
                    binding!!.shareScroll.gone(AnimationType.ANIM_MOVE_OUT_BOTTTOM, true)
                }
            }
        })

        binding!!.friendsList.adapter = friendsAdapter
    }

    /**
     * On API 23 and above without write-storage permission, it only asks for the permission and
     * opens nothing, so the user has to tap again once it is granted. Otherwise it adds
     * MultiTypeShareJamBottomSheet as a child fragment with this sheet as its listener;
     * commitAllowingStateLoss lets the add go through even after state has been saved.
     */
    private fun showShareDialog(haiku: Haiku, type: SocialNetwork.Type) {
        if (ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission()
        } else {
            val dialog = MultiTypeShareJamBottomSheet.create(getBaseActivity(), haiku, type, screenName, "", this)
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(dialog, "ShareJamDialog")
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Picks its recipients from the list currently on screen: search results in search mode, the
     * friends row otherwise. With nothing selected it only shows an error. The message is sent as
     * "" when the field is empty and as its text otherwise.
     */
    private fun sendShare() {
        var selectedProfiles: ArrayList<Profile>
        if (searchActive) {
            selectedProfiles = ArrayList()
            for (p in suggestedProfiles) {
                if (p.isSelected) {
                    selectedProfiles.add(p)
                }
            }
        } else {
            selectedProfiles = ArrayList()
            for (p in friendProfiles) {
                if (p.isSelected) {
                    selectedProfiles.add(p)
                }
            }
        }
        if (selectedProfiles.isNotEmpty()) {
            val haikuId = haiku.getId()
            var msg = ""
            if (!TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(ModuleR.id.messageEt).text.toString())) {
                msg = requireView().findViewById<AppCompatEditText>(ModuleR.id.messageEt).text.toString()
            }
            presenter.shareHaiku(selectedProfiles, haikuId, msg)
            AnalyticsUtils.logSharingShareJam(haiku, screenName, true, haiku.isBookmark(), "Message", "Inside Share", requireView().findViewById<AppCompatEditText>(ModuleR.id.messageEt).text.toString(), "", selectedProfiles)
        } else {
            getBaseActivity().showErrorMessage("Select friend to share jam")
        }
    }

    private fun loadOwnAvatar() {
        binding!!.userAvatar.setOverrideSize(33, 3)
        binding!!.userAvatar.loadUrl(getBaseActivity(), AppStorage.getOwnProfile().getThumbnailImage())
    }

    /**
     * Adapts the layout to whether any friends are loaded. With none, the friends row and divider
     * are hidden and the share row moves to 14 dp from the top. With friends and no search in
     * progress, they are shown and the margin becomes 6 dp. During search it changes nothing.
     */
    private fun updateSuggestionsLayout() {
        if (friendProfiles.isEmpty()) {
            val suggestionsLayout = view?.findViewById<RecyclerView>(ModuleR.id.friendsRv)
            if (suggestionsLayout != null) {
                suggestionsLayout.visibility = View.GONE
            }
            val suggestionsTitle = view?.findViewById<View>(ModuleR.id.divider)
            if (suggestionsTitle != null) {
                suggestionsTitle.visibility = View.GONE
            }

            if (binding != null) {
                if (binding!!.shareScroll != null) {
                    val layoutParams = binding!!.shareScroll.layoutParams
                    // This cast assumes shareScroll sits directly inside a ConstraintLayout.
                    val constraintLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                    constraintLayoutParams.topMargin = Util.dpToPx(getBaseActivity(), 14)
                    binding!!.shareScroll.layoutParams = constraintLayoutParams
                }
            }
            return
        }
        if (searchActive == false) {
            val suggestionsLayout = view?.findViewById<RecyclerView>(ModuleR.id.friendsRv)
            if (suggestionsLayout != null) {
                suggestionsLayout.visibility = View.VISIBLE
            }
            val suggestionsTitle = view?.findViewById<View>(ModuleR.id.divider)
            if (suggestionsTitle != null) {
                suggestionsTitle.visibility = View.VISIBLE
            }
            if (binding != null) {
                if (binding!!.shareScroll != null) {
                    val layoutParams = binding!!.shareScroll.layoutParams
                    val constraintLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                    constraintLayoutParams.topMargin = Util.dpToPx(getBaseActivity(), 6)
                    binding!!.shareScroll.layoutParams = constraintLayoutParams
                }
            }
        }
    }

    /**
     * Puts the friends into the search list as starting suggestions, then installs a throwaway
     * empty adapter so the rows can animate in. The view switch runs on the next frame. After
     * another 200 ms the slide-up layout animation is attached, the real searchAdapter is swapped
     * in and the sheet container is set to MATCH_PARENT.
     */
    private fun showSearchLayout(layout: FrameLayout) {
        suggestedProfiles.clear()
        suggestedProfiles.addAll(friendProfiles)
        requireView().findViewById<RecyclerView>(ModuleR.id.searchRv).adapter = SearchForSharingAdapter(getBaseActivity(), ArrayList<Profile>(), createSearchClickListener())

        layout.post(Runnable {
                binding!!.searchView.visibility = View.VISIBLE
                binding!!.titleLabel.visibility = View.INVISIBLE
                binding!!.shareScroll.visibility = View.GONE
                binding!!.friendsList.visibility = View.GONE
                binding!!.searchList.visibility = View.VISIBLE
                binding!!.inputContainer.visibility = View.VISIBLE
                constrainDividerToBackButton()
                searchActive = true

                requireView().findViewById<RecyclerView>(ModuleR.id.searchRv).postDelayed(Runnable {
                        // The fragment may have gone in those 200 ms; requireView would throw once
                        // it is detached, so the whole swap is skipped in that case.
                        if (isAdded) {
                            val recyclerView = requireView().findViewById<RecyclerView>(ModuleR.id.searchRv)
                            val animation = AnimationUtils.loadLayoutAnimation(getBaseActivity(), R.anim.layout_animation_slide_up)
                            recyclerView.layoutAnimation = animation
                            val adapter = recyclerView.adapter
                            if (adapter != null) {
                                adapter.notifyDataSetChanged()
                            }
                            recyclerView.scheduleLayoutAnimation()
                            requireView().findViewById<RecyclerView>(ModuleR.id.searchRv).adapter = searchAdapter
                            val freshLayout = dialog!!.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
                            freshLayout.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                        binding!!.messageInput.clearFocus()
                    },
                    200
                )
            })
    }

    private fun expandBottomSheet() {
        expandSheetToFullHeight()
    }

    private fun requestStoragePermission() {
        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1121)
    }

    /**
     * The presenter call is chosen from the state before the flip. Only after that is the local
     * flag flipped, then the new state is broadcast, written to local storage and logged. Moving
     * the flip earlier would make the presenter do the opposite of what the user tapped.
     */
    private fun toggleBookmark() {
        if (isBookmarkedHaiku()) {
            presenter.removeBookmark(haiku.getId())
        } else {
            presenter.addBookmark(haiku.getId())
        }
        flipBookmarkState()
        EventBusCentralDispatcher.postUpdateBookmarkState(haiku.isBookmark(), haiku.getId())
        scheduleLocalBookmarkSync()
        AnalyticsUtils.logSharingShareJam(haiku, screenName, true, haiku.isBookmark(), "Bookmark", "", "", "", null)
    }

    private fun flipBookmarkState() {
        haiku.setBookmark(!haiku.isBookmark())
        updateBookmarkIcon(haiku.isBookmark())
    }

    /**
     * Loads the filled or unfilled bookmark icon through Glide and sets the matching label string.
     */
    private fun updateBookmarkIcon(isBookmarked: Boolean) {
        if (isBookmarked) {
            Glide.with(getBaseActivity()).load(R.drawable.ic_filled_bookmark).into(binding!!.bookmarkIcon)
            binding!!.bookmarkLabel.text = getBaseActivity().resources.getString(R.string.saved_to_bookmarks)
        } else {
            Glide.with(getBaseActivity()).load(R.drawable.ic_unfilled_bookmark).into(binding!!.bookmarkIcon)
            binding!!.bookmarkLabel.text = getBaseActivity().resources.getString(R.string.save_to_bookmarks)
        }
    }

    override fun showProgressDialogRes(messageRes: Int) {
        getBaseActivity().showProgressDialogRes(messageRes)
    }

    /**
     * After a successful send, it refreshes listeners through the event bus, confirms to the user
     * and closes the sheet. Closing works the same way as the back button: first make it hideable,
     * then hide it, and the callback cancels the dialog.
     */
    override fun onShareCircleSuccess() {
        postRefreshEvent()
        getBaseActivity().showErrorMessage("Jam shared")
        hideProgressDialog()
        bottomSheetBehavior?.setHideable(true)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun onShareError(message: String) {}

    override fun showErrorMessage(message: String?) {
        getBaseActivity().showErrorMessage(message)
    }

    override fun hideProgressDialog() {
        getBaseActivity().hideProgressDialog()
    }

    /**
     * Refills suggestedProfiles in place and puts searchAdapter back on the list, replacing the
     * placeholder adapter showSearchLayout may still have installed.
     */
    override fun showSearchResults(profiles: ArrayList<Profile>) {
        suggestedProfiles.clear()
        suggestedProfiles.addAll(profiles)
        val recyclerView = view?.findViewById<RecyclerView>(ModuleR.id.searchRv)
        recyclerView?.adapter = searchAdapter
        searchAdapter?.notifyDataSetChanged()
    }

    /**
     * The preference observer is bound to the fragment's lifecycle and reloads the friends on each
     * change. An empty string, or JSON holding zero users, gives an empty list, which
     * updateSuggestionsLayout then treats as having no friends. The presenter is created here,
     * before any view exists, so the view callbacks can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
        val prefs = AppStorage.getPreferences()
        prefs.stringLiveData("SUGGESTED_USERS_PROFILE_IN_DJ_SHEET", "")
            .observe(this, Observer { value ->
                val loaded = if (!TextUtils.isEmpty(value)) {
                    val container = Gson().fromJson(value, ListOfProfile::class.java)
                    if (container?.users?.size!! > 0) {
                        container.users as ArrayList<Profile>
                    } else {
                        ArrayList()
                    }
                } else {
                    ArrayList()
                }
                // the friends adapter holds this list, so it is refilled rather than replaced
                friendProfiles.clear()
                friendProfiles.addAll(loaded)
                updateSuggestionsLayout()
                friendsAdapter?.notifyDataSetChanged()
            })
        presenter = ShareDialogPresenter(this)
    }

    /**
     * The inflation must come first, because every setup call below dereferences binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<BottomSheetShareBinding>(inflater, R.layout.bottom_sheet_share, container, false)
        loadOwnAvatar()
        setupFriendsRecycler()
        setupSearchRecycler()
        setupClickListeners()
        return binding!!.root
    }

    /**
     * The sheet is dismissed whenever the fragment pauses, so it never survives the app going to
     * the background or another screen covering it.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(view.context).load(R.drawable.ic_chat_share).into(requireView().findViewById<ImageView>(ModuleR.id.chatIv))
        Glide.with(view.context).load(R.drawable.ic_save_share).into(requireView().findViewById<ImageView>(ModuleR.id.saveIv))
        Glide.with(view.context).load(R.drawable.ic_unfilled_bookmark).into(requireView().findViewById<ImageView>(ModuleR.id.bookmarkIv))
        Glide.with(view.context).load(R.drawable.whatsapp_round_icon).into(requireView().findViewById<ImageView>(ModuleR.id.whatsappIv))
        Glide.with(view.context).load(R.drawable.ic_save_share).into(requireView().findViewById<ImageView>(ModuleR.id.saveIv))
        Glide.with(view.context).load(R.drawable.instagram_round_icon).into(requireView().findViewById<ImageView>(ModuleR.id.instagramIv))
        Glide.with(view.context).load(R.drawable.twitter_round_icon).into(requireView().findViewById<ImageView>(ModuleR.id.twitterIv))
        Glide.with(view.context).load(R.drawable.ic_facebook_onboarding).into(requireView().findViewById<ImageView>(ModuleR.id.facebookIv))
        Glide.with(view.context).load(R.drawable.ic_more_share).into(requireView().findViewById<ImageView>(ModuleR.id.moreIv))
        // The dialog's sheet container is looked up only after the first layout pass, which is
        // where the behaviour and the search stream are wired up.
        view.post {
            if(!isAdded){
                return@post
            }
            val layout = dialog!!.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            bottomSheetBehavior = BottomSheetBehavior.from(layout)
            // Starts non-hideable, so only the code paths that first switch hideable on can close
            // the sheet by hiding it.
            bottomSheetBehavior?.setHideable(false)
            bottomSheetBehavior?.setPeekHeight(computeSheetHeight())
            bottomSheetBehavior?.setBottomSheetCallback(bottomSheetCallback)
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            // Text is debounced by 300 ms and queries shorter than 2 characters are dropped. For
            // example, typing "ab" and pausing sends searchUsers("ab"), while "a" alone sends
            // nothing. Results reach the presenter on the main thread.
            RxEditTextObservable.observeText(requireView().findViewById<EditText>(ModuleR.id.searchEt))
                .debounce(300, TimeUnit.MILLISECONDS)
                .filter(Predicate<String> { text ->
                    text.length >= 2 && text.length != 0
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> { s ->
                    presenter.searchUsers(s)
                    AnalyticsUtils.logSearch(s, "Share Sheet")
                })
        }


        binding?.bookmarkContainer?.visibility = View.VISIBLE
        updateBookmarkIcon(haiku.isBookmark())

        // Clears every selection left on the profile objects, so each new view starts with nobody
        // selected.
        for (p in suggestedProfiles) {
            p.setSelected(false)
        }
        for (p in friendProfiles) {
            p.setSelected(false)
        }
        updateSuggestionsLayout()
    }

    override fun showMessage(messageRes: Int) {}

    override fun hideLoadingView() {}

    override fun showErrorRes(messageRes: Int) {}

    override fun onUnauthenticated() {}

    override fun onShared(type: SocialNetwork.Type) {}

    interface OnShareResponseListener {
        fun onResponse()
    }

    /**
     * The haiku and screen name live here rather than in arguments, so they are shared by all
     * instances and replaced by each newInstance call.
     */
    companion object {
        private lateinit var haiku: Haiku

        private lateinit var screenName: String

        /**
         * Only isRemoveShow goes into the arguments. The haiku, screen name and listener are set
         * directly before the fragment is returned.
         */
        fun newInstance(
            isRemoveShow: Boolean, mHaiku: Haiku, mScreenName: String, mTypeId: String,
            onShareResponse : OnShareResponseListener
        ): ShareDialogBottomSheet {
            val fragment = ShareDialogBottomSheet()
            haiku = mHaiku
            screenName = mScreenName
            setTypeId(mTypeId)
            val args = Bundle()
            fragment.responseListener = onShareResponse
            args.putBoolean("isRemoveShow", isRemoveShow)
            fragment.setArguments(args)
            return fragment
        }

        private fun setTypeId(mTypeId: String) {
        }
    }
}
