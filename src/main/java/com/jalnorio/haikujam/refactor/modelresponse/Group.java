/*
 * Holds one group as read from JSON with Gson: each @SerializedName maps a response key onto a
 * field, and the static nested classes Haiku, KarmaRange, UpdatedBy and CreatedBy receive the
 * objects under the keys haiku, karmaRange, updatedBy and createdBy. The no-argument constructor
 * lets Gson build an instance so that field initializers such as newUser = -1 are in place before
 * keys are read. Any key missing from the response leaves its field untouched. Boxed Integer and
 * Boolean fields then stay null, and primitives keep their initial value. The all-argument
 * constructor instead sets every field directly.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, as does each of the four nested classes below, so Java serialization
 * walks into those nested objects as well.
 */
public class Group implements Serializable, Cloneable {

    /**
     * Boxed, so it is null rather than 0 when the response has no incompleteJamCount key; code
     * that unboxes it must check for null first.
     */
    @SerializedName("incompleteJamCount")
    private Integer incompleteJamCount;

    public Integer getIncompleteJamCount() {
        return incompleteJamCount;
    }

    public void setIncompleteJamCount(Integer incompleteJamCount) {
        this.incompleteJamCount = incompleteJamCount;
    }

    @SerializedName("haiku")
    private Haiku haiku;

    @SerializedName("chat")
    private Chat chat;

    /**
     * The JSON key is "_id", not "id", so renaming the annotation value would leave this field
     * unset after parsing.
     */
    @SerializedName("_id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("haikuCount")
    private Integer haikuCount;

    @SerializedName("haikuLikesCount")
    private Integer haikuLikesCount;

    @SerializedName("followerCount")
    private Integer followerCount;

    @SerializedName("updatedBy")
    private UpdatedBy updatedBy;

    @SerializedName("picture")
    private String picture;

    /**
     * Boxed Boolean: when the key is absent it stays null, and a test such as if (getFollowing())
     * would then throw NullPointerException while unboxing.
     */
    @SerializedName("following")
    private Boolean following;

    private boolean selected;

    /**
     * Primitive long, so a missing lastActiveTime reads as 0 rather than null.
     */
    @SerializedName("lastActiveTime")
    private long lastActiveTime;

    /**
     * Read and written through two accessor pairs, getIsMember/setIsMember and
     * getMember/setMember, which all act on this one field.
     */
    @SerializedName("isMember")
    private Boolean isMember;

    @SerializedName("invitedBy")
    private String invitedBy;

    /**
     * Starts null and stays null when "users" is absent, so callers must check before iterating.
     */
    @SerializedName("users")
    private List<Profile> users = null;

    @SerializedName("createdAt")
    private long createdAt;

    @SerializedName("createdBy")
    private CreatedBy createdBy;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("userCount")
    private Integer userCount;

    @SerializedName("privacy")
    private Integer privacy;

    @SerializedName("karmaRange")
    private KarmaRange karmaRange;

    /**
     * Filled from the key "circle_member_item" and exposed only as getDummy/setDummy.
     */
    @SerializedName("circle_member_item")
    private Integer dummy;

    /**
     * The -1 start value stays when the "new" key is absent, because the no-argument constructor
     * runs this initializer. For example, {"new":1} gives 1, {"new":0} gives 0, and {} gives -1.
     */
    @SerializedName("new")
    private int newUser = -1;

    /**
     * Same rule as newUser: -1 remains when "chatStatus" is missing, so -1 can be told apart from
     * a status the server actually sent.
     */
    @SerializedName("chatStatus")
    private int chatStatus = -1;

    @SerializedName("secretCode")
    private String secretCode;

    @SerializedName("unseenHaikuCount")
    private UnseenHaikuCount unseenHaikuCount;

    /**
     * Filled from the key "favourite"; 0 is both the initializer and the int default, so an absent
     * key reads as 0.
     */
    @SerializedName("favourite")
    private int mutuallyFavourited = 0;

    /**
     * Package-private with no annotation, so code in this package can assign it directly as well
     * as through setType.
     */
    ProfileListFragment.ProfileListType type;


    public Chat getChat() {
        return chat;
    }

    public int getChatStatus() {
        return chatStatus;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDummy() {
        return dummy;
    }

    public Integer getFollowerCount() {
        return followerCount;
    }

    public Boolean getFollowing() {
        return following;
    }

    public Haiku getHaiku() {
        return haiku;
    }

    public Integer getHaikuCount() {
        return haikuCount;
    }

    public Integer getHaikuLikesCount() {
        return haikuLikesCount;
    }

    public String getId() {
        return id;
    }

    public String getInvitedBy() {
        return invitedBy;
    }

    public Boolean getIsMember() {
        return isMember;
    }

    public KarmaRange getKarmaRange() {
        return karmaRange;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * Returns the same isMember field as getIsMember, so a value set through either setter is seen
     * by both getters.
     */
    public Boolean getMember() {
        return isMember;
    }

    public int getMutuallyFavourited() {
        return mutuallyFavourited;
    }

    public String getName() {
        return name;
    }

    public int getNewUser() {
        return newUser;
    }

    public String getPicture() {
        return picture;
    }

    public Integer getPrivacy() {
        return privacy;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public ProfileListFragment.ProfileListType getType() {
        return type;
    }

    public UnseenHaikuCount getUnseenHaikuCount() {
        return unseenHaikuCount;
    }

    public UpdatedBy getUpdatedBy() {
        return updatedBy;
    }

    public Integer getUserCount() {
        return userCount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * Group.
     */
    public List<Profile> getUsers() {
        return users;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public void setChatStatus(int chatStatus) {
        this.chatStatus = chatStatus;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(CreatedBy createdBy) {
        this.createdBy = createdBy;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDummy(Integer dummy) {
        this.dummy = dummy;
    }

    public void setFollowerCount(Integer followerCount) {
        this.followerCount = followerCount;
    }

    public void setFollowing(Boolean following) {
        this.following = following;
    }

    public void setHaiku(Haiku haiku) {
        this.haiku = haiku;
    }

    public void setHaikuCount(Integer haikuCount) {
        this.haikuCount = haikuCount;
    }

    public void setHaikuLikesCount(Integer haikuLikesCount) {
        this.haikuLikesCount = haikuLikesCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvitedBy(String invitedBy) {
        this.invitedBy = invitedBy;
    }

    /**
     * Writes the same field as setMember.
     */
    public void setIsMember(Boolean member) {
        isMember = member;
    }

    public void setKarmaRange(KarmaRange karmaRange) {
        this.karmaRange = karmaRange;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    /**
     * Writes the same field as setIsMember.
     */
    public void setMember(Boolean member) {
        isMember = member;
    }

    public void setMutuallyFavourited(int mutuallyFavourited) {
        this.mutuallyFavourited = mutuallyFavourited;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewUser(int newUser) {
        this.newUser = newUser;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPrivacy(Integer privacy) {
        this.privacy = privacy;
    }

    public void setSecretCode(String secretCode) {
        this.secretCode = secretCode;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(ProfileListFragment.ProfileListType type) {
        this.type = type;
    }

    public void setUnseenHaikuCount(UnseenHaikuCount unseenHaikuCount) {
        this.unseenHaikuCount = unseenHaikuCount;
    }

    public void setUpdatedBy(UpdatedBy updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show up here.
     */
    public void setUsers(List<Profile> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        // Wraps String fields in single quotes and prints nested objects and the users list
        // through their own toString; a null name prints as name='null'.
        return "Group{" +
                "incompleteJamCount=" + incompleteJamCount +
                ", haiku=" + haiku +
                ", chat=" + chat +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", haikuCount=" + haikuCount +
                ", haikuLikesCount=" + haikuLikesCount +
                ", followerCount=" + followerCount +
                ", updatedBy=" + updatedBy +
                ", picture='" + picture + '\'' +
                ", following=" + following +
                ", selected=" + selected +
                ", lastActiveTime=" + lastActiveTime +
                ", isMember=" + isMember +
                ", invitedBy='" + invitedBy + '\'' +
                ", users=" + users +
                ", createdAt=" + createdAt +
                ", createdBy=" + createdBy +
                ", thumbnail='" + thumbnail + '\'' +
                ", userCount=" + userCount +
                ", privacy=" + privacy +
                ", karmaRange=" + karmaRange +
                ", dummy=" + dummy +
                ", newUser=" + newUser +
                ", chatStatus=" + chatStatus +
                ", secretCode='" + secretCode + '\'' +
                ", unseenHaikuCount=" + unseenHaikuCount +
                ", mutuallyFavourited=" + mutuallyFavourited +
                ", type=" + type +
                '}';
    }

    /**
     * Used by Gson to create the object before filling fields, which is why the -1 defaults of
     * newUser and chatStatus hold for keys the response omits.
     */
    public Group() {
    }

    /**
     * Assigns all 30 fields, so newUser and chatStatus take whatever is passed and the -1 defaults
     * do not apply. Parameters follow field declaration order. Adjacent ones of the same type,
     * such as haikuCount, haikuLikesCount and followerCount, compile silently if swapped.
     */
    public Group(Integer incompleteJamCount, Haiku haiku, Chat chat, String id, String name, String description, Integer haikuCount, Integer haikuLikesCount, Integer followerCount, UpdatedBy updatedBy, String picture, Boolean following, boolean selected, long lastActiveTime, Boolean isMember, String invitedBy, List<Profile> users, long createdAt, CreatedBy createdBy, String thumbnail, Integer userCount, Integer privacy, KarmaRange karmaRange, Integer dummy, int newUser, int chatStatus, String secretCode, UnseenHaikuCount unseenHaikuCount, int mutuallyFavourited, ProfileListFragment.ProfileListType type) {
        this.incompleteJamCount = incompleteJamCount;
        this.haiku = haiku;
        this.chat = chat;
        this.id = id;
        this.name = name;
        this.description = description;
        this.haikuCount = haikuCount;
        this.haikuLikesCount = haikuLikesCount;
        this.followerCount = followerCount;
        this.updatedBy = updatedBy;
        this.picture = picture;
        this.following = following;
        this.selected = selected;
        this.lastActiveTime = lastActiveTime;
        this.isMember = isMember;
        this.invitedBy = invitedBy;
        // Stores the reference as passed, so the caller and this Group share one list.
        this.users = users;
        this.createdAt = createdAt;
        this.createdBy = createdBy;
        this.thumbnail = thumbnail;
        this.userCount = userCount;
        this.privacy = privacy;
        this.karmaRange = karmaRange;
        this.dummy = dummy;
        this.newUser = newUser;
        this.chatStatus = chatStatus;
        this.secretCode = secretCode;
        this.unseenHaikuCount = unseenHaikuCount;
        this.mutuallyFavourited = mutuallyFavourited;
        this.type = type;
    }

    /**
     * Static, so Gson and other code can create it without an enclosing Group. The text arrives
     * both as the lines list and as the separate line1 to line3 fields, and each is filled only if
     * its key is present.
     */
    public static class Haiku implements Serializable, Cloneable {

        @SerializedName("message")
        private String message;
        @SerializedName("userId")
        private String userId;
        @SerializedName("share")
        private int share;
        @SerializedName("title")
        private String title;
        /**
         * Filled from the key "delivered"; stays 0 when that key is absent.
         */
        @SerializedName("delivered")
        private int deliveryStatus = 0;
        /**
         * Primitive int starting at 0, so a missing "byMe" reads as 0.
         */
        @SerializedName("byMe")
        private int byMe = 0;
        /**
         * Null until the "lines" key is present or setLines is called.
         */
        @SerializedName("lines")
        private ArrayList<String> lines = null;
        @SerializedName("line1")
        private HaikuLine line1;
        @SerializedName("line2")
        private HaikuLine line2;
        @SerializedName("line3")
        private HaikuLine line3;
        @SerializedName("circleId")
        private String circleId;

        public int getByMe() {
            return byMe;
        }

        public String getCircleId() {
            return circleId;
        }

        public int getDeliveryStatus() {
            return deliveryStatus;
        }

        public HaikuLine getLine1() {
            return line1;
        }

        public HaikuLine getLine2() {
            return line2;
        }

        public HaikuLine getLine3() {
            return line3;
        }

        /**
         * Returns the stored ArrayList itself; callers editing it change this Haiku.
         */
        public ArrayList<String> getLines() {
            return lines;
        }

        public String getMessage() {
            return message;
        }

        public int getShare() {
            return share;
        }

        public String getTitle() {
            return title;
        }

        public String getUserId() {
            return userId;
        }

        public void setByMe(int byMe) {
            this.byMe = byMe;
        }

        public void setCircleId(String circleId) {
            this.circleId = circleId;
        }

        public void setDeliveryStatus(int deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
        }

        public void setLine1(HaikuLine line1) {
            this.line1 = line1;
        }

        public void setLine2(HaikuLine line2) {
            this.line2 = line2;
        }

        public void setLine3(HaikuLine line3) {
            this.line3 = line3;
        }

        public void setLines(ArrayList<String> lines) {
            this.lines = lines;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setShare(int share) {
            this.share = share;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "Haiku{" +
                    "message='" + message + '\'' +
                    ", userId='" + userId + '\'' +
                    ", share=" + share +
                    ", title='" + title + '\'' +
                    ", deliveryStatus=" + deliveryStatus +
                    ", byMe=" + byMe +
                    ", lines=" + lines +
                    ", line1=" + line1 +
                    ", line2=" + line2 +
                    ", line3=" + line3 +
                    ", circleId='" + circleId + '\'' +
                    '}';
        }

        public Haiku() {
        }

        /**
         * Assigns all 11 fields, overriding the 0 starting values of deliveryStatus and byMe with
         * the passed values.
         */
        public Haiku(String message, String userId, int share, String title, int deliveryStatus, int byMe, ArrayList<String> lines, HaikuLine line1, HaikuLine line2, HaikuLine line3, String circleId) {

            this.message = message;
            this.userId = userId;
            this.share = share;
            this.title = title;
            this.deliveryStatus = deliveryStatus;
            this.byMe = byMe;
            this.lines = lines;
            this.line1 = line1;
            this.line2 = line2;
            this.line3 = line3;
            this.circleId = circleId;

        }
    }

    /**
     * Both bounds are boxed and may be null when a key is absent; nothing here checks low against
     * high.
     */
    public static class KarmaRange implements Serializable, Cloneable {
        @SerializedName("low")
        private Integer low;
        @SerializedName("high")
        private Integer high;

        public KarmaRange() {
        }

        public Integer getHigh() {
            return high;
        }

        public Integer getLow() {
            return low;
        }

        public void setHigh(Integer high) {
            this.high = high;
        }

        public void setLow(Integer low) {
            this.low = low;
        }

        @Override
        public String toString() {
            return "KarmaRange{" +
                    "low=" + low +
                    ", high=" + high +
                    '}';
        }

        /**
         * Stores the two bounds exactly as given, nulls included.
         */
        public KarmaRange(Integer low, Integer high) {
            this.low = low;
            this.high = high;
        }
    }

    /**
     * Records who last changed the group. Apart from picture, fields follow the usual defaults for
     * missing keys.
     */
    public static class UpdatedBy implements Serializable, Cloneable {
        @SerializedName("userId")
        private String userId;
        /**
         * Primitive long, 0 when "timeStamp" is absent.
         */
        @SerializedName("timeStamp")
        private long timeStamp;
        @SerializedName("fullName")
        private String fullName;
        /**
         * Filled from the key "thumbnail", not "picture". Starts as an empty string rather than
         * null when built through the no-argument constructor, though setPicture or the
         * four-argument constructor can still store null.
         */
        @SerializedName("thumbnail")
        private String picture = "";

        /**
         * Gives Gson an instance whose picture initializer has already run.
         */
        public UpdatedBy() {
        }

        public String getFullName() {
            return fullName;
        }

        public String getPicture() {
            return picture;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public String getUserId() {
            return userId;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "UpdatedBy{" +
                    "userId='" + userId + '\'' +
                    ", timeStamp=" + timeStamp +
                    ", fullName='" + fullName + '\'' +
                    ", picture='" + picture + '\'' +
                    '}';
        }

        /**
         * Sets picture from the argument, replacing the empty-string initializer with whatever is
         * passed.
         */
        public UpdatedBy(String userId, long timeStamp, String fullName, String picture) {
            this.userId = userId;
            this.timeStamp = timeStamp;
            this.fullName = fullName;
            this.picture = picture;
        }
    }

    /**
     * Holds the creator's userId and a timeStamp, with the same key names as the matching fields
     * of UpdatedBy.
     */
    public static class CreatedBy implements Serializable, Cloneable {
        @SerializedName("userId")
        private String userId;
        /**
         * Primitive long, so an absent "timeStamp" reads as 0.
         */
        @SerializedName("timeStamp")
        private long timeStamp;

        /**
         * Assigns both fields directly from the arguments.
         */
        public CreatedBy(String userId, long timeStamp) {
            this.userId = userId;
            this.timeStamp = timeStamp;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public String getUserId() {
            return userId;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "CreatedBy{" +
                    "userId='" + userId + '\'' +
                    ", timeStamp=" + timeStamp +
                    '}';
        }

        /**
         * No-argument form for Gson and for callers that fill fields through setters.
         */
        public CreatedBy() {
        }
    }
}
