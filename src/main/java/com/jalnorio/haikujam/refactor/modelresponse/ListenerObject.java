/*
 * Holds one Emitter.Listener reference per socket event, so a whole set of callbacks can be passed
 * around as a single object. Each slot is filled through its setter and read back through its
 * getter. The class keeps no other state and never calls or registers the listeners itself, so
 * attaching them to a socket and detaching them again is up to the code holding this object. Every
 * slot is null until set, and a setter simply replaces whatever was stored before.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.github.nkzawa.emitter.Emitter;

public class ListenerObject {
    /**
     * The two request slots are the only ones whose accessors skip the doubled "getGet"/"setGet"
     * prefix that every other slot uses, for example getAcceptRequest rather than
     * getGetAcceptRequest.
     */
    private Emitter.Listener acceptRequest;
    private Emitter.Listener rejectRequest;
    private Emitter.Listener getNewMessageUser;
    private Emitter.Listener getNewJamAddedUserEventListnr;
    private Emitter.Listener getCompletedJamUserEventListnr;
    private Emitter.Listener getNewJamAddedEventListnr;
    private Emitter.Listener getCompletedJamEventListnr;
    private Emitter.Listener getUserOfflineAppWide;
    /**
     * This slot is reached only through getGetAddtoGroupEventListnr and
     * setGetAddtoGroupEventListnr. No accessor carries the field's own "Circle" wording, so a
     * search by the field name finds no getter or setter.
     */
    private Emitter.Listener getAddtoCircleEventListnr;
    private Emitter.Listener getHaikuLikeListnr;
    private Emitter.Listener getNewLineAddedListnr;
    private Emitter.Listener getStartHaikuTypingListnr;
    private Emitter.Listener getStopHaikuTypingListnr;
    private Emitter.Listener getJamShareAddedEventListnr;
    private Emitter.Listener getNewLineAddedUserListnr;
    private Emitter.Listener getReconnectListnr;
    private Emitter.Listener getChatMsgEventListnr;
    /**
     * Two getter spellings and two setter spellings all share this one slot. A value stored
     * through either setter is returned by both getters, and the later call wins.
     */
    private Emitter.Listener getChatDelievedMsgListnr;
    private Emitter.Listener getChatHistoryListnr;
    private Emitter.Listener getChatSeenMsgListnr;
    private Emitter.Listener getRoomJoinMsgListnr;
    private Emitter.Listener getRoomStatsMsgListnr;
    private Emitter.Listener getLeaveRoomMsgListnr;
    private Emitter.Listener getStartTypingListnr;
    private Emitter.Listener getStopTypingListnr;

    /**
     * Each getter returns the stored reference itself, so the same listener instance handed to an
     * emitter's on can later be handed to off to detach it.
     */
    public Emitter.Listener getAcceptRequest() {
        return acceptRequest;
    }

    public Emitter.Listener getGetAddtoGroupEventListnr() {
        return getAddtoCircleEventListnr;
    }

    /**
     * Reads the same field as getGetChatDelieveredMsgListnr, so the two always return the same
     * listener.
     */
    public Emitter.Listener getGetChatDelievedMsgListnr() {
        return getChatDelievedMsgListnr;
    }

    public Emitter.Listener getGetChatDelieveredMsgListnr() {
        return getChatDelievedMsgListnr;
    }

    public Emitter.Listener getGetChatHistoryListnr() {
        return getChatHistoryListnr;
    }

    public Emitter.Listener getGetChatMsgEventListnr() {
        return getChatMsgEventListnr;
    }

    public Emitter.Listener getGetChatSeenMsgListnr() {
        return getChatSeenMsgListnr;
    }

    public Emitter.Listener getGetCompletedJamEventListnr() {
        return getCompletedJamEventListnr;
    }

    public Emitter.Listener getGetCompletedJamUserEventListnr() {
        return getCompletedJamUserEventListnr;
    }

    public Emitter.Listener getGetHaikuLikeListnr() {
        return getHaikuLikeListnr;
    }

    public Emitter.Listener getGetJamShareAddedEventListnr() {
        return getJamShareAddedEventListnr;
    }

    public Emitter.Listener getGetLeaveRoomMsgListnr() {
        return getLeaveRoomMsgListnr;
    }

    public Emitter.Listener getGetNewJamAddedEventListnr() {
        return getNewJamAddedEventListnr;
    }

    public Emitter.Listener getGetNewJamAddedUserEventListnr() {
        return getNewJamAddedUserEventListnr;
    }

    public Emitter.Listener getGetNewLineAddedListnr() {
        return getNewLineAddedListnr;
    }

    public Emitter.Listener getGetNewLineAddedUserListnr() {
        return getNewLineAddedUserListnr;
    }

    /**
     * The field behind this getter has no "Listnr" suffix, unlike most slots, so the accessor is
     * getGetNewMessageUser.
     */
    public Emitter.Listener getGetNewMessageUser() {
        return getNewMessageUser;
    }

    public Emitter.Listener getGetReconnectListnr() {
        return getReconnectListnr;
    }

    public Emitter.Listener getGetRoomJoinMsgListnr() {
        return getRoomJoinMsgListnr;
    }

    public Emitter.Listener getGetRoomStatsMsgListnr() {
        return getRoomStatsMsgListnr;
    }

    public Emitter.Listener getGetStartHaikuTypingListnr() {
        return getStartHaikuTypingListnr;
    }

    public Emitter.Listener getGetStartTypingListnr() {
        return getStartTypingListnr;
    }

    public Emitter.Listener getGetStopHaikuTypingListnr() {
        return getStopHaikuTypingListnr;
    }

    public Emitter.Listener getGetStopTypingListnr() {
        return getStopTypingListnr;
    }

    public Emitter.Listener getGetUserOfflineAppWide() {
        return getUserOfflineAppWide;
    }

    public Emitter.Listener getRejectRequest() {
        return rejectRequest;
    }

    /**
     * Every setter overwrites its slot without touching the previous listener. If the old listener
     * is still attached to an emitter, it stays attached, and after the overwrite its reference is
     * no longer available here to detach it, so detach it first.
     */
    public void setAcceptRequest(Emitter.Listener acceptRequest) {
        this.acceptRequest = acceptRequest;
    }

    public void setGetAddtoGroupEventListnr(Emitter.Listener getAddtoCircleEventListnr) {
        this.getAddtoCircleEventListnr = getAddtoCircleEventListnr;
    }

    /**
     * If setGetChatDelievedMsgListnr(a) is followed by setGetChatDelieveredMsgListnr(b), the slot
     * holds b, and both getters then return b.
     */
    public void setGetChatDelievedMsgListnr(Emitter.Listener getChatDelievedMsgListnr) {
        this.getChatDelievedMsgListnr = getChatDelievedMsgListnr;
    }

    public void setGetChatDelieveredMsgListnr(Emitter.Listener getChatDelievedMsgListnr) {
        this.getChatDelievedMsgListnr = getChatDelievedMsgListnr;
    }

    public void setGetChatHistoryListnr(Emitter.Listener getChatHistoryListnr) {
        this.getChatHistoryListnr = getChatHistoryListnr;
    }

    public void setGetChatMsgEventListnr(Emitter.Listener getChatMsgEventListnr) {
        this.getChatMsgEventListnr = getChatMsgEventListnr;
    }

    public void setGetChatSeenMsgListnr(Emitter.Listener getChatSeenMsgListnr) {
        this.getChatSeenMsgListnr = getChatSeenMsgListnr;
    }

    public void setGetCompletedJamEventListnr(Emitter.Listener getCompletedJamEventListnr) {
        this.getCompletedJamEventListnr = getCompletedJamEventListnr;
    }

    public void setGetCompletedJamUserEventListnr(Emitter.Listener getCompletedJamUserEventListnr) {
        this.getCompletedJamUserEventListnr = getCompletedJamUserEventListnr;
    }

    public void setGetHaikuLikeListnr(Emitter.Listener getHaikuLikeListnr) {
        this.getHaikuLikeListnr = getHaikuLikeListnr;
    }

    public void setGetJamShareAddedEventListnr(Emitter.Listener getJamShareAddedEventListnr) {
        this.getJamShareAddedEventListnr = getJamShareAddedEventListnr;
    }

    public void setGetLeaveRoomMsgListnr(Emitter.Listener getLeaveRoomMsgListnr) {
        this.getLeaveRoomMsgListnr = getLeaveRoomMsgListnr;
    }

    public void setGetNewJamAddedEventListnr(Emitter.Listener getNewJamAddedEventListnr) {
        this.getNewJamAddedEventListnr = getNewJamAddedEventListnr;
    }

    public void setGetNewJamAddedUserEventListnr(Emitter.Listener getNewJamAddedUserEventListnr) {
        this.getNewJamAddedUserEventListnr = getNewJamAddedUserEventListnr;
    }

    public void setGetNewLineAddedListnr(Emitter.Listener getNewLineAddedListnr) {
        this.getNewLineAddedListnr = getNewLineAddedListnr;
    }

    public void setGetNewLineAddedUserListnr(Emitter.Listener getNewLineAddedUserListnr) {
        this.getNewLineAddedUserListnr = getNewLineAddedUserListnr;
    }

    public void setGetNewMessageUser(Emitter.Listener getNewMessageUser) {
        this.getNewMessageUser = getNewMessageUser;
    }

    public void setGetReconnectListnr(Emitter.Listener getReconnectListnr) {
        this.getReconnectListnr = getReconnectListnr;
    }

    public void setGetRoomJoinMsgListnr(Emitter.Listener getRoomJoinMsgListnr) {
        this.getRoomJoinMsgListnr = getRoomJoinMsgListnr;
    }

    public void setGetRoomStatsMsgListnr(Emitter.Listener getRoomStatsMsgListnr) {
        this.getRoomStatsMsgListnr = getRoomStatsMsgListnr;
    }

    public void setGetStartHaikuTypingListnr(Emitter.Listener getStartHaikuTypingListnr) {
        this.getStartHaikuTypingListnr = getStartHaikuTypingListnr;
    }

    public void setGetStartTypingListnr(Emitter.Listener getStartTypingListnr) {
        this.getStartTypingListnr = getStartTypingListnr;
    }

    public void setGetStopHaikuTypingListnr(Emitter.Listener getStopHaikuTypingListnr) {
        this.getStopHaikuTypingListnr = getStopHaikuTypingListnr;
    }

    public void setGetStopTypingListnr(Emitter.Listener getStopTypingListnr) {
        this.getStopTypingListnr = getStopTypingListnr;
    }

    public void setGetUserOfflineAppWide(Emitter.Listener getUserOfflineAppWide) {
        this.getUserOfflineAppWide = getUserOfflineAppWide;
    }

    public void setRejectRequest(Emitter.Listener rejectRequest) {
        this.rejectRequest = rejectRequest;
    }
}
