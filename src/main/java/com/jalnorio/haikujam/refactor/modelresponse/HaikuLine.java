/*
 * Holds one line of a haiku together with its author's public profile data, filled by Gson from
 * the JSON keys in the @SerializedName annotations, several of which differ from the Java field
 * names (hjHandle to userHandle, fullName to author, timeStamp to addedTime). Flags such as
 * favourited, favouriteReceived, online and canChat are ints, and isFriend() counts a 1 in both
 * favourite flags as friendship. getUserProfile rebuilds a Profile from the line's own fields on
 * every call and stores it in userProfile, which toString also prints. Instances can be cloned
 * shallowly and serialized.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HaikuLine implements Serializable, Cloneable
{

 

    @SerializedName("about")
    public String about;

    /**
     * The JSON key is hjHandle, so a response that sends userHandle instead leaves this field
     * null.
     */
    @SerializedName("hjHandle")
    public String userHandle;

    @SerializedName("likeCount")
    public int likeCount;

    @SerializedName("haikuCount")
    public int haikuCount;

    @SerializedName("karmaLevel")
    public int karmaLevel;

    @SerializedName("location")
    public String location;

    @SerializedName("userId")
    public String userId;

    /**
     * Filled from the JSON key fullName.
     */
    @SerializedName("fullName")
    public String author;

    @SerializedName("line")
    public String line;

    /**
     * Starts as an empty string, so a response without a thumbnail key leaves "" rather than null,
     * because Gson builds the object through the no-arg constructor and overwrites only the keys
     * it finds; the two constructors that take a thumbnail replace it, possibly with null.
     */
    @SerializedName("thumbnail")
    public String userThumbnail = "";

    /**
     * No constructor sets this, so it stays "" unless JSON or setUserImage supplies a value.
     */
    @SerializedName("image")
    public String userImage = "";

    /**
     * Filled from the JSON key timeStamp, and 0 when that key is absent.
     */
    @SerializedName("timeStamp")
    public long addedTime = 0;

    /**
     * Null unless the JSON carries address or the five-argument constructor is used.
     */
    @SerializedName("address")
    public Address address;

    @SerializedName("color")
    public int color = 0;

    @SerializedName("hideLocation")
    public int hideLocation;

    @SerializedName("featuredCount")
    public int featuredCount;

    /**
     * Read by isFriend(), where only the value 1 counts.
     */
    @SerializedName("favouriteReceived")
    public int favouriteReceived;

    @SerializedName("canChat")
    public int canChat;

    /**
     * The other flag read by isFriend(); again only the value 1 counts.
     */
    @SerializedName("favourited")
    public int favourited;

    @SerializedName("online")
    public int online;

    /**
     * Private, but Gson still fills it because it reads and writes fields directly, whatever their
     * access.
     */
    @SerializedName("chatPrivacy")
    private int chatPrivacy;

    /**
     * A separate count from favouriteReceived; getUserProfile passes both to the Profile
     * constructor.
     */
    @SerializedName("favouriteReceivedCount")
    private int favouriteReceivedCount;

    public int getFavouriteReceivedCount()
    {
        return favouriteReceivedCount;
    }

    public void setFavouriteReceivedCount(final int favouriteReceivedCount)
    {
        this.favouriteReceivedCount = favouriteReceivedCount;
    }

    @SerializedName("joinedTimeStamp")
    private long joinedTimeStamp;

    public long getJoinedTimeStamp()
    {
        return joinedTimeStamp;
    }

    public void setJoinedTimeStamp(final long joinedTimeStamp)
    {
        this.joinedTimeStamp = joinedTimeStamp;
    }

    @SerializedName("friendCount")
    private int friendCount;

    public int getFriendCount()
    {
        return friendCount;
    }

    public void setFriendCount(final int friendCount)
    {
        this.friendCount = friendCount;
    }

    public int getChatPrivacy()
    {
        return chatPrivacy;
    }

    public void setChatPrivacy(final int chatPrivacy)
    {
        this.chatPrivacy = chatPrivacy;
    }

    /**
     * Has no JSON key; it stays null until setUserProfile or getUserProfile runs, and each
     * getUserProfile call replaces it.
     */
    private Profile userProfile;

    public int getFavouriteReceived()
    {
        return favouriteReceived;
    }

    public void setFavouriteReceived(final int favouriteReceived)
    {
        this.favouriteReceived = favouriteReceived;
    }

    public String getAbout()
    {
        return about;
    }

    public void setAbout(final String about)
    {
        this.about = about;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(final String location)
    {
        this.location = location;
    }

    public String getUserHandle()
    {
        return userHandle;
    }

    public void setUserHandle(final String userHandle)
    {
        this.userHandle = userHandle;
    }

    public int getKarmaLevel()
    {
        return karmaLevel;
    }

    public void setKarmaLevel(final int karmaLevel)
    {
        this.karmaLevel = karmaLevel;
    }

    public int getHaikuCount()
    {
        return haikuCount;
    }

    public void setHaikuCount(final int haikuCount)
    {
        this.haikuCount = haikuCount;
    }

    public int getLikeCount()
    {
        return likeCount;
    }

    public void setLikeCount(final int likeCount)
    {
        this.likeCount = likeCount;
    }

    public int getHideLocation()
    {
        return hideLocation;
    }

    public void setHideLocation(final int hideLocation)
    {
        this.hideLocation = hideLocation;
    }

    public int getFeaturedCount()
    {
        return featuredCount;
    }

    public void setFeaturedCount(final int featuredCount)
    {
        this.featuredCount = featuredCount;
    }

    public int getFavourited()
    {
        return favourited;
    }

    public void setFavourited(final int favourited)
    {
        this.favourited = favourited;
    }

    public int getOnline()
    {
        return online;
    }

    public void setOnline(final int online)
    {
        this.online = online;
    }

    public Address getAddress()
    {
        return address;
    }

    public void setAddress(final Address address)
    {
        this.address = address;
    }

    /**
     * True if the explicit flag is set or both favourite ints equal 1; for example favourited=1
     * and favouriteReceived=1 with the flag false gives true, while favourited=1 and
     * favouriteReceived=2 gives false.
     */
    public boolean isFriend()
    {
        return isFriend || (favourited == 1 && favouriteReceived == 1);
    }

    /**
     * Sets only the explicit flag, so setFriend(false) cannot make isFriend() false while both
     * favourite flags are 1.
     */
    public void setFriend(final boolean isFriend)
    {
        this.isFriend = isFriend;
    }


    /**
     * Builds a new Profile from the argument's getters; this line's own fields are left unchanged,
     * the next getUserProfile call replaces the result, and a null argument throws
     * NullPointerException at the first getter.
     */
    public void setUserProfile(final Profile profile)
    {
        userProfile = new Profile(profile.getUserId(), profile.getUserName(), profile.getUserHandle(), profile
                .getAbout(), profile.getLocation(), profile.getThumbnailImage(), profile.getImage(), profile
                .getCurrentLevelKarma(), profile.getCountJams(), profile.isHideLocation(), profile.getAddress(),
                profile.getCountLikes(), profile.getFeaturedCount(), profile.getFavorited(), profile.getChatPrivacy(), profile
                .getFavouriteReceived(), profile.getFavouritedJammersCount(), profile.getFriendCount(),profile.getJoinedTimeStamp(),profile.isFriend());
    }

    public Profile getUserProfile()
    {
        // Builds a fresh Profile on every call from the current field values, so setter changes
        // show up, and it overwrites whatever setUserProfile stored; the friend argument is the
        // combined isFriend() result, not the raw field.
        userProfile = new Profile(userId, author, userHandle, about, location, userThumbnail, userImage,
                karmaLevel, haikuCount, hideLocation, address, likeCount, featuredCount, favourited, chatPrivacy,
                favouriteReceived, favouriteReceivedCount, friendCount, joinedTimeStamp,isFriend());
        return userProfile;
    }


    public int getCanChat()
    {
        return canChat;
    }

    public void setCanChat(final int canChat)
    {
        this.canChat = canChat;
    }

    /**
     * All fields not passed here keep their defaults: ints 0, userImage "", addedTime 0 and the
     * isFriend flag false.
     */
    public HaikuLine(final String userId, final String author, final String line, final String userThumbnail,
                     final Address address)
    {
        super();
        this.userId = userId;
        this.author = author;
        this.line = line;
        this.userThumbnail = userThumbnail;
        this.address = address;

    }

    /**
     * Like the five-argument constructor but leaves address null.
     */
    public HaikuLine(final String userId, final String author, final String line, final String userThumbnail)
    {
        super();
        this.userId = userId;
        this.author = author;
        this.line = line;
        this.userThumbnail = userThumbnail;

    }

    /**
     * Gson uses this constructor when it is present, so the field initializers apply to parsed
     * objects.
     */
    public HaikuLine()
    {
        super();
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(final String userId)
    {
        this.userId = userId;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(final String author)
    {
        this.author = author;
    }

    public String getLine()
    {
        return line;
    }

    public void setLine(final String line)
    {
        this.line = line;
    }

    public String getUserThumbnail()
    {
        return userThumbnail;
    }

    public void setUserThumbnail(final String userThumbnail)
    {
        this.userThumbnail = userThumbnail;
    }

    public String getUserImage()
    {
        return userImage;
    }

    public void setUserImage(final String userImage)
    {
        this.userImage = userImage;
    }

    public long getAddedTime()
    {
        return addedTime;
    }

    public void setAddedTime(final long addedTime)
    {
        this.addedTime = addedTime;
    }

    public int getColor()
    {
        return color;
    }

    public void setColor(final int color)
    {
        this.color = color;
    }

    /**
     * Object.clone copies field by field, so the copy shares the Address and Profile objects with
     * the original; because the class implements Cloneable, the exception is not raised here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public String toString()
    {
        // Prints userProfile as last stored, without calling getUserProfile, and prints the raw
        // isFriend field rather than the isFriend() result.
        return "HaikuLine{" +
                "userId='" + userId + '\'' +
                ", color=" + color +
                ", author='" + author + '\'' +
                ", about='" + about + '\'' +
                ", location='" + location + '\'' +
                ", userHandle='" + userHandle + '\'' +
                ", karmaLevel=" + karmaLevel +
                ", haikuCount=" + haikuCount +
                ", likeCount=" + likeCount +
                ", hideLocation=" + hideLocation +
                ", featuredCount=" + featuredCount +
                ", favouriteReceived=" + favouriteReceived +
                ", canChat=" + canChat +
                ", favourited=" + favourited +
                ", line='" + line + '\'' +
                ", userThumbnail='" + userThumbnail + '\'' +
                ", userImage='" + userImage + '\'' +
                ", addedTime=" + addedTime +
                ", online=" + online +
                ", address=" + address +
                ", chatPrivacy=" + chatPrivacy +
                ", favouriteReceivedCount=" + favouriteReceivedCount +
                ", joinedTimeStamp=" + joinedTimeStamp +
                ", friendCount=" + friendCount +
                ", userProfile=" + userProfile +
                ", isFriend=" + isFriend +
                '}';
    }

    /**
     * Evaluated once, at creation, while favourited and favouriteReceived are still 0, so it
     * starts false; setFriend or a JSON key "isFriend" sets it. isFriend() also reads the two
     * favourite flags, so it follows later changes to them.
     */
    boolean isFriend = favourited == 1 && favouriteReceived == 1;
}
