/*
 * Gson-mapped comment on a haiku that also carries its author's profile fields and its place in a
 * thread. child holds the replies, parentCommentId and threadComment point to other comments, and
 * subCommentCount is the reply count as sent. Next to the JSON fields it keeps view state
 * (loading, reply, opened, need-to-show, profane-opened and blue tint) that is set on the device.
 * getSpannedComment turns the text and mentions into a clickable CharSequence through
 * TextPredictor, getUserProfile copies the author fields into a new Profile, and compareTo orders
 * comments newest first.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import com.jalnorio.haikujam.refactor.comment.contracts.CommentSpanClickablesCallback;
import com.jalnorio.haikujam.utils.TextPredictor;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable, Comparable<Comment>{

    public boolean isLoading;

    public boolean isReply;

    public boolean isOpened;

    /**
     * Public and boxed, so it can be written directly or set to null through setIsProfane; it
     * starts at 0.
     */
    @SerializedName("isProfane")
    public Integer isProfane = 0;

    @SerializedName("_id")
    private String id;

    @SerializedName("haikuId")
    private String haikuId;

    @SerializedName("userId")
    private String userId;

    @SerializedName("comment")
    private String comment;

    /**
     * A boxed Long that compareTo unboxes, so every comment being sorted needs a non-null
     * timestamp, or the comparison throws NullPointerException.
     */
    @SerializedName("timeStamp")
    private Long timeStamp;

    /**
     * mention and child start as empty lists, so they read non-null until a setter or a JSON null
     * replaces them.
     */
    @SerializedName("mention")
    private ArrayList<Mention> mention = new ArrayList<>();

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("about")
    private String about;

    @SerializedName("chatPrivacy")
    private int chatPrivacy;

    @SerializedName("location")
    private String location;

    @SerializedName("favourited")
    private int favourited;

    @SerializedName("favouriteReceivedCount")
    private int favouriteReceivedCount;

    @SerializedName("haikuCount")
    private int haikuCount;

    @SerializedName("picture")
    private String picture;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("hjHandle")
    private String hjHandle;

    /**
     * Exposed through two getter and setter pairs, getIsYou/setIsYou and getYou/setYou, which all
     * read and write this one field.
     */
    @SerializedName("isYou")
    private Boolean isYou;

    /**
     * Nested replies; each element is a full Comment and can carry its own child list.
     */
    @SerializedName("child")
    private ArrayList<Comment> child = new ArrayList<>();

    @SerializedName("subCommentCount")
    private Integer subCommentCount;

    /**
     * Public reference to another Comment that is kept alongside parentCommentId; toString prints
     * it in full through its own toString.
     */
    public Comment threadComment;

    @SerializedName("parentCommentId")
    private String parentCommentId;

    @SerializedName("isCommentLiked")
    private int isCommentLiked;

    @SerializedName("commentLikeCount")
    private int commentLikeCount = 0;

    @SerializedName("friendCount")
    private int friendCount;

    private boolean isNeedToShow;
    private boolean isProfaneChateOpened;
    private boolean showBlueTint = false;

    public String getAbout() {
        return about;
    }

    public int getChatPrivacy() {
        return chatPrivacy;
    }

    public ArrayList<Comment> getChild() {
        return child;
    }

    public String getComment() {
        return comment;
    }

    public int getCommentLikeCount() {
        return commentLikeCount;
    }

    public int getFavouriteReceivedCount() {
        return favouriteReceivedCount;
    }

    public int getFavourited() {
        return favourited;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public String getFullName() {
        return fullName;
    }

    public int getHaikuCount() {
        return haikuCount;
    }

    public String getHaikuId() {
        return haikuId;
    }

    public String getHjHandle() {
        return hjHandle;
    }

    public String getId() {
        return id;
    }

    public int getIsCommentLiked() {
        return isCommentLiked;
    }

    public Integer getIsProfane() {
        return isProfane;
    }

    public Boolean getIsYou() {
        return isYou;
    }

    public String getLocation() {
        return location;
    }

    public ArrayList<Mention> getMention() {
        return mention;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public String getPicture() {
        return picture;
    }

    public CharSequence getSpannedComment(CommentSpanClickablesCallback commentSpanClickablesCallback) {
        String commentText = String.format("@%s %s", hjHandle, comment);
        return TextPredictor.buildCommentText(mention, id, commentText, isReply, commentSpanClickablesCallback);
    }

    public Integer getSubCommentCount() {
        return subCommentCount;
    }

    public Comment getThreadComment() {
        return threadComment;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Builds a new Profile on every call from the author fields stored in this comment, so changes
     * to the returned Profile do not reach this comment. haikuCount goes to setCountJams and
     * favouriteReceivedCount to setFavouritedJammersCount.
     */
    public Profile getUserProfile() {
        Profile model = new Profile();
        model.setUserId(this.userId);
        model.setUserName(this.fullName);
        model.setUserHandle(this.hjHandle);
        model.setCountJams(this.haikuCount);
        model.setFavouritedJammersCount(this.favouriteReceivedCount);
        model.setAbout(this.about);
        model.setFavorited(this.favourited);
        model.setChatPrivacy(this.chatPrivacy);
        model.setLocation(this.location);
        model.setThumbnailImage(this.thumbnail);
        model.setImage(this.picture);
        model.setFriendCount(this.friendCount);
        return model;
    }

    public Boolean getYou() {
        return isYou;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isNeedToShow() {
        return isNeedToShow;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public boolean isProfaneChateOpened() {
        return isProfaneChateOpened;
    }

    public boolean isReply() {
        return isReply;
    }

    public boolean isShowBlueTint() {
        return showBlueTint;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setChatPrivacy(int chatPrivacy) {
        this.chatPrivacy = chatPrivacy;
    }

    public void setChild(ArrayList<Comment> child) {
        this.child = child;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentLikeCount(int commentLikeCount) {
        this.commentLikeCount = commentLikeCount;
    }

    public void setFavouriteReceivedCount(int favouriteReceivedCount) {
        this.favouriteReceivedCount = favouriteReceivedCount;
    }

    public void setFavourited(int favourited) {
        this.favourited = favourited;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setHaikuCount(int haikuCount) {
        this.haikuCount = haikuCount;
    }

    public void setHaikuId(String haikuId) {
        this.haikuId = haikuId;
    }

    public void setHjHandle(String hjHandle) {
        this.hjHandle = hjHandle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCommentLiked(int isCommentLiked) {
        this.isCommentLiked = isCommentLiked;
    }

    public void setIsProfane(Integer isProfane) {
        this.isProfane = isProfane;
    }

    public void setIsYou(Boolean isYou) {
        this.isYou = isYou;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMention(ArrayList<Mention> mention) {
        this.mention = mention;
    }

    public void setNeedToShow(boolean needToShow) {
        isNeedToShow = needToShow;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setProfaneChateOpened(boolean profaneChateOpened) {
        isProfaneChateOpened = profaneChateOpened;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public void setShowBlueTint(boolean showBlueTint) {
        this.showBlueTint = showBlueTint;
    }

    public void setSubCommentCount(Integer subCommentCount) {
        this.subCommentCount = subCommentCount;
    }

    public void setThreadComment(Comment threadComment) {
        this.threadComment = threadComment;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setYou(Boolean you) {
        isYou = you;
    }

    /**
     * Prints threadComment and each child through their own toString, so the output grows with the
     * size of the thread.
     */
    @Override
    public String toString() {
        return "Comment{" + "threadComment=" + threadComment + ", isLoading=" + isLoading + ", isReply=" + isReply + ", isOpened=" + isOpened + ", isProfane=" + isProfane + ", id='" + id + '\'' + ", haikuId='" + haikuId + '\'' + ", userId='" + userId + '\'' + ", comment='" + comment + '\'' + ", timeStamp=" + timeStamp + ", mention=" + mention + ", fullName='" + fullName + '\'' + ", about='" + about + '\'' + ", chatPrivacy=" + chatPrivacy + ", location='" + location + '\'' + ", favourited=" + favourited + ", favouriteReceivedCount=" + favouriteReceivedCount + ", haikuCount=" + haikuCount + ", picture='" + picture + '\'' + ", thumbnail='" + thumbnail + '\'' + ", hjHandle='" + hjHandle + '\'' + ", isYou=" + isYou + ", child=" + child + ", subCommentCount=" + subCommentCount + ", isNeedToShow=" + isNeedToShow + ", parentCommentId='" + parentCommentId + '\'' + ", isCommentLiked=" + isCommentLiked + ", commentLikeCount=" + commentLikeCount + ", friendCount=" + friendCount + ", isProfaneChateOpened=" + isProfaneChateOpened + ", showBlueTint=" + showBlueTint + '}';
    }

    /**
     * The arguments are swapped so that newer comments sort first. Example: with this at 200 and o
     * at 100, Long.compare(100, 200) gives -1, so this comment comes first. Equal timestamps
     * compare as 0 even when the ids differ.
     */
    @Override
    public int compareTo(Comment o) {
        return Long.compare(o.timeStamp, timeStamp);
    }

}
