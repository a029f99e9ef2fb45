/*
 * Builds one RxJava 1 chain per backend request and routes its outcome to a single presenter. The
 * constructor stores the presenter and then asks HaikuApp's network component to fill the service
 * field, which every method reads first. In the common chain the request is subscribed on the io
 * scheduler and retryWhen with RetryWithDelay can resubscribe it on failure. Results then move to
 * the Android main thread for the APICallSubscriber. Two contact methods use repeatWhen so they
 * can poll every 30 seconds, a few skip the retry step, and two put observeOn earlier so their
 * retry step runs on the main thread. callDownloadTriggerPoint is the one method that returns
 * nothing and reports nothing back.
 */
package com.jalnorio.haikujam.refactor.base;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.HaikuApp;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.network.Service;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Network layer for presenters. Each method takes the request from service.getNetworkService(), chains it,
 * and ends in an APICallSubscriber that receives presenterContract and a tag string. Where a
 * RetryWithDelay step exists, it gets the same string as the subscriber, so keep the two equal
 * when editing a call. Methods that return a Subscription leave unsubscribing to the caller.
 */
public class ServiceModel {
    /**
     * Filled by injection, for instance through ServiceModel_MembersInjector.injectService; every
     * method calls service.getNetworkService() first, so if this is still null the first request
     * throws NullPointerException.
     */
    public Service service;

    /**
     * The one presenter handed to every APICallSubscriber built here, so all results and errors
     * from every method arrive at the same contract; being final, it cannot be replaced after
     * construction.
     */
    private final BasePresenterContract presenterContract;

    public ServiceModel(BasePresenterContract presenter) {
        presenterContract = presenter;
        // Injection runs after presenterContract is set; until it returns, service is null, so no
        // request method can be used from code that runs before this constructor finishes.
        HaikuApp.getNetworkComponent().inject(this);
    }

    public Subscription callShareHaikuInsideApp(JsonObject object) {
        // subscribeOn(Schedulers.io()) starts the request on an io thread, and retryWhen sits
        // before observeOn, so a failed attempt is resubscribed upstream, again on io, before
        // anything crosses threads. Only what the retry step lets through reaches the subscriber,
        // on the Android main thread. Most methods below keep exactly this shape.
        return service.getNetworkService().callShareHaikuInsideApp(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/shareCircle"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/shareCircle"));
    }

    public Subscription leaveGroup(JsonObject object) {
        // The JsonObject goes straight to the Service call, so the caller alone decides the body;
        // this method adds only threading, retry and the tag.
        return service.getNetworkService().leaveGroup(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "circle/leave"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "circle/leave"));
    }

    public Subscription getMyGoogleContactsOnHJ(JsonObject object, boolean shouldAddTimeout) {
        // repeatWhen acts after each successful completion, not on errors. With shouldAddTimeout
        // true, each completion is delayed 30 seconds and then the request is resubscribed, so it
        // runs at once, again about 30 s after the first finishes, and so on until the returned
        // Subscription is unsubscribed. An error still ends the chain. With false,
        // takeWhile(false) completes the handler at once, so the request runs a single time and
        // then completes.
        return service.getNetworkService().getMyGoogleContactsOnHJ(object)
                .subscribeOn(Schedulers.io())
                .repeatWhen(observable -> shouldAddTimeout ? observable.delay(30L, TimeUnit.SECONDS) : observable.takeWhile(aVoid -> Boolean.FALSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/jammers/emailContact"));
    }

    public Subscription getNewsList(JsonObject object) {
        // Tag and retry text keep a leading slash, /notification/list, while many siblings have
        // none; the string reaches the subscriber exactly as written.
        return service.getNetworkService().getNewsList(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/notification/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/notification/list"));
    }

    /**
     * @return {@link rx.Subscription}
     */
    public Subscription callCreateNewGroupAndAdd(JsonObject object) {
        // RetryWithDelay gets 3 here, as in most methods. It gets 5 in validateUserHandle,
        // loveHaiku, unloveHaiku, sendPurchaseDetails, saveJam and saveSoloJam, 2 in
        // getCampaignById and 1 in callGetSpellSuggestionForWord and the two image searches.
        return service.getNetworkService().callCreateNewGroupAndAdd(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/circle/createAndAdd"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/circle/createAndAdd"));
    }

    public Subscription callListUsernameNew(JsonObject jsonObject) {
        // This differs from callListUsername only in the Service call and the tag: search/direct
        // here, search/user there. Since both subscribers share one presenter, the tag is what
        // separates them.
        return service.getNetworkService().callListUsernameNew(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "search/direct"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "search/direct"));
    }

    /**
     * @return {@link rx.Subscription}
     */
    public Subscription callListUsername(JsonObject jsonObject) {
        // Tag search/user; see callListUsernameNew for the sibling that uses search/direct.
        return service.getNetworkService().callListUsername(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "search/user"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "search/user"));
    }

    public Subscription callAppStatus() {
        // No body is passed; the request is built entirely inside the Service call.
        return service.getNetworkService().callAppStatus()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/app/status"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/app/status"));
    }

    public Subscription djAccept(JsonObject object) {
        // The tag keeps its leading slash, /circle/dj/accept.
        return service.getNetworkService().djAccept(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/circle/dj/accept"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/circle/dj/accept"));
    }

    public Subscription callGetMyContactsJammers(JsonObject object, boolean shouldAddTimeout) {
        // Same polling switch as getMyGoogleContactsOnHJ, under tag /jammers/contact. With true
        // the 30 second repeat has no end of its own, so the caller must keep the returned
        // Subscription to stop it.
        return service.getNetworkService().callGetMyContactsJammers(object)
                .subscribeOn(Schedulers.io())
                .repeatWhen(observable -> shouldAddTimeout ? observable.delay(30L, TimeUnit.SECONDS) : observable.takeWhile(aVoid -> Boolean.FALSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/jammers/contact"));
    }

    public Subscription sendReadHaikus(JsonObject object) {
        // The Service method is spelled sendReadhaikus, with a lower-case h, unlike this wrapper;
        // search for that spelling when tracing the request.
        return service.getNetworkService().sendReadhaikus(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/stats/update"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/stats/update"));
    }

    public Subscription sendOneSignalPlayerId(JsonObject object) {
        // The caller builds the body with the player id; this method adds only threading, retry
        // and the tag.
        return service.getNetworkService().sendOneSignalPlayerId(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/setDeviceToken"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/setDeviceToken"));
    }

    public Subscription sendTimeSpent(long timeSpent) {
        // Unlike most methods, the body is built here from one long: sendTimeSpent(120) sends
        // {"timeSpent":120}. addProperty stores it as a JSON number, and no unit conversion or
        // rounding happens in this class.
        JsonObject object = new JsonObject();
        object.addProperty("timeSpent", timeSpent);
        return service.getNetworkService().sendTimeSpent(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/updateTimeSpent"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/updateTimeSpent"));
    }

    public Subscription makeGetCall(String prevPageURl) {
        // prevPageURl goes to makeGetApiCall unchanged, and there is no retryWhen step, so the
        // first failure goes straight to the subscriber; the tag passed holds no endpoint path.
        return service.getNetworkService().makeGetApiCall(prevPageURl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, ""));
    }

    /**
     * @return {@link rx.Subscription}
     */
    public Subscription getGroupUsersList(JsonObject jsonObject) {
        // Tag circle/users, with the common retry value of 3.
        return service.getNetworkService().getGroupUsersList(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "circle/users"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "circle/users"));
    }

    /**
     * @return {@link rx.Subscription}
     */
    public Subscription addMemberInGroup(JsonObject jsonObject) {
        // Tag circle/addMember; the caller's JsonObject is the whole request body.
        return service.getNetworkService().addMemberInGroup(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "circle/addMember"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "circle/addMember"));
    }

    /**
     * @return {@link rx.Subscription}
     */
    public Subscription deleteGroup(JsonObject jsonObject) {
        // The Service method is deleteGroup, but the retry text and tag are jam/delete, so the
        // presenter receives this result under that tag, not a circle path.
        return service.getNetworkService().deleteGroup(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "jam/delete"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "jam/delete"));
    }

    public Subscription getGroupInfo(JsonObject object) {
        // Tag circle/getInfo, with the common shape and a retry value of 3.
        return service.getNetworkService().getGroupInfo(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "circle/getInfo"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "circle/getInfo"));
    }

    public Subscription getOnboardingJam(JsonObject object) {
        // The tag jam/getIncompleteHaikuOnboarding is the longest in the class; keep the retry
        // text identical to it if either changes.
        return service.getNetworkService().getOnboardingJam(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "jam/getIncompleteHaikuOnboarding"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "jam/getIncompleteHaikuOnboarding"));
    }

    public Subscription getJam(JsonObject object) {
        // The tag is just jam, without any sub-path.
        return service.getNetworkService().getJam(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "jam"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "jam"));
    }

    public Subscription sendJamDislike(JsonObject jsonObject) {
       // The Service method is sendHaikuDisLikeStats while the retry text and tag are
       // haiku/dislike.
       return service.getNetworkService().sendHaikuDisLikeStats(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/dislike"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/dislike"));
    }

    public Subscription callGetSpellSuggestionForWord(JsonObject jsonObject) {
        // RetryWithDelay gets 1, the lowest value here, shared only with the two image searches;
        // apart from the line break the chain has the common shape.
        return service.getNetworkService()
                .callGetSpellSuggestionForWord(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, "/jam/suggest"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/jam/suggest"));
    }

    public Subscription validateUserHandle(JsonObject obj) {
        // RetryWithDelay gets 5 here, one of the six methods listed at callCreateNewGroupAndAdd.
        return service.getNetworkService().validateUserHandle(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(5, "user/isHjHandleAvailable"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/isHjHandleAvailable"));
    }

    public Subscription addToFav(JsonObject obj) {
        // Tag user/favourite/add; removeFromFav uses the matching user/favourite/remove.
        return service.getNetworkService().addToFav(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/favourite/add"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/favourite/add"));
    }

    public Subscription loveHaiku(JsonObject obj) {
        // RetryWithDelay gets 5. The tag /haiku/like has a leading slash, while unloveHaiku uses
        // haiku/unlike without one.
        return service.getNetworkService().loveHaiku(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(5, "/haiku/like"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/haiku/like"));
    }


    /**
     * The retry text and tag end in a slash, haiku/comment/delete/, and commentId goes to the
     * Service call on its own rather than being appended to the tag.
     */
    public Subscription deleteComment(String commentId) {
        // commentId is already a String, so String.valueOf only matters for null, which it turns
        // into the text "null" before the request is built.
        return service.getNetworkService()
                .deleteComment(String.valueOf(commentId))
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/comment/delete/"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/comment/delete/"));
    }

    public Subscription likeComment(JsonObject obj) {
        // Tag haiku/comment/like; unLikeComment pairs with it under haiku/comment/unlike.
        return service.getNetworkService().likeComment(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/comment/like"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/comment/like"));
    }

    public Subscription sendAcceptedSuggestToServer(JsonObject obj) {
        // The tag keeps its leading slash, /jam/acceptedSuggest.
        return service.getNetworkService().sendAcceptedSuggestToServer(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/jam/acceptedSuggest"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/jam/acceptedSuggest"));
    }

    public Subscription getBannerList() {
        // No body is passed; the Service call builds the request itself.
        return service.getNetworkService().getBannerList()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "banner/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "banner/list"));
    }

    /**
     * This differs from most methods: e is applied before f and k, and k gets Schedulers.newThread()
     * instead of Schedulers.io(). Operator order decides what each step wraps, so do not reorder it
     * to match the others without checking.
     */
    public Subscription getHaikuById(String haikuId) {
        // observeOn(mainThread) comes first, so values and errors move to the main thread before
        // retryWhen sees them, and the retry handler runs there. A resubscription starts from
        // retryWhen, below which the newThread subscribeOn has no effect, so the thread of a
        // retried request depends on where RetryWithDelay emits.
        return service.getNetworkService().getHaikuById(haikuId)
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(3, "/haiku/details/"))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/haiku/details/"));
    }

    /**
     * This uses the same order and the same Schedulers.newThread() as getHaikuById.
     */
    public Subscription getBadgeById(String badgeId) {
        // subscribeOn(Schedulers.newThread()) starts a new thread for each call, where the other
        // methods draw on the shared io pool.
        return service.getNetworkService().getBadgeById(badgeId)
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(3, "/badge/details/"))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/badge/details/"));
    }

    public Subscription getCampaignById(String campaignId) {
        // RetryWithDelay gets 2 here, the only method in this class with that value; the tag ends
        // in a slash.
        return service.getNetworkService().getCampaignById(campaignId)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(2, "campaign/details/"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "campaign/details/"));
    }

    public Subscription getCampaigns() {
        // The body is fixed, not taken from the caller, so every call sends {"active":1} and this
        // method cannot ask for any other active value.
        JsonObject obj = new JsonObject();
        obj.addProperty("active", 1);
        return service.getNetworkService().getCampaigns(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "campaign/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "campaign/list"));
    }

    public Subscription getComments(JsonObject object) {
        return service.getNetworkService().getComments(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/comment/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/comment/list"));
    }

    public Subscription getChallengesList(JsonObject object) {
        // No retryWhen step here, nor in getBadgeList or setinstagramDialogShown, so one failure
        // goes to the subscriber right away.
        return service.getNetworkService().getChallengesList(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "challenge/list"));
    }

    public Subscription getBadgeList(JsonObject object) {
        // Tag badge/list, no retry; compare getBadgeById, which retries and uses a new thread.
        return service.getNetworkService().getBadgeList(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "badge/list"));
    }

    public Subscription getProfileStats(JsonObject object) {
        // Tag user/stats, with the common shape.
        return service.getNetworkService().getProfileStats(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/stats"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/stats"));
    }

    public Subscription getTopSocialScoreList() {
        // No body is passed; the tag keeps its leading slash, /jammers/score.
        return service.getNetworkService().getTopSocialScoreList()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/jammers/score"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/jammers/score"));
    }

    public Subscription getJammersSocial(JsonObject object) {
        return service.getNetworkService().getJammersSocial(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "jammers/social"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "jammers/social"));
    }

    public Subscription getFavouritUserList(JsonObject object) {
        // The Service method is spelled getFavouritUserList, matching this wrapper; the tag uses
        // the full spelling user/favourite/list.
        return service.getNetworkService().getFavouritUserList(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/favourite/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/favourite/list"));
    }

    public Subscription getSuggestedUsers() {
        // No body is passed; the tag is jammers/suggested, distinct from getSuggestedJammers'
        // /jammers/graph.
        return service.getNetworkService().getSuggestedUsers()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "jammers/suggested"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "jammers/suggested"));
    }

    public Subscription fetchFriendList(JsonObject object) {
        // The tag keeps its leading slash, /user/friends/list.
        return service.getNetworkService().fetchFriendList(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/user/friends/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/user/friends/list"));
    }

    public Subscription unblockUser(String uid) {
        // uid goes to the Service call as a bare String, and the retry text and tag end in a
        // slash, user/unblock/.
        return service.getNetworkService().unblockUser(uid)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/unblock/"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/unblock/"));
    }

    public Subscription getFeaturedHaikuCount(JsonObject object) {
        // Tag haiku/count; the caller's JsonObject is the whole body.
        return service.getNetworkService().getFeaturedHaikuCount(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/count"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/count"));
    }

    public Subscription loadProfile(String targetUserId) {
        // The Service method is getProfileById; the tag user/profile/ ends in a slash.
        return service.getNetworkService().getProfileById(targetUserId)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/profile/"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/profile/"));
    }

    public Subscription unloveHaiku(JsonObject obj) {
        // RetryWithDelay gets 5, the same as loveHaiku, its counterpart.
        return service.getNetworkService().unloveHaiku(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(5, "haiku/unlike"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/unlike"));
    }

    public Subscription checkForActiveUserCount(JsonObject obj) {
        // retryWhen comes after observeOn here, so errors reach RetryWithDelay on the main thread.
        // A resubscription still passes through subscribeOn(Schedulers.io()) above it, so the
        // retried request itself runs on io.
        return service.getNetworkService().checkForActiveUserCount(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(3, "jammers/active"))
                .subscribe(new APICallSubscriber<>(presenterContract, "jammers/active"));
    }

    public Subscription getHaikuList(JsonObject object) {
        // The Service method is getHomeFeed while the tag is haiku/list.
        return service.getNetworkService().getHomeFeed(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/list"));
    }

    public Subscription sendPurchaseDetails(JsonObject obj) {
        // The Service method is verifyPurchase. RetryWithDelay gets 5, and the tag keeps its
        // leading slash, /payment/verifyPayment.
        return service.getNetworkService().verifyPurchase(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(5, "/payment/verifyPayment"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/payment/verifyPayment"));
    }

    /**
     * The parameter order differs from the order passed on. The call receives the endpoint
     * address, then page, clientId, query, orientation and per_page. Match positions, not names,
     * when editing either signature.
     */
    public Subscription getUsplashImages(String query, String orientation, String clientId, int page, int per_page) {
        // The address is the haikujam.server system property, or the fixed host when the property
        // is unset, plus search/photos, so a property value must end in a slash to form a path.
        // For example, ("sea", "portrait", "id", 2, 30) calls getUsplashImages(base +
        // "search/photos", 2, "id", "sea", "portrait", 30). The retry text and tag stay the fixed
        // literal even when the property changes the address.
        return service.getNetworkService().getUsplashImages(System.getProperty("haikujam.server", "https://api.unsplash.com/") + "search/photos", page, clientId, query, orientation, per_page)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, "https://api.unsplash.com/search/photos"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "https://api.unsplash.com/search/photos"));
    }

    /**
     * This reorders arguments the same way as getUsplashImages, without query: address, page,
     * clientId, orientation, per_page.
     */
    public Subscription getRandomUsplashImages(String orientation, String clientId, int page, int per_page) {
        // The address ends in photos, but the retry text and tag are the same search/photos
        // literal that getUsplashImages uses, so results from both methods arrive under one tag.
        // RetryWithDelay gets 1.
        return service.getNetworkService().getRandomUsplashImages(System.getProperty("haikujam.server", "https://api.unsplash.com/") + "photos", page, clientId, orientation, per_page)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, "https://api.unsplash.com/search/photos"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "https://api.unsplash.com/search/photos"));
    }

    public Subscription getMeaningForWord(JsonObject obj) {
        // The tag keeps its leading slash, /haiku/wordMeaning.
        return service.getNetworkService().getMeaningForWord(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/haiku/wordMeaning"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/haiku/wordMeaning"));
    }

    public Subscription removeFromFav(JsonObject obj) {
        // Tag user/favourite/remove, the counterpart of addToFav's user/favourite/add.
        return service.getNetworkService().removeFromFav(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/favourite/remove"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/favourite/remove"));
    }

    public Subscription getJarList(JsonObject obj) {
        // Tag jar/list, with the common shape.
        return service.getNetworkService().getJarList(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "jar/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "jar/list"));
    }


    public Subscription getSuggestedJammers(JsonObject obj) {
        // The tag /jammers/graph keeps its leading slash and differs from getSuggestedUsers'
        // jammers/suggested.
        return service.getNetworkService().getSuggestedJammers(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/jammers/graph"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/jammers/graph"));
    }

    public Subscription showLessFrom(JsonObject object) {
        // The Service method is showLessFrom while the tag is /user/seeLess.
        return service.getNetworkService().showLessFrom(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/user/seeLess"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/user/seeLess"));
    }

    public Subscription linkSocialMedia(JsonObject object) {
        // Tag user/smLink; the caller builds the body.
        return service.getNetworkService().linkSocialMedia(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/smLink"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/smLink"));
    }

    public Subscription setinstagramDialogShown(JsonObject object) {
        // No retry step. The tag /user/setInstagramDialogShown has a capital I, while the Service
        // method is spelled setinstagramDialogShown.
        return service.getNetworkService().setinstagramDialogShown(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/user/setInstagramDialogShown"));
    }

    public Subscription saveJam(JsonObject object) {
        // RetryWithDelay gets 5, as in saveSoloJam below.
        return service.getNetworkService().saveJam(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(5, "jam/save"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "jam/save"));
    }

    public Subscription saveSoloJam(JsonObject obj) {
        // RetryWithDelay gets 5; the tag is jam/saveSoloJam, distinct from saveJam's jam/save.
        return service.getNetworkService().saveSoloJam(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(5, "jam/saveSoloJam"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "jam/saveSoloJam"));
    }

    public Subscription callBannerSeenApi(JsonObject object) {
        // The tag keeps its leading slash, /banner/seen.
        return service.getNetworkService().callBannerSeenApi(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/banner/seen"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/banner/seen"));
    }

    public Subscription addJamToBookmark(JsonObject obj) {
        // The Service method is bookmarkJam while the tag is haiku/bookmark.
        return service.getNetworkService().bookmarkJam(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/bookmark"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/bookmark"));
    }

    public Subscription removeJamFromBookmark(JsonObject obj) {
        // Tag haiku/removeBookmark, the counterpart of addJamToBookmark.
        return service.getNetworkService().removeJamFromBookmark(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/removeBookmark"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/removeBookmark"));
    }

    public Subscription searchHaiku(JsonObject obj) {
        // Tag search/haiku, alongside search/direct and search/user from the user searches.
        return service.getNetworkService().searchHaiku(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "search/haiku"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "search/haiku"));
    }

    public Subscription unLikeComment(JsonObject object) {
        // The Service method is spelled unlikeComment, with a lower-case l, unlike this wrapper.
        return service.getNetworkService().unlikeComment(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/comment/unlike"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/comment/unlike"));
    }

    public Subscription featureHaiku(JsonObject obj) {
        // The tag keeps its leading slash, /haiku/suggest/feature.
        return service.getNetworkService().featureHaiku(obj)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/haiku/suggest/feature"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/haiku/suggest/feature"));
    }

    public Subscription logout() {
        // No body is passed; the Service call builds the logout request itself.
        return service.getNetworkService().logout()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/logout"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/logout"));
    }


    public void callDownloadTriggerPoint(String url, String clientId) {
        // No observeOn step, no APICallSubscriber and no retry: the empty callbacks drop both the
        // response and any error, so the presenter never hears of this call. The Subscription is
        // not returned, so the caller cannot cancel it.
        service.getNetworkService().downloadUsplashImage(url, clientId)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> { }, throwable -> { });
    }

    public Subscription fetchLeaderboard(JsonObject object) {
        // Tag user/leaderboard, with the common shape.
        return service.getNetworkService().fetchLeaderboard(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/leaderboard"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/leaderboard"));
    }

    public Subscription createOrderId(JsonObject object) {
        // Tag payment/createOrder; verifyRazorpayPayment follows with payment/verifyPaymentRP.
        return service.getNetworkService().createOrderId(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "payment/createOrder"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "payment/createOrder"));
    }

    public Subscription verifyRazorpayPayment(JsonObject object) {
        // RetryWithDelay gets 3 here, unlike sendPurchaseDetails, which gets 5.
        return service.getNetworkService().verifyRazorpayPayment(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "payment/verifyPaymentRP"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "payment/verifyPaymentRP"));
    }

    public Subscription getSubscriptionList(JsonObject object) {
        // The tag keeps its leading slash, /product/list.
        return service.getNetworkService().getSubscriptionList(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/product/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "/product/list"));
    }
}
