/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps one server endpoint to an
 * RxJava 1 Single or Observable, which performs the request when subscribed and delivers the
 * response converted into the declared model type. Almost every call is a POST whose content is a
 * Gson JsonObject built by the caller, so the field names each endpoint expects are set by the
 * callers, not here. The few GET methods that take a @Url argument fetch whatever address the
 * caller supplies. They return either a typed model or a raw JsonObject that the caller reads by
 * hand.
 */
package com.jalnorio.haikujam.refactor.network;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.modelresponse.ActiveUsersListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.AddCommentResponse;
import com.jalnorio.haikujam.refactor.modelresponse.AppBackgroundResponse;
import com.jalnorio.haikujam.refactor.modelresponse.BadgesListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.BannerListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.CalendarDailyStatsResponse;
import com.jalnorio.haikujam.refactor.modelresponse.CalendarResponseModel;
import com.jalnorio.haikujam.refactor.modelresponse.CampaignListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ChallengeDetailsResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ChallengeResponse;
import com.jalnorio.haikujam.refactor.modelresponse.CircleActivityCountResponse;
import com.jalnorio.haikujam.refactor.modelresponse.CommentsListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.CreateCircleResponse;
import com.jalnorio.haikujam.refactor.modelresponse.DirectJammerResponse;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.GroupListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.GroupUsersListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuOrChatResponse;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuResponse;
import com.jalnorio.haikujam.refactor.modelresponse.HandleValidityResponse;
import com.jalnorio.haikujam.refactor.modelresponse.HeaderStatsResponse;
import com.jalnorio.haikujam.refactor.modelresponse.HomeFeedResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ImageUploadResponse;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.JarListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.LeaderboardResponseModel;
import com.jalnorio.haikujam.refactor.modelresponse.LikeCommentResponse;
import com.jalnorio.haikujam.refactor.modelresponse.NeedHelpResponse;
import com.jalnorio.haikujam.refactor.modelresponse.NewsCountResponse;
import com.jalnorio.haikujam.refactor.modelresponse.NewsListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.OnBoardingHaikuSavedResponse;
import com.jalnorio.haikujam.refactor.modelresponse.OnboardingSuggestedCampaignResponse;
import com.jalnorio.haikujam.refactor.modelresponse.PhoneAvailableResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ProductListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileShareStatsResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileStatsResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ReportedActivitesResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SearchDirectResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SearchUserListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ShopItemCountResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ShopListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SingleBadgeResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SingleCampaignResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SocialLoginResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SpellCheckResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SyncRequest;
import com.jalnorio.haikujam.refactor.modelresponse.UnlikeCommentResponse;
import com.jalnorio.haikujam.refactor.modelresponse.UnseenHaikuCountResponse;
import com.jalnorio.haikujam.refactor.modelresponse.UnsplashImageResponse;
import com.jalnorio.haikujam.refactor.modelresponse.UserHandleSuggestionsResponse;
import com.jalnorio.haikujam.refactor.modelresponse.UserSettingsResponse;
import com.jalnorio.haikujam.refactor.profile.service.InsightsResponseModel;
import com.jalnorio.haikujam.refactor.profile.service.UserPersonaModel;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;
import rx.Single;

/**
 * Retrofit resolves a path without a leading slash, such as "user/register", against the base URL
 * including its path. A path starting with "/", such as "/payment/verifyPayment", drops any path
 * on the base URL and resolves against the host root. Both forms are mixed below, so the choice
 * matters whenever the base URL has a path segment. Each subscription to a returned Single or
 * Observable issues a fresh HTTP request, and a non-success status arrives as an error rather than
 * as a value.
 */
public interface NetworkService {

    @POST("user/register")
    Single<SocialLoginResponse> callRegisterApi(@Body JsonObject jsonObject);

    @POST("user/register/guest")
    Single<SocialLoginResponse> registerUsinghwId(@Body JsonObject jsonObject);

    @POST("user/social")
    Single<SocialLoginResponse> callSocialLoginApi(@Body JsonObject jsonObject);

    @POST("user/smLink")
    Single<ProfileResponse> linkSocialMedia(@Body JsonObject jsonObject);

    @POST("user/profile/")
    Single<ProfileResponse> getOwnProfile();

    /**
     * For example, with a base URL whose path is "/api/", this resolves to
     * "/payment/verifyPayment" on the host, while callLoginApi's "user/login" resolves to
     * "/api/user/login".
     */
    @POST("/payment/verifyPayment")
    Single<GenericResponse> verifyPurchase(@Body JsonObject jsonObject);

    @POST("user/profile/{userId}")
    Single<ProfileResponse> getProfileById(@Path("userId") String userId);

    @POST("user/logout")
    Single<ProfileResponse> logout();

    @POST("user/login")
    Single<SocialLoginResponse> callLoginApi(@Body JsonObject jsonObject);

    @POST("user/resetPassword")
    Single<GenericResponse> callRestorePasswordApi(@Body JsonObject jsonObject);

    @POST("user/delete")
    Single<GenericResponse> deleteAccountApi(@Body JsonObject jsonObject);

    @POST("jam")
    Single<HaikuListResponse> getJam(@Body JsonObject jsonObject);

    @POST("jam/save")
    Single<GenericResponse> saveJam(@Body JsonObject jsonObject);

    @POST("jam/saveSoloJam")
    Single<GenericResponse> saveSoloJam(@Body JsonObject jsonObject);

    /**
     * This is a GET with a fixed path and no parameters, so repeated subscriptions send identical
     * requests.
     */
    @GET("jam/unblockJam")
    Single<GenericResponse> getUnblockJam();

    @POST("/haiku/suggest/feature")
    Single<GenericResponse> featureHaiku(@Body JsonObject jsonObject);

    @POST("haiku/share")
    Single<GenericResponse> shareHaiku(@Body JsonObject jsonObject);

    /**
     * The call returns an Observable rather than a Single. Through Retrofit's RxJava adapter it
     * emits the one converted response and then completes. The other Observable-typed methods
     * below, such as reJam, bookmarkJam and fetchLeaderboard, behave the same way.
     */
    @POST("haiku/shareCircle")
    Observable<GenericResponse> callShareHaikuInsideApp(@Body JsonObject jsonObject);

    @POST("haiku/hide")
    Single<GenericResponse> hideHaiku(@Body JsonObject jsonObject);

    @POST("/haiku/like")
    Single<GenericResponse> loveHaiku(@Body JsonObject jsonObject);

    @POST("haiku/like/list")
    Single<ProfileListResponse> getLikedList(@Body JsonObject jsonObject);

    /**
     * The leading slash sends this to the host root, unlike "haiku/dislike" and the other
     * unslashed haiku paths near it.
     */
    @POST("/haiku/wordMeaning")
    Observable<GenericResponse> getMeaningForWord(@Body JsonObject jsonObject);

    @POST("haiku/dislike")
    Single<GenericResponse> sendHaikuDisLikeStats(@Body JsonObject jsonObject);

    @POST("user/setDeviceToken")
    Single<GenericResponse> sendOneSignalPlayerId(@Body JsonObject jsonObject);

    @POST("haiku/unlike")
    Single<GenericResponse> unloveHaiku(@Body JsonObject jsonObject);

    @POST("/circle/sendChat")
    Single<GenericResponse> sendChat(@Body JsonObject jsonObject);

    @POST("circle/chat/upload")
    Single<ImageUploadResponse> sendImageToServer(@Body JsonObject jsonObject);

    @POST("circle/list")
    Single<GroupListResponse> callGetGroupListApi(@Body JsonObject jsonObject);

    @POST("user/update/profile")
    Single<ProfileResponse> callEditProfileApi(@Body JsonObject jsonObject);

    @POST("jar/list")
    Single<JarListResponse> getJarList(@Body JsonObject jsonObject);

    @POST("user/favourite/add")
    Single<GenericResponse> addToFav(@Body JsonObject jsonObject);

    @POST("user/favourite/remove")
    Single<GenericResponse> removeFromFav(@Body JsonObject jsonObject);

    @POST("circle/create")
    Single<CreateCircleResponse> callCreateNewGroup(@Body JsonObject jsonObject);

    @POST("jam/rejam")
    Observable<GenericResponse> reJam(@Body JsonObject jsonObject);

    @POST("search/user")
    Single<SearchUserListResponse> callListUsername(@Body JsonObject jsonObject);

    @POST("search/direct")
    Single<SearchDirectResponse> callListUsernameNew(@Body JsonObject jsonObject);

    @POST("jammers/suggested")
    Single<ProfileListResponse> getSuggestedUsers();

    /**
     * getHomeFeed posts to the same "haiku/list" endpoint but parses the response into
     * HomeFeedResponse instead of HaikuOrChatResponse. Both models are read from whatever JSON the
     * server returns for the body the caller sends.
     */
    @POST("haiku/list")
    Single<HaikuOrChatResponse> getHaikuOrChatFeed(@Body JsonObject jsonObject);

    @GET
    Single<JsonObject> downloadUsplashImage(@Url String url, @Query("client_id") String clientId);

    @POST("circle/unfollow")
    Single<GenericResponse> unfollowGroup(@Body JsonObject jsonObject);

    @POST("circle/follow")
    Single<GenericResponse> followGroup(@Body JsonObject jsonObject);

    @POST("haiku/comment")
    Single<AddCommentResponse> sendComment(@Body JsonObject jsonObject);

    @POST("circle/goLive")
    Single<GenericResponse> goLiveGroup(@Body JsonObject jsonObject);

    @POST("circle/update")
    Single<SingleGroupResponse> callUpdateGroup(@Body JsonObject jsonObject);

    @POST("circle/leave")
    Single<GenericResponse> leaveGroup(@Body JsonObject jsonObject);

    @POST("jam/delete")
    Single<GenericResponse> deleteGroup(@Body JsonObject jsonObject);

    /**
     * The comment to delete is identified only by the encoded path segment, and the POST goes out
     * with an empty body.
     */
    @POST("haiku/comment/delete/{commentId}")
    Single<GenericResponse> deleteComment(@Path("commentId") String commentId);

    @POST("circle/addMember")
    Single<SingleGroupResponse> addMemberInGroup(@Body JsonObject jsonObject);

    @POST("/circle/acceptInvite")
    Single<SingleGroupResponse> acceptGroupInvite(@Body JsonObject jsonObject);

    @POST("/circle/rejectInvite")
    Single<GenericResponse> rejectGroupInvite(@Body JsonObject jsonObject);

    @POST("circle/unseenHaikuCount")
    Single<UnseenHaikuCountResponse> callcountUnseenHaiku(@Body JsonObject jsonObject);

    @POST("circle/activitySeen")
    Single<GenericResponse> callCountSeenApi(@Body JsonObject jsonObject);

    /**
     * The body comes back as a raw JsonObject rather than a model, so the caller extracts whatever
     * fields it needs from the given URL's response.
     */
    @GET
    Single<JsonObject> makeGetApiCall(@Url String url);

    @POST("circle/report")
    Single<GenericResponse> reportGroup(@Body JsonObject jsonObject);

    @POST("haiku/report")
    Single<GenericResponse> reportHaiku(@Body JsonObject jsonObject);

    @POST("user/report")
    Single<GenericResponse> reportUser(@Body JsonObject jsonObject);

    @POST("/user/sendMessage")
    Single<GenericResponse> sendSMSToContact(@Body JsonObject jsonObject);

    @POST("user/blocked/list")
    Single<ProfileListResponse> getBlockeJammers();

    @POST("/jammers/score")
    Single<ProfileListResponse> getTopSocialScoreList();

    @POST("jammers/facebook")
    Single<ProfileListResponse> callGetFacebookJammers(@Body JsonObject jsonObject);

    /**
     * The Observable form emits once and completes, just like a Single here. Its leading slash
     * resolves it against the host root.
     */
    @POST("/jammers/contact")
    Observable<ProfileListResponse> callGetMyContactsJammers(@Body JsonObject body);

    @POST("circle/getInfo")
    Single<SingleGroupResponse> getGroupInfo(@Body JsonObject jsonObject);

    @POST("/circle/createAndAdd")
    Single<SingleGroupResponse> callCreateNewGroupAndAdd(@Body JsonObject jsonObject);

    @POST("jammers/active")
    Single<ActiveUsersListResponse> checkForActiveUserCount(@Body JsonObject jsonObject);

    @POST("circle/users")
    Single<GroupUsersListResponse> getGroupUsersList(@Body JsonObject jsonObject);

    @POST("user/favourite/list")
    Single<ProfileListResponse> getFavouritUserList(@Body JsonObject body);

    @POST("user/settings/update")
    Single<GenericResponse> updateNotificationSettings(@Body JsonObject body);

    @POST("jammers/direct")
    Single<DirectJammerResponse> getSuggestedUsersList(@Body JsonObject body);

    @POST("/campaign/stats/poll")
    Observable<ChallengeDetailsResponse> getChallengesDetails(@Body JsonObject body);

    @POST("campaign/list")
    Single<CampaignListResponse> getCampaigns(@Body JsonObject body);

    @POST("campaign/suggest")
    Single<GenericResponse> saveSuggestedTag(@Body JsonObject body);

    @POST("campaign/suggest/list")
    Single<CampaignListResponse> getSuggestedCampaigns(@Body JsonObject body);

    @POST("circle/create")
    Single<CreateCircleResponse> getUnfinishedHaikuCount(@Body JsonObject body);

    @POST("/circle/help")
    Single<NeedHelpResponse> needHelpFromHaikuJAMAccount(@Body JsonObject body);

    @POST("campaign/suggest/stats")
    Single<GenericResponse> getActiveCampaignStats(@Body JsonObject body);

    @POST("campaign/users")
    Single<ProfileListResponse> getCampaignJammers(@Body JsonObject body);

    @POST("jammers/recent")
    Single<ProfileListResponse> getRecentJammers();

    @POST("/jammers/graph")
    Single<ProfileListResponse> getSuggestedJammers(@Body JsonObject body);

    @POST("/user/friends/list")
    Single<ProfileListResponse> fetchFriendList(@Body JsonObject body);

    @POST("jammers/social")
    Single<ProfileListResponse> getJammersSocial(@Body JsonObject body);

    @POST("search/haiku")
    Single<HomeFeedResponse> searchHaiku(@Body JsonObject body);

    @POST("/user/seeLess")
    Single<GenericResponse> showLessFrom(@Body JsonObject body);

    @POST("badge/list")
    Single<BadgesListResponse> getBadgeList(@Body JsonObject body);

    @POST("haiku/bookmark")
    Observable<GenericResponse> bookmarkJam(@Body JsonObject body);

    @POST("haiku/removeBookmark")
    Observable<GenericResponse> removeJamFromBookmark(@Body JsonObject body);

    @POST("/circle/chat/report")
    Single<GenericResponse> reportChat(@Body JsonObject body);

    /**
     * Two parameters are combined here: userId is encoded into the URL path, and the JsonObject is
     * serialized as the request content.
     */
    @POST("user/block/{userId}")
    Single<GenericResponse> blockUser(@Path("userId") String userId, @Body JsonObject body);

    /**
     * Unlike blockUser, this sends no body, so only the path segment identifies the user.
     */
    @POST("user/unblock/{userId}")
    Single<GenericResponse> unblockUser(@Path("userId") String userId);

    @POST("haiku/comment/like")
    Single<LikeCommentResponse> likeComment(@Body JsonObject body);

    @POST("haiku/comment/unlike")
    Single<UnlikeCommentResponse> unlikeComment(@Body JsonObject body);

    /**
     * As with blockUser, the id travels in the path and any extra detail goes in the JsonObject
     * body.
     */
    @POST("haiku/comment/report/{commentId}")
    Single<GenericResponse> reportComment(@Path("commentId") String commentId, @Body JsonObject jsonObject);

    @POST("user/isPhoneAvailable")
    Single<PhoneAvailableResponse> checkIsPhoneAvailable(@Body JsonObject jsonObject);

    @POST("campaign/details/{campaignId}")
    Single<SingleCampaignResponse> getCampaignById(@Path("campaignId") String campaignId);

    /**
     * This is a parameterless GET to the host root. Its response is parsed into
     * OnboardingSuggestedCampaignResponse.
     */
    @GET("/campaign/onBoardingCampaigns")
    Single<OnboardingSuggestedCampaignResponse> getOnBoardingCampaigns();

    @POST("campaign/stats")
    Single<GenericResponse> getCampaignStats(@Body JsonObject body);

    @POST("haiku/comment/list")
    Single<CommentsListResponse> getComments(@Body JsonObject body);

    /**
     * fetchUserPersona posts to this same "user/insights" endpoint but converts the result into
     * UserPersonaModel instead. Each model takes its declared fields from the server's response to
     * the body the caller sends.
     */
    @POST("user/insights")
    Observable<InsightsResponseModel> callProfileInsights(@Body JsonObject body);

    @POST("user/calendar")
    Single<CalendarResponseModel> callCalendarStats(@Body JsonObject body);

    @POST("user/calendarDaily")
    Single<CalendarDailyStatsResponse> getDailyCalendarStats(@Body JsonObject body);

    @POST("user/settings")
    Single<UserSettingsResponse> callNotificationStateApi();

    @POST("challenge/list")
    Single<ChallengeResponse> getChallengesList(@Body JsonObject body);

    @POST("/badge/details/{badgeId}")
    Single<SingleBadgeResponse> getBadgeById(@Path("badgeId") String badgeId);

    @POST("user/setRatingDialogShown")
    Single<GenericResponse> setRatingDialogShown(@Body JsonObject body);

    @POST("haiku/stats/update")
    Single<GenericResponse> sendReadhaikus(@Body JsonObject body);

    @POST("haiku/count")
    Single<NewsCountResponse> getFeaturedHaikuCount(@Body JsonObject body);

    @POST("/user/setInstagramDialogShown")
    Single<GenericResponse> setinstagramDialogShown(@Body JsonObject body);

    @POST("/product/list")
    Observable<ProductListResponse> getSubscriptionList(@Body JsonObject body);

    @POST("payment/createOrder")
    Single<GenericResponse> createOrderId(@Body JsonObject body);

    @POST("payment/verifyPaymentRP")
    Single<GenericResponse> verifyRazorpayPayment(@Body JsonObject body);

    /**
     * The endpoint is shared with callProfileInsights. Only the target model type differs, so the
     * two methods can read different fields of the response.
     */
    @POST("user/insights")
    Observable<UserPersonaModel> fetchUserPersona(@Body JsonObject body);

    @POST("/jam/prompt/updateCount")
    Single<GenericResponse> sendJamPromptId(@Body JsonObject body);

    @POST("user/hjHandle/suggestion")
    Single<UserHandleSuggestionsResponse> fetchUserhandleSuggestions(@Body JsonObject body);

    @POST("user/isHjHandleAvailable")
    Single<HandleValidityResponse> validateUserHandle(@Body JsonObject body);

    @POST("user/report/activity")
    Single<ReportedActivitesResponse> getUserReportedActivity(@Body JsonObject body);

    @POST("banner/list")
    Single<BannerListResponse> getBannerList();

    @POST("/notification/list")
    Single<NewsListResponse> getNewsList(@Body JsonObject body);

    @POST("/circle/dj/accept")
    Single<GenericResponse> djAccept(@Body JsonObject body);

    @POST("/shop/list")
    Single<ShopListResponse> getShopListItems(@Body JsonObject body);

    @POST("/shop/setItemSeen")
    Single<GenericResponse> callGetShopItemSeen(@Body JsonObject body);

    @POST("/banner/seen")
    Single<GenericResponse> callBannerSeenApi(@Body JsonObject body);

    @POST("/shop/newItemCount")
    Single<ShopItemCountResponse> callGetShopNewItemCount(@Body JsonObject body);

    /**
     * The POST has no body, so the request carries only the path and whatever headers the client
     * adds.
     */
    @POST("user/app/status")
    Single<GenericResponse> callAppStatus();

    @POST("user/updateTimeSpent")
    Single<GenericResponse> sendTimeSpent(@Body JsonObject jsonObject);

    @POST("user/moodFeedback")
    Observable<GenericResponse> sendFeedback(@Body JsonObject jsonObject);

    @POST("user/leaderboard")
    Observable<LeaderboardResponseModel> fetchLeaderboard(@Body JsonObject jsonObject);

    @POST("/jammers/active/unique")
    Single<GenericResponse> getOnlineStats();

    @POST("user/share/profile/")
    Observable<ProfileShareStatsResponse> getProfileShareStats();

    @POST("circle/lastCircleUser")
    Single<CircleActivityCountResponse> callCircleActivityCount();

    @POST("jam/prompt")
    Single<GenericResponse> getWelcomeMessage();

    @POST("/notification/count")
    Observable<NewsCountResponse> checkForNotificationUpdate(@Body JsonObject jsonObject);

    @POST("/notification/seen")
    Single<GenericResponse> setNewsToRead(@Body JsonObject jsonBody);

    @POST("/user/header")
    Single<HeaderStatsResponse> getHeaderStats(@Body JsonObject jsonObject);

    @POST("haiku/list")
    Single<HomeFeedResponse> getHomeFeed(@Body JsonObject jsonObject);

    @POST("haiku/feed/background")
    Single<AppBackgroundResponse> getAppBackground();

    @POST("/haiku/details/{userId}")
    Single<HaikuListResponse> getHaikuById(@Path("userId") String userId);

    @GET("/jammingTool/list")
    Observable<JammingToolboxResponse> getJammingTools();

    @POST("user/stats")
    Single<ProfileStatsResponse> getProfileStats(@Body JsonObject jsonObject);

    @GET
    Single<UnsplashImageResponse> getUsplashImages(@Url String url, @Query("page") int page, @Query("client_id") String clientId, @Query("query") String query, @Query("orientation") String orientation, @Query("per_page") int per_page);

    /**
     * This takes the same parameters as getUsplashImages except query. The URL therefore carries
     * only page, client_id, orientation and per_page.
     */
    @GET
    Single<UnsplashImageResponse> getRandomUsplashImages(@Url String url, @Query("page") int page, @Query("client_id") String clientId, @Query("orientation") String orientation, @Query("per_page") int per_page);

    /**
     * The dictionary is fetched from a caller-supplied URL as a raw JsonObject, and parsing its
     * entries is left to the caller.
     */
    @GET
    Single<JsonObject> getDictionaryForProfane(@Url String url);

    /**
     * This works like getDictionaryForProfane: it is a plain GET to the given URL, returning the
     * unparsed JSON object.
     */
    @GET
    Single<JsonObject> getDictionaryForSpellCheck(@Url String url);

    @POST("/jam/suggest")
    Single<SpellCheckResponse> callGetSpellSuggestionForWord(@Body JsonObject jsonObject);

    /**
     * The body is a SyncRequest model rather than a JsonObject, so the converter serializes it
     * from that class's fields. syncEmailContactsToServer sends the same type to
     * "/user/syncEmailContact".
     */
    @POST("/user/syncContact")
    Single<GenericResponse> syncContactsToServer(@Body SyncRequest requestBody);

    @POST("jam/saveHaikuOnboarding")
    Single<OnBoardingHaikuSavedResponse> saveThirdLineOnBoardingJam(@Body JsonObject jsonObject);

    @POST("jam/getIncompleteHaikuOnboarding")
    Single<HaikuResponse> getOnboardingJam(@Body JsonObject jsonObject);

    /**
     * Through the RxJava adapter, this Observable emits the converted ProfileListResponse once,
     * then completes. A failed or non-success response ends it with an error instead.
     */
    @POST("/jammers/emailContact")
    Observable<ProfileListResponse> getMyGoogleContactsOnHJ(@Body JsonObject jsonObject);

    @POST("/user/syncEmailContact")
    Single<GenericResponse> syncEmailContactsToServer(@Body SyncRequest syncRequest);

    @POST("/jam/acceptedSuggest")
    Single<GenericResponse> sendAcceptedSuggestToServer(@Body JsonObject jsonObject);
}
