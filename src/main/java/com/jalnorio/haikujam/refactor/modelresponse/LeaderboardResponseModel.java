/*
 * Models a leaderboard reply decoded by Gson: a status code and message, plus a Data block holding
 * one page of User entries, the requesting user's own entry in myData, and the paging request
 * echoed back in requestPayload. Each User carries a LeaderboardStats with its rank and totals.
 * The nested classes are inner, not static, so each instance holds a hidden reference to an
 * enclosing LeaderboardResponseModel, and Java serialization of any of them also writes that
 * enclosing object.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import com.jalnorio.haikujam.model.AppStorage;

import java.io.Serializable;
import java.util.List;

public class LeaderboardResponseModel implements Serializable {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;
    @SerializedName("message")
    public String message;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * setters
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * The page of entries sits in list, while the requesting user's own entry arrives separately
     * in myData, so it can be shown even when it is not on the current page.
     */
    public class Data implements Serializable{
        @SerializedName("list")
        public List<User> list;
        @SerializedName("myData")
        public User myData;
        @SerializedName("requestPayload")
        public RequestPayload requestPayload;

        public List<User> getList() {
            return list;
        }

        public User getMyData() {
            return myData;
        }

        public RequestPayload getRequestPayload() {
            return requestPayload;
        }

        public void setList(List<User> list) {
            this.list = list;
        }

        public void setMyData(User myData) {
            this.myData = myData;
        }

        public void setRequestPayload(RequestPayload requestPayload) {
            this.requestPayload = requestPayload;
        }
    }

    public class RequestPayload implements Serializable{


        /**
         * Filled from the JSON key "page", not "currentPage", so the key and the field name
         * differ.
         */
        @SerializedName("page")
        public int currentPage;

        @SerializedName("nextPage")
        public int nextPage;

        @SerializedName("type")
        public int type;

        @SerializedName("world")
        public int world;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getNextPage() {
            return nextPage;
        }

        public int getType() {
            return type;
        }

        public int getWorld() {
            return world;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setNextPage(int nextPage) {
            this.nextPage = nextPage;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWorld(int world) {
            this.world = world;
        }
    }

    public class User extends LeaderboardItemModel implements Serializable{

        @SerializedName("_id")
        public String id;

        @SerializedName("karmaLevel")
        public int karmaLevel;

        @SerializedName("leaderboardStats")
        public LeaderboardStats leaderboardStats;

        @SerializedName("hjHandle")
        public String hjHandle;

        @SerializedName("thumbnail")
        public String thumbnail;

        public String getHjHandle() {
            return hjHandle;
        }

        public String getId() {
            return id;
        }

        public int getKarmaLevel() {
            return karmaLevel;
        }

        public LeaderboardStats getLeaderboardStats() {
            return leaderboardStats;
        }


        public void setHjHandle(String hjHandle) {
            this.hjHandle = hjHandle;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKarmaLevel(int karmaLevel) {
            this.karmaLevel = karmaLevel;
        }

        public void setLeaderboardStats(LeaderboardStats leaderboardStats) {
            this.leaderboardStats = leaderboardStats;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        /**
         * Returns true only when a stored own profile exists, this entry's id is non-null, and the
         * two ids are equal. For example, id "a" against own user id "a" gives true, while a null
         * id or no stored profile gives false. AppStorage.getOwnProfile() is called a second time
         * to read the user id for the comparison.
         */
        public boolean isMyProfile(){
            return (AppStorage.getOwnProfile()!=null && (id!=null?id.equals(AppStorage.getOwnProfile().getUserId()):false));
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }

    public class LeaderboardStats implements Serializable{

        @SerializedName("rank")
        public int rank;

        /**
         * Impressions are held as a long and karma as a double, while rank, lines and loves are
         * int.
         */
        @SerializedName("totalImpressions")
        public long totalImpressions;

        @SerializedName("totalKarma")
        public double totalKarma;

        @SerializedName("totalLines")
        public int totalLines;

        @SerializedName("totalLoves")
        public int totalLoves;

        public int getRank() {
            return rank;
        }

        public long getTotalImpressions() {
            return totalImpressions;
        }

        public double getTotalKarma() {
            return totalKarma;
        }

        public int getTotalLines() {
            return totalLines;
        }

        public int getTotalLoves() {
            return totalLoves;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }


        public void setTotalImpressions(long totalImpressions) {
            this.totalImpressions = totalImpressions;
        }

        /**
         * An int argument passed to setTotalKarma selects this long overload, because long is more
         * specific than double. The value is then widened to double, so 3 is stored as 3.0.
         */
        public void setTotalKarma(long totalKarma) {
            this.totalKarma = totalKarma;
        }

        public void setTotalLines(int totalLines) {
            this.totalLines = totalLines;
        }

        public void setTotalLoves(int totalLoves) {
            this.totalLoves = totalLoves;
        }

        /**
         * Widens the int to long, so passing 1000 stores 1000L. Both overloads of
         * setTotalImpressions write the same field.
         */
        public void setTotalImpressions(int totalImpressions) {
            this.totalImpressions = totalImpressions;
        }

        public void setTotalKarma(double totalKarma) {
            this.totalKarma = totalKarma;
        }
    }
}
