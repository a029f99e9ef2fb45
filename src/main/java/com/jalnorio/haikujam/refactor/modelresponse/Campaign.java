/*
 * Describes a campaign as Gson reads it from JSON, and implements DisplayableItem. Most fields are
 * public and are mapped from JSON keys that differ from their Java names. Primitive and list
 * fields start with defaults, and these survive missing keys because Gson builds objects through
 * the no-argument constructor. The helper checks hasChallenge, hasImages and isCompetition turn
 * the raw string and integer fields into booleans.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Campaign implements Serializable, DisplayableItem {

    /**
     * The JSON "name" key fills title.
     */
    @SerializedName("name")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("competitionInfo")
    public String competitionInfo;

    /**
     * JSON "brandUrl" and "brandText" fill hyperLink and hyperLinkText.
     */
    @SerializedName("brandUrl")
    public String hyperLink;

    @SerializedName("brandText")
    public String hyperLinkText;

    /**
     * Starts as an empty list, so hasImages returns false instead of failing when the JSON has no
     * "image" key. An explicit null in the JSON, or setImages(null), would make hasImages throw a
     * NullPointerException.
     */
    @SerializedName("image")
    public ArrayList<String> images = new ArrayList<>();

    @SerializedName("_id")
    public String id;

    /**
     * Empty by default, so hasChallenge returns false until a non-empty id arrives.
     */
    @SerializedName("challengeId")
    public String challengeId = "";

    @SerializedName("addedTime")
    public long addedTime = 0;

    /**
     * The color is kept as the raw string from JSON, and nothing here parses it.
     */
    @SerializedName("color")
    public String color;

    /**
     * Read from "timeStamp"; it is separate from addedTime, which comes from "addedTime".
     */
    @SerializedName("timeStamp")
    public long time = 0;

    /**
     * A full Brand object nested under "brandObj", and null when absent.
     */
    @SerializedName("brandObj")
    public Brand brand = null;

    /**
     * startTime and endTime are stored as longs that default to 0, and nothing in this class
     * compares them with the current time.
     */
    @SerializedName("startTime")
    public long competitionStartTime = 0;

    @SerializedName("endTime")
    public long competitionEndTime = 0;

    /**
     * An integer flag, not a boolean; isCompetition() also requires active to be 1.
     */
    @SerializedName("competition")
    public int isCompetition = 0;

    /**
     * algoName holds an int, not text, and it defaults to 0 like type and active.
     */
    @SerializedName("algoName")
    public int algoName = 0;

    @SerializedName("type")
    public int type = 0;

    @SerializedName("active")
    public int active = 0;

    /**
     * A Profile read from "suggestedBy", and null when absent.
     */
    @SerializedName("suggestedBy")
    public Profile suggestedUser = null;

    /**
     * The JSON "includeInfoScreen" key fills this boolean, which is false when the key is missing.
     */
    @SerializedName("includeInfoScreen")
    public boolean infoDialogIncluded = false;

    /**
     * jamCount and uniqueUserCount are private, unlike most fields here, and can be reached only
     * through their getters and setters.
     */
    @SerializedName("jamCount")
    private int totalJams = 0;

    @SerializedName("uniqueUserCount")
    private int uniqueUserCount = 0;

    /**
     * selected and page are public and carry no annotation. A default Gson instance still maps
     * them to JSON keys named "selected" and "page" and writes them back out.
     */
    public boolean selected = false;

    public int page = 0;

    /**
     * Both suggested lists start as null rather than empty, so callers must check for null before
     * they iterate.
     */
    @SerializedName("suggestedHaikuIds")
    private List<String> suggestedHaikuIds = null;

    @SerializedName("suggestedHaikus")
    private List<SuggestedHaiku> suggestedHaikus = null;

    /**
     * No-argument constructor used by Gson, which lets the field initialisers above apply.
     */
    public Campaign() {
    }

    /**
     * Sets every field. The parameters follow declaration order, except that selected and page
     * come before totalJams and uniqueUserCount, so positional calls must match this list and not
     * the field list.
     */
    public Campaign(String title,
                    String description,
                    String competitionInfo,
                    String hyperLink,
                    String hyperLinkText,
                    ArrayList<String> images,
                    String id,
                    String challengeId,
                    long addedTime,
                    String color,
                    long time,
                    Brand brand,
                    long competitionStartTime,
                    long competitionEndTime,
                    int isCompetition,
                    int algoName,
                    int type,
                    int active,
                    Profile suggestedUser,
                    boolean infoDialogIncluded,
                    boolean selected,
                    int page,
                    int totalJams,
                    int uniqueUserCount,
                    List<String> suggestedHaikuIds,
                    List<SuggestedHaiku> suggestedHaikus) {
        this.title = title;
        this.description = description;
        this.competitionInfo = competitionInfo;
        this.hyperLink = hyperLink;
        this.hyperLinkText = hyperLinkText;
        this.images = images;
        this.id = id;
        this.challengeId = challengeId;
        this.addedTime = addedTime;
        this.color = color;
        this.time = time;
        this.brand = brand;
        this.competitionStartTime = competitionStartTime;
        this.competitionEndTime = competitionEndTime;
        this.isCompetition = isCompetition;
        this.algoName = algoName;
        this.type = type;
        this.active = active;
        this.suggestedUser = suggestedUser;
        this.infoDialogIncluded = infoDialogIncluded;
        this.selected = selected;
        this.page = page;
        this.totalJams = totalJams;
        this.uniqueUserCount = uniqueUserCount;
        this.suggestedHaikuIds = suggestedHaikuIds;
        this.suggestedHaikus = suggestedHaikus;
    }

    /**
     * Ignores its arguments and leaves all fields at their defaults.
     */
    public Campaign(int firstValue,
                    String firstText,
                    int secondValue,
                    String secondText,
                    boolean firstFlag,
                    String thirdText,
                    long timestamp,
                    int thirdValue,
                    boolean secondFlag,
                    boolean thirdFlag,
                    ArrayList<String> items,
                    String fourthText,
                    boolean fourthFlag,
                    boolean fifthFlag) {
    }

    /**
     * Sets only id and title, in that parameter order, and every other field keeps its default.
     * For example, images is empty and challengeId is "", so hasImages and hasChallenge both
     * return false.
     */
    public Campaign(String id, String title) {
        this.title = title;
        this.id = id;
    }

    public int getActive() {
        return active;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public int getAlgoName() {
        return algoName;
    }

    public Brand getBrand() {
        return brand;
    }

    public String getChallengeId() {
        return challengeId;
    }

    public String getColor() {
        return color;
    }

    public long getCompetitionEndTime() {
        return competitionEndTime;
    }

    public String getCompetitionInfo() {
        return competitionInfo;
    }

    public long getCompetitionStartTime() {
        return competitionStartTime;
    }

    public String getDescription() {
        return description;
    }

    public String getHyperLink() {
        return hyperLink;
    }

    public String getHyperLinkText() {
        return hyperLinkText;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so adding to it changes this campaign's images.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public int getIsCompetition() {
        return isCompetition;
    }

    public int getPage() {
        return page;
    }

    public List<String> getSuggestedHaikuIds() {
        return suggestedHaikuIds;
    }

    public List<SuggestedHaiku> getSuggestedHaikus() {
        return suggestedHaikus;
    }

    public Profile getSuggestedUser() {
        return suggestedUser;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalJams() {
        return totalJams;
    }

    public int getType() {
        return type;
    }

    public int getUniqueUserCount() {
        return uniqueUserCount;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a null challengeId also gives false,
     * whether it came from setChallengeId or from a JSON null.
     */
    public boolean hasChallenge() {
        return !TextUtils.isEmpty(challengeId);
    }

    public boolean hasImages() {
        return !images.isEmpty();
    }

    /**
     * Returns the raw active number, the same as getActive, even though its name starts with "is".
     */
    public int isActive() {
        return active;
    }

    /**
     * True only when both values equal exactly 1. For example, active=1 with isCompetition=0 gives
     * false, and active=2 with isCompetition=1 also gives false.
     */
    public boolean isCompetition() {
        return (active == 1 && isCompetition == 1);
    }

    public boolean isInfoDialogIncluded() {
        return infoDialogIncluded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setAlgoName(int algoName) {
        this.algoName = algoName;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCompetitionEndTime(long competitionEndTime) {
        this.competitionEndTime = competitionEndTime;
    }

    public void setCompetitionInfo(String competitionInfo) {
        this.competitionInfo = competitionInfo;
    }

    public void setCompetitionStartTime(long competitionStartTime) {
        this.competitionStartTime = competitionStartTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHyperLink(String hyperLink) {
        this.hyperLink = hyperLink;
    }

    public void setHyperLinkText(String hyperLinkText) {
        this.hyperLinkText = hyperLinkText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setInfoDialogIncluded(boolean infoDialogIncluded) {
        this.infoDialogIncluded = infoDialogIncluded;
    }

    public void setIsCompetition(int isCompetition) {
        this.isCompetition = isCompetition;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSuggestedHaikuIds(List<String> suggestedHaikuIds) {
        this.suggestedHaikuIds = suggestedHaikuIds;
    }

    public void setSuggestedHaikus(List<SuggestedHaiku> suggestedHaikus) {
        this.suggestedHaikus = suggestedHaikus;
    }

    public void setSuggestedUser(Profile suggestedUser) {
        this.suggestedUser = suggestedUser;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalJams(int totalJams) {
        this.totalJams = totalJams;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniqueUserCount(int uniqueUserCount) {
        this.uniqueUserCount = uniqueUserCount;
    }

    @Override
    public String toString() {
        // Prints every field, including the nested brand and suggestedUser through their own
        // toString and the two suggested lists through List.toString.
        return "Campaign{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", competitionInfo='" + competitionInfo + '\'' +
                ", hyperLink='" + hyperLink + '\'' +
                ", hyperLinkText='" + hyperLinkText + '\'' +
                ", images=" + images +
                ", id='" + id + '\'' +
                ", challengeId='" + challengeId + '\'' +
                ", addedTime=" + addedTime +
                ", color='" + color + '\'' +
                ", time=" + time +
                ", brand=" + brand +
                ", competitionStartTime=" + competitionStartTime +
                ", competitionEndTime=" + competitionEndTime +
                ", isCompetition=" + isCompetition +
                ", algoName=" + algoName +
                ", type=" + type +
                ", active=" + active +
                ", suggestedUser=" + suggestedUser +
                ", infoDialogIncluded=" + infoDialogIncluded +
                ", totalJams=" + totalJams +
                ", uniqueUserCount=" + uniqueUserCount +
                ", selected=" + selected +
                ", page=" + page +
                ", suggestedHaikuIds=" + suggestedHaikuIds +
                ", suggestedHaikus=" + suggestedHaikus +
                '}';
    }
}
