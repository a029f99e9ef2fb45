/*
 * Describes one badge as Gson reads it from JSON: its identity, name and description, image and
 * thumbnail urls, and several integer counters and flags. Gson builds the object through the
 * no-argument constructor, so fields with initialisers keep those values for keys the JSON leaves
 * out. The other fields stay null or 0. The all-field constructor and the setters let code build
 * one by hand, and toString prints every field.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Badge implements Serializable {

    /**
     * Mapped from the "_id" key, not "id".
     */
    @SerializedName("_id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    /**
     * An integer flag read from "won", not a boolean, and it starts at 0.
     */
    @SerializedName("won")
    private int hasWon = 0;

    @SerializedName("subType")
    private int subType = 0;

    @SerializedName("image")
    private String image;

    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * Starts as an empty string rather than null, so callers can read it without a null check
     * unless the JSON sends an explicit null.
     */
    @SerializedName("milestone")
    private String milestone = "";

    @SerializedName("count")
    private int count = 0;

    //jammersWonCount that won this badge
    @SerializedName("jammersWonCount")
    private int jammersWonCount;

    /**
     * Unlike count and subType, received and badgeType have no initialiser, but as ints they still
     * default to 0.
     */
    @SerializedName("received")
    private int received;

    /**
     * Read from the "type" key into badgeType.
     */
    @SerializedName("type")
    private int badgeType;

    /**
     * No-argument constructor that Gson uses, which lets the field initialisers above take effect.
     */
    public Badge() {}

    public int getBadgeType() {
        return badgeType;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public int getHasWon() {
        return hasWon;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getJammersWonCount() {
        return jammersWonCount;
    }

    public String getMilestone() {
        return milestone;
    }

    public String getName() {
        return name;
    }

    public int getReceived() {
        return received;
    }

    public int getSubType() {
        return subType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasWon(int hasWon) {
        this.hasWon = hasWon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setJammersWonCount(int jammersWonCount) {
        this.jammersWonCount = jammersWonCount;
    }

    public void setMilestone(String milestone) {
        this.milestone = milestone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in quotes, so a null field prints as name='null' and looks
        // the same as the text "null".
        return "Badge{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", hasWon=" + hasWon +
                ", subType=" + subType +
                ", image='" + image + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", milestone='" + milestone + '\'' +
                ", count=" + count +
                ", jammersWonCount=" + jammersWonCount +
                ", received=" + received +
                ", badgeType=" + badgeType +
                '}';
    }

    /**
     * Assigns every field in the same order as toString and overrides the defaults; passing null
     * for milestone replaces its empty-string default.
     */
    public Badge(String id,
                 String name,
                 String description,
                 int hasWon,
                 int subType,
                 String image,
                 String thumbnail,
                 String milestone,
                 int count,
                 int jammersWonCount,
                 int received,
                 int badgeType) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.hasWon = hasWon;
        this.subType = subType;
        this.image = image;
        this.thumbnail = thumbnail;
        this.milestone = milestone;
        this.count = count;
        this.jammersWonCount = jammersWonCount;
        this.received = received;
        this.badgeType = badgeType;
    }
}
