/*
 * Gson-mapped chat message carrying the sender's name, handle, picture and id, the body, a
 * timestamp and several int flags. Its JSON keys differ from the field names (fullName, hjHandle,
 * picture, body, chatId). The nine-argument constructor builds a message locally, while the no-arg
 * constructor lets Gson fill the fields and keep the defaults below for absent keys. isMyChat
 * compares the sender id with the one from AppStorage to tell one's own messages from others'.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import com.jalnorio.haikujam.model.AppStorage;

import java.io.Serializable;

public class Chat extends HaikuOrChat implements Serializable, DisplayableItem {

    public Chat() {
    }

    /**
     * Leaves deliveryStatus, byMe, isProfane and isOpened at their defaults and circleId and id at
     * null; callers that need those values must set them afterwards through the setters.
     */
    public Chat(String name, String userhandle, String image, String userId, String message, long timeStamp, int type, String ticketId, String userReportIdFromReportActivity) {
        this.name = name;
        this.userhandle = userhandle;
        this.image = image;
        this.userId = userId;
        this.message = message;
        this.timeStamp = timeStamp;
        this.type = type;
        this.ticketId = ticketId;
        this.userReportIdFromReportActivity = userReportIdFromReportActivity;
    }

    @SerializedName("fullName")
    private String name;

    @SerializedName("hjHandle")
    private String userhandle;

    @SerializedName("picture")
    private String image;

    @SerializedName("userId")
    private String userId;

    @SerializedName("body")
    private String message;

    @SerializedName("timeStamp")
    private long timeStamp;

    /**
     * The int flags default to 0 when absent from the JSON, except type, which defaults to 1.
     */
    @SerializedName("delivered")
    private int deliveryStatus = 0;

    @SerializedName("byMe")
    private int byMe = 0;

    @SerializedName("type")
    private int type = 1;

    @SerializedName("circleId")
    private String circleId;

    @SerializedName("ticketId")
    private String ticketId;

    @SerializedName("userReportId")
    private String userReportIdFromReportActivity;

    @SerializedName("isProfane")
    private int isProfane = 0;

    /**
     * Package-private, unlike the other fields, so code in this package can read or write it
     * without the accessors.
     */
    @SerializedName("chatId")
    String id;

    private int isOpened = 0;


    public int getByMe() {
        return byMe;
    }

    public String getCircleId() {
        return circleId;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getIsOpened() {
        return isOpened;
    }

    public int getIsProfane() {
        return isProfane;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getTicketId() {
        return ticketId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserReportIdFromReportActivity() {
        return userReportIdFromReportActivity;
    }

    public String getUserhandle() {
        return userhandle;
    }

    /**
     * userId must be non-null because equals is called on it; if AppStorage gives null,
     * String.equals returns false.
     */
    public boolean isMyChat() {
        return userId.equals(AppStorage.getUserId());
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

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsOpened(int isOpened) {
        this.isOpened = isOpened;
    }

    public void setIsProfane(int isProfane) {
        this.isProfane = isProfane;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserReportIdFromReportActivity(String userReportIdFromReportActivity) {
        this.userReportIdFromReportActivity = userReportIdFromReportActivity;
    }

    public void setUserhandle(String userhandle) {
        this.userhandle = userhandle;
    }

    @Override
    public String toString() {
        return "Chat{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", userhandle='" + userhandle + '\'' + ", image='" + image + '\'' + ", userId='" + userId + '\'' + ", message='" + message + '\'' + ", timeStamp=" + timeStamp + ", deliveryStatus=" + deliveryStatus + ", byMe=" + byMe + ", type=" + type + ", circleId='" + circleId + '\'' + ", ticketId='" + ticketId + '\'' + ", userReportIdFromReportActivity='" + userReportIdFromReportActivity + '\'' + ", isProfane=" + isProfane + ", isOpened=" + isOpened + '}';
    }

}
