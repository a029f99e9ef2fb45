/*
 * Holds one user's profile as it comes from the server: Gson fills the private fields from JSON
 * keys named in @SerializedName, and several keys land in fields with different names. The derived
 * queries combine these fields with AppStorage's stored user id and own profile: mutual
 * favouriting (isFriend), ownership (isMyProfile), chat availability (isAvailableToChat) and paid
 * status (isPremiumUser). App version fields are kept as strings and parsed to ints on read, with
 * a fixed fallback. Profile and its inner KarmaData implement Serializable, so Java serialization
 * writes every non-transient field, including ones that carry no @SerializedName.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import com.jalnorio.haikujam.model.AppStorage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A no-arg constructor is declared, so Gson builds instances through it, and the field
 * initializers below (empty strings, an empty language list, zero counters) stand whenever a key
 * is absent from the JSON; an explicit JSON null still overwrites them with null.
 */
public class Profile extends BaseProfile implements Serializable,DisplayableItem {

    /**
     * The server id; isFriend() and isMyProfile() compare against it, so it should be set before
     * either is called.
     */
    @SerializedName("_id")
    private String userId;
    /**
     * The JSON key "fullName" fills userName; it starts as an empty string rather than null.
     */
    @SerializedName("fullName")
    private String userName = "";
    @SerializedName("imageToSend")
    private String imageToSend;
    @SerializedName("about")
    private String about;
    @SerializedName("location")
    private String location;
    /**
     * The JSON key "userName" fills the email field, not userName, so renaming either field must
     * keep these annotations as they are.
     */
    @SerializedName("userName")
    private String email = "";
    @SerializedName("image")
    private String image;
    @SerializedName("thumbnail")
    private String thumbnailImage;
    @SerializedName("twitterHandle")
    private String twitterHandle;
    @SerializedName("instagramHandle")
    private String instagramHandle;
    @SerializedName("fbUserId")
    private String fbUserId;
    @SerializedName("googleUserId")
    private String googleUserId;
    /**
     * The JSON key "hjHandle" maps to userHandle, which defaults to an empty string.
     */
    @SerializedName("hjHandle")
    private String userHandle = "";
    @SerializedName("timeStamp")
    private long registeredDate;
    @SerializedName("joinedTimeStamp")
    private long joinedTimeStamp;
    @SerializedName("lastActiveTime")
    private long lastActiveTime = 0;
    /**
     * Read by isAvailableToChat: 1 allows chat, 2 allows it only with mutual favourites, and any
     * other value refuses.
     */
    @SerializedName("chatPrivacy")
    private int chatPrivacy;
    /**
     * The key "favouriteReceivedCount" fills this count; it is separate from the favouriteReceived
     * flag used by isFriend().
     */
    @SerializedName("favouriteReceivedCount")
    private int favouritedJammersCount;
    @SerializedName("favouritedCount")
    private int favouritedCount;
    @SerializedName("friendCount")
    private int friendCount;
    @SerializedName("level")
    private int level;
    @SerializedName("hideLocation")
    private int hideLocation;
    /**
     * The key "karmaNextLevel" is stored here and exposed as getNextLevelAt.
     */
    @SerializedName("karmaNextLevel")
    private int nextLevelAt;
    @SerializedName("newHeight")
    private int newHeight;
    @SerializedName("oldHeight")
    private int oldHeight;
    @SerializedName("reportCount")
    private int reportCount;
    @SerializedName("circleCount")
    private int countCircles;
    @SerializedName("jamsCount")
    private int countJams;
    @SerializedName("spellScore")
    private double spellScore;
    @SerializedName("pendingJamsCount")
    private int pendingJams;
    @SerializedName("likeCount")
    private int countLikes;
    @SerializedName("likesGivenCount")
    private int countGivenLikes;
    @SerializedName("featuredCount")
    private int featuredCount;
    @SerializedName("karma")
    private float karma;
    @SerializedName("jamStreak")
    private int jamStreak;
    /**
     * isMyProfile() does not read this flag; it compares ids instead, so this value only travels
     * through JSON, setMyProfile and toString.
     */
    @SerializedName("isMyProfile")
    private boolean isMyProfile;

    /**
     * The JSON array "language" fills this list, which starts empty so callers get a list even
     * when the key is missing.
     */
    @SerializedName("language")
    private ArrayList<String> secondaryLanguages = new ArrayList<>();

    @SerializedName("primaryLanguage")
    private String primaryLanguage;

    @SerializedName("karmaLevel")
    private int currentLevelKarma;

    @SerializedName("acceptedInvite")
    private boolean acceptedInvite;

    /**
     * The key "isBlocked" is stored as blockedByMe.
     */
    @SerializedName("isBlocked")
    private boolean blockedByMe;

    @SerializedName("rejectedInvite")
    private boolean rejectedInvite;

    @SerializedName("gender")
    private String gender;

    @SerializedName("jamMilestone")
    private int jamMilestone;

    @SerializedName("activeCampaign")
    private Campaign activeCampaign;

    @SerializedName("likeMilestone")
    private int likeMilestone;

    @SerializedName("isFbfriend")
    private boolean isFbFriend;

    /**
     * The key "online" is an int flag kept apart from onlineStatus, which has its own key.
     */
    @SerializedName("online")
    private int isOnline;

    @SerializedName("onlineStatus")
    private int onlineStatus;

    @SerializedName("jammedWithCount")
    private int jammedWithCount;

    /**
     * Boxed Long starting at 0L; unlike the primitive timestamps it can become null through
     * setBirthday or an explicit JSON null.
     */
    @SerializedName("birthday")
    private Long birthday = 0L;

    /**
     * The key "accountLevel" is stored as adminLevel.
     */
    @SerializedName("accountLevel")
    private int adminLevel;

    @SerializedName("eventCount")
    private int eventCount;

    /**
     * Flag compared with 1 alongside favouriteReceived in isFriend() and isAvailableToChat(); only
     * when both are 1 does either method see a mutual favourite.
     */
    @SerializedName("favourited")
    private int favorited;


    @SerializedName("badges")
    private List<Badge> badges;

    @SerializedName("brandObj")
    private Brand profileBrand;

    /**
     * Karma range for the current level, read from the nested "karmaData" object; as a non-static
     * inner class, each instance keeps a reference to the Profile that encloses it.
     */
    public class KarmaData implements Serializable {
        @SerializedName("currentKarmaPoints")
        public double currentKarmaPoints;
        @SerializedName("startKarmaPoints")
        public double startKarmaPoints;
        @SerializedName("endKarmaPoints")
        public double endKarmaPoints;
        @SerializedName("level")
        public int level;

        @Override
        public String toString() {
            // Prints all four fields for logging; double values use Java's default decimal
            // formatting.
            return "KarmaData{" +
                    "currentKarmaPoints=" + currentKarmaPoints +
                    ", startKarmaPoints=" + startKarmaPoints +
                    ", endKarmaPoints=" + endKarmaPoints +
                    ", level=" + level +
                    '}';
        }
    }

    /**
     * Filled from the nested "karmaData" object; it stays null when that key is absent, and
     * toString of Profile does not print it.
     */
    @SerializedName("karmaData")
    private KarmaData karmaData;

    public KarmaData getKarmaData() {
        return karmaData;
    }

    public void setKarmaData(KarmaData karmaData) {
        this.karmaData = karmaData;
    }

    public boolean isBlockedByMe() {
        return blockedByMe;
    }

    public void setBlockedByMe(boolean blockedByMe) {
        this.blockedByMe = blockedByMe;
    }

    /**
     * The key "accountSource" is stored as source.
     */
    @SerializedName("accountSource")
    private int source;

    private boolean isSelected;

    /**
     * Written by the constructors and setFriend, but isFriend() recomputes from favorited and
     * favouriteReceived and never reads this field.
     */
    private boolean isFriend;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("phoneNumberVerified")
    private int phoneNumberVerified;

    @SerializedName("rated")
    private int rated;

    @SerializedName("activeCampaignCount")
    private int activeCampaignCount;

    @SerializedName("reason")
    private String reason;

    /**
     * Flag compared with 1 together with favorited; not to be confused with
     * favouriteReceivedCount, which fills favouritedJammersCount.
     */
    @SerializedName("favouriteReceived")
    private int favouriteReceived;

    private boolean isFeaturedcountUpdated = false;

    @SerializedName("dictVersion")
    private float dictVersion;

    @SerializedName("profaneDictVersion")
    private float profaneDictVersion;

    /**
     * Kept as the raw JSON string; getForcedPlaystoreAppVersion parses it on every call, and the
     * setter stores the decimal text of an int.
     */
    @SerializedName("forcedPlaystoreAppVersion")
    private String forcedPlaystoreAppVersion;

    @SerializedName("stablePlaystoreAppVersion")
    private String stablePlaystoreAppVersion;

    @SerializedName("address")
    private Address address;

    @SerializedName("monthlyStats")
    private MonthlyStats monthlyStats;

    /**
     * Starts null; isPremiumUser treats null and an empty list alike as not premium.
     */
    @SerializedName("subscription")
    private List<Subscription> subscription = null;

    @SerializedName("currentStreak")
    private int currentStreak = 0;

    /**
     * The key "baseLine" is read only through isBaselineForExperiment, which is true just for the
     * value 1.
     */
    @SerializedName("baseLine")
    private int baseLine = 0;

    public String getAbout() {
        return about;
    }

    public Campaign getActiveCampaign() {
        return activeCampaign;
    }

    public int getActiveCampaignCount() {
        return activeCampaignCount;
    }

    public Address getAddress() {
        return address;
    }

    public int getAdminLevel() {
        return adminLevel;
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public Long getBirthday() {
        return birthday;
    }

    public int getChatPrivacy() {
        return chatPrivacy;
    }

    public int getCountCircles() {
        return countCircles;
    }

    public int getCountGivenLikes() {
        return countGivenLikes;
    }

    public int getCountJams() {
        return countJams;
    }

    public int getCountLikes() {
        return countLikes;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCurrentLevelKarma() {
        return currentLevelKarma;
    }

    public int getCurrentStreak() {
        return currentStreak;
    }

    public float getDictVersion() {
        return dictVersion;
    }

    public String getEmail() {
        return email;
    }

    public int getEventCount() {
        return eventCount;
    }

    public int getFavorited() {
        return favorited;
    }

    public int getFavouriteReceived() {
        return favouriteReceived;
    }

    public int getFavouritedCount() {
        return favouritedCount;
    }

    public int getFavouritedJammersCount() {
        return favouritedJammersCount;
    }

    public String getFbUserId() {
        return fbUserId;
    }

    public int getFeaturedCount() {
        return featuredCount;
    }

    /**
     * Integer.valueOf is unboxed to int; a null string, text such as "12a", or a number outside
     * int range such as "3000000000" throws NumberFormatException, while "+5" parses to 5.
     */
    public int getForcedPlaystoreAppVersion() {
        try {
            return Integer.valueOf(forcedPlaystoreAppVersion);
        } catch (NumberFormatException e) {
            // missing or non-numeric value falls back to a fixed version code
            return 20020616;
        }
    }

    public int getFriendCount() {
        return friendCount;
    }

    public String getGender() {
        return gender;
    }

    public String getGoogleUserId() {
        return googleUserId;
    }

    public String getImage() {
        return image;
    }

    public String getImageToSend() {
        return imageToSend;
    }

    public String getInstagramHandle() {
        return instagramHandle;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getJamMilestone() {
        return jamMilestone;
    }

    public int getJamStreak() {
        return jamStreak;
    }

    public int getJammedWithCount() {
        return jammedWithCount;
    }

    public long getJoinedTimeStamp() {
        return joinedTimeStamp;
    }

    public float getKarma() {
        return karma;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public int getLevel() {
        return level;
    }

    public int getLikeMilestone() {
        return likeMilestone;
    }

    public String getLocation() {
        return location;
    }

    public MonthlyStats getMonthlyStats() {
        return monthlyStats;
    }

    public int getNewHeight() {
        return newHeight;
    }

    public int getNextLevelAt() {
        return nextLevelAt;
    }

    public int getOldHeight() {
        return oldHeight;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getPendingJams() {
        return pendingJams;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getPhoneNumberVerified() {
        return phoneNumberVerified;
    }

    public float getProfaneDictVersion() {
        return profaneDictVersion;
    }

    public Brand getProfileBrand() {
        return profileBrand;
    }

    public int getRated() {
        return rated;
    }

    public String getReason() {
        return reason;
    }

    public long getRegisteredDate() {
        return registeredDate;
    }

    public int getReportCount() {
        return reportCount;
    }

    public ArrayList<String> getSecondaryLanguages() {
        return secondaryLanguages;
    }

    public int getSource() {
        return source;
    }

    public double getSpellScore() {
        return spellScore;
    }

    /**
     * Parses exactly like getForcedPlaystoreAppVersion and shares the same fallback constant, so
     * changing one fallback alone makes the two diverge.
     */
    public int getStablePlaystoreAppVersion() {
        try {
            return Integer.valueOf(stablePlaystoreAppVersion);
        } catch (NumberFormatException e) {
            // missing or non-numeric value falls back to a fixed version code
            return 20020616;
        }
    }

    public List<Subscription> getSubscription() {
        return subscription;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getTwitterHandle() {
        return twitterHandle;
    }

    public String getUserHandle() {
        return userHandle;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAcceptedInvite() {
        return acceptedInvite;
    }

    /**
     * Example: chatPrivacy 2 with favorited 1 and favouriteReceived 0 returns false; chatPrivacy 1
     * returns true whatever the flags are; 0 or 3 return false.
     */
    public boolean isAvailableToChat() {
        if (chatPrivacy == 1)
            return true;
        if (chatPrivacy == 2) {
            if ((favorited == 1 && favouriteReceived == 1)) {
                return true;
            } else return false;
        }
        return false;
    }

    /**
     * Any baseLine other than 1, including the default 0, means this profile is not in the
     * baseline group.
     */
    public boolean isBaselineForExperiment() {
        return (baseLine == 1);
    }

    public boolean isFbFriend() {
        return isFbFriend;
    }

    public boolean isFeaturedcountUpdated() {
        return isFeaturedcountUpdated;
    }

    /**
     * Because && short-circuits, userId is dereferenced only when both flags are 1, so it must be
     * non-null in that case; if AppStorage.getUserId() is null, equalsIgnoreCase returns false and
     * the profile still counts as a friend. The id match ignores case, so the own profile never
     * counts.
     */
    public boolean isFriend() {
        if (favorited == 1 && favouriteReceived == 1 && !this.userId.equalsIgnoreCase(AppStorage.getUserId()))
            return true;

        return false;
    }

    /**
     * Returns the raw int flag, not a boolean, despite the "is" prefix.
     */
    public int isHideLocation() {
        return hideLocation;
    }

    /**
     * A null userId or no stored own profile yields false; the ids are compared case-sensitively,
     * unlike the case-insensitive match in isFriend().
     */
    public boolean isMyProfile() {
        if ((AppStorage.getOwnProfile() != null) && this.userId != null) {
            return this.userId.equals(AppStorage.getOwnProfile().userId);
        }
        return false;
    }

    /**
     * Walks the list in order and stops at the first subscription whose status is 1; a list of
     * only other statuses returns false.
     */
    public boolean isPremiumUser() {
        if (getSubscription() != null && getSubscription().size() > 0) {
            for (Subscription subscription : getSubscription()) {
                if (subscription.getStatus() == 1)
                    return true;
            }
        }
        return false;

    }

    public boolean isRejectedInvite() {
        return rejectedInvite;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setAcceptedInvite(boolean acceptedInvite) {
        this.acceptedInvite = acceptedInvite;
    }

    public void setActiveCampaign(Campaign campaign) {
        this.activeCampaign = campaign;
    }

    public void setActiveCampaignCount(int activeCampaignCount) {
        this.activeCampaignCount = activeCampaignCount;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setAdminLevel(int adminLevel) {
        this.adminLevel = adminLevel;
    }

    public void setBadges(List<Badge> badges) {
        this.badges = badges;
    }

    /**
     * Only isBaselineForExperiment reads this value back, and only 1 counts.
     */
    public void setBaseLine(int baseLine) {
        this.baseLine = baseLine;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public void setChatPrivacy(int chatPrivacy) {
        this.chatPrivacy = chatPrivacy;
    }

    public void setCountCircles(int countCircles) {
        this.countCircles = countCircles;
    }

    public void setCountGivenLikes(int countGivenLikes) {
        this.countGivenLikes = countGivenLikes;
    }

    public void setCountJams(int countJams) {
        this.countJams = countJams;
    }

    public void setCountLikes(int countLikes) {
        this.countLikes = countLikes;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrentLevelKarma(int currentLevelKarma) {
        this.currentLevelKarma = currentLevelKarma;
    }

    public void setCurrentStreak(int currentStreak) {
        this.currentStreak = currentStreak;
    }

    public void setDictVersion(float dictVersion) {
        this.dictVersion = dictVersion;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setFavorited(int favorited) {
        this.favorited = favorited;
    }

    public void setFavouriteReceived(int favouriteReceived) {
        this.favouriteReceived = favouriteReceived;
    }

    public void setFavouritedCount(int favouritedCount) {
        this.favouritedCount = favouritedCount;
    }

    public void setFavouritedJammersCount(int favouritedJammersCount) {
        this.favouritedJammersCount = favouritedJammersCount;
    }

    public void setFbFriend(boolean fbFriend) {
        isFbFriend = fbFriend;
    }

    public void setFbUserId(String fbUserId) {
        this.fbUserId = fbUserId;
    }

    /**
     * Purely local bookkeeping; nothing else in this class reads the flag.
     */
    public void setFeaturedcountUpdated(boolean featuredcountUpdated) {
        isFeaturedcountUpdated = featuredcountUpdated;
    }

    /**
     * Stores the int as decimal text, so setting 5 and then calling the getter returns 5 without
     * using the fallback.
     */
    public void setForcedPlaystoreAppVersion(int forcedPlaystoreAppVersion) {
        this.forcedPlaystoreAppVersion = String.valueOf(forcedPlaystoreAppVersion);
    }

    /**
     * Does not change what isFriend() returns, since that method recomputes from favorited and
     * favouriteReceived.
     */
    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoogleUserId(String googleUserId) {
        this.googleUserId = googleUserId;
    }

    public void setHideLocation(int hideLocation) {
        this.hideLocation = hideLocation;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageToSend(String imageToSend) {
        this.imageToSend = imageToSend;
    }

    public void setInstagramHandle(String instagramHandle) {
        this.instagramHandle = instagramHandle;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setJamMilestone(int jamMilestone) {
        this.jamMilestone = jamMilestone;
    }

    public void setJamStreak(int jamStreak) {
        this.jamStreak = jamStreak;
    }

    public void setJammedWithCount(int jammedWithCount) {
        this.jammedWithCount = jammedWithCount;
    }

    public void setJoinedTimeStamp(long joinedTimeStamp) {
        this.joinedTimeStamp = joinedTimeStamp;
    }

    public void setKarma(float karma) {
        this.karma = karma;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLikeMilestone(int likeMilestone) {
        this.likeMilestone = likeMilestone;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMonthlyStats(MonthlyStats monthlyStats) {
        this.monthlyStats = monthlyStats;
    }

    /**
     * isMyProfile() ignores the field this writes, so this affects only JSON output and toString.
     */
    public void setMyProfile(boolean myProfile) {
        isMyProfile = myProfile;
    }

    public void setNewHeight(int newHeight) {
        this.newHeight = newHeight;
    }

    public void setNextLevelAt(int nextLevelAt) {
        this.nextLevelAt = nextLevelAt;
    }

    public void setOldHeight(int oldHeight) {
        this.oldHeight = oldHeight;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setPendingJams(int pendingJams) {
        this.pendingJams = pendingJams;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberVerified(int phoneNumberVerified) {
        this.phoneNumberVerified = phoneNumberVerified;
    }

    public void setProfaneDictVersion(float profaneDictVersion) {
        this.profaneDictVersion = profaneDictVersion;
    }

    public void setProfileBrand(Brand profileBrand) {
        this.profileBrand = profileBrand;
    }

    public void setRated(int rated) {
        this.rated = rated;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRegisteredDate(long registeredDate) {
        this.registeredDate = registeredDate;
    }

    public void setRejectedInvite(boolean rejectedInvite) {
        this.rejectedInvite = rejectedInvite;
    }

    /**
     * Stores the given list reference, so later changes made by the caller to that list show
     * through getSecondaryLanguages.
     */
    public void setSecondaryLanguages(ArrayList<String> secondaryLanguages) {
        this.secondaryLanguages = secondaryLanguages;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSpellScore(double spellScore) {
        this.spellScore = spellScore;
    }

    /**
     * Same int-to-string conversion as setForcedPlaystoreAppVersion; a negative value is stored as
     * "-5" and parses back unchanged.
     */
    public void setStablePlaystoreAppVersion(int stablePlaystoreAppVersion) {
        this.stablePlaystoreAppVersion = String.valueOf(stablePlaystoreAppVersion);
    }

    public void setSubscription(List<Subscription> subscription) {
        this.subscription = subscription;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setTwitterHandle(String twitterHandle) {
        this.twitterHandle = twitterHandle;
    }

    public void setUserHandle(String userHandle) {
        this.userHandle = userHandle;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints the raw version strings rather than the parsed ints and labels favouriteReceived as
     * "favouritedReceived"; friendCount, karmaData, isFriend and baseLine are not included. Nested
     * objects print through their own toString.
     */
    @Override
    public String toString() {
        return "Profile{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", imageToSend='" + imageToSend + '\'' +
                ", about='" + about + '\'' +
                ", location='" + location + '\'' +
                ", email='" + email + '\'' +
                ", image='" + image + '\'' +
                ", thumbnailImage='" + thumbnailImage + '\'' +
                ", twitterHandle='" + twitterHandle + '\'' +
                ", instagramHandle='" + instagramHandle + '\'' +
                ", fbUserId='" + fbUserId + '\'' +
                ", googleUserId='" + googleUserId + '\'' +
                ", userHandle='" + userHandle + '\'' +
                ", registeredDate=" + registeredDate +
                ", joinedTimeStamp=" + joinedTimeStamp +
                ", lastActiveTime=" + lastActiveTime +
                ", chatPrivacy=" + chatPrivacy +
                ", favouritedJammersCount=" + favouritedJammersCount +
                ", favouritedCount=" + favouritedCount +
                ", level=" + level +
                ", hideLocation=" + hideLocation +
                ", nextLevelAt=" + nextLevelAt +
                ", newHeight=" + newHeight +
                ", oldHeight=" + oldHeight +
                ", reportCount=" + reportCount +
                ", countCircles=" + countCircles +
                ", countJams=" + countJams +
                ", spellScore=" + spellScore +
                ", pendingJams=" + pendingJams +
                ", countLikes=" + countLikes +
                ", countGivenLikes=" + countGivenLikes +
                ", featuredCount=" + featuredCount +
                ", karma=" + karma +
                ", jamStreak=" + jamStreak +
                ", isMyProfile=" + isMyProfile +
                ", secondaryLanguages=" + secondaryLanguages +
                ", primaryLanguage='" + primaryLanguage + '\'' +
                ", currentLevelKarma=" + currentLevelKarma +
                ", acceptedInvite=" + acceptedInvite +
                ", blockedByMe=" + blockedByMe +
                ", rejectedInvite=" + rejectedInvite +
                ", gender='" + gender + '\'' +
                ", jamMilestone=" + jamMilestone +
                ", activeCampaign=" + activeCampaign +
                ", likeMilestone=" + likeMilestone +
                ", isFbFriend=" + isFbFriend +
                ", isOnline=" + isOnline +
                ", onlineStatus=" + onlineStatus +
                ", jammedWithCount=" + jammedWithCount +
                ", birthday=" + birthday +
                ", adminLevel=" + adminLevel +
                ", eventCount=" + eventCount +
                ", favorited=" + favorited +
                ", badges=" + badges +
                ", profileBrand=" + profileBrand +
                ", source=" + source +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", phoneNumberVerified=" + phoneNumberVerified +
                ", rated=" + rated +
                ", activeCampaignCount=" + activeCampaignCount +
                ", reason='" + reason + '\'' +
                ", favouritedReceived=" + favouriteReceived +
                ", isFeaturedcountUpdated=" + isFeaturedcountUpdated +
                ", dictVersion=" + dictVersion +
                ", profaneDictVersion=" + profaneDictVersion +
                ", forcedPlaystoreAppVersion='" + forcedPlaystoreAppVersion + '\'' +
                ", stablePlaystoreAppVersion='" + stablePlaystoreAppVersion + '\'' +
                ", address=" + address +
                ", monthlyStats=" + monthlyStats +
                ", subscription=" + subscription +
                ", currentStreak=" + currentStreak +
                ", isSelected=" + isSelected +
                '}';
    }

    public Profile() {
        // Both flags are still 0 at this point, so isFriend always starts false; Gson fills fields
        // only after this constructor returns and does not rerun this line.
        isFriend = (favouriteReceived == 1 && favorited == 1);
        isSelected = false;
    }

    public Profile(String userId, String userName, String userHandle, String about, String location, String thumbnailImage,
                   String image, int level, int jamsCount, int hideLoaction, Address address,
                   int likeCount, int featuredCount, int favouritedCount, int chatPrivacy, int favouriteReceived,
                   int favouriteReceivedCount, int friendCount, long joinedTimeStamp, boolean isFriend) {
        this.isFriend = (this.favouriteReceived == 1 && this.favorited == 1);
        isSelected = false;
        this.userId = userId;
        this.userName = userName;
        this.userHandle = userHandle;
        this.about = about;
        this.location = location;
        this.image = image;
        this.thumbnailImage = thumbnailImage;
        this.level = level;
        this.countJams = jamsCount;
        this.countLikes = likeCount;
        // The favouritedCount argument goes into favorited, the flag that isFriend() and
        // isAvailableToChat() compare with 1, while the favouritedCount field itself stays 0.
        this.favorited = favouritedCount;
        this.hideLocation = hideLoaction;
        this.address = address;
        this.featuredCount = featuredCount;
        this.chatPrivacy = chatPrivacy;
        this.favouriteReceived = favouriteReceived;
        // The favouriteReceivedCount argument fills favouritedJammersCount, matching that field's
        // JSON key.
        this.favouritedJammersCount = favouriteReceivedCount;
        this.friendCount = friendCount;
        this.joinedTimeStamp = joinedTimeStamp;
        // The caller's value wins over the computed one, but isFriend() still recomputes from the
        // flags and does not return it.
        this.isFriend = isFriend;
    }

}
