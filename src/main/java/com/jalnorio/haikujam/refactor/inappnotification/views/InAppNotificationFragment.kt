/*
 * Shows the user's in-app notifications as a paged list, opens the screen each item points to, and
 * reports which items of type 3 the user has read. Setup runs one second after the stub is
 * inflated: initViews builds the adapter over newsList, and a presenter is then created over that
 * same list. The presenter fills newsList in place and calls back onNewsLoaded, onNewsRemoved and
 * onNewsRangeChanged, which only tell the adapter what changed. Taps on rows arrive through
 * NotificationAdapterListener and become presenter calls or activity navigation, while JsonObject
 * messages on EventBus patch single rows. Row ids seen long enough collect in readHaikuIds and are
 * sent to the presenter on refresh, resume and pause.
 */
package com.jalnorio.haikujam.refactor.inappnotification.views

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.banner.views.BannerListFragment
import com.jalnorio.haikujam.refactor.base.CommonPromptDialogFragment
import com.jalnorio.haikujam.refactor.base.ViewStubFragment
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment
import com.jalnorio.haikujam.refactor.inappnotification.adapters.InAppNotificationMainAdapter
import com.jalnorio.haikujam.refactor.inappnotification.contracts.InAppNotificationViewContract
import com.jalnorio.haikujam.refactor.inappnotification.contracts.NotificationAdapterListener
import com.jalnorio.haikujam.refactor.inappnotification.presenters.InAppNotificationPresenter
import com.jalnorio.haikujam.refactor.modelresponse.Campaign
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.JamDeeplinkCallback
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.News
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.views.BadgeInfoDialogFragment
import com.jalnorio.haikujam.refactor.sharing.ShareDialogBottomSheet
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.sharing.MultiTypeShareJamBottomSheet
import com.jalnorio.haikujam.sharing.OnJamSharedListener
import com.jalnorio.haikujam.utils.Util
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.TimeUnit

/**
 * Serves as the view that InAppNotificationPresenter drives, and as the OnJamSharedListener for
 * the multi-type share sheet opened in shareHaiku.
 */
class InAppNotificationFragment : ViewStubFragment(), InAppNotificationViewContract, OnJamSharedListener {

    /**
     * Assigned only in initViews, so any use before that, such as an early presenter callback or
     * getNewsAdapter, throws UninitializedPropertyAccessException.
     */
    lateinit var newsRecyclerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * Built in initViews and handed to the adapter, which routes row taps, likes, favourites,
     * shares and dismissals back here.
     */
    lateinit var notificationAdapterListener: NotificationAdapterListener

    /**
     * Kept so that onRequestPermissionsResult can retry the share after storage permission is
     * granted; the retry dereferences it with !!.
     */
    private var pendingHaiku: Haiku? = null
    /**
     * The network chosen for the pending share, replayed together with pendingHaiku after a
     * permission grant.
     */
    private var shareType: SocialNetwork.Type = SocialNetwork.Type.MORE
    /**
     * Set only by news type 56 before a group is created; onGroupCreated logs one analytics event
     * while it is true and then clears it.
     */
    private var awaitingGroupUpdate = false
    /**
     * The single list shared by the presenter and the adapter; it is only mutated in place, so
     * both always see the same rows once the adapter is notified.
     */
    private val newsList = arrayListOf<News>()
    /**
     * Changed by the filter tabs and put back to NO_FILTER when a filtered load comes back empty.
     */
    private var filterType = NOTIFICATION_FILTER_TYPE.NO_FILTER
    /**
     * True only when the last onTabChangedPosition message carried position 4.
     */
    private var tabSelected = false
    /**
     * Haiku ids logged as read but not yet sent; flushReadHaikuIds hands a copy to the presenter
     * and empties the list.
     */
    private var readHaikuIds = arrayListOf<String>()
    /**
     * Becomes true once the first setup timer has run, and until then attachStickyReadingBanner
     * does nothing.
     */
    private var initialized = false
    /**
     * While true, the next non-empty load takes the full first-load path; highlightFilterTab sets
     * it back to true because it empties the list.
     */
    private var initialLoad = true
    /**
     * While true, an empty unfiltered load leaves the empty-state view hidden so it does not show
     * behind the sticky banner.
     */
    private var stickyBannerShown = false
    /**
     * Holds the delayed setup, banner and prompt timers; disposing it in onDestroy stops any timer
     * that has not fired.
     */
    private var lifecycleDisposables: CompositeDisposable = CompositeDisposable()
    /**
     * Holds the click subscriptions for the filter tabs, the filter icon, the new-notification
     * prompt and the back-to-writing button.
     */
    private var clickDisposables: CompositeDisposable = CompositeDisposable()
    private var bannerFragment: BannerListFragment? = null
    /**
     * Holds the report icon click subscriptions that showReportButton creates.
     */
    private var reportClickDisposables: CompositeDisposable = CompositeDisposable()

    /**
     * Null until the first setup timer fires; every call goes through ?., so lifecycle calls made
     * before then, such as an early onResume, have no effect.
     */
    private var presenter: InAppNotificationPresenter? = null
    /**
     * Kept so that detachStickyBanner can remove the same instance that attachStickyReadingBanner
     * placed.
     */
    private var stickyBannerFragment: StickyBannerForReadingNotificationFragment? = null
    /**
     * The users passed to createGroup; onGroupCreated reads them back to fill in the group's users
     * and count.
     */
    private var selectedUsers: MutableList<Profile> = arrayListOf()

    override fun getStubLayoutRes(): Int = R.layout.fragment_news

    /**
     * All setup waits one second on the main thread, and the timer sits in lifecycleDisposables,
     * so a fragment destroyed within that second never runs initViews. initViews runs before the
     * presenter exists, so the lateinit adapter is ready before any presenter callback touches it.
     * The presenter is built only when none exists, which keeps the existing one and its list
     * across a second inflation.
     */
    override fun onStubInflated(view: View?, savedInstanceState: Bundle?) {
        lifecycleDisposables.add(
                Completable
                        .timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe
                        {
                            initViews()
                            if (presenter == null) {
                                presenter = InAppNotificationPresenter(this, newsList)
                                // Starts with no filter, matching the initial value of filterType.
                                presenter?.setFilter(NOTIFICATION_FILTER_TYPE.NO_FILTER)
                            }
                            presenter?.requestNewsCount()
                            // Unlocks attachStickyReadingBanner, whose view lookups need initViews
                            // to have run.
                            initialized = true
                        }
        )
    }

    /**
     * pageStart and added give the slice of newsList the presenter just appended. The first
     * non-empty result swaps the shimmer and empty state for the list and both banner containers
     * and redraws everything. Later results insert only that slice. An empty result either shows
     * the empty state or, under a filter, shows a message and returns to the unfiltered list.
     */
    override fun onNewsLoaded(pageStart: Int, added: Int) {
        // The body relies on requireView, so nothing is done once the fragment is detached.
        if (isAdded) {
            if (newsList.size != 0) {
                if (initialLoad) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.notificationShimmerPlaceholder).apply {
                        visibility = View.GONE
                        stopShimmer()
                    }
                    requireView().findViewById<View>(R.id.notificationEmptyState).visibility = View.GONE
                    requireView().findViewById<FrameLayout>(R.id.bannerFragmentLayout).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.readingBannerFragment).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.newsListRv).visibility = View.VISIBLE
                    // A full refresh is used here because the adapter may not yet have been told
                    // about any row.
                    newsRecyclerAdapter.notifyDataSetChanged()
                    hideLoadingView()
                    initialLoad = false
                } else {
                    // The slice must exist before it is announced; for example, pageStart 20 with
                    // added 10 needs a size of at least 30, and added 0 skips the notify.
                    if (newsList.size >= pageStart + added && added > 0) {
                        try {
                            newsRecyclerAdapter.notifyItemRangeInserted(pageStart, added)
                        } catch (e: IndexOutOfBoundsException) {
                            // Falls back to a full redraw when the adapter rejects the range.
                            newsRecyclerAdapter.notifyDataSetChanged()
                        }
                    }
                }
                when (filterType) {
                    else -> {}
                }
            } else {
                when (filterType) {
                    NOTIFICATION_FILTER_TYPE.NO_FILTER -> {
                        // The list and the top banner are hidden, but the reading-banner container
                        // keeps whatever visibility it had.
                        requireView().findViewById<RecyclerView>(R.id.newsListRv).visibility = View.GONE
                        requireView().findViewById<FrameLayout>(R.id.bannerFragmentLayout).visibility = View.GONE
                        requireView().findViewById<ShimmerFrameLayout>(R.id.notificationShimmerPlaceholder).apply {
                            visibility = View.GONE
                            stopShimmer()
                        }
                        if (!stickyBannerShown) {
                            requireView().findViewById<View>(R.id.notificationEmptyState).visibility = View.VISIBLE
                            // Collapses the app bar so the empty state has room.
                            requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(false)
                        }
                        // Offers the back-to-writing button only while that preference is false or
                        // unset; the button's click calls onBackPressed.
                        if (!AppStorage.getBooleanPref("first_swipe_right_card_shown", false)) {
                            requireView().findViewById<TextView>(R.id.go_back_to_writing_button).visibility = View.VISIBLE
                        }
                    }
                    NOTIFICATION_FILTER_TYPE.JAMS,
                    NOTIFICATION_FILTER_TYPE.FEATURED,
                    NOTIFICATION_FILTER_TYPE.LOVED,
                    NOTIFICATION_FILTER_TYPE.COMMENTS,
                    NOTIFICATION_FILTER_TYPE.FAVOURITED,
                    NOTIFICATION_FILTER_TYPE.CHALLENGES,
                    NOTIFICATION_FILTER_TYPE.BADGES -> {
                        var noResultString = activity.resources.getString(R.string.no_news_filter_item)
                        // filterType.toString() inserts the enum constant's name, for example
                        // JAMS.
                        noResultString = String.format(noResultString, filterType.toString())
                        showErrorMessage(noResultString)
                    }
                }
                // Going back to NO_FILTER through highlightFilterTab clears the list, shows the
                // shimmer and calls setFilter again, so an empty filtered result leads to a fresh
                // unfiltered load.
                if (filterType != NOTIFICATION_FILTER_TYPE.NO_FILTER) {
                    filterType = NOTIFICATION_FILTER_TYPE.NO_FILTER
                    highlightFilterTab(requireView().findViewById(R.id.all))
                }
            }
            // Runs for empty and non-empty results alike, so a pull-to-refresh spinner always
            // stops after a load.
            hideRefreshIndicator()
            onNewsLoadFinished()
        }
    }

    override fun showMessage(msg: String) {
        //not using this method here
    }

    /**
     * Empty hook, called at the end of every attached onNewsLoaded.
     */
    override fun onNewsLoadFinished() {
    }

    /**
     * After 4000 ms, a type 3 row counts as read if the fragment is still added and the position
     * still exists. The position is rechecked because the list may be cleared during the delay.
     * The row must also lie between findFirstVisibleItemPosition() and
     * findLastCompletelyVisibleItemPosition() and be more than 70 percent visible by
     * getVisibleItemPercent.
     */
    private fun scheduleReadTracking(position: Int) {
        // The no-argument Handler posts to the looper of the calling thread, which is the main
        // thread when this is called from the scroll listener. It is not tied to the lifecycle,
        // which is why the callback checks isAdded first.
        val handler = Handler()
        handler.postDelayed({
            if (isAdded) {
                if (newsList.size > position && position > -1) {

                    // The cast holds because initViews installs a LinearLayoutManager on this
                    // RecyclerView.
                    val llm = requireView().findViewById<RecyclerView>(R.id.newsListRv).layoutManager as LinearLayoutManager

                    if (newsList[position].type == 3) {
                        if (!readHaikuIds.contains(newsList[position].haikuId)) {
                            if (position >= llm.findFirstVisibleItemPosition()
                                    && getVisibleItemPercent(position) > 70
                                    && position <= llm.findLastCompletelyVisibleItemPosition()) {
                                if (!readHaikuIds.contains(newsList[position].haikuId)) {
                                    // The id is recorded before the event is logged, so each id is
                                    // logged at most once until a flush empties readHaikuIds.
                                    readHaikuIds.add(newsList[position].haikuId)
                                    AnalyticsUtils.logReadingHaikuEvent(newsList[position].haikuId, "Reading - Read Own Jams", "IN-APP NEWS", "")
                                }
                            }
                        }
                    }
                }
            }
        }, 4000)
    }

    /**
     * Schedules one delayed check per position from findFirstVisibleItemPosition() to
     * findLastVisibleItemPosition(), inclusive. For example, 4 to 7
     * schedules four checks.
     */
    private fun trackVisibleReadItems() {
        // The view can already be gone when a scroll-idle event arrives, so the lookup is
        // null-checked first.
        if (view?.findViewById<RecyclerView>(R.id.newsListRv) != null) {
            val firstItem = (requireView().findViewById<RecyclerView>(R.id.newsListRv).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            val lastItem = (requireView().findViewById<RecyclerView>(R.id.newsListRv).layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            // With no laid-out rows both positions are -1, so the difference is 0 and a single
            // check is scheduled for -1, which scheduleReadTracking then drops through its
            // position > -1 test.
            if (lastItem - firstItem >= 0) {
                for (position in 0..(lastItem - firstItem)) {
                    scheduleReadTracking(firstItem + position)
                }
            }
        }
    }

    /**
     * The result is bottom divided by height, times 100. For example, bottom 150 and height 200
     * give 75. It can exceed 100, as with bottom 500 and height 200, which gives 250. It is 0 when
     * findViewByPosition(pos) returns null. A zero height gives infinity or NaN, and NaN never passes the > 70
     * test.
     */
    private fun getVisibleItemPercent(pos: Int): Float {
        // findViewByPosition returns null for rows that are not laid out, which leads to the 0
        // result.
        val itemView = (requireView().findViewById<RecyclerView>(R.id.newsListRv).layoutManager as LinearLayoutManager).findViewByPosition(pos)
        return itemView?.let {
            val heightFactor = it.bottom.toFloat() * 1f / it.height.toFloat()
            Math.abs(heightFactor) * 100
        } ?: 0f
    }

    /**
     * Runs when the tab at position 4 is selected. The icon appears once the stored profile's
     * reportCount is 3 or more, and it is hidden otherwise.
     */
    private fun showReportButton() {
        val profile = AppStorage.getOwnProfile()
        if (profile.reportCount > 2) {
            showReportIcon()
            reportClickDisposables.add(RxView.clicks(requireView().findViewById(R.id.reportIcon)).subscribe {
                // Passes the reportCount read when this method ran, not a value read at click
                // time.
                activity.openReportedActivities(profile.reportCount, false)
                AnalyticsUtils.logReportIconClicked(profile.userId)
            })
        } else {
            view?.findViewById<ImageView>(R.id.reportIcon)?.visibility = View.GONE
        }
    }

    private fun showReportIcon() {
        view?.findViewById<ImageView>(R.id.reportIcon)?.visibility = View.VISIBLE
    }

    /**
     * Wires every view-level part of the screen: the row listener, the divider, the adapter over
     * newsList, the layout manager, paging and read tracking on scroll, pull-to-refresh, the
     * filter bar and the prompt. It finally schedules the banner one more second later. It needs
     * the inflated view and must run before any presenter callback, since those use
     * newsRecyclerAdapter.
     */
    private fun initViews() {
        val newsListRv = requireView().findViewById<RecyclerView>(R.id.newsListRv)
        (newsListRv.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        notificationAdapterListener = object : NotificationAdapterListener {
            override fun onNotificationClicked(news: News?) {
                // A null row is not expected here, and the !! makes one throw.
                val news = news!!
                // A host activity that does not implement OnNewsSelectListener is tolerated; the
                // ClassCastException is swallowed and openNewsItem still runs.
                try {
                    (activity as OnNewsSelectListener).onNewsSelected(news)
                } catch (e: ClassCastException) {
                }
                openNewsItem(news)
            }

            override fun onFavouriteChanged(news: News?, add: Boolean?) {
                val notification = news!!
                // Acts only when the row carries at least one user. It then updates every type 5
                // row whose first user has the same userId, compared ignoring case, not just the
                // tapped row.
                if (notification.userList.size > 0) {
                    showErrorMessage(activity.resources.getString(if (add!!) R.string.added_to_friends else R.string.unfriended))
                    for (i in 0 until newsList.size) {
                        if (newsList[i].type == 5 && newsList[i].userList.size > 0 && notification.userList.size > 0 && newsList[i].userList[0].userId.equals(notification.userList[0].userId, true)) {
                            newsList[i].setFavourited(if (add) 1 else 0)
                            newsList[i].userList[0].setFavorited(if (add) 1 else 0)
                            try {
                                newsRecyclerAdapter.notifyItemChanged(i)
                            } catch (e: IndexOutOfBoundsException) {
                                newsRecyclerAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                    if (add) {
                        AnalyticsUtils.logProfileFavouriteJammer(notification.userList[0].userId, notification.userList[0].favouriteReceived == 1, "Notification")
                    } else {
                        AnalyticsUtils.logProfileUnfavourite(notification.userList[0].userId, "Notification")
                    }
                    // The local rows and analytics are updated before the presenter is asked to
                    // change the favourite.
                    presenter?.toggleFavourite(notification.userList[0], add)
                }
            }

            override fun onLikeChanged(news: News?, copy: Boolean?) {
                val news = news!!
                val likeJsonObject = JsonObject()
                // This fragment is registered on EventBus from onStart to onDestroy, so its own
                // onMessageEvent also receives this post and its likeHaiku branch updates the
                // first type 3 row with this haikuId.
                likeJsonObject.addProperty("likeHaiku", copy)
                likeJsonObject.addProperty("haikuId", news.haikuId)
                EventBus.getDefault().post(likeJsonObject)

                // copy is dereferenced with !! here, so a null value throws.
                presenter?.toggleLove(news, copy!!)
                if (copy!!) {
                    AnalyticsUtils.logReadingLoveJam(null, news.haikuId, "Notification")
                }
            }

            override fun shareNotification(news: News?, type: SocialNetwork.Type?) {
                val news = news!!
                val type = type!!
                // Rows of type 55 open a badge dialog on the activity's fragment manager, and
                // every other type asks the presenter to load the haiku for the chosen network.
                if (news.type == 55) {
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    val fragment = BadgeInfoDialogFragment.newInstance(getBaseActivity(), null, true, news.badgeId, true, "")
                    transaction.add(fragment, fragment.getDialogTag())
                    transaction.commit()
                } else {
                    presenter?.loadHaikuForShare(news, type)
                }
            }

            override fun onNotificationDismissed(news: News?) {
                val news = news!!
                // Dismissal goes to the same presenter call as sharing, with the MORE type.
                presenter?.loadHaikuForShare(news, SocialNetwork.Type.MORE)
            }
        }

        // The filter bar starts hidden, and filterIcon toggles it.
        requireView().findViewById<View>(R.id.filterForNotifications).visibility = View.GONE

        val divider = DividerItemDecoration(getBaseActivity(), DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        val dividerDrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.news_list_rv_divider)!!
        divider.setDrawable(dividerDrawable)
        newsListRv.addItemDecoration(divider)

        // The adapter receives newsList itself through an unchecked cast rather than a copy, so
        // rows the presenter adds appear as soon as the adapter is notified.
        newsRecyclerAdapter = InAppNotificationMainAdapter(activity, newsList as List<DisplayableItem>, notificationAdapterListener)

        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.newsListRv).layoutManager = layoutManager

        newsListRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // RecyclerView also calls onScrolled with 0, 0 after a layout pass, and those
                // calls are ignored so that layout changes alone do not trigger paging.
                if (view?.findViewById<RecyclerView>(R.id.newsListRv) != null && (dx != 0 || dy != 0)) {
                    val llm = requireView().findViewById<RecyclerView>(R.id.newsListRv).layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = llm.findFirstCompletelyVisibleItemPosition()
                    // Once the user is back near the top, at position 0 or 1, the new-notification
                    // prompt is no longer needed.
                    if (firstVisibleItemPosition < 2) {
                        if (requireView().findViewById<TextView>(R.id.newNotificationPromptTv).visibility == View.VISIBLE) {
                            requireView().findViewById<TextView>(R.id.newNotificationPromptTv).visibility = View.GONE
                        }
                    }
                    // Paging starts once findFirstCompletelyVisibleItemPosition() is within 10 of the end and at least 10 rows exist.
                    // For example, with 30 rows it starts from position 20. Every scroll event
                    // inside that window requests again with the same date.
                    if (firstVisibleItemPosition >= newsList.size - 10 && newsList.size >= 10) {
                        onLoadMoreNews()
                        // The date of the last row is the point the next page continues from.
                        presenter?.requestNews(newsList[(newsList.size - 1)].date, false)
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Read tracking is scheduled only when scrolling stops, so rows that merely fly
                // past are not checked.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackVisibleReadItems()
                }
            }
        })

        newsRecyclerAdapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.newsListRv).adapter = newsRecyclerAdapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshNews)
                .setColorSchemeColors(resources.getColor(R.color.first_hj_color), resources.getColor(R.color.second_hj_color), resources.getColor(R.color.third_hj_color))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshNews).setOnRefreshListener {
            // Pending read ids are sent before the reload.
            flushReadHaikuIds()
            presenter?.loadMore()
        }

        // Returning false leaves every touch to the RecyclerView's normal handling.
        newsListRv.setOnTouchListener { _, _ ->
            false
        }

        // The icon's tint shows whether the filter bar is open, with red_done for open and
        // black_33 for closed.
        clickDisposables.add(RxView.clicks(requireView().findViewById(R.id.filterIcon)).subscribe {
            if (requireView().findViewById<View>(R.id.filterForNotifications).visibility == View.VISIBLE) {
                requireView().findViewById<View>(R.id.filterForNotifications).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.filterIcon).setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.black_33))
            } else {
                requireView().findViewById<ImageView>(R.id.filterIcon).setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.red_done))
                requireView().findViewById<View>(R.id.filterForNotifications).visibility = View.VISIBLE
            }
        })
        // Each tab sets filterType before calling highlightFilterTab, because that method passes
        // filterType to presenter.setFilter; reversing the order would load the previous filter.
        clickDisposables.add(RxView.clicks(requireView().findViewById(R.id.all)).subscribe {
            filterType = NOTIFICATION_FILTER_TYPE.NO_FILTER
            highlightFilterTab(requireView().findViewById(R.id.all))
        })
        clickDisposables.add(RxView.clicks(requireView().findViewById(R.id.featured)).subscribe {
            filterType = NOTIFICATION_FILTER_TYPE.FEATURED
            highlightFilterTab(requireView().findViewById(R.id.featured))
        })
        clickDisposables.add(RxView.clicks(requireView().findViewById(R.id.jams)).subscribe {
            filterType = NOTIFICATION_FILTER_TYPE.JAMS
            highlightFilterTab(requireView().findViewById(R.id.jams))
        })
        clickDisposables.add(RxView.clicks(requireView().findViewById(R.id.loved)).subscribe {
            filterType = NOTIFICATION_FILTER_TYPE.LOVED
            highlightFilterTab(requireView().findViewById(R.id.loved))
        })
        clickDisposables.add(RxView.clicks(requireView().findViewById(R.id.comments)).subscribe {
            filterType = NOTIFICATION_FILTER_TYPE.COMMENTS
            highlightFilterTab(requireView().findViewById(R.id.comments))
        })
        clickDisposables.add(RxView.clicks(requireView().findViewById(R.id.favourited)).subscribe {
            filterType = NOTIFICATION_FILTER_TYPE.FAVOURITED
            highlightFilterTab(requireView().findViewById(R.id.favourited))
        })
        clickDisposables.add(RxView.clicks(requireView().findViewById(R.id.challenges)).subscribe {
            filterType = NOTIFICATION_FILTER_TYPE.CHALLENGES
            highlightFilterTab(requireView().findViewById(R.id.challenges))
        })
        clickDisposables.add(RxView.clicks(requireView().findViewById(R.id.badges)).subscribe {
            filterType = NOTIFICATION_FILTER_TYPE.BADGES
            highlightFilterTab(requireView().findViewById(R.id.badges))
        })
        // Scrolls to the newest row and hides the prompt.
        clickDisposables.add(RxView.clicks(requireView().findViewById(R.id.newNotificationPromptTv)).subscribe {
            requireView().findViewById<RecyclerView>(R.id.newsListRv).smoothScrollToPosition(0)
            requireView().findViewById<TextView>(R.id.newNotificationPromptTv).visibility = View.GONE
        })
        clickDisposables.add(RxView.clicks(requireView().findViewById(R.id.go_back_to_writing_button)).subscribe {
            activity.onBackPressed()
        })
        // This timer starts when initViews runs, so the banner is attached about two seconds after
        // inflation, provided the fragment survives that long.
        lifecycleDisposables.add(Completable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
            attachBannerFragment()
        })
    }

    override fun openGroup(group: Group) {
        activity.openDirectJamHomeFromLink(false, false, false, false, "", group.id, group)
    }

    /**
     * The !! on group throws if the presenter reports a null group.
     */
    override fun onGroupCreated(group: Group?) {
        hideProgressDialog()

        val refreshJsonObject = JsonObject()
        // Posts refreshDjList for other subscribers; onMessageEvent here has no branch for that
        // key.
        refreshJsonObject.addProperty("refreshDjList", true)
        EventBus.getDefault().post(refreshJsonObject)

        group!!.users = selectedUsers
        // The count is one more than the selected users, so a single selected user gives 2.
        group.userCount = selectedUsers.size + 1

        if (awaitingGroupUpdate) {
            // Reads selectedUsers[0], which the type 56 path in openNewsItem filled in before
            // calling createGroup.
            AnalyticsUtils.logDirectJamViewDirectJam(
                    selectedUsers[0].userId, group.incompleteJamCount > 0,
                    group.id, selectedUsers[0].favorited, selectedUsers[0].isOnline, "Notification",
                    ""
            )
            awaitingGroupUpdate = false
        }
        activity.openDirectJamHome(false, false, group.id, group)
    }

    private fun openCampaignHaiku(news: News) {
        activity.openHaikuOverlayFromBottom(news.haikuId, "InApp Notification")
    }

    /**
     * Logs the read first and then dispatches on news.type; a type not listed in the when only
     * gets the analytics event.
     */
    fun openNewsItem(news: News) {
        AnalyticsUtils.logNotificationRead(news.type, AppStorage.getOwnProfile().countJams, AppStorage.getOwnProfile().pendingJams, news.haikuObj)
        when (news.type) {
            1, 3, 4, 8, 19, 20, 27, 33, 34, 36, 43, 52, 53, 54 -> {
                openCampaignHaiku(news)
            }
            5 -> {
                val userList = news.userList
                // A null or empty user list passes an empty userId instead of indexing it.
                activity.openSingleProfile(false, false, if (userList.isNullOrEmpty()) "" else news.userList[0].userId, null, "")
            }
            7, 16 -> {
                activity.openHaikuListScreen(false, false, news.campaignID, HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS, HaikuListFragment.FromScreenType.NOTIFICATION)
            }
            10 -> {
                // selectedUsers is replaced, not appended to, so onGroupCreated sees exactly this
                // one user.
                selectedUsers.clear()
                selectedUsers.add(news.userList[0])
                presenter?.createGroup(selectedUsers)
            }
            14, 15 -> {
                activity.openSingleProfile(false, false, news.userList[0].userId, null, "")
            }
            17, 29, 31, 32 -> {
                presenter?.loadGroupInfo(news)
            }
            18 -> {
                showJambassadorPrompt(news.jambassadorLevel)
            }
            21 -> {
                presenter?.loadCampaign(news.campaignID)
            }
            23 -> {
                activity.openSingleProfile(false, false, AppStorage.getUserId(), null, AppStorage.getOwnProfile().userHandle)
            }
            26 -> {
                activity.openNotificationSettings(false, false)
            }
            42 -> {
                // The group is loaded only when the first user's handle is neither null nor empty.
                if (news.userList[0].userHandle != null && !news.userList[0].userHandle.equals("", true)) {
                    presenter?.loadGroupInfo(news)
                }
            }
            44 -> {
                activity.openHaikuListScreen(false, false, news.jarId, HaikuListFragment.HaikuListType.JAR_HAIKUS, HaikuListFragment.FromScreenType.NOTIFICATION)
            }
            50, 55 -> {
                activity.showBadgeInfo(news.badgeId, true, "")
            }
            56 -> {
                // The flag is set before the size check, so it stays true even when no group is
                // created.
                awaitingGroupUpdate = true
                selectedUsers.clear()
                if (news.userList.size > 0) {
                    selectedUsers.add(news.userList[0])
                    presenter?.createGroup(selectedUsers)
                }
            }
            60, 61 -> {
                activity.openSubscription("IN_APP_NOTIFICATION", "")
            }
        }
    }

    /**
     * Empty hook, called just before each paging request made by the scroll listener.
     */
    open fun onLoadMoreNews() {
    }

    /**
     * The value given as eventCount is the row's jambassadorLevel; it is sent with the own handle
     * and user id in the prompt's JsonObject.
     */
    private fun showJambassadorPrompt(eventCount: Int) {
        val infoObject = JsonObject()
        infoObject.addProperty("eventCount", eventCount)
        infoObject.addProperty("handle", AppStorage.getOwnProfile().userHandle)
        infoObject.addProperty("userId", AppStorage.getUserId())
        infoObject.addProperty("fromNotification", true)
        getBaseActivity().showCommonPromptDialog(CommonPromptDialogFragment.CommonPromptType.JAMBASSADOR_INFO, infoObject)
    }

    override fun openCampaign(campaign: Campaign?) {
        val deeplinkCallback = JamDeeplinkCallback(campaign!!.id, campaign)
        // postSticky keeps the callback in EventBus, so a subscriber that registers after
        // openMainScreen still receives it.
        EventBus.getDefault().postSticky(deeplinkCallback)
        activity.openMainScreen(false, false, 2)
    }

    override fun onNewsRemoved(index: Int) {
        // Falls back to a full redraw when the adapter rejects the index.
        try {
            newsRecyclerAdapter.notifyItemRemoved(index)
        } catch (e: IndexOutOfBoundsException) {
            newsRecyclerAdapter.notifyDataSetChanged()
        }
    }

    override fun onNewsRangeChanged(index: Int, count: Int) {
        (newsRecyclerAdapter as InAppNotificationMainAdapter).refreshDemacation(index)
        try {
            newsRecyclerAdapter.notifyItemRangeChanged(index, count)
        } catch (e: IndexOutOfBoundsException) {
            newsRecyclerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Restyles the tabs and marks the chosen one, then empties the list and tells the adapter at
     * once so no stale row stays visible. It sets initialLoad so the next result takes the
     * first-load path, resets the adapter's demacations, hides the list and empty state, and
     * starts the shimmer. presenter.setFilter runs last, after the screen is in its loading state.
     */
    private fun highlightFilterTab(view: TextView) {
        resetFilterStyles()
        view.setTextColor(ContextCompat.getColor(activity, R.color.red_done))
        view.background = ContextCompat.getDrawable(activity, R.drawable.rec_20_stroke_e85a57_1)

        AnalyticsUtils.logNotificationChangeFilter(view.text.toString())
        newsList.clear()
        newsRecyclerAdapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.newsListRv).layoutManager!!.scrollToPosition(0)
        initialLoad = true
        (newsRecyclerAdapter as InAppNotificationMainAdapter).resetDemacations()
        requireView().findViewById<RecyclerView>(R.id.newsListRv).visibility = View.GONE
        if (requireView().findViewById<View>(R.id.notificationEmptyState).visibility == View.VISIBLE) {
            requireView().findViewById<View>(R.id.notificationEmptyState).visibility = View.GONE
        }
        // Scrolls the filter bar so it starts at the tab's left edge minus Util.dpToPx(activity,
        // 20).
        requireView().findViewById<HorizontalScrollView>(R.id.filterScrollView).smoothScrollTo(view.left - Util.dpToPx(activity, 20), 0)

        requireView().findViewById<ShimmerFrameLayout>(R.id.notificationShimmerPlaceholder).apply {
            visibility = View.VISIBLE
            startShimmer()
        }

        presenter?.setFilter(filterType)
    }

    /**
     * Gives all eight filter tabs the same default text colour and background before
     * highlightFilterTab marks one.
     */
    private fun resetFilterStyles() {

        //Set All Tabs Color to Default
        requireView().findViewById<TextView>(R.id.all).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.black_33))
            background = ContextCompat.getDrawable(activity, R.drawable.rec_30_stroke_cccccc_1)
        }
        requireView().findViewById<TextView>(R.id.featured).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.black_33))
            background = ContextCompat.getDrawable(activity, R.drawable.rec_30_stroke_cccccc_1)
        }
        requireView().findViewById<TextView>(R.id.jams).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.black_33))
            background = ContextCompat.getDrawable(activity, R.drawable.rec_30_stroke_cccccc_1)
        }
        requireView().findViewById<TextView>(R.id.loved).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.black_33))
            background = ContextCompat.getDrawable(activity, R.drawable.rec_30_stroke_cccccc_1)
        }
        requireView().findViewById<TextView>(R.id.comments).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.black_33))
            background = ContextCompat.getDrawable(activity, R.drawable.rec_30_stroke_cccccc_1)
        }
        requireView().findViewById<TextView>(R.id.favourited).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.black_33))
            background = ContextCompat.getDrawable(activity, R.drawable.rec_30_stroke_cccccc_1)
        }
        requireView().findViewById<TextView>(R.id.challenges).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.black_33))
            background = ContextCompat.getDrawable(activity, R.drawable.rec_30_stroke_cccccc_1)
        }
        requireView().findViewById<TextView>(R.id.badges).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.black_33))
            background = ContextCompat.getDrawable(activity, R.drawable.rec_30_stroke_cccccc_1)
        }
    }

    /**
     * The constant's name also appears in the empty-filter message that onNewsLoaded formats.
     */
    enum class NOTIFICATION_FILTER_TYPE {
        NO_FILTER,
        JAMS,
        FEATURED,
        LOVED,
        COMMENTS,
        FAVOURITED,
        CHALLENGES,
        BADGES
    }

    /**
     * Throws if called before initViews has assigned the adapter.
     */
    fun getNewsAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return newsRecyclerAdapter
    }

    /**
     * The haiku and network are stored first so that a permission grant can replay this call. On
     * API 23 and above without WRITE_EXTERNAL_STORAGE, it only requests the permission. Otherwise
     * MORE opens ShareDialogBottomSheet on the activity's fragment manager, and any other network
     * opens MultiTypeShareJamBottomSheet as a child fragment, with this fragment as its
     * OnJamSharedListener.
     */
    override fun shareHaiku(haiku: Haiku, type: SocialNetwork.Type) {
        pendingHaiku = haiku
        shareType = type

        if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission()
        } else {
            if (shareType == SocialNetwork.Type.MORE) {
                AnalyticsUtils.logReadingShareJam(haiku, "In App Notification", AppStorage.getUserId())
                val bottomSheet = ShareDialogBottomSheet.newInstance(true, haiku, "In App Notification", "", InAppNotificationFragmentNormalShareListener())
                bottomSheet.show(activity.supportFragmentManager, bottomSheet.tag)
            } else {
                val bottomSheetDialog = MultiTypeShareJamBottomSheet.create(activity, haiku, type, "In App Notification", "", this)
                childFragmentManager.beginTransaction().add(bottomSheetDialog, "ShareJamDialog").commit()
            }
        }
    }

    /**
     * Called back by MultiTypeShareJamBottomSheet; the only action is a debug log.
     */
    override fun onShared(type: SocialNetwork.Type) {
        Log.d("", "Share sucess from News")
    }

    /**
     * Share errors from the multi-type sheet are ignored.
     */
    override fun onShareError(message: String) {
    }

    override fun hideRefreshIndicator() {
        // Uses requireView, so it throws if the presenter calls it after the view is gone.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshNews).isRefreshing = false
    }

    /**
     * The presenter receives a copy, so clearing readHaikuIds right after does not empty the list
     * it was given. Ids stay queued while the presenter is null.
     */
    private fun flushReadHaikuIds() {
        if (readHaikuIds.size > 0) {
            presenter?.let {
                it.markHaikusRead(ArrayList(readHaikuIds))
                readHaikuIds.clear()
            }
        }
    }

    /**
     * Each return to the foreground resumes the presenter's subscriptions, flushes read ids and
     * reloads; before the first setup timer none of this happens.
     */
    override fun onResume() {
        super.onResume()
        presenter?.let {
            it.resumeSubscriptions()
            flushReadHaikuIds()
            it.loadMore()
        }
    }

    override fun onPause() {
        // Flushed before the presenter's subscriptions are cleared, so the ids are handed over
        // while it is still active.
        flushReadHaikuIds()
        super.onPause()
        presenter?.let {
            it.clearSubscriptions()
        }
    }

    override fun onDestroy() {
        // Unregisters here rather than in onStop, so JsonObject events keep arriving while the
        // fragment is stopped but not destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        readHaikuIds.clear()
        presenter?.let {
            it.clearSubscriptions()
            it.cancelRequests()
        }
        // Disposing stops timers that have not yet fired and releases the click subscriptions.
        lifecycleDisposables.dispose()
        clickDisposables.dispose()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws when a subscriber registers twice, and the isRegistered check avoids
        // that on repeated starts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * With the default thread mode, this runs on the posting thread. Each key is checked on its
     * own, so one message can trigger several branches, but the likeHaiku, reJamHaiku and
     * setUserFav branches return after their first match and skip every later branch of that
     * message.
     */
    @Subscribe()
    fun onMessageEvent(jsonObject: JsonObject) {
        // Skips all work once the fragment is detached or its activity is finishing, because the
        // branches use requireView and activity.
        if (isAdded && !activity.isFinishing) {
            if (jsonObject.has("try_attaching_sticky_reading_notification") && jsonObject["try_attaching_sticky_reading_notification"].asBoolean) {
                attachStickyReadingBanner()
            }
            if (jsonObject.has("sticky_reading_notification_ready") && jsonObject["sticky_reading_notification_ready"].asBoolean) {
                detachStickyBanner()
            }
            if (jsonObject["refreshNotificationScreen"] != null && jsonObject["refreshNotificationScreen"].asBoolean) {
                flushReadHaikuIds()
                presenter?.loadMore()
            }
            // Shown after 400 ms only if rows exist and findFirstCompletelyVisibleItemPosition() is above 0. Otherwise the prompt is
            // hidden.
            if (jsonObject["showNewNotificationPrompt"] != null) {
                // The 400 ms timer is added to lifecycleDisposables, so onDestroy cancels it. The
                // view is looked up again when it fires.
                lifecycleDisposables.add(Completable
                        .timer(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe {
                            view?.findViewById<TextView>(R.id.newNotificationPromptTv)?.let {
                                if (newsList.size > 0 &&
                                        jsonObject["showNewNotificationPrompt"].asBoolean &&
                                        (requireView().findViewById<RecyclerView>(R.id.newsListRv).layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() > 0) {
                                    // count is inserted through JsonElement.toString(), so a
                                    // numeric 5 prints as 5, while a JSON string value would keep
                                    // its quotes.
                                    it.text = String.format(activity.resources.getString(R.string.notification_prompt_count), jsonObject["count"].toString())
                                    it.visibility = View.VISIBLE
                                } else {
                                    it.visibility = View.GONE
                                }
                            }
                        })
            }
            if (jsonObject["setAllNewsToSeen"] != null && jsonObject["setAllNewsToSeen"].asBoolean) {
                presenter?.markAllSeen()
            }
            if (jsonObject["scrollToTopOfNewsList"] != null && jsonObject["scrollToTopOfNewsList"].asBoolean) {
                requireView().findViewById<RecyclerView>(R.id.newsListRv).smoothScrollToPosition(0)
            }
            if (jsonObject["likeHaiku"] != null) {
                for (i in 0 until newsList.size) {
                    // Only the first type 3 row with a matching haikuId, compared ignoring case,
                    // is changed.
                    if (newsList[i].type == 3 && newsList[i].haikuId.equals(jsonObject["haikuId"].asString, true)) {
                        newsList[i].setHaikuLiked(jsonObject["likeHaiku"].asBoolean)
                        try {
                            newsRecyclerAdapter.notifyItemChanged(i)
                        } catch (e: IndexOutOfBoundsException) {
                            newsRecyclerAdapter.notifyDataSetChanged()
                        }
                        return
                    }
                }
            }
            if (jsonObject["reJamHaiku"] != null) {
                for (i in 0 until newsList.size) {
                    if ((newsList[i].type == 3 || newsList[i].type == 19) && newsList[i].haikuId.equals(jsonObject["haikuId"].asString, true)) {
                        val haikuObj = newsList[i].haikuObj
                        // Sets reJamCount to 1 whatever its previous value was, and only for the
                        // first type 3 or 19 row matching haikuId.
                        haikuObj.reJamCount = 1
                        try {
                            newsRecyclerAdapter.notifyItemChanged(i)
                        } catch (e: IndexOutOfBoundsException) {
                            newsRecyclerAdapter.notifyDataSetChanged()
                        }
                        return
                    }
                }
            }
            if (jsonObject["onTabChangedPosition"] != null) {
                // Any position other than 4 only clears tabSelected; the report icon's visibility
                // is left as it was.
                tabSelected = jsonObject["onTabChangedPosition"].asInt == 4
                if (tabSelected) {
                    showReportButton()
                }
            }
            if (jsonObject["setUserFav"] != null) {
                for (i in 0 until newsList.size) {
                    // Updates the first type 5 row whose first user matches userId, ignoring case.
                    if (newsList[i].type == 5 && newsList[i].userList.size > 0 && newsList[i].userList[0].userId.equals(jsonObject["userId"].asString, true)) {
                        newsList[i].setFavourited(if (jsonObject["setUserFav"].asBoolean) 1 else 0)
                        try {
                            newsRecyclerAdapter.notifyItemChanged(i)
                        } catch (e: IndexOutOfBoundsException) {
                            newsRecyclerAdapter.notifyDataSetChanged()
                        }
                        return
                    }
                }
            }
            if (jsonObject["firstLineAddedDialogDismissed"] != null && jsonObject["firstLineAddedDialogDismissed"].asBoolean) {
                presenter?.postNotificationCounts()
            }
        }
    }

    /**
     * Does nothing before the setup timer has run or when shouldShowStickyBanner is false. The
     * callback given to newInstance hides the empty state, expands the app bar and sets
     * stickyBannerShown. Using replace on readingBannerFragment means a repeated attach swaps out
     * any banner already in that container.
     */
    private fun attachStickyReadingBanner() {
        if (initialized) {
            if (StickyBannerForReadingNotificationFragment.shouldShowStickyBanner()) {
                stickyBannerFragment = StickyBannerForReadingNotificationFragment.newInstance {
                    requireView().findViewById<View>(R.id.notificationEmptyState).visibility = View.GONE
                    requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true)
                    setStickyBannerShown(true)
                }
                childFragmentManager.beginTransaction().replace(R.id.readingBannerFragment, stickyBannerFragment!!, StickyBannerForReadingNotificationFragment::class.java.simpleName).commit()
            }
        }
    }

    /**
     * Read by onNewsLoaded to decide whether an empty list may show the empty state.
     */
    fun setStickyBannerShown(shown: Boolean) {
        stickyBannerShown = shown
    }

    /**
     * Does nothing when no sticky banner is held. Otherwise it removes the banner, clears the
     * flag, and shows the empty state again if the list is still empty.
     */
    private fun detachStickyBanner() {
        if (stickyBannerFragment != null) {
            childFragmentManager.beginTransaction().remove(stickyBannerFragment!!).commit()
            stickyBannerFragment = null
            stickyBannerShown = false
            if (newsList.size == 0) {
                requireView().findViewById<View>(R.id.notificationEmptyState).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only STORAGE_PERMISSION_REQUEST_CODE is handled. On a grant, shareHaiku is replayed with the
     * stored haiku and network, and the permission check now passes, so a share sheet opens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            STORAGE_PERMISSION_REQUEST_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareHaiku(pendingHaiku!!, shareType)
                } else {
                    showErrorRes(R.string.can_not_share_without_permission)
                }
            }
        }
    }

    private fun requestStoragePermission() {
        // The result arrives in this fragment's onRequestPermissionsResult.
        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_PERMISSION_REQUEST_CODE)
    }

    /**
     * Swipe-to-refresh is enabled only while the app bar offset is 0, which means fully expanded,
     * and findFirstCompletelyVisibleItemPosition() is 0.
     */
    private fun attachBannerFragment() {
        // Uses add rather than replace on bannerFragmentLayout, so each call adds another
        // BannerListFragment to that container.
        bannerFragment = BannerListFragment()
        childFragmentManager.beginTransaction().add(R.id.bannerFragmentLayout, bannerFragment!!, BannerListFragment::class.java.simpleName).commit()
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appbar, verticalOffset ->
            view?.findViewById<SwipeRefreshLayout>(R.id.refreshNews)?.let {
                // For example, an offset of -40 or a top row at position 1 disables refresh, so
                // the pull gesture only acts at the very top.
                it.isEnabled = verticalOffset == 0 && (requireView().findViewById<RecyclerView>(R.id.newsListRv).layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0
            }
        })
    }

    companion object {

        /**
         * The request code is compared in onRequestPermissionsResult to recognise the storage
         * request.
         */
        private const val STORAGE_PERMISSION_REQUEST_CODE = 1121 //any code

        /**
         * Returns a fragment with an empty arguments Bundle; nothing in this class reads
         * arguments.
         */
        fun newInstance(): InAppNotificationFragment {
            val args = Bundle()
            val fragment = InAppNotificationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * A host activity may implement this interface to hear about tapped rows;
     * onNotificationClicked skips the call when the activity does not implement it.
     */
    interface OnNewsSelectListener {
        fun onNewsSelected(news: News?)
    }
}
