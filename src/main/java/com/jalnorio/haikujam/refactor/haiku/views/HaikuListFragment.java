/*
 * A paged haiku list shared by many screens. onViewCreated wires one list of items into both
 * HaikuListPresenter and MainAdapter, then asks for the first page of listType. The presenter
 * changes that list, and its callbacks here update the flags, add or remove the trailing loader
 * row, and call the subclass hooks. Scroll paging depends on two flags: isLoading is set by every
 * request and cleared by the presenter's callbacks, and endReached is set once no more pages come.
 * Row taps arrive through HaikuListListener and are handed to the presenter or the hosting
 * BaseActivity.
 */
package com.jalnorio.haikujam.refactor.haiku.views;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.adapters.MainAdapter;
import com.jalnorio.haikujam.refactor.adapters.PopularTopicsListAdapter;
import com.jalnorio.haikujam.refactor.base.BaseFragment;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.haiku.contracts.HaikuListListener;
import com.jalnorio.haikujam.refactor.haiku.contracts.HaikuListViewContract;
import com.jalnorio.haikujam.refactor.haiku.presenters.HaikuListPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Comment;
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.Jar;
import com.jalnorio.haikujam.refactor.modelresponse.LoaderModel;
import com.jalnorio.haikujam.refactor.modelresponse.PopularTopicsTypeItem;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment;
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener;
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment;
import com.jalnorio.haikujam.refactor.sharing.ShareDialogBottomSheet;
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork;
import com.jalnorio.haikujam.utils.AnimationItem;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The paged haiku list the reading feeds, the jam lists and the profile lists are built on. The
 * subclass inflates a layout holding R.id.haikuListRv; this class lays the list out, asks
 * HaikuListPresenter for the first page of listType and for the next page when the end comes
 * into view, and handles the taps of every row.
 */
public abstract class HaikuListFragment extends BaseFragment implements HaikuListViewContract, HaikuListListener,
        PopularTopicsListAdapter.OnListItemClick {

    /**
     * The kinds of list. HaikuListPresenter picks the search sortType by ordinal (19 to 24, 28 and
     * 29), so the search kinds keep these places.
     */
    public enum HaikuListType {
        COLLECTION,
        MOSTLOVED,
        CAMPAIGN_HAIKUS,
        INCOMPLETE,
        JAR_HAIKUS,
        HOMEFEED,
        SINGLE_HAIKU,
        GROUPHAIKUS,
        JAMS_LIKED,
        OLDEST_JAMS_LIKED,
        FEATURED,
        SOLO_JAMS,
        SOLO_FEED,
        TRENDING,
        LIVE,
        FAVOURITE_JAMMERS_HAIKUS,
        OLDEST_FIRST,
        I_AM_FEELING_LUCKY,
        FEATURED_FOR_USER,
        /**
         * Ordinal 19. This and the next five constants hold 19 to 24, so adding a constant
         * anywhere above shifts them.
         */
        SEARCH_NEWEST,
        SEARCH_OLDEST,
        SEARCH_I_AM_FEELING_LUCKY,
        SEARCH_MOST_LOVED,
        SEARCH_JAMS_LIKED,
        SEARCH_INCOMPLETE,
        /**
         * MUTUAL_JAMS, OLDEST_MUTUAL_JAMS and COMMENTED_JAMS sit at 25 to 27, between the two runs
         * of search kinds.
         */
        MUTUAL_JAMS,
        OLDEST_MUTUAL_JAMS,
        COMMENTED_JAMS,
        /**
         * Ordinal 28, and SEARCH_MUTUAL_JAMS below is 29.
         */
        SEARCH_FEATURED,
        SEARCH_MUTUAL_JAMS,
        /**
         * Ordinal 30, outside the presenter's search range. It is sent to searchSoloJams by its
         * own case rather than to the generic search.
         */
        SEARCH_SOLO_JAMS,
        CHALLENGE_HAIKU,
        CHALLENGE_MOST_LOVED,
        CHALLENGE_FAVOURITE_JAMMERS_HAIKUS,
        CHALLENGE_I_AM_FEELING_LUCKY,
        CHALLENGE_TRENDING,
        READING_FAVOURITE_JAMMERS_HAIKUS,
        CAMPAIGNS,
        BOOKMARKS
    }

    /**
     * Where the list was opened from.
     */
    public enum FromScreenType {
        DEFAULT,
        NOTIFICATION
    }

    /**
     * The screen hosting the list.
     */
    public interface HaikuListFragmentInteractionListener {
        void onCampaignSelected(Campaign campaign);

        void setBottomBarVisible(boolean visible);
    }

    /**
     * The public fields are meant to be set before the view is created, since onViewCreated and
     * each load copy listType to the presenter.
     */
    public HaikuListType listType = HaikuListType.HOMEFEED;
    public HaikuListFragmentInteractionListener interactionListener;
    public int orientation = RecyclerView.VERTICAL;
    public FromScreenType fromScreenType = FromScreenType.DEFAULT;
    public int position;
    public boolean refreshEnabled;
    /**
     * Only the top padding is replaced. Clipping is turned off so rows scroll through that
     * padding.
     */
    public int customPadding;

    /**
     * The same instance is handed to the presenter and the adapter, so rows the presenter adds
     * show once one of the notify calls here runs. Being a field, it keeps its rows across
     * onDestroyView.
     */
    protected final ArrayList<DisplayableItem> items = new ArrayList<>();
    protected final List<Jar> jars = new ArrayList<>();
    /**
     * Kept so refreshList can put the topics row back after a refresh replaces the list.
     */
    private PopularTopicsTypeItem topicsItem;
    protected HaikuListPresenter haikuListPresenter;
    protected MainAdapter adapter;
    protected LinearLayoutManager layoutManager;
    protected RecyclerView listView;
    protected String searchQuery = "";
    /**
     * endReached and isLoading together gate scroll paging. loadHaikus clears endReached, and
     * showEmptyView sets it.
     */
    protected boolean endReached;
    protected boolean isLoading;
    /**
     * Set by reloadFirstPage and cleared when a page has been inserted.
     */
    protected boolean needsRefresh;
    protected boolean hasHeader = true;
    protected boolean isRefreshing;
    protected int previousFilter;
    protected int filterPosition;
    protected int previousFavFilter;
    protected int favFilterPosition;

    /**
     * Called by notifyHaikusInserted while a view exists, before onListLayoutReady is posted.
     */
    protected abstract void onDataUpdated();

    /**
     * Called from showEmptyView, only while the fragment is added.
     */
    protected abstract void onLoadMore();

    /**
     * Posted to the list, so it runs after the current layout work, and only if the fragment is
     * still added.
     */
    protected abstract void onListLayoutReady();

    /**
     * Called each time scrolling comes to rest.
     */
    protected abstract void onScrollSettled();

    /**
     * Receives every JsonObject that reaches onMessageEvent.
     */
    protected abstract void onEventReceived(JsonObject jsonObject);

    /**
     * Called after hideRefreshing, showRetry, showEmptyView and refreshList.
     */
    protected abstract void updateHeaderBanner();

    public void setInteractionListener(HaikuListFragmentInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setListType(HaikuListType listType) {
        this.listType = listType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setFromScreenType(FromScreenType fromScreenType) {
        this.fromScreenType = fromScreenType;
    }

    public List<DisplayableItem> getItems() {
        // The live list is returned, so changes made by the caller change the shown rows.
        return items;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.haikuListRv);
        // A loader placeholder is added only to an empty list. A view created again over kept
        // items shows them without it.
        if (items.isEmpty()) {
            items.add(new LoaderModel());
        }
        // The raw cast passes this exact list instance, so presenter and fragment share it.
        haikuListPresenter = new HaikuListPresenter(this, (ArrayList) items, jars);
        haikuListPresenter.listType = listType;
        layoutManager = new LinearLayoutManager(getActivity(), orientation, false);
        adapter = new MainAdapter(getBaseActivity(), items, this);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // Zero or less leaves the layout's padding as it is.
        if (customPadding > 0) {
            listView.setPadding(listView.getPaddingLeft(), customPadding, listView.getPaddingRight(), listView.getPaddingBottom());
            listView.setClipToPadding(false);
        }
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollSettled();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up shows the bottom bar and scrolling down hides it. Calls with dy 0
                // leave it alone.
                if (interactionListener != null && dy != 0) {
                    interactionListener.setBottomBarVisible(dy < 0);
                }
                // Unlike the bar check, this has no dy test, so a scroll callback with dy 0 can
                // start paging too, for example when the first page is shorter than the screen.
                // Within two of the end means that with 22 rows, position 20 or 21 triggers it.
                if (!isLoading && !endReached && layoutManager.findLastVisibleItemPosition() >= items.size() - 2) {
                    loadMoreHaikus();
                }
            }
        });
        // The first page is asked for as soon as the view exists, as a plain load rather than a
        // refresh.
        loadHaikus(false);
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled with the view. The items remain for a later view.
        if (haikuListPresenter != null) {
            haikuListPresenter.unsubscribeAll();
        }
        super.onDestroyView();
    }

    /**
     * Events reach the subclasses that register this fragment on the bus.
     */
    @Subscribe
    public void onMessageEvent(JsonObject jsonObject) {
        onEventReceived(jsonObject);
    }

    /**
     * Without a typeId argument, lists fall back to the signed-in user's id.
     */
    private String getTypeId() {
        if (getArguments() != null && getArguments().getString("typeId") != null) {
            return getArguments().getString("typeId");
        }
        return AppStorage.getUserId();
    }

    /**
     * Asks for the first page of the current list type. A refresh of the For you feed skips the
     * stored pages.
     */
    public void loadHaikus(boolean isRefresh) {
        // Calls before onViewCreated do nothing, since the presenter does not exist yet.
        if (haikuListPresenter == null) {
            return;
        }
        // Any first-page load starts paging over, even after an earlier end.
        endReached = false;
        isLoading = true;
        haikuListPresenter.listType = listType;
        String typeId = getTypeId();
        switch (listType) {
            case HOMEFEED:
                // isRefresh reaches only this branch, so the other kinds load the same way whether
                // refreshed or not.
                haikuListPresenter.loadForYouFeed(isRefresh);
                break;
            case FAVOURITE_JAMMERS_HAIKUS:
                haikuListPresenter.loadFavouriteJammers();
                break;
            case READING_FAVOURITE_JAMMERS_HAIKUS:
            // The reading variant shares the collection loaders and the same typeId.
            case COLLECTION:
                haikuListPresenter.loadCollectionFirst(typeId);
                break;
            case CAMPAIGN_HAIKUS:
                // Two requests: the campaign's details, which come back through showCampaign to
                // the host, and its first page.
                haikuListPresenter.loadCampaign(typeId);
                haikuListPresenter.loadCampaignHaikusFirst(typeId);
                break;
            case CHALLENGE_HAIKU:
                haikuListPresenter.loadCampaignHaikus(typeId);
                break;
            case CHALLENGE_FAVOURITE_JAMMERS_HAIKUS:
                haikuListPresenter.loadCampaignFavourite(typeId);
                break;
            case CHALLENGE_TRENDING:
                haikuListPresenter.loadChallengeTrending(typeId);
                break;
            case CHALLENGE_I_AM_FEELING_LUCKY:
                haikuListPresenter.loadChallengeFeelingLucky(typeId);
                break;
            case CHALLENGE_MOST_LOVED:
                haikuListPresenter.loadChallengeMostLoved(typeId);
                break;
            case CAMPAIGNS:
                haikuListPresenter.loadCampaignsFirst(typeId);
                break;
            case JAR_HAIKUS:
                haikuListPresenter.loadJarHaikus(typeId);
                break;
            case INCOMPLETE:
                haikuListPresenter.loadIncompleteHaikus(typeId);
                break;
            case JAMS_LIKED:
                haikuListPresenter.loadJamsLiked(typeId);
                break;
            case OLDEST_JAMS_LIKED:
                haikuListPresenter.loadJamsLikedAscending(typeId);
                break;
            case FEATURED_FOR_USER:
                haikuListPresenter.loadFeaturedForUser(typeId);
                break;
            case MOSTLOVED:
                haikuListPresenter.loadMostLovedHaikus(typeId);
                break;
            case COMMENTED_JAMS:
                haikuListPresenter.loadCommentedJams(typeId);
                break;
            case SINGLE_HAIKU:
                haikuListPresenter.loadSingleHaiku(typeId);
                break;
            case GROUPHAIKUS:
                haikuListPresenter.loadGroupHaikus(typeId);
                break;
            case TRENDING:
                haikuListPresenter.loadTrendingHaikus();
                break;
            case LIVE:
                haikuListPresenter.loadLiveHaikus();
                break;
            case FEATURED:
                haikuListPresenter.loadFeaturedFirst();
                break;
            case SOLO_FEED:
                haikuListPresenter.loadSoloFeedFirst();
                break;
            case SOLO_JAMS:
                haikuListPresenter.loadSoloJamsFirst(typeId);
                break;
            case MUTUAL_JAMS:
                haikuListPresenter.loadMutualJams(typeId);
                break;
            case OLDEST_MUTUAL_JAMS:
                haikuListPresenter.loadOldestMutualJams(typeId);
                break;
            case OLDEST_FIRST:
                haikuListPresenter.loadOldestFirst(typeId);
                break;
            case I_AM_FEELING_LUCKY:
                haikuListPresenter.loadFeelingLuckyHaikus(typeId);
                break;
            case BOOKMARKS:
                haikuListPresenter.loadBookmarks(typeId);
                break;
            case SEARCH_SOLO_JAMS:
                haikuListPresenter.searchSoloJams(searchQuery, typeId);
                break;
            // Only the eight search kinds other than SEARCH_SOLO_JAMS get here, since every other
            // constant has its own case.
            default:
                haikuListPresenter.resetAndSearchHaikus(searchQuery, listType, typeId);
                break;
        }
    }

    /**
     * Asks for the page after the last loaded one.
     */
    protected void loadMoreHaikus() {
        // No null check here: the only caller in this class is the scroll listener, which exists
        // only after the presenter.
        isLoading = true;
        haikuListPresenter.listType = listType;
        String typeId = getTypeId();
        switch (listType) {
            case HOMEFEED:
                haikuListPresenter.loadHomeFeed();
                break;
            case FAVOURITE_JAMMERS_HAIKUS:
                haikuListPresenter.loadFavouriteJammersHaikus();
                break;
            case READING_FAVOURITE_JAMMERS_HAIKUS:
            case COLLECTION:
                haikuListPresenter.loadCollection(typeId);
                break;
            case CAMPAIGN_HAIKUS:
            // Both kinds page through the same loader, though their first pages come from
            // different ones.
            case CHALLENGE_HAIKU:
                haikuListPresenter.loadCampaignHaikusPaged(typeId);
                break;
            case CHALLENGE_FAVOURITE_JAMMERS_HAIKUS:
                haikuListPresenter.loadFavouriteCampaignHaikus(typeId);
                break;
            case CHALLENGE_TRENDING:
                haikuListPresenter.loadChallengeTrendingPaged(typeId);
                break;
            case CHALLENGE_I_AM_FEELING_LUCKY:
                haikuListPresenter.loadChallengeFeelingLuckyPaged(typeId);
                break;
            case CHALLENGE_MOST_LOVED:
                haikuListPresenter.loadCampaignMostLovedPaged(typeId);
                break;
            case CAMPAIGNS:
                haikuListPresenter.loadCampaigns(typeId);
                break;
            case JAR_HAIKUS:
                haikuListPresenter.loadJarHaikusPaged(typeId);
                break;
            case INCOMPLETE:
                haikuListPresenter.loadIncompleteHaikusPaged(typeId);
                break;
            case JAMS_LIKED:
                haikuListPresenter.loadJamsLikedPaged(typeId);
                break;
            case OLDEST_JAMS_LIKED:
                haikuListPresenter.loadJamsLikedAscendingPaged(typeId);
                break;
            case FEATURED_FOR_USER:
                haikuListPresenter.loadFeaturedHaikusForUser(typeId);
                break;
            case MOSTLOVED:
                haikuListPresenter.loadMostLovedPaged(typeId);
                break;
            case COMMENTED_JAMS:
                haikuListPresenter.loadCommentedHaikus(typeId);
                break;
            case GROUPHAIKUS:
                haikuListPresenter.loadGroupHaikusPaged(typeId);
                break;
            case TRENDING:
                haikuListPresenter.loadTrending();
                break;
            case LIVE:
                haikuListPresenter.loadLiveHaikusPaged();
                break;
            case FEATURED:
                haikuListPresenter.loadFeatured();
                break;
            case SOLO_FEED:
                haikuListPresenter.loadSoloFeed();
                break;
            case SOLO_JAMS:
                haikuListPresenter.loadSoloJams(typeId);
                break;
            case MUTUAL_JAMS:
                haikuListPresenter.loadMutualJamsPaged(typeId);
                break;
            case OLDEST_MUTUAL_JAMS:
                haikuListPresenter.loadOldestMutualJamsPaged(typeId);
                break;
            case OLDEST_FIRST:
                haikuListPresenter.loadOldestFirstPaged(typeId);
                break;
            case I_AM_FEELING_LUCKY:
                haikuListPresenter.loadFeelingLuckyPaged(typeId);
                break;
            // These kinds have no next page here, so the flags are set as at the end, with no
            // request.
            case SINGLE_HAIKU:
            case BOOKMARKS:
            case SEARCH_SOLO_JAMS:
                isLoading = false;
                endReached = true;
                break;
            default:
                haikuListPresenter.searchHaikus(searchQuery, listType, typeId);
                break;
        }
    }

    public void refreshHaikus() {
        loadHaikus(true);
    }

    public void reloadFirstPage() {
        // needsRefresh is set before the load, and notifyHaikusInserted clears it.
        needsRefresh = true;
        loadHaikus(true);
    }

    public void showLoadingState() {
        // This marks the list as loading without any request, which blocks scroll paging until a
        // callback clears the flag.
        isLoading = true;
        if (listView != null) {
            listView.scrollToPosition(0);
        }
    }

    public boolean isAtTop() {
        // Also true before the view exists, and when the first fully visible position is -1 (no
        // rows, or none fully visible).
        return layoutManager == null || layoutManager.findFirstCompletelyVisibleItemPosition() <= 0;
    }

    public void scrollToTop() {
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    protected void animateIn(RecyclerView recyclerView, AnimationItem animationItem) {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), animationItem.getValue());
        recyclerView.setLayoutAnimation(controller);
        if (recyclerView.getAdapter() != null) {
            // Rebinding every row lets the layout animation play on all of them.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Plays the exit animation and keeps the rows where it leaves them until the next page.
     */
    protected void animateInWithFill(RecyclerView recyclerView, AnimationItem animationItem) {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), animationItem.getValue());
        // fillAfter keeps each row in the animation's end state after it finishes.
        controller.getAnimation().setFillAfter(true);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
        recyclerView.invalidate();
    }

    /**
     * Puts the popular topics row at the top of the list, most featured jars first.
     */
    public void onPopularTopicsFetched(List<Jar> popularTopics) {
        // A copy is sorted, so the caller's list keeps its order.
        List<Jar> sorted = new ArrayList<>(popularTopics);
        Collections.sort(sorted, new PopularTopicsComparator<>());
        ArrayList<DisplayableItem> campaigns = new ArrayList<>();
        for (Jar jar : sorted) {
            campaigns.addAll(jar.getCampaigns());
        }
        // An old topics row is removed only from index 0, so repeated calls never stack rows.
        if (!items.isEmpty() && items.get(0) instanceof PopularTopicsTypeItem) {
            items.remove(0);
        }
        // With no campaigns there is no row, and topicsItem stays null, so refreshList will not
        // put one back either.
        topicsItem = null;
        if (!campaigns.isEmpty()) {
            topicsItem = new PopularTopicsTypeItem();
            topicsItem.setTitle(getString(R.string.popular_topics));
            topicsItem.setCampaignList(campaigns);
            items.add(0, topicsItem);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void ensureTrailingLoader() {
        // The loader is added only while more pages may come and the list does not already end in
        // one, so there is at most one trailing loader.
        if (!endReached && (items.isEmpty() || !(items.get(items.size() - 1) instanceof LoaderModel))) {
            items.add(new LoaderModel());
        }
    }

    private void removeTrailingLoader() {
        if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoaderModel) {
            items.remove(items.size() - 1);
        }
    }

    private Haiku haikuAt(int index) {
        // Returns null for an index out of range or for a loader or topics row. Adapter positions
        // match indexes here because the adapter shows this list.
        if (index >= 0 && index < items.size() && items.get(index) instanceof Haiku) {
            return (Haiku) items.get(index);
        }
        return null;
    }

    private int indexOfHaiku(String haikuId) {
        for (int i = 0; i < items.size(); i++) {
            // Ids match case-insensitively, and the first match wins.
            if (items.get(i) instanceof Haiku && ((Haiku) items.get(i)).getId().equalsIgnoreCase(haikuId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every haiku in the list, including ones the presenter added, gets the current listType.
     */
    private void stampListType() {
        for (DisplayableItem item : items) {
            if (item instanceof Haiku) {
                ((Haiku) item).setListType(listType);
            }
        }
    }

    // HaikuListViewContract

    public void notifyHaikusInserted(int count) {
        // Paging opens again first, then the loader is ensured before the hooks run. The post
        // checks isAdded because the fragment may be detached by the time it runs.
        isLoading = false;
        stampListType();
        ensureTrailingLoader();
        if (listView != null) {
            onDataUpdated();
            listView.post(() -> {
                if (isAdded()) {
                    onListLayoutReady();
                }
            });
        }
        needsRefresh = false;
    }

    @Override
    public void showProgress() {
        // showProgress and showLoadingIndicator set isLoading. hideRefreshing, showRetry,
        // hideLoadingIndicator and showNetworkError clear it, which lets scroll paging go on.
        isLoading = true;
    }

    @Override
    public void hideRefreshing() {
        isLoading = false;
        updateHeaderBanner();
    }

    @Override
    public void clearHaikus() {
        // The topics row goes too. A loader is put back unless the end was already reached.
        items.clear();
        ensureTrailingLoader();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRetry() {
        isLoading = false;
        updateHeaderBanner();
    }

    @Override
    public void showLoadingIndicator() {
        isLoading = true;
    }

    @Override
    public void showCampaign(@NonNull Campaign campaign) {
        if (interactionListener != null) {
            interactionListener.onCampaignSelected(campaign);
        }
    }

    @Override
    public void showEmptyView() {
        // With the end reached, the loader row is removed and scroll paging stops until the next
        // loadHaikus.
        isLoading = false;
        endReached = true;
        removeTrailingLoader();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateHeaderBanner();
        if (isAdded()) {
            onLoadMore();
        }
    }

    @Override
    public void refreshList() {
        // a refresh's new page replaces the whole list: the topics row stays on top
        if (topicsItem != null && (items.isEmpty() || items.get(0) != topicsItem)) items.add(0, topicsItem);
        ensureTrailingLoader();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateHeaderBanner();
    }

    @Override
    public void hideLoadingIndicator() {
        isLoading = false;
    }

    @Override
    public void reloadHaikus() {
        // This only scrolls to the top; no page is requested.
        if (listView != null) {
            listView.scrollToPosition(0);
        }
    }

    @Override
    public void addComment(String haikuId, @NonNull Comment comment) {
        // Comments are added only for a listed haiku. A missing comment list is created, the count
        // goes up by one, and the row gets a partial update with the haiku as payload.
        int index = indexOfHaiku(haikuId);
        if (index != -1) {
            Haiku haiku = (Haiku) items.get(index);
            if (haiku.getCommentList() == null) {
                haiku.setCommentList(new ArrayList<>());
            }
            haiku.getCommentList().add(comment);
            haiku.setCountComments(haiku.getCountComments() + 1);
            adapter.notifyItemChanged(index, haiku);
        }
    }

    @Override
    public void showHaikuHidden() {
        showMessage(R.string.jam_hidden);
    }

    @Override
    public void showNetworkError() {
        isLoading = false;
        showMessage(R.string.no_internet_connection);
    }

    // HaikuListListener: the names are the interface's; each one does what the row (HaikuView) sends it for.

    /** A comment written on the row (text, and the parent comment's id for a reply). */
    @Override
    public void showHaikuShareOptions(String haikuId, String text, String parentCommentId) {
        haikuListPresenter.addComment(haikuId, text, parentCommentId);
    }

    /** The solo jam's avatar. */
    @Override
    public void onCommentCountChanged(String userId, int position) {
        getBaseActivity().openSingleProfile(false, false, userId, null, "");
    }

    /** The comment count or the lines: the jam opens on its comments. */
    @Override
    public void onHaikuLoveClicked(int position) {
        Haiku haiku = haikuAt(position);
        if (haiku != null) {
            getBaseActivity().openHaikuOverlayWithAction(haiku.getId(), listType.toString(), "comment");
        }
    }

    /** The menu's report. */
    @Override
    public void onHaikuCommentClicked(int position) {
        Haiku haiku = haikuAt(position);
        if (haiku == null) {
            return;
        }
        // After a successful report the row is removed here; a failure leaves it.
        getBaseActivity().showReportBlockDialog(ReportBlockDialogFragment.REPORT_BLOCK_TYPE.JAM, new ReportBlockListener() {
            @Override
            public void onReported(@NonNull ReportBlockDialogFragment.REPORT_BLOCK_TYPE type, String message) {
                // Removal is by id rather than position, since rows may move while the dialog is
                // open.
                removeHaiku(haiku.getId());
            }

            @Override
            public void onFailure() {
            }
        }, haiku.getId());
    }

    /** The comment box was tapped; the row opens it itself. */
    @Override
    public void onHaikuLoveCountChanged(int adapterPosition, String haikuId, int avatarSize) {
    }

    /** The menu's hide. */
    @Override
    public void onHaikuBookmarkClicked(int position) {
        Haiku haiku = haikuAt(position);
        if (haiku != null) {
            confirmHide(haiku);
        }
    }

    @Override
    public void shareHaiku(int position, SocialNetwork.Type type, String from) {
        Haiku shared = haikuAt(position);
        // Rows that are not haikus are ignored. The list type's name and the typeId go with the
        // share.
        if (shared != null) {
            getBaseActivity().showDialogFragment(ShareDialogBottomSheet.Companion.newInstance(false, shared,
                    listType.toString(), getTypeId(), new ShareSheetResponseListener()), ShareDialogBottomSheet.class.getName());
        }
    }

    /** The jam's topic. */
    @Override
    public void onHaikuClicked(Haiku haiku) {
        // Jams without a campaign do nothing.
        if (haiku != null && haiku.getCampaign() != null) {
            getBaseActivity().openHaikuListScreen(false, false, haiku.getCampaign().getId(), HaikuListType.CAMPAIGN_HAIKUS, FromScreenType.DEFAULT);
        }
    }

    /** A vote on a previewed comment. */
    @Override
    public void onHashtagClicked(String haikuId, String commentId) {
        haikuListPresenter.likeComment(commentId);
    }

    @Override
    public void onHaikuLoveToggled(@NonNull Haiku haiku, boolean state) {
        haikuListPresenter.setHaikuLoved(haiku, state);
    }

    /** The menu's "show less from" a line's author. */
    @Override
    public void onUserClicked(@NonNull String userId) {
        haikuListPresenter.showLessFromUser(userId);
    }

    /** A previewed comment deleted by its author. */
    @Override
    public void onCommentClicked(@NonNull Comment comment) {
        haikuListPresenter.deleteComment(comment.getId());
    }

    /** The love count: who loved the jam. */
    @Override
    public void onHaikuMoreClicked(Haiku haiku) {
        if (haiku != null) {
            getBaseActivity().openProfileList(false, false, haiku.getId(), haiku.getTitle(), ProfileListFragment.ProfileListType.LIKE);
        }
    }

    private void confirmHide(Haiku haiku) {
        // Confirming both sends the hide request and removes the row at once.
        new AlertDialog.Builder(getBaseActivity())
                .setMessage(R.string.hide_jam_confirm)
                .setPositiveButton(R.string.hide, (dialog, which) -> {
                    haikuListPresenter.hideHaikus(haiku.getId());
                    removeHaiku(haiku.getId());
                })
                .setNegativeButton(R.string.cancel, HideHaikuCancelListener.INSTANCE)
                .show();
    }

    private void confirmFeature(Haiku haiku) {
        // Confirming only sends the request; the row stays in the list.
        new AlertDialog.Builder(getBaseActivity())
                .setMessage(R.string.suggest_feature_confirm)
                .setPositiveButton(R.string.suggest, (dialog, which) -> haikuListPresenter.featureHaiku(haiku.getId()))
                .setNegativeButton(R.string.cancel, FeatureHaikuCancelListener.INSTANCE)
                .show();
    }

    private void removeHaiku(String haikuId) {
        // Only that one row is reported as removed, so the others keep their bound views. Unknown
        // ids are ignored.
        int index = indexOfHaiku(haikuId);
        if (index != -1) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    /** The menu's info (shown to admins). */
    @Override
    public void onHaikuImageClicked(int position) {
        Haiku haiku = haikuAt(position);
        if (haiku != null) {
            // The haiku's toString text is shown through the error message.
            showErrorMessage(haiku.toString());
        }
    }

    /** A line's author. */
    @Override
    public void bindHaikuItem(@NonNull String userId, int position, @NonNull TextView title, @NonNull ImageView image,
                              @NonNull CircularImageView profilePicture, @NonNull CircularImageView authorProfilePicture,
                              @NonNull CircularImageView fifthCharacter, @NonNull TextView dateTextView,
                              @NonNull ConstraintLayout root, @NonNull TextView loveCount, @NonNull ImageView love,
                              boolean challenge) {
        getBaseActivity().openSingleProfile(false, false, userId, null, "");
    }

    /** The card: the jam opens. */
    @Override
    public void bindHaikuItemCompact(int position, @NonNull TextView title, @NonNull ImageView image,
                                     @NonNull CircularImageView profilePicture, @NonNull CircularImageView authorProfilePicture,
                                     @NonNull CircularImageView fifthCharacter, @NonNull TextView dateTextView,
                                     @NonNull ConstraintLayout root, @NonNull TextView loveCount, @NonNull ImageView love,
                                     boolean challenge) {
        Haiku haiku = haikuAt(position);
        if (haiku != null) {
            // The list type's name is passed along with the opened jam.
            getBaseActivity().openHaikuOverlay(haiku, listType.toString());
        }
    }

    /** The menu's suggest for featuring. */
    @Override
    public void onHaikuDeleteClicked(int position) {
        Haiku haiku = haikuAt(position);
        if (haiku != null) {
            confirmFeature(haiku);
        }
    }

    /** A vote on a previewed comment taken back. */
    @Override
    public void onSharedLinkClicked(@NonNull String haikuId, @NonNull String commentId) {
        haikuListPresenter.unlikeComment(commentId);
    }

    @Override
    public void onProfileImageClicked(@NonNull Profile profile, int position, @NonNull ImageView avatarIv) {
        // The tapped avatar view is handed on together with the profile.
        getBaseActivity().openProfileDialog(profile, avatarIv, "profile", listType.toString());
    }

    /** An emoji comment was posted from the hints; the row posts it. */
    @Override
    public void onHaikuTagClicked(@NonNull Haiku haiku, @NonNull String tag) {
    }

    @Override
    public void onCampaignClick(Campaign campaign, int position) {
        // A topic tapped in the popular topics row opens its campaign's haiku list.
        getBaseActivity().openHaikuListScreen(false, false, campaign.getId(), HaikuListType.CAMPAIGN_HAIKUS, FromScreenType.DEFAULT);
    }
}
