/*
 * Shows a haiku list inside a home screen page and switches its content when a filter or search is
 * applied. applyFilter records the old and new filter positions and sets the list type on the
 * fragment and on every BaseHaiku already in items. It then asks the presenter for the matching
 * feed and plays an outgoing slide. onDataUpdated later reads the same positions, with
 * needsRefresh and isRefreshing, to pick an incoming animation or just notify the adapter. The
 * factory methods store a "typeId" in the arguments, which the challenge filters read back.
 */
package com.jalnorio.haikujam.refactor.home.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment
import com.jalnorio.haikujam.refactor.modelresponse.BaseHaiku
import com.jalnorio.haikujam.utils.AnimationItem
import kotlinx.android.synthetic.main.fragment_child_haiku_list.*

class HaikuListChildFragment : HaikuListFragment(), View.OnClickListener {

    override fun onScrollSettled() {
        layoutManager!!.findLastCompletelyVisibleItemPosition()
    }

    override fun onListLayoutReady() {
        // Once the list has been laid out, an event tells the reading screen to hide its progress
        // bar.
        EventBusCentralDispatcher.postHideProgressBarInReading()
    }

    /**
     * Challenge "lucky dip" and "most loved" lists request more content through a
     * different event than the other lists.
     */
    override fun onLoadMore() {
        // Only these two challenge types take the trending-load event. Every other type, including
        // CHALLENGE_TRENDING and CHALLENGE_HAIKU, posts the revert-to-collection event.
        if (listType == HaikuListFragment.HaikuListType.CHALLENGE_I_AM_FEELING_LUCKY
                || listType == HaikuListFragment.HaikuListType.CHALLENGE_MOST_LOVED) {
            EventBusCentralDispatcher.postLoadChallengeTrending()
        } else
            EventBusCentralDispatcher.postRevertToCollection()
    }

    /**
     * Animates the list in from the side the filter moved from, or just refreshes the adapter.
     */
    override fun onDataUpdated() {
        // Without a header nothing is animated or notified. The main filter positions are compared
        // first. Favourite sub-filter positions count only when the main positions are equal and
        // isRefreshing is set. In every branch a true needsRefresh skips the animation and calls
        // notifyDataSetChanged instead. For example, previousFilter 2 and filterPosition 1 gives a
        // slide from the left.
        if (hasHeader) {
            if (previousFilter > filterPosition) {
                if (!needsRefresh) {
                    val anim = AnimationItem("Slide from left", R.anim.layout_animation_from_left)
                    animateIn(haikuListRv, anim)
                } else {
                    adapter!!.notifyDataSetChanged()
                }
            } else if (filterPosition > previousFilter) {
                if (!needsRefresh) {
                    val anim = AnimationItem("Slide from right", R.anim.layout_animation_from_right)
                    animateIn(haikuListRv, anim)
                } else {
                    adapter!!.notifyDataSetChanged()
                }
            } else if (isRefreshing) {
                if (previousFavFilter > favFilterPosition) {
                    if (!needsRefresh) {
                        val anim = AnimationItem("Slide from left", R.anim.layout_animation_from_left)
                        animateIn(haikuListRv, anim)
                    } else {
                        adapter!!.notifyDataSetChanged()
                    }
                } else if (favFilterPosition > previousFavFilter) {
                    if (!needsRefresh) {
                        val anim = AnimationItem("Slide from right", R.anim.layout_animation_from_right)
                        animateIn(haikuListRv, anim)
                    } else {
                        adapter!!.notifyDataSetChanged()
                    }
                } else {
                    // The main and favourite positions are both unchanged, for instance when the
                    // same favourites tab is reapplied, so the list falls down instead of sliding.
                    if (!needsRefresh) {
                        val anim = AnimationItem("Fall down", R.anim.layout_animation_fall_down)
                        animateIn(haikuListRv, anim)
                    } else {
                        adapter!!.notifyDataSetChanged()
                    }
                }
            } else {
                // The main positions are equal and this is not a favourites change, so the default
                // fall-down animation is used.
                if (!needsRefresh) {
                    val anim = AnimationItem("Fall down", R.anim.layout_animation_fall_down)
                    animateIn(haikuListRv, anim)
                } else {
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The view is not attached to the container here. The synthetic haikuListRv lookups used
        // elsewhere resolve against this inflated layout.
        val view = inflater.inflate(R.layout.fragment_child_haiku_list, container, false)

        return view
    }

    override fun onEventReceived(jsonObject: JsonObject) {
    }

    override fun updateHeaderBanner() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Clearing endReached lets paging run again for the new query. Existing items are retagged
    // with the new type before the loading state appears and refreshHaikus reloads.
    fun applySearch(query: String, type: HaikuListFragment.HaikuListType) {
        listType = type
        endReached = false
        for (d in items) {
            if (d is BaseHaiku) {
                d.listType = listType
            }
        }
        searchQuery = query
        showLoadingState()
        refreshHaikus()
    }

    fun applyFilter(previousPosition: Int, filter: String, positionFilter: Int, extraId: String,
                    favPrevious: Int, favPos: Int) {
        // The four positions are stored on the fragment so that onDataUpdated can compare them
        // later when the new data arrives.
        previousFilter = previousPosition
        filterPosition = positionFilter
        previousFavFilter = favPrevious
        favFilterPosition = favPos
        haikuListRv.setScrollingEnabled(false)
        showLoadingBar()
        // Reset here so that only the FAVOURITES branch leaves it true. Otherwise a value left
        // from an earlier favourites filter would make onDataUpdated compare stale favourite
        // positions.
        isRefreshing = false
        // Upper-casing makes the match ignore case, so "trending" selects TRENDING. Any name that
        // matches no case falls to the else branch and is treated as a campaign id.
        when (filter.toUpperCase()) {
            "FOR YOU" -> {
                // Each branch follows the same pattern. It sets listType, retags every BaseHaiku
                // in items with it (other item kinds are left alone), then starts the presenter
                // load for that feed.
                listType = HaikuListFragment.HaikuListType.HOMEFEED
                for (d in items) {
                    if (d is BaseHaiku) {
                        d.listType = listType
                    }
                }
                haikuListPresenter!!.loadForYouFeed(false)
            }
            "LUCKY_DIP" -> {
                listType = HaikuListFragment.HaikuListType.I_AM_FEELING_LUCKY
                for (d in items) {
                    if (d is BaseHaiku) {
                        d.listType = listType
                    }
                }
                haikuListPresenter!!.loadFeelingLuckyHaikus("")
            }
            "TRENDING" -> {
                listType = HaikuListFragment.HaikuListType.TRENDING
                for (d in items) {
                    if (d is BaseHaiku) {
                        d.listType = listType
                    }
                }
                haikuListPresenter!!.loadTrendingHaikus()
            }
            "LIVE-0" -> {
                listType = HaikuListFragment.HaikuListType.LIVE
                for (d in items) {
                    if (d is BaseHaiku) {
                        d.listType = listType
                    }
                }
                haikuListPresenter!!.loadLiveHaikus()
            }
            "SOLO" -> {
                listType = HaikuListFragment.HaikuListType.SOLO_FEED
                for (d in items) {
                    if (d is BaseHaiku) {
                        d.listType = listType
                    }
                }
                haikuListPresenter!!.loadSoloFeedFirst()
            }
            "FEATURED" -> {
                listType = HaikuListFragment.HaikuListType.FEATURED
                for (d in items) {
                    if (d is BaseHaiku) {
                        d.listType = listType
                    }
                }
                haikuListPresenter!!.loadFeaturedFirst()
            }
            "CHALLENGE" -> {
                listType = HaikuListFragment.HaikuListType.CHALLENGE_HAIKU
                for (d in items) {
                    if (d is BaseHaiku) {
                        d.listType = listType
                    }
                }
                val challenge = AppStorage.getChallenge()
                // The current challenge's campaign id is saved under "typeId". The trending, lucky
                // dip and most loved challenge filters read that key back.
                arguments!!.putString("typeId", challenge.campaign.id)
                haikuListPresenter!!.loadCampaignHaikus(challenge.campaign.id)
            }
            "TRENDING CHALLENGE" -> {
                listType = HaikuListFragment.HaikuListType.CHALLENGE_TRENDING
                for (d in items) {
                    if (d is BaseHaiku) {
                        d.listType = listType
                    }
                }
                // This uses whatever id was last stored under "typeId": by a factory method, an
                // earlier CHALLENGE or FAVOURITES filter, or a campaign filter.
                haikuListPresenter!!.loadChallengeTrending(arguments!!.getString("typeId"))
            }
            "FAVOURITES" -> {
                isRefreshing = true
                listType = HaikuListFragment.HaikuListType.READING_FAVOURITE_JAMMERS_HAIKUS
                for (d in items) {
                    if (d is BaseHaiku) {
                        d.listType = listType
                    }
                }
                // The favourites collection id replaces "typeId" in the arguments, so a later
                // challenge filter without a preceding CHALLENGE would read this id.
                arguments!!.putString("typeId", extraId)
                haikuListPresenter!!.loadCollectionFirst(extraId)
            }
            "LUCKY DIP CHALLENGE" -> {
                listType = HaikuListFragment.HaikuListType.CHALLENGE_I_AM_FEELING_LUCKY
                for (d in items) {
                    if (d is BaseHaiku) {
                        d.listType = listType
                    }
                }
                haikuListPresenter!!.loadChallengeFeelingLucky(arguments!!.getString("typeId"))
            }
            "MOST LOVED" -> {
                listType = HaikuListFragment.HaikuListType.CHALLENGE_MOST_LOVED
                for (d in items) {
                    if (d is BaseHaiku) {
                        d.listType = listType
                    }
                }
                haikuListPresenter!!.loadChallengeMostLoved(arguments!!.getString("typeId"))
            }
            else -> {
                listType = HaikuListFragment.HaikuListType.CAMPAIGNS
                for (d in items) {
                    if (d is BaseHaiku) {
                        d.listType = listType
                    }
                }
                // The raw filter string, in its original case, serves as the campaign id. It is
                // saved under "typeId" and passed to the presenter.
                arguments!!.putString("typeId", filter)
                haikuListPresenter!!.loadCampaignsFirst(filter)
            }
        }
        // The outgoing animation mirrors the incoming one in onDataUpdated. For example, previous
        // 3 and new 1 slides out to the right, then onDataUpdated slides in from the left. With
        // equal main positions, only FAVOURITES compares its sub-positions. Equal sub-positions,
        // or any other filter, play no outgoing animation.
        if (previousPosition > positionFilter) {
            //Swipe Right Animation
            val anim = AnimationItem("Slide to right", R.anim.layout_animation_to_right)
            animateInWithFill(haikuListRv, anim)
        } else if (positionFilter > previousPosition) {
            //Swipe left animation
            val anim = AnimationItem("Slide to left", R.anim.layout_animation_to_left)
            animateInWithFill(haikuListRv, anim)
        } else {
            when (filter.toUpperCase()) {
                "FAVOURITES" -> if (favPrevious > favPos) {
                    //Swipe Right Animation
                    val anim = AnimationItem("Slide to right", R.anim.layout_animation_to_right)
                    animateInWithFill(haikuListRv, anim)
                } else if (favPos > favPrevious) {
                    //Swipe left animation
                    val anim = AnimationItem("Slide to left", R.anim.layout_animation_to_left)
                    animateInWithFill(haikuListRv, anim)
                }
            }
        }
    }

    companion object {

        /**
         * This is the only factory that sets position and enables refresh, and it leaves
         * interactionListener null. The typeId is stored as a serializable, though applyFilter
         * reads it back with getString.
         */
        fun newInstance(type: HaikuListFragment.HaikuListType, typeId: String, haikuListPosition: Int, fromScreen: HaikuListFragment.FromScreenType): HaikuListChildFragment {
            val fragment = HaikuListChildFragment()
            fragment.interactionListener = null
            fragment.listType = type
            fragment.position = haikuListPosition
            fragment.fromScreenType = fromScreen
            fragment.refreshEnabled = true
            val args = Bundle()
            args.putSerializable("typeId", typeId)
            fragment.arguments = args
            return fragment
        }

        /**
         * The position argument goes into customPadding, not into position, and refreshEnabled is
         * not set here.
         */
        fun newInstanceAtPosition(type: HaikuListFragment.HaikuListType, typeId: String, fromScreen: HaikuListFragment.FromScreenType, position: Int, listener: HaikuListFragment.HaikuListFragmentInteractionListener): HaikuListChildFragment {

            val fragment = HaikuListChildFragment()
            fragment.interactionListener = listener
            fragment.listType = type
            fragment.customPadding = position
            fragment.fromScreenType = fromScreen
            val args = Bundle()
            args.putSerializable("typeId", typeId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Sets only the listener, type and source screen. Position, padding and the refresh flag
         * keep whatever values the base class gives them.
         */
        fun newInstanceWithListener(type: HaikuListFragment.HaikuListType, typeId: String, fromScreen: HaikuListFragment.FromScreenType, listener: HaikuListFragment.HaikuListFragmentInteractionListener): HaikuListChildFragment {
            val fragment = HaikuListChildFragment()
            fragment.interactionListener = listener
            fragment.listType = type
            fragment.fromScreenType = fromScreen
            val args = Bundle()
            args.putSerializable("typeId", typeId)
            fragment.arguments = args
            return fragment
        }
    }
}
