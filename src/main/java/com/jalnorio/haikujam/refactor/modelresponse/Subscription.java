/*
 * Carries one subscription record whose six fields Gson reads and writes under the JSON keys named
 * in the annotations. Each field is a boxed type, so a key missing from the JSON leaves that field
 * null rather than zero. The class is Serializable, so the whole object, with its String and boxed
 * values, can also be written with standard Java object serialization.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subscription implements Serializable {

    @SerializedName("status")
    private Integer status;
    @SerializedName("subscriptionId")
    private String subscriptionId;
    @SerializedName("type")
    private Integer type;
    @SerializedName("timeStamp")
    private Long timeStamp;
    @SerializedName("lastUpdatedTime")
    private Long lastUpdatedTime;
    @SerializedName("validTill")
    private Long validTill;

    /**
     * Empty constructor lets Gson and other reflective code create an instance with every field
     * null and fill it afterwards; because the class also declares an all-argument constructor,
     * removing this one would leave no no-argument constructor at all.
     */
    public Subscription() {

    }


    public Long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public Integer getType() {
        return type;
    }

    public Long getValidTill() {
        return validTill;
    }

    public void setLastUpdatedTime(Long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setValidTill(Long validTill) {
        this.validTill = validTill;
    }

    /**
     * Null fields print as the text null, for example status=null, so partly filled records still
     * print without error.
     */
    @Override
    public String toString() {
        return "Subscription{" +
                "status=" + status +
                ", subscriptionId='" + subscriptionId + '\'' +
                ", type=" + type +
                ", timeStamp=" + timeStamp +
                ", lastUpdatedTime=" + lastUpdatedTime +
                ", validTill=" + validTill +
                '}';
    }

    /**
     * Arguments are assigned in declaration order without checks, so any of them may be null;
     * timeStamp, lastUpdatedTime and validTill are all Long, so passing them in the wrong order
     * still compiles.
     */
    public Subscription(Integer status, String subscriptionId, Integer type, Long timeStamp, Long lastUpdatedTime, Long validTill) {
        this.status = status;
        this.subscriptionId = subscriptionId;
        this.type = type;
        this.timeStamp = timeStamp;
        this.lastUpdatedTime = lastUpdatedTime;
        this.validTill = validTill;
    }
}
