/*
 * Builds JSON requests for many kinds of haiku list, sends them through HaikuListServiceModel and
 * merges each result into the haikus list that the view displays. A load method sets listType and,
 * for a first page, clears pageValue and turns refreshing on. It then calls requestHaikus, which
 * excludes ids already shown and keeps the request as pendingSubscription. Results come back to
 * onResult keyed by a tag string. For "haiku/list", the current listType picks a merge method that
 * either replaces the list (refreshing) or inserts the new page before its last element. The For
 * You feed is also cached in AppStorage, and that cache is pruned as haikus are marked read.
 */
package com.jalnorio.haikujam.refactor.haiku.presenters;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.haiku.contracts.HaikuListViewContract;
import com.jalnorio.haikujam.refactor.haiku.models.HaikuListServiceModel;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.modelresponse.AddCommentResponse;
import com.jalnorio.haikujam.refactor.modelresponse.CommentsListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.HomeFeedResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Jar;
import com.jalnorio.haikujam.refactor.modelresponse.JarListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SingleCampaignResponse;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;
import com.jalnorio.haikujam.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Class to control HaikuList data
 */
public class HaikuListPresenter extends BasePresenter implements BasePresenterContract{

    /**
     * Receives every UI callback from this presenter: loading indicators, list change
     * notifications, messages and comment results.
     */
    private final HaikuListViewContract view;
    /**
     * Every request below goes through this model, and the Subscription it returns is added to
     * subscriptions.
     */
    private HaikuListServiceModel serviceModel;

    /**
     * Holds every request made here so that unsubscribeAll can cancel them together.
     */
    private CompositeSubscription subscriptions;
    /**
     * Set by addComment and read when the "haiku/comment" result arrives, so only the id from the
     * most recent addComment call is held.
     */
    private String commentHaikuId;
    /**
     * Written by each load method and read later by onResult to choose the merge strategy, and by
     * requestHaikus to decide whether cached For You ids are excluded too.
     */
    public HaikuListFragment.HaikuListType listType;
    /**
     * The list the view shows, stored as the constructor received it rather than copied. Inserts
     * that are not refreshes go at size() - 1, so whatever element sits last stays last.
     */
    private ArrayList<Haiku> haikus;
    private List<Jar> jars;
    /**
     * Server paging cursor, sent by searchHaikus and loadHomeFeed and saved from responses in
     * onResult. It is null until first assigned, and first-page loads reset it to "".
     */
    private String pageValue;
    /**
     * When true, the next list result replaces haikus instead of being appended; each merge method
     * sets it back to false.
     */
    private boolean isRefreshing = false;
    /**
     * The latest request made by requestHaikus, so that a newer list request can cancel one that
     * is still running.
     */
    private Subscription pendingSubscription;

    /**
     * The two lists are kept by reference, so the caller's adapter and this presenter work on the
     * same objects.
     */
    public HaikuListPresenter(HaikuListViewContract view, ArrayList<Haiku> initialHaikus, List<Jar> initialJars) {
        super(view);
        this.view = view;
        subscriptions = new CompositeSubscription();
        serviceModel = new HaikuListServiceModel(this);
        haikus = initialHaikus;
        jars = initialJars;
    }

    /**
     * Removes haikus whose ids are in read_haikus from the cached For You feed. Ids are compared
     * ignoring case, and if either list is empty nothing happens.
     */
    private void removeReadHaikusFromCache(ArrayList<String> read_haikus) {
        ArrayList<Haiku> cashedForYouFeed = AppStorage.getForYouFeedList();
        if (read_haikus.size() > 0 && cashedForYouFeed.size() > 0) {
            ArrayList<Integer> positionsToRemove = new ArrayList<>();
            // The two branches only swap which list is the outer loop, with the smaller one
            // outside. Both collect the same matches, and the sort below makes their order
            // irrelevant.
            if (cashedForYouFeed.size() < read_haikus.size()) {
                for (Haiku cashedHalau : cashedForYouFeed) {
                    for (String readHaiku : read_haikus) {
                        if (cashedHalau.getId().equalsIgnoreCase(readHaiku)) {
                            // indexOf gives the position of the first element equal to the matched
                            // haiku.
                            positionsToRemove.add(cashedForYouFeed.indexOf(cashedHalau));
                        }
                    }
                }
            } else {
                for (String readHaiku : read_haikus) {
                    for (Haiku cashedHalau : cashedForYouFeed) {
                        if (cashedHalau.getId().equalsIgnoreCase(readHaiku)) {
                            positionsToRemove.add(cashedForYouFeed.indexOf(cashedHalau));
                        }
                    }
                }
            }

            // Pruning happens only if at least one cached haiku would survive. For example, with 3
            // cached and 3 matched positions, the cache is left as it is.
            if (!positionsToRemove.isEmpty() && !cashedForYouFeed.isEmpty() && cashedForYouFeed.size() > positionsToRemove.size()) {
                // remove from the highest position down so earlier removals don't shift later ones
                Collections.sort(positionsToRemove, Collections.reverseOrder());
                for (int position : positionsToRemove) {
                    // Skips any position that an earlier removal has left beyond the end of the
                    // list.
                    if (position < cashedForYouFeed.size()) {
                        cashedForYouFeed.remove(position);
                    }
                }
                // The stored cache is cleared, then the pruned list is written back through the
                // same call that stores new feed pages.
                ArrayList<Haiku> prunedForYouFeed = new ArrayList<>(cashedForYouFeed);
                AppStorage.clearForYouFeed();
                AppStorage.appendToForYouFeedList(prunedForYouFeed);
            }
        }
    }

    /**
     * Walks backwards from startingIndex to the nearest element that is a non-null Haiku with an
     * id other than "0" and returns its featuredAt. For [A, B, X] where X has id "0", starting at
     * 2 returns B's value. If the list is empty or the walk passes index 0, it returns the current
     * time.
     */
    private long findFeaturedAtFrom(int startingIndex) {
        long lastUpdated = 0L;
        if (haikus.size() > 0 && startingIndex >= 0) {
            if (haikus.get(startingIndex) instanceof Haiku && !haikus.get(startingIndex).getId().equalsIgnoreCase("0")) {
                return haikus.get(startingIndex).getFeaturedAt();
            }

            lastUpdated = findFeaturedAtFrom((startingIndex - 1));
        } else {
            // On an empty list the cursor becomes "now", so the request asks for items before the
            // present moment.
            lastUpdated = System.currentTimeMillis();
        }
        return lastUpdated;
    }

    /**
     * Same backward walk as findFeaturedAtFrom but returns getDate(). The paged loaders use it as
     * their beforeTime cursor, called with the last index.
     */
    private long findDateFrom(int startingIndex) {
        long lastUpdated = 0L;
        if (haikus.size() > 0 && startingIndex >= 0) {
            if (haikus.get(startingIndex) instanceof Haiku && !haikus.get(startingIndex).getId().equalsIgnoreCase("0")) {
                return haikus.get(startingIndex).getDate();
            }

            lastUpdated = findDateFrom((startingIndex - 1));
        } else {
            lastUpdated = System.currentTimeMillis();
        }
        return lastUpdated;
    }

    /**
     * Upserts by jar id: a jar already present is replaced at its existing index, and a new one is
     * appended in response order. The jars list must support set and add.
     */
    private void mergeJars(List<Jar> jars) {
        for (Jar jar : jars) {
            int jarIndex = LogicalUtils.indexOfJarById(jar.getId(), this.jars);
            if (jarIndex != -1) { // already exists
                this.jars.set(jarIndex, jar);
            } else {
                this.jars.add(jar); // add to jars
            }
        }
    }

    /**
     * Turning refreshing on also shows the loading indicator; turning it off only clears the flag.
     */
    private void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            view.showLoadingIndicator();
        }
        this.isRefreshing = isRefreshing;
    }

    /**
     * Shows the list immediately. The one-second delay comes from the Handler in loadForYouFeed
     * that posts this call.
     */
    private void showHaikusAfterDelay(ArrayList listHome) {
        showHaikus(listHome);
    }

    /**
     * Merge used when no ordering check is wanted. On refresh the list is cleared and refilled and
     * the view is fully refreshed. Otherwise the new items go in before the last element: with 11
     * items, the new ones start at index 10 and the old tenth-index element moves to the end.
     */
    private void showHaikus(List<Haiku> newList) {
        if (isRefreshing) {
            haikus.clear();
            view.showProgress();

            haikus.addAll(newList);
            view.showRetry();
            view.notifyHaikusInserted(newList.size());
            view.refreshList();
        } else {
            haikus.addAll(haikus.size() - 1, newList);
            view.notifyHaikusInserted(newList.size());
        }
        // Refreshing is cleared before the empty check, so an empty page still ends refresh mode.
        setRefreshing(false);
        if (newList.size() == 0) {
            view.showEmptyView();
        }
    }

    /**
     * Date-ordered merge. When not refreshing, a page is kept only if its first date is strictly
     * earlier than the element at size() - 2, the item just before the last one. For example, a
     * last date of 1000 accepts a page starting at 900 and drops one starting at 1000, so a
     * repeated page is not inserted twice.
     */
    private void appendHaikusByDate(List<Haiku> newList) {
        if (isRefreshing) {
            haikus.clear();
            view.showProgress();
            view.showRetry();
            haikus.addAll(newList);
            view.notifyHaikusInserted(newList.size());
            view.refreshList();
            // A jar list also asks the view to reload after a refresh.
            if (listType == HaikuListFragment.HaikuListType.JAR_HAIKUS) {
                view.reloadHaikus();
            }
        } else {
            if (newList != null && newList.size() > 0) {
                long firstHaikuDate = newList.get(0).getDate();
                if (firstHaikuDate < haikus.get((haikus.size() - 2)).getDate()) {
                    haikus.addAll(haikus.size() - 1, newList);
                    view.notifyHaikusInserted(newList.size());
                }
            }
        }
        if (newList != null && newList.size() == 0) {
            view.showEmptyView();
        }
        setRefreshing(false);
    }

    /**
     * Merge ordered by last-updated time. The check uses <=, so a page starting with the same
     * timestamp as the current last item is still accepted.
     */
    private void appendHaikusByUpdateTime(List<Haiku> newList) {
        if (isRefreshing) {
            haikus.clear();
            view.showProgress();
            view.showRetry();
            haikus.addAll(newList);
            view.notifyHaikusInserted(newList.size());
            view.refreshList();
        } else {
            if (newList != null) {
                // onResult only calls this with a non-empty page, so get(0) has an element.
                long firsthaikuUpdatedTime = newList.get(0).getLastUpdatedTime();
                if (firsthaikuUpdatedTime <= haikus.get((haikus.size() - 2)).getLastUpdatedTime()) {
                    haikus.addAll(haikus.size() - 1, newList);
                    view.notifyHaikusInserted(newList.size());
                }
            }
        }
        if (newList != null && newList.size() == 0) {
            view.showEmptyView();
        }
        setRefreshing(false);
    }

    /**
     * Merge ordered by liked time, using a strict < check. On refresh with an empty page the list
     * is cleared, but nothing is inserted and refreshList is not called.
     */
    private void appendHaikusByLikedTime(List<Haiku> newList) {
        if (isRefreshing) {
            haikus.clear();
            view.showProgress();
            view.showRetry();
            if (newList.size() > 0) {
                haikus.addAll(newList);
                view.notifyHaikusInserted(newList.size());
                view.refreshList();
            }
        } else {
            if (newList != null) {
                long fistHaikuLikedTimeStamp = newList.get(0).getLikedTimeStamp();
                if (fistHaikuLikedTimeStamp < haikus.get((haikus.size() - 2)).getLikedTimeStamp()) {
                    haikus.addAll(haikus.size() - 1, newList);
                    view.notifyHaikusInserted(newList.size());
                }
            }
        }
        if (newList != null && newList.size() == 0) {
            view.showEmptyView();
        }
        setRefreshing(false);
    }

    /**
     * Merge ordered by like count, with no null check on newList. A page is appended when its
     * first item has no more likes than the item at size() - 2, so equal counts are accepted. For
     * example, a last item with 12 likes accepts a page starting at 12.
     */
    private void appendHaikusByLikes(List<Haiku> newList) {
        if (isRefreshing) {
            haikus.clear();
            view.showProgress();
            view.showRetry();
            haikus.addAll(newList);
            view.notifyHaikusInserted(newList.size());
            view.refreshList();
        } else {
            int firstHaikuLikes = newList.get(0).getLikes();
            if (firstHaikuLikes <= haikus.get(haikus.size() - 2).getLikes()) {
                haikus.addAll(haikus.size() - 1, newList);
                view.notifyHaikusInserted(newList.size());
            }
        }
        setRefreshing(false);
        if (newList.size() == 0) {
            view.showEmptyView();
        }
    }

    /**
     * Loads the next search page, continuing from the saved pageValue. Results arrive under
     * "search/haiku", where pageValue is updated and showHaikus merges the page.
     */
    public void searchHaikus(String searchWord, HaikuListFragment.HaikuListType listType, String userId) {
        JsonObject jsonObject = new JsonObject();
        // sort type is chosen by the list type's position in HaikuListType
        switch (listType.ordinal()) {
            case 19:
                jsonObject.addProperty("sortType", 0);
                break;
            case 20:
                jsonObject.addProperty("sortType", 1);
                break;
            case 22:
                jsonObject.addProperty("sortType", 2);
                break;
            case 23:
                jsonObject.addProperty("sortType", 3);
                break;
            case 24:
                jsonObject.addProperty("sortType", 4);
                break;
            case 28:
                jsonObject.addProperty("sortType", 5);
                break;
            case 21:
                jsonObject.addProperty("sortType", 6);
                break;
            case 29:
                jsonObject.addProperty("sortType", 7);
                break;
            // Ordinals that are not listed fall back to sortType 0, the same value sent for
            // ordinal 19. Reordering the HaikuListType constants changes which sortType is sent.
            default:
                jsonObject.addProperty("sortType", 0);
                break;
        }
        // Before any response, pageValue is null, and Gson's addProperty then stores JSON null.
        jsonObject.addProperty("pageValue", pageValue);
        jsonObject.addProperty("searchWord", searchWord);
        jsonObject.addProperty("userId", userId);

        // This bypasses requestHaikus, so no excludeHaikuIds are sent and pendingSubscription is
        // neither cancelled nor replaced.
        Subscription subscription = serviceModel.searchHaiku(jsonObject);
        subscriptions.add(subscription);
    }

    /**
     * Next solo-feed page. refreshing is not set, so the result is appended, using the date of the
     * last real haiku as beforeTime.
     */
    public void loadSoloFeed() {
        listType = HaikuListFragment.HaikuListType.SOLO_FEED;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("solo", 1);
        jsonObject.addProperty("beforeTime", findDateFrom(haikus.size() - 1));
        requestHaikus(jsonObject);
    }

    /**
     * Dispatches on the request tag, casting model to the response type expected for that tag. A
     * tag must match its case exactly, and unknown tags are ignored.
     */
    @Override
    public void onResult(Object model, String requestTAG) {
        switch (requestTAG) {
            case "search/haiku":
                HomeFeedResponse homeFeedResponse = (HomeFeedResponse) model;
                // The cursor is saved before merging so that the next searchHaikus call continues
                // from this page.
                pageValue = homeFeedResponse.getData().getPageValue();
                showHaikus(homeFeedResponse.getData().getHaikuList());
                break;
            case "jar/list":
                JarListResponse jarListResponse = (JarListResponse) model;
                mergeJars(jarListResponse.getJarList().getJars());
                view.hideRefreshing();
                break;
            case "haiku/comment/delete/":
                view.clearHaikus();
                break;
            case "haiku/list":
                HomeFeedResponse homeFeedResponseResponse = (HomeFeedResponse) model;
                // Only non-empty pages reach the merge methods, which lets them read get(0). Empty
                // pages are handled by the branches below.
                if (homeFeedResponseResponse.getData().getHaikuList().size() > 0) {
                    // listType is read when the response arrives, so it reflects the most recent
                    // load call.
                    switch (listType) {
                        case MOSTLOVED:
                            appendHaikusByLikes(homeFeedResponseResponse.getData().getHaikuList());
                            break;
                        case OLDEST_FIRST:
                        // Both types share the date-ordered merge, and for JAR_HAIKUS a refresh
                        // also triggers reloadHaikus.
                        case JAR_HAIKUS:
                            appendHaikusByDate(homeFeedResponseResponse.getData().getHaikuList());
                            break;
                        case INCOMPLETE:
                            appendHaikusByUpdateTime(homeFeedResponseResponse.getData().getHaikuList());
                            break;
                        case JAMS_LIKED:
                            appendHaikusByLikedTime(homeFeedResponseResponse.getData().getHaikuList());
                            break;
                        // The cursor is saved to preferences and the page is appended to the
                        // AppStorage cache, so loadForYouFeed can restore both later in the same
                        // session. The cast requires getHaikuList to return an ArrayList.
                        case HOMEFEED:
                            pageValue = homeFeedResponseResponse.getData().getPageValue();
                            AppStorage.setStringPref("LAST_SAVED_PAGE_VALUE_FOR_YOU_FEED", pageValue);
                            AppStorage.appendToForYouFeedList((ArrayList<Haiku>) homeFeedResponseResponse.getData().getHaikuList());
                            showHaikus(homeFeedResponseResponse.getData().getHaikuList());
                            break;
                        // Trending pages are counted from the list size in loadTrending, so no
                        // cursor is stored.
                        case TRENDING:
                            showHaikus(homeFeedResponseResponse.getData().getHaikuList());
                            break;
                        default:
                            // Every other list type saves the server cursor and uses the plain
                            // merge.
                            pageValue = homeFeedResponseResponse.getData().getPageValue();
                            showHaikus(homeFeedResponseResponse.getData().getHaikuList());
                            break;
                    }
                } else if (isRefreshing) {
                    // An empty first page of a challenge list, where pageValue is still empty,
                    // clears the shown haikus. Other types keep their old items on an empty
                    // refresh.
                    if (TextUtils.isEmpty(pageValue) &&
                            (listType == HaikuListFragment.HaikuListType.CHALLENGE_I_AM_FEELING_LUCKY ||
                                    listType == HaikuListFragment.HaikuListType.CHALLENGE_TRENDING ||
                                    listType == HaikuListFragment.HaikuListType.CHALLENGE_MOST_LOVED)) {
                        haikus.clear();
                    }
                    view.showRetry();
                    if (homeFeedResponseResponse.getData().getHaikuList().size() == 0) {
                        view.showHaikuHidden();
                    }
                    setRefreshing(false);
                } else {
                    // An empty page while appending leaves the list unchanged and shows the empty
                    // view.
                    view.showEmptyView();
                }
                break;
            case "/haiku/details/":
                HaikuListResponse haikuListResponse = (HaikuListResponse) model;
                // loadSingleHaiku turns refreshing on, so this date merge replaces the list with
                // the returned haiku.
                appendHaikusByDate(haikuListResponse.getData().getHaikuList());
                break;
            case "campaign/details/":
                SingleCampaignResponse campaignResponse = (SingleCampaignResponse) model;
                view.showCampaign(campaignResponse.getCampaign());
                break;
            case "haiku/comment/list":
                CommentsListResponse commentsListResponse = (CommentsListResponse) model;
                // Comments pass through Util.processComments before the view receives them under
                // the same tag.
                Util.processComments(commentsListResponse);
                view.onResult(commentsListResponse, "haiku/comment/list");
                break;
            case "haiku/comment":
                AddCommentResponse addCommentResponse = (AddCommentResponse) model;
                // Pairs the new comment with the haiku id saved by the latest addComment call.
                view.addComment(commentHaikuId, addCommentResponse.getData());
                break;
            case "haiku/comment/like":
                view.hideLoadingIndicator();
                break;
            case "haiku/comment/unlike":
                view.hideLoadingIndicator();
                break;
            case "haiku/report":
                GenericResponse genericResponse = (GenericResponse) model;
                // Response code 0 counts as success here and in the hide branch below.
                if (genericResponse.getCode() == 0) {
                    view.showErrorRes(R.string.report_success);
                } else {
                    view.showErrorRes(R.string.something_went_wrong);
                }
                break;
            case "haiku/hide":
                GenericResponse response = (GenericResponse) model;
                if (response.getCode() == 0) {
                    view.showErrorRes(R.string.hidden_successfully);
                } else {
                    view.showErrorRes(R.string.something_went_wrong);
                }
                break;
            case "/haiku/suggest/feature":
                view.showErrorRes(R.string.suggest_to_feature_toast);
                break;
        }
    }

    /**
     * Next page of a user's solo jams, using the date of the last real haiku as beforeTime.
     */
    public void loadSoloJams(String userId) {
        listType = HaikuListFragment.HaikuListType.SOLO_JAMS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("solo", 1);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("beforeTime", findDateFrom(haikus.size() - 1));
        requestHaikus(jsonObject);
    }

    /**
     * Requests the next page, assuming 20 haikus per page. Sizes 0 to 19 give page 2 and size 45
     * gives 2 + 1 = 3; the first page comes from loadTrendingHaikus.
     */
    public void loadTrending() {
        listType = HaikuListFragment.HaikuListType.TRENDING;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("trendingNew", 1);
        int pageCount = haikus.size() < 20 ? 1 : haikus.size() / 20;
        jsonObject.addProperty("page", pageCount + 1);
        requestHaikus(jsonObject);
    }

    /**
     * Every error shows the message and hides the loading view before the tag checks. isRefreshing
     * is left unchanged, so the next successful list result still replaces the list.
     */
    @Override
    public void onResponseError(String errorMessage, String requestTAG, int errorType) {
        view.showErrorMessage(errorMessage);
        view.hideLoadingView();
        switch (requestTAG) {
            case "/haiku/suggest/feature":
                view.showErrorMessage(errorMessage);
                break;
            case "no_internet":
                view.showMessage(R.string.error_internet_advice);
                break;
        }
    }

    /**
     * Assumes 10 haikus per page: size 25 gives 25 / 10 = 2, so page 3 is requested, and any size
     * below 10 gives page 2.
     */
    public void loadFeaturedForUser(String userId) {
        listType = HaikuListFragment.HaikuListType.FEATURED_FOR_USER;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("featured", 1);
        int pageCount = haikus.size() < 10 ? 1 : haikus.size() / 10;
        jsonObject.addProperty("page", pageCount + 1);
        requestHaikus(jsonObject);
    }

    /**
     * like chooses between the love and unlove calls. Only the haiku id is sent, and the local
     * haiku object is not changed here.
     */
    public void setHaikuLoved(Haiku haiku, boolean like) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("haikuId", haiku.getId());
        Subscription subscription;
        if (like) {
            subscription = serviceModel.loveHaiku(jsonObject);
        } else {
            subscription = serviceModel.unloveHaiku(jsonObject);
        }
        subscriptions.add(subscription);
    }

    /**
     * First-page load: pageValue is reset and refreshing is turned on so the result replaces the
     * list. haikus is not cleared beforehand, so requestHaikus still sends the ids currently shown
     * as excludeHaikuIds.
     */
    public void loadCampaignHaikus(String campaignId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", campaignId);
        jsonObject.addProperty("live", 1);
        requestHaikus(jsonObject);
    }

    /**
     * First page of a circle's direct jams, with the result replacing the list.
     */
    public void loadGroupHaikus(String circleId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.GROUPHAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("circleId", circleId);
        jsonObject.addProperty("directJam", 1);
        requestHaikus(jsonObject);
    }

    /**
     * Starts a search from its first page. No pageValue is sent and refreshing is on, so
     * showHaikus replaces the list when "search/haiku" returns.
     */
    public void resetAndSearchHaikus(String searchWord, HaikuListFragment.HaikuListType listType, String userId) {
        pageValue = "";
        setRefreshing(true);
        JsonObject jsonObject = new JsonObject();
        // sort type is chosen by the list type's position in HaikuListType
        switch (listType.ordinal()) {
            case 19:
                jsonObject.addProperty("sortType", 0);
                break;
            case 20:
                jsonObject.addProperty("sortType", 1);
                break;
            case 22:
                jsonObject.addProperty("sortType", 2);
                break;
            case 23:
                jsonObject.addProperty("sortType", 3);
                break;
            case 24:
                jsonObject.addProperty("sortType", 4);
                break;
            case 28:
                jsonObject.addProperty("sortType", 5);
                break;
            case 21:
                jsonObject.addProperty("sortType", 6);
                break;
            case 29:
                jsonObject.addProperty("sortType", 7);
                break;
            default:
                jsonObject.addProperty("sortType", 0);
                break;
        }
        jsonObject.addProperty("searchWord", searchWord);
        jsonObject.addProperty("userId", userId);

        Subscription subscription = serviceModel.searchHaiku(jsonObject);
        subscriptions.add(subscription);
    }

    /**
     * Fetches a single haiku by id. The result arrives as "/haiku/details/" and, with refreshing
     * on, replaces the list.
     */
    public void loadSingleHaiku(String id) {
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.SINGLE_HAIKU;
        Subscription subscription = serviceModel.getHaikuById(id);
        subscriptions.add(subscription);
    }

    /**
     * Searches solo jams through the haiku list request rather than the search request.
     * SEARCH_SOLO_JAMS falls to the default merge in onResult.
     */
    public void searchSoloJams(String search, String loggedUserId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.SEARCH_SOLO_JAMS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("solo", 1);
        jsonObject.addProperty("userId", loggedUserId);
        jsonObject.addProperty("searchWord", search);
        requestHaikus(jsonObject);
    }

    /**
     * First page of the user's in-progress haikus. INCOMPLETE results use the last-updated-time
     * merge.
     */
    public void loadIncompleteHaikus(String loggedUserId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.INCOMPLETE;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", loggedUserId);
        jsonObject.addProperty("inProgress", 1);
        requestHaikus(jsonObject);
    }

    /**
     * parentCommentId is added only when it is non-empty, which makes the comment a reply;
     * otherwise it is a top-level comment.
     */
    public void addComment(String haikuId, String comment, String parentCommentId) {
        commentHaikuId = haikuId;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("haikuId", haikuId);
        jsonObject.addProperty("text", comment);
        if (!(TextUtils.isEmpty(parentCommentId))) {
            jsonObject.addProperty("parentCommentId", String.valueOf(parentCommentId));
        }
        Subscription subscription = serviceModel.sendComment(jsonObject);
        subscriptions.add(subscription);
    }

    /**
     * Cancels any running list request before switching into refresh mode; requestHaikus repeats
     * the same check. The page is fixed at 1 and sortType at 2, the same value loadJarHaikusPaged
     * sends.
     */
    public void loadJarHaikus(String jarId) {
        pageValue = "";
        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
        }
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.JAR_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("jarId", jarId);
        jsonObject.addProperty("sortType", 2);
        jsonObject.addProperty("page", 1);
        requestHaikus(jsonObject);
    }

    /**
     * The parameter haikus shadows the field, so the ids sent are the ones passed in, not the
     * shown list. The cache is pruned right away, without waiting for the server's reply.
     */
    public void markHaikusRead(ArrayList<String> haikus) {
        JsonObject jsonObject = new JsonObject();
        JsonArray haikusArray = new JsonArray();

        for (int i = 0; i < haikus.size(); i++) {
            haikusArray.add(haikus.get(i));
        }
        jsonObject.add("haikuIds", haikusArray);
        Subscription subscription = serviceModel.sendReadHaikus(jsonObject);
        subscriptions.add(subscription);

        removeReadHaikusFromCache(haikus);
    }

    /**
     * Sends only the user id.
     */
    public void showLessFromUser(String userId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        Subscription subscription = serviceModel.showLessFrom(jsonObject);
        subscriptions.add(subscription);
    }

    /**
     * Sends only the comment id.
     */
    public void unlikeComment(String commentId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("commentId", commentId);
        Subscription subscription = serviceModel.unLikeComment(jsonObject);
        subscriptions.add(subscription);

    }

    /**
     * First page of the user's liked jams. JAMS_LIKED results use the liked-time merge.
     */
    public void loadJamsLiked(String userId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.JAMS_LIKED;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isLike", 1);
        jsonObject.addProperty("userId", userId);
        requestHaikus(jsonObject);
    }

    /**
     * Cancels every request made so far. In RxJava 1, a CompositeSubscription that has been
     * unsubscribed immediately unsubscribes anything added later, so requests made after this call
     * do not run.
     */
    public void unsubscribeAll() {
        subscriptions.unsubscribe();
    }

    /**
     * Sends an empty body, apart from any excludeHaikuIds that requestHaikus adds.
     */
    public void loadLiveHaikus() {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.LIVE;
        JsonObject jsonObject = new JsonObject();
        requestHaikus(jsonObject);
    }

    /**
     * userId and shuffle are sent only when userId is non-empty.
     */
    public void loadFeelingLuckyHaikus(String userId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.I_AM_FEELING_LUCKY;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("feelingLucky", 1);
        if (!TextUtils.isEmpty(userId)) {
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("shuffle", 1);
        }
        requestHaikus(jsonObject);
    }


    /**
     * First page sorted by likes. MOSTLOVED results use the like-count merge.
     */
    public void loadMostLovedHaikus(String userId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.MOSTLOVED;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("sortByLikes", 1);
        requestHaikus(jsonObject);
    }

    /**
     * First page of mutual jams for the given user.
     */
    public void loadMutualJams(String userId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.MUTUAL_JAMS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("mutual", 1);
        requestHaikus(jsonObject);
    }

    /**
     * First page with sort set to 1. OLDEST_FIRST results use the date-ordered merge.
     */
    public void loadOldestFirst(String userId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.OLDEST_FIRST;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("sort", 1);
        requestHaikus(jsonObject);
    }

    /**
     * Shares the JAMS_LIKED type, so its results go through the same liked-time merge as
     * loadJamsLiked.
     */
    public void loadJamsLikedAscending(String userId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.JAMS_LIKED;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isLike", 1);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("ascending", 1);
        requestHaikus(jsonObject);
    }

    /**
     * First page of mutual jams with ascending set.
     */
    public void loadOldestMutualJams(String userId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.OLDEST_MUTUAL_JAMS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("mutual", 1);
        jsonObject.addProperty("ascending", 1);
        requestHaikus(jsonObject);
    }

    /**
     * First trending page. Later pages come from loadTrending, which computes the page number from
     * the list size.
     */
    public void loadTrendingHaikus() {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.TRENDING;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("trendingNew", 1);
        requestHaikus(jsonObject);
    }

    /**
     * For CHALLENGE_TRENDING, an empty first page clears the shown list in onResult.
     */
    public void loadChallengeTrending(String challengeId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.CHALLENGE_TRENDING;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", challengeId);
        jsonObject.addProperty("trending", 1);
        requestHaikus(jsonObject);
    }

    /**
     * First page of a user's featured haikus. Later pages come from loadFeaturedForUser.
     */
    public void loadFeaturedHaikusForUser(String userid) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.FEATURED_FOR_USER;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userid);
        jsonObject.addProperty("featured", 1);
        requestHaikus(jsonObject);
    }

    /**
     * Sends a one-element haikuIds array. The "haiku/hide" result reports success when the code is
     * 0.
     */
    public void hideHaikus(String haikuId) {
        JsonObject jsonObject = new JsonObject();
        JsonArray haikuArray = new JsonArray();
        haikuArray.add(new JsonPrimitive(haikuId));
        jsonObject.add("haikuIds", haikuArray);
        Subscription subscription = serviceModel.hideHaiku(jsonObject);
        subscriptions.add(subscription);
    }

    /**
     * The "haiku/comment/like" result only hides the loading indicator.
     */
    public void likeComment(String commentId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("commentId", commentId);
        Subscription subscription = serviceModel.likeComment(jsonObject);
        subscriptions.add(subscription);
    }

    /**
     * Fetches campaign details, which arrive as "campaign/details/" and go to showCampaign.
     * listType is also switched to CAMPAIGN_HAIKUS.
     */
    public void loadCampaign(String campaignId) {
        listType = HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS;
        Subscription subscription = serviceModel.getCampaignById(campaignId);
        subscriptions.add(subscription);
    }

    /**
     * Next campaign page with 10 per page, for example size 30 requests page 4.
     */
    public void loadCampaignHaikusPaged(String campaignId) {
        listType = HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", campaignId);
        int pageCount = haikus.size() < 10 ? 1 : haikus.size() / 10;
        jsonObject.addProperty("page", pageCount + 1);
        requestHaikus(jsonObject);
    }

    /**
     * Next live campaign page, using the date of the last real haiku as beforeTime.
     */
    public void loadLiveCampaignHaikus(String campaignId) {
        listType = HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", campaignId);
        jsonObject.addProperty("live", 1);
        jsonObject.addProperty("beforeTime", findDateFrom((haikus.size() - 1)));
        requestHaikus(jsonObject);
    }

    /**
     * Next page with 10 per page, using the same size arithmetic as the other paged loaders.
     */
    public void loadCampaigns(String userId) {
        listType = HaikuListFragment.HaikuListType.CAMPAIGNS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", userId);
        int pageCount = haikus.size() < 10 ? 1 : haikus.size() / 10;
        jsonObject.addProperty("page", pageCount + 1);
        requestHaikus(jsonObject);
    }

    /**
     * Next page of the campaign's favourites, using the date of the last real haiku as beforeTime.
     */
    public void loadFavouriteCampaignHaikus(String campaignId) {
        listType = HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", campaignId);
        jsonObject.addProperty("favourite", 1);
        jsonObject.addProperty("beforeTime", findDateFrom((haikus.size() - 1)));
        requestHaikus(jsonObject);
    }

    /**
     * Next challenge-trending page with 10 per page.
     */
    public void loadChallengeTrendingPaged(String challengeId) {
        listType = HaikuListFragment.HaikuListType.CHALLENGE_TRENDING;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", challengeId);
        jsonObject.addProperty("trending", 1);
        int pageCount = haikus.size() < 10 ? 1 : haikus.size() / 10;
        jsonObject.addProperty("page", pageCount + 1);
        requestHaikus(jsonObject);
    }

    /**
     * Next feeling-lucky page for a challenge. It uses CAMPAIGN_HAIKUS, so an empty result does
     * not trigger the challenge clearing in onResult.
     */
    public void loadChallengeFeelingLuckyPaged(String challengeId) {
        listType = HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", challengeId);
        jsonObject.addProperty("feelingLucky", 1);
        int pageCount = haikus.size() < 10 ? 1 : haikus.size() / 10;
        jsonObject.addProperty("page", pageCount + 1);
        requestHaikus(jsonObject);
    }

    /**
     * Sends a "haiku/list" request for every load method. Ids of all haikus currently in the list,
     * including any with id "0", are sent as excludeHaikuIds. For HOMEFEED, the cached For You ids
     * are added as well, so an id in both lists appears twice.
     */
    public void requestHaikus(JsonObject jsonObject) {
        // The earlier request is cancelled first so that its response cannot arrive after this one
        // and be merged in its place.
        cancelPendingRequest();
        JsonArray jsonArray = new JsonArray();
        if (haikus.size() > 0) {
            for (Object object : haikus) {
                if (object instanceof Haiku) {
                    jsonArray.add(((Haiku) object).getId());
                }
            }
        }

        if (listType == HaikuListFragment.HaikuListType.HOMEFEED) {
            ArrayList<Haiku> cachedForYouFeed = AppStorage.getForYouFeedList();

            if (!cachedForYouFeed.isEmpty()) {
                for (Object object : cachedForYouFeed) {
                    if (object instanceof Haiku) {
                        jsonArray.add(((Haiku) object).getId());
                    }
                }
            }
        }

        // The key is left out completely when there is nothing to exclude.
        if (jsonArray.size() > 0) {
            jsonObject.add("excludeHaikuIds", jsonArray);
        }

        // This request becomes the one that the next list request or cancelPendingRequest will
        // cancel.
        pendingSubscription = serviceModel.getHaikuList(jsonObject);
        subscriptions.add(pendingSubscription);
    }

    /**
     * Next most-loved campaign page with 10 per page.
     */
    public void loadCampaignMostLovedPaged(String campaignId) {
        listType = HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", campaignId);
        jsonObject.addProperty("likeSort", 1);
        int pageCount = haikus.size() < 10 ? 1 : haikus.size() / 10;
        jsonObject.addProperty("page", pageCount + 1);
        requestHaikus(jsonObject);
    }

    /**
     * Cancels only the latest list request; search, comment and other requests keep running.
     */
    public void cancelPendingRequest() {
        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
        }
    }

    /**
     * Uses the JAR_HAIKUS type, so results take the date-ordered merge, with beforeTime taken from
     * the last real haiku.
     */
    public void loadCommentedHaikus(String loggedUserId) {
        listType = HaikuListFragment.HaikuListType.JAR_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isComment", 1);
        jsonObject.addProperty("userId", loggedUserId);
        jsonObject.addProperty("beforeTime", findDateFrom((haikus.size() - 1)));
        requestHaikus(jsonObject);
    }

    /**
     * The "haiku/comment/delete/" result makes the view clear its haikus.
     */
    public void deleteComment(String commentId) {
        Subscription subscription = serviceModel.deleteComment(commentId);
        subscriptions.add(subscription);
    }

    /**
     * Next collection page, using the date of the last real haiku as beforeTime.
     */
    public void loadCollection(String userId) {
        listType = HaikuListFragment.HaikuListType.COLLECTION;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("beforeTime", findDateFrom((haikus.size() - 1)));
        requestHaikus(jsonObject);
    }

    /**
     * Sends only the haiku id.
     */
    public void featureHaiku(String haikuId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("haikuId", haikuId);
        Subscription subscription = serviceModel.featureHaiku(jsonObject);
        subscriptions.add(subscription);
    }

    /**
     * Next page of favourite jammers' haikus, using a beforeTime cursor.
     */
    public void loadFavouriteJammersHaikus() {
        listType = HaikuListFragment.HaikuListType.FAVOURITE_JAMMERS_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("favourite", 1);
        jsonObject.addProperty("beforeTime", findDateFrom((haikus.size() - 1)));
        requestHaikus(jsonObject);
    }

    /**
     * First page of the user's bookmarks. BOOKMARKS uses the default merge, which saves pageValue.
     */
    public void loadBookmarks(String userId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.BOOKMARKS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isBookmark", 1);
        jsonObject.addProperty("userId", userId);
        requestHaikus(jsonObject);
    }

    /**
     * Pages by the featuredAt time of the last real haiku rather than its date.
     */
    public void loadFeatured() {
        listType = HaikuListFragment.HaikuListType.FEATURED;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("featured", 1);
        jsonObject.addProperty("beforeTime", findFeaturedAtFrom(haikus.size() - 1));
        requestHaikus(jsonObject);
    }

    /**
     * First solo-feed page. Later pages come from loadSoloFeed.
     */
    public void loadSoloFeedFirst() {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.SOLO_FEED;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("solo", 1);
        requestHaikus(jsonObject);
    }

    /**
     * Next For You page, sending the saved cursor. The request excludes both the shown ids and the
     * cached feed ids.
     */
    public void loadHomeFeed() {
        listType = HaikuListFragment.HaikuListType.HOMEFEED;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("myFeed", 1);
        jsonObject.addProperty("pageValue", pageValue);
        requestHaikus(jsonObject);
    }

    /**
     * First page of a user's solo jams. Later pages come from loadSoloJams.
     */
    public void loadSoloJamsFirst(String loggedUserId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.SOLO_JAMS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("solo", 1);
        jsonObject.addProperty("userId", loggedUserId);
        requestHaikus(jsonObject);
    }

    /**
     * Next circle page, using the date of the last real haiku as beforeTime.
     */
    public void loadGroupHaikusPaged(String circleId) {
        listType = HaikuListFragment.HaikuListType.GROUPHAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("circleId", circleId);
        jsonObject.addProperty("directJam", 1);
        jsonObject.addProperty("beforeTime", findDateFrom((haikus.size() - 1)));
        requestHaikus(jsonObject);
    }

    /**
     * First campaign page, without the live flag.
     */
    public void loadCampaignHaikusFirst(String campaignId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", campaignId);
        requestHaikus(jsonObject);
    }

    /**
     * Next in-progress page with 10 per page.
     */
    public void loadIncompleteHaikusPaged(String userId) {
        listType = HaikuListFragment.HaikuListType.INCOMPLETE;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("inProgress", 1);
        int pageCount = haikus.size() < 10 ? 1 : haikus.size() / 10;
        jsonObject.addProperty("page", pageCount + 1);
        requestHaikus(jsonObject);
    }

    /**
     * First page of the CAMPAIGNS list. Later pages come from loadCampaigns.
     */
    public void loadCampaignsFirst(String userId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.CAMPAIGNS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", userId);
        requestHaikus(jsonObject);
    }

    /**
     * Assumes 20 per page, for example size 40 requests page 3. sortType 2 matches the value used
     * by loadJarHaikus.
     */
    public void loadJarHaikusPaged(String jarId) {
        listType = HaikuListFragment.HaikuListType.JAR_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("jarId", jarId);
        jsonObject.addProperty("sortType", 2);
        int pageCount = haikus.size() < 20 ? 1 : haikus.size() / 20;
        jsonObject.addProperty("page", pageCount + 1);
        requestHaikus(jsonObject);
    }

    /**
     * First page of a campaign's favourites.
     */
    public void loadCampaignFavourite(String campaignId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", campaignId);
        jsonObject.addProperty("favourite", 1);
        requestHaikus(jsonObject);
    }

    /**
     * Next liked-jams page, using the date of the last real haiku as beforeTime.
     */
    public void loadJamsLikedPaged(String userId) {
        listType = HaikuListFragment.HaikuListType.JAMS_LIKED;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("isLike", 1);
        jsonObject.addProperty("beforeTime", findDateFrom((haikus.size() - 1)));
        requestHaikus(jsonObject);
    }

    /**
     * For CHALLENGE_I_AM_FEELING_LUCKY, an empty first page clears the shown list in onResult.
     */
    public void loadChallengeFeelingLucky(String challengeId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.CHALLENGE_I_AM_FEELING_LUCKY;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", challengeId);
        jsonObject.addProperty("feelingLucky", 1);
        requestHaikus(jsonObject);
    }

    /**
     * Next live page, sending only beforeTime and excludeHaikuIds.
     */
    public void loadLiveHaikusPaged() {
        listType = HaikuListFragment.HaikuListType.LIVE;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("beforeTime", findDateFrom((haikus.size() - 1)));
        requestHaikus(jsonObject);
    }

    /**
     * First page of a challenge sorted by likes. An empty result clears the shown list.
     */
    public void loadChallengeMostLoved(String challengeId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.CHALLENGE_MOST_LOVED;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", challengeId);
        jsonObject.addProperty("likeSort", 1);
        requestHaikus(jsonObject);
    }

    /**
     * Next feeling-lucky page with 10 per page.
     */
    public void loadFeelingLuckyPaged(String userId) {
        listType = HaikuListFragment.HaikuListType.I_AM_FEELING_LUCKY;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("feelingLucky", 1);
        int pageCount = haikus.size() < 10 ? 1 : haikus.size() / 10;
        jsonObject.addProperty("page", pageCount + 1);
        requestHaikus(jsonObject);
    }

    /**
     * Cancels any running list request before switching into refresh mode, as loadJarHaikus does.
     * COMMENTED_JAMS uses the default merge in onResult.
     */
    public void loadCommentedJams(String loggedUserId) {
        pageValue = "";
        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
        }
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.COMMENTED_JAMS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isComment", 1);
        jsonObject.addProperty("userId", loggedUserId);
        requestHaikus(jsonObject);
    }

    /**
     * Next most-loved page with 10 per page. The like-count merge keeps the page only if its first
     * item has no more likes than the current last item.
     */
    public void loadMostLovedPaged(String userId) {
        listType = HaikuListFragment.HaikuListType.MOSTLOVED;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("sortByLikes", 1);
        int pageCount = haikus.size() < 10 ? 1 : haikus.size() / 10;
        jsonObject.addProperty("page", pageCount + 1);
        requestHaikus(jsonObject);
    }

    /**
     * First collection page. Later pages come from loadCollection.
     */
    public void loadCollectionFirst(String userId) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.COLLECTION;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        requestHaikus(jsonObject);
    }

    /**
     * Next mutual-jams page, using a beforeTime cursor.
     */
    public void loadMutualJamsPaged(String userId) {
        listType = HaikuListFragment.HaikuListType.MUTUAL_JAMS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("mutual", 1);
        jsonObject.addProperty("beforeTime", findDateFrom((haikus.size() - 1)));
        requestHaikus(jsonObject);
    }

    /**
     * Turns refreshing on so the result replaces the list. pageValue is left as it is.
     */
    public void loadFavouriteJammers() {
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.FAVOURITE_JAMMERS_HAIKUS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("favourite", 1);
        requestHaikus(jsonObject);
    }

    /**
     * Next oldest-first page with 10 per page.
     */
    public void loadOldestFirstPaged(String userId) {
        listType = HaikuListFragment.HaikuListType.OLDEST_FIRST;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("sort", 1);
        int pageCount = haikus.size() < 10 ? 1 : haikus.size() / 10;
        jsonObject.addProperty("page", pageCount + 1);
        requestHaikus(jsonObject);
    }

    /**
     * First featured page. Later pages come from loadFeatured, which uses the featuredAt cursor.
     */
    public void loadFeaturedFirst() {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.FEATURED;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("featured", 1);
        requestHaikus(jsonObject);
    }

    /**
     * Next ascending liked-jams page. It shares JAMS_LIKED and therefore the liked-time merge.
     */
    public void loadJamsLikedAscendingPaged(String userId) {
        listType = HaikuListFragment.HaikuListType.JAMS_LIKED;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("isLike", 1);
        jsonObject.addProperty("ascending", 1);
        jsonObject.addProperty("beforeTime", findDateFrom((haikus.size() - 1)));
        requestHaikus(jsonObject);
    }

    /**
     * Serves the For You feed from the AppStorage cache when the saved call time is in the same
     * session, no refresh is forced and the cache is non-empty. Otherwise it requests a fresh
     * first page. Refreshing is on in every branch, so whichever list arrives replaces the shown
     * one.
     */
    public void loadForYouFeed(boolean isRefresh) {
        pageValue = "";
        setRefreshing(true);
        listType = HaikuListFragment.HaikuListType.HOMEFEED;
        ArrayList<Haiku> cachedForYouFeedList = AppStorage.getForYouFeedList();
        long lastForYouFeedCallTime = AppStorage.getLongPref("LAST_FOR_YOU_FEED_CALLED_SESSION", 0L);
        if (Util.isSameSession(lastForYouFeedCallTime) && !AppStorage.shouldRefreshForYouFeed()) {
            if (!cachedForYouFeedList.isEmpty()) {
                // Restores the saved cursor so that loadHomeFeed continues after the cached pages.
                pageValue = AppStorage.getStringPref("LAST_SAVED_PAGE_VALUE_FOR_YOU_FEED");
                if (isRefresh) {
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one. The cached list is shown 1000 ms later.
                    new Handler().postDelayed(() -> showHaikusAfterDelay(cachedForYouFeedList), 1000);
                } else {
                    showHaikus(cachedForYouFeedList);
                }
            } else {
                // The cache is empty, so the call time is recorded and a network request is made.
                AppStorage.setLongPref("LAST_FOR_YOU_FEED_CALLED_SESSION", System.currentTimeMillis());
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("myFeed", 1);
                requestHaikus(jsonObject);
            }
        } else {
            // The cache is cleared before the request, so requestHaikus excludes only the ids
            // currently shown, not stale cached ones.
            AppStorage.clearForYouFeed();
            AppStorage.setLongPref("LAST_FOR_YOU_FEED_CALLED_SESSION", System.currentTimeMillis());
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("myFeed", 1);
            requestHaikus(jsonObject);
        }
    }

    /**
     * Next page of oldest mutual jams, using the date of the last real haiku as beforeTime.
     */
    public void loadOldestMutualJamsPaged(String userId) {
        listType = HaikuListFragment.HaikuListType.OLDEST_MUTUAL_JAMS;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("mutual", 1);
        jsonObject.addProperty("ascending", 1);
        jsonObject.addProperty("beforeTime", findDateFrom((haikus.size() - 1)));
        requestHaikus(jsonObject);
    }
}
