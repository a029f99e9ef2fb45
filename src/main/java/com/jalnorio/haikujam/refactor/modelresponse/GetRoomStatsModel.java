/*
 * Models a room-statistics reply read by Gson: a user count, a live value kept as a string, and a
 * list of user profiles. Each Profile carries identity, images, activity, level, country and badge
 * data mapped from JSON keys, plus one selection flag with no annotated key that setSelected and
 * isSelected handle. Fields keep whatever Gson or the setters put in; nothing here validates or
 * derives values.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetRoomStatsModel {

    /**
     * Reported count as sent; the code does not compare it with the size of users.
     */
    @SerializedName("count")
    private int count;
    public int getCount(){
        return count;
    }

    public void setCount(int count){
        this.count = count;
    }

    /**
     * The live value is kept as a string, so it is passed through without interpretation.
     */
    @SerializedName("live")
    private String live;
    public String getLive(){
        return live;
    }

    public void setLive(String live){
        this.live = live;
    }

    /**
     * Inner, non-static class, so each instance belongs to an enclosing GetRoomStatsModel; it also
     * marks itself a DisplayableItem.
     */
    public class Profile extends BaseProfile implements Serializable, DisplayableItem {
        @SerializedName("userId")
        private String userId = "";
        /**
         * JSON key fullName lands in userName, while the key userName lands in email just below;
         * Java names and JSON keys differ, so match on the annotation when mapping.
         */
        @SerializedName("fullName")
        private String userName = "";
        @SerializedName("imageToSend")
        private String imageToSend = "";
        @SerializedName("about")
        private String about = "";
        @SerializedName("location")
        private String location = "";
        @SerializedName("userName")
        private String email = "";
        @SerializedName("image")
        private String image = "";
        @SerializedName("thumbnail")
        private String thumbnailImage = "";
        @SerializedName("hjHandle")
        private String userHandle = "";
        @SerializedName("lastActiveTime")
        private long lastActiveTime = 0L;
        @SerializedName("level")
        private int level = -1;
        @SerializedName("countryCode")
        private String countryCode = "";
        /**
         * The favourited key arrives as an int, not a boolean; the code does not restrict its
         * values.
         */
        @SerializedName("favourited")
        private int favorited;
        @SerializedName("accountSource")
        private int source;
        /**
         * Two separate keys, onlineStatus as a boolean and online as an int, are stored
         * independently; nothing keeps them consistent.
         */
        @SerializedName("onlineStatus")
        private boolean onlineStatus;
        @SerializedName("online")
        private int isOnline;
        /**
         * No initializer, so badges stays null when not set rather than empty.
         */
        @SerializedName("badges")
        private List<Badge> badges;
        @SerializedName("karma")
        private float karma;

        private boolean isSelected = false;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAbout() {
            return about;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getThumbnailImage() {
            return thumbnailImage;
        }

        public void setThumbnailImage(String thumbnailImage) {
            this.thumbnailImage = thumbnailImage;
        }

        public String getUserHandle() {
            return userHandle;
        }

        public void setUserHandle(String userHandle) {
            this.userHandle = userHandle;
        }

        public long getLastActiveTime(){
            return lastActiveTime;
        }

        public void setLastActiveTime(long lastActiveTime){
            this.lastActiveTime = lastActiveTime;
        }

        public String getCountryCode(){
            return countryCode;
        }

        public void setCountryCode(String countryCode){
            this.countryCode = countryCode;
        }

        public int getLevel(){
            return level;
        }

        public void setLevel(int level){
            this.level = level;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getFavorited() {
            return favorited;
        }

        public void setFavorited(int favorited) {
            this.favorited = favorited;
        }

        public boolean isOnlineStatus() {
            return onlineStatus;
        }

        public int getIsOnline() {
            return isOnline;
        }

        public void setIsOnline(int isOnline) {
            this.isOnline = isOnline;
        }

        public void setOnlineStatus(boolean onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public List<Badge> getBadges() {
            return badges;
        }

        public void setBadges(List<Badge> badges) {
            this.badges = badges;
        }

        public float getKarma() {
            return karma;
        }

        public void setKarma(float karma) {
            this.karma = karma;
        }

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Updates only this profile's flag; other profiles in the list are untouched.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Starts null and stays null when the reply carries no users key, so callers must check before
     * iterating.
     */
    @SerializedName("users")
    private ArrayList<Profile> users = null;
    public ArrayList<Profile> getUsers(){
        return users;
    }

    /**
     * Stores the given list itself, so later changes by the caller show here.
     */
    public void setUsers(ArrayList<Profile> users) {
        this.users = users;
    }

}
