/*
 * Carries the decoded reply for one user's statistics: a code and a message, plus under "data" a
 * ProfileStatsData. That object holds identity fields, counters, karma values, badges, a nested
 * WeeklyStatsData block and a list of WordFrequency entries. Gson maps each JSON key named in
 * @SerializedName onto its field, so the Java name and the wire key can differ, as with fullName
 * to name or hjHandle to userHandle. Nothing here computes anything: every getter hands back
 * exactly what was decoded or last set, and the nested objects are reached only through getData().
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileStatsResponse {

    @SerializedName("data")
    private ProfileStatsData data;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Boxed, so a reply without a "code" key leaves it null rather than 0. Callers that unbox
     * getCode() into an int must check for null first.
     */
    @SerializedName("code")
    @Expose
    private Integer code;

    /**
     *
     * @return
     * The data
     */
    public ProfileStatsData getData() {
        return data;
    }

    /**
     *
     * @param data
     * The data
     */
    public void setData(ProfileStatsData data) {
        this.data = data;
    }

    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     *
     * @param message
     * The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Declared as an inner (non-static) class, so code that creates one with new needs an
     * enclosing ProfileStatsResponse instance. Most counters here are boxed Integer and are null
     * when their key is missing. consecutiveDaysJammed and totalDaysJammed are primitive and read
     * 0 instead.
     */
    public class ProfileStatsData {

        @SerializedName("image")
        private String imageUrl;

        @SerializedName("location")
        private String location;

        @SerializedName("fullName")
        private String name;

        /**
         * Primitive long, so an absent key gives 0. This class does not fix the unit or epoch of
         * the number, so confirm them before formatting it as a date.
         */
        @SerializedName("joinedDate")
        private long joinedDate;

        @SerializedName("level")
        private Integer level;

        @SerializedName("jamStreak")
        private Integer jamStreak;

        /**
         * The only fractional value in the block. As a boxed Float it is null when the reply omits
         * "karma", so unboxing getKarma() into a float needs a null check.
         */
        @SerializedName("karma")
        private Float karma;

        /**
         * karmaLevel and karmaNextLevel are decoded independently. Nothing here checks that one
         * exceeds the other or derives one from the other.
         */
        @SerializedName("karmaLevel")
        private Integer karmaLevel;

        @SerializedName("karmaNextLevel")
        private Integer karmaNextLevel;

        /**
         * Filled from the "hjHandle" key, even though the field and its accessors are named
         * userHandle.
         */
        @SerializedName("hjHandle")
        private String userHandle;

        /**
         * getBadges() returns this same list object, so any change a caller makes to it is seen by
         * every later caller.
         */
        @SerializedName("badges")
        private List<Badge> badges;

        @SerializedName("likesGiven")
        private Integer likesGiven;

        @SerializedName("likesReceived")
        private Integer likesReceived;

        @SerializedName("commentsGiven")
        private Integer commentsGiven;

        @SerializedName("commentsReceived")
        private Integer commentsReceived;

        @SerializedName("favouritesGiven")
        private Integer favouritesGiven;

        @SerializedName("favouritesReceived")
        private Integer favouritesReceived;

        @SerializedName("featuredJamCount")
        private Integer featuredJamCount;

        @SerializedName("jamCount")
        private Integer jamCount;

        @SerializedName("spellScore")
        private Integer spellScore;

        /**
         * consecutiveDaysJammed and totalDaysJammed are primitive int with a 0 start. Unlike
         * jamStreak, they can be read without a null check even when their keys are missing.
         */
        @SerializedName("consecutiveDaysJammed")
        private int consecutiveDaysJammed = 0;

        @SerializedName("totalDaysJammed")
        private int totalDaysJammed = 0;

        /**
         * Decoded from the "weeklyStats" key into WeeklyStatsData. The reference is null when the
         * key is missing, so check getWeeklyStatsData() before reading its counts.
         */
        @SerializedName("weeklyStats")
        private WeeklyStatsData weeklyStatsData;

        /**
         * Read from the "wordCloud" key into the field wordCould, which getWordCould() and
         * setWordCould() expose. A missing key leaves it null.
         */
        @SerializedName("wordCloud")
        private List<WordFrequency> wordCould;

        public List<Badge> getBadges() {
            return badges;
        }

        public Integer getCommentsGiven() {
            return commentsGiven;
        }

        public Integer getCommentsReceived() {
            return commentsReceived;
        }

        public int getConsecutiveDaysJammed() {
            return consecutiveDaysJammed;
        }

        public Integer getFavouritesGiven() {
            return favouritesGiven;
        }

        public Integer getFavouritesReceived() {
            return favouritesReceived;
        }

        public Integer getFeaturedJamCount() {
            return featuredJamCount;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public Integer getJamCount() {
            return jamCount;
        }

        public Integer getJamStreak() {
            return jamStreak;
        }

        public long getJoinedDate() {
            return joinedDate;
        }

        public Float getKarma() {
            return karma;
        }

        public Integer getKarmaLevel() {
            return karmaLevel;
        }

        public Integer getKarmaNextLevel() {
            return karmaNextLevel;
        }

        public Integer getLevel() {
            return level;
        }

        public Integer getLikesGiven() {
            return likesGiven;
        }

        public Integer getLikesReceived() {
            return likesReceived;
        }

        public String getLocation() {
            return location;
        }

        public String getName() {
            return name;
        }

        public Integer getSpellScore() {
            return spellScore;
        }

        public int getTotalDaysJammed() {
            return totalDaysJammed;
        }

        public String getUserHandle() {
            return userHandle;
        }

        public WeeklyStatsData getWeeklyStatsData() {
            return weeklyStatsData;
        }

        public List<WordFrequency> getWordCould() {
            return wordCould;
        }

        public void setBadges(List<Badge> badges) {
            this.badges = badges;
        }

        public void setCommentsGiven(Integer commentsGiven) {
            this.commentsGiven = commentsGiven;
        }

        public void setCommentsReceived(Integer commentsReceived) {
            this.commentsReceived = commentsReceived;
        }

        public void setConsecutiveDaysJammed(int consecutiveDaysJammed) {
            this.consecutiveDaysJammed = consecutiveDaysJammed;
        }

        public void setFavouritesGiven(Integer favouritesGiven) {
            this.favouritesGiven = favouritesGiven;
        }

        public void setFavouritesReceived(Integer favouritesReceived) {
            this.favouritesReceived = favouritesReceived;
        }

        public void setFeaturedJamCount(Integer featuredJamCount) {
            this.featuredJamCount = featuredJamCount;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setJamCount(Integer jamCount) {
            this.jamCount = jamCount;
        }

        public void setJamStreak(Integer jamStreak) {
            this.jamStreak = jamStreak;
        }

        public void setJoinedDate(long joinedDate) {
            this.joinedDate = joinedDate;
        }

        public void setKarma(Float karma) {
            this.karma = karma;
        }

        public void setKarmaLevel(Integer karmaLevel) {
            this.karmaLevel = karmaLevel;
        }

        public void setKarmaNextLevel(Integer karmaNextLevel) {
            this.karmaNextLevel = karmaNextLevel;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public void setLikesGiven(Integer likesGiven) {
            this.likesGiven = likesGiven;
        }

        public void setLikesReceived(Integer likesReceived) {
            this.likesReceived = likesReceived;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSpellScore(Integer spellScore) {
            this.spellScore = spellScore;
        }

        public void setTotalDaysJammed(int totalDaysJammed) {
            this.totalDaysJammed = totalDaysJammed;
        }

        public void setUserHandle(String userHandle) {
            this.userHandle = userHandle;
        }

        public void setWeeklyStatsData(WeeklyStatsData weeklyStatsData) {
            this.weeklyStatsData = weeklyStatsData;
        }

        public void setWordCould(List<WordFrequency> wordCould) {
            this.wordCould = wordCould;
        }
    }

    public class WeeklyStatsData {

        public int getCoJammersCount() {
            return coJammersCount;
        }

        public int getCountriesCount() {
            return countriesCount;
        }

        public int getDaysJammed() {
            return daysJammed;
        }

        public int getHaikuCount() {
            return haikuCount;
        }

        public int getLineCount() {
            return lineCount;
        }

        public void setCoJammersCount(int coJammersCount) {
            this.coJammersCount = coJammersCount;
        }

        public void setCountriesCount(int countriesCount) {
            this.countriesCount = countriesCount;
        }

        public void setDaysJammed(int daysJammed) {
            this.daysJammed = daysJammed;
        }

        public void setHaikuCount(int haikuCount) {
            this.haikuCount = haikuCount;
        }

        public void setLineCount(int lineCount) {
            this.lineCount = lineCount;
        }

        @SerializedName("coJammersCount")
        private int coJammersCount = 0;

        @SerializedName("countriesCount")
        private int countriesCount = 0;

        @SerializedName("daysJammed")
        private int daysJammed = 0;

        @SerializedName("haikuCount")
        private int haikuCount = 0;

        @SerializedName("lineCount")
        private int lineCount = 0;
    }
}
