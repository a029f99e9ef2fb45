/*
 * Models a settings response in which Gson fills a numeric code, a message and a nested Data
 * object; Data in turn holds one Email and one Push block, each a set of Integer values keyed by
 * the JSON names in the annotations. Reading goes from the response to getData, then to getEmail
 * or getPush, then to a single getter, and any link in that chain is null when its key was
 * missing, so callers must check each step. Setters on every level let the same tree also be built
 * or changed in code.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSettingsResponse {

    @Expose
    @SerializedName("code")
    private Integer code;
    /**
     * Null when the response has no data key or its value is JSON null; getData hands that null
     * straight to callers.
     */
    @SerializedName("data")
    private Data data;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * @return The code
     */
    public Integer getCode() {
        // Boxed, so an absent code reads as null; comparing two Integer values with == compares
        // references outside the cached range -128 to 127, so compare with equals or unbox after a
        // null check.
        return code;
    }

    /**
     * @return The data
     */
    public Data getData() {
        // Returns the stored Data itself, not a copy, so changes made through it alter this
        // response.
        return data;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        // Null when the JSON carries no message key; nothing here supplies a default text.
        return message;
    }

    /**
     * @param code The code
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * @param data The data
     */
    public void setData(Data data) {
        // Replaces the whole Data object; Email and Push values held by the previous Data are not
        // carried over.
        this.data = data;
    }

    /**
     * @param message The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Non-static inner class: building one in code needs an enclosing response, written as
     * response.new Data(), and each instance keeps a hidden reference to that response.
     */
    public class Data {

        /**
         * The two channels are separate objects, so a key such as fbFriendJoin under email and the
         * same key under push are read and set independently.
         */
        @SerializedName("email")
        private Email email;
        @SerializedName("push")
        private Push push;

        /**
         * @return The email
         */
        public Email getEmail() {
            // Returns the stored Email reference, so setters called on the result change this Data
            // directly.
            return email;
        }

        /**
         * @return The push
         */
        public Push getPush() {
            return push;
        }

        /**
         * @param email The email
         */
        public void setEmail(Email email) {
            this.email = email;
        }

        /**
         * @param push The push
         */
        public void setPush(Push push) {
            this.push = push;
        }

    }

    /**
     * Also an inner class, created in code as response.new Email(); every field is a boxed Integer
     * left null when its key is absent, and nothing here limits which numbers a value may hold.
     */
    public class Email {

        /**
         * Gson matches each value by the annotation string, not the field name, so a field can be
         * renamed freely, while editing the string makes that value stay null with no compile
         * error.
         */
        @SerializedName("circleInvite")
        private Integer circleInvite;
        @SerializedName("competition")
        private Integer competition;
        @SerializedName("fbFriendJoin")
        private Integer fbFriendJoin;
        @SerializedName("featuredJam")
        private Integer featuredJam;
        @SerializedName("jamMilestone")
        private Integer jamMilestone;
        @SerializedName("karmaLevel")
        private Integer karmaLevel;
        @SerializedName("likeMilestone")
        private Integer likeMilestone;
        @SerializedName("newsletter")
        private Integer newsletter;
        @SerializedName("productUpdates")
        private Integer productUpdates;

        /**
         * @return The circleInvite
         */
        public Integer getCircleInvite() {
            // Like every getter in Email and Push, returns null rather than 0 for a missing key.
            return circleInvite;
        }

        /**
         * @return The competition
         */
        public Integer getCompetition() {
            return competition;
        }

        /**
         * @return The fbFriendJoin
         */
        public Integer getFbFriendJoin() {
            return fbFriendJoin;
        }

        /**
         * @return The featuredJam
         */
        public Integer getFeaturedJam() {
            return featuredJam;
        }

        /**
         * @return The jamMilestone
         */
        public Integer getJamMilestone() {
            return jamMilestone;
        }

        /**
         * @return The karmaLevel
         */
        public Integer getKarmaLevel() {
            return karmaLevel;
        }

        /**
         * @return The likeMilestone
         */
        public Integer getLikeMilestone() {
            return likeMilestone;
        }

        /**
         * @return The newsletter
         */
        public Integer getNewsletter() {
            return newsletter;
        }

        /**
         * @return The productUpdates
         */
        public Integer getProductUpdates() {
            return productUpdates;
        }

        /**
         * @param circleInvite The circleInvite
         */
        public void setCircleInvite(Integer circleInvite) {
            // Setters store the given Integer as is, null included; a field set to null is left
            // out when a default Gson writes this object.
            this.circleInvite = circleInvite;
        }

        /**
         * @param competition The competition
         */
        public void setCompetition(Integer competition) {
            this.competition = competition;
        }

        /**
         * @param fbFriendJoin The fbFriendJoin
         */
        public void setFbFriendJoin(Integer fbFriendJoin) {
            this.fbFriendJoin = fbFriendJoin;
        }

        /**
         * @param featuredJam The featuredJam
         */
        public void setFeaturedJam(Integer featuredJam) {
            this.featuredJam = featuredJam;
        }

        /**
         * @param jamMilestone The jamMilestone
         */
        public void setJamMilestone(Integer jamMilestone) {
            this.jamMilestone = jamMilestone;
        }

        /**
         * @param karmaLevel The karmaLevel
         */
        public void setKarmaLevel(Integer karmaLevel) {
            this.karmaLevel = karmaLevel;
        }

        /**
         * @param likeMilestone The likeMilestone
         */
        public void setLikeMilestone(Integer likeMilestone) {
            this.likeMilestone = likeMilestone;
        }

        /**
         * @param newsletter The newsletter
         */
        public void setNewsletter(Integer newsletter) {
            this.newsletter = newsletter;
        }

        /**
         * @param productUpdates The productUpdates
         */
        public void setProductUpdates(Integer productUpdates) {
            this.productUpdates = productUpdates;
        }

    }

    /**
     * Push block, again an inner class created in code through an enclosing response; it reuses
     * the key names fbFriendJoin, featuredJam and karmaLevel from Email but keeps its own values
     * for them.
     */
    public class Push {

        /**
         * A key the JSON lacks leaves its field null, and a JSON key with no matching annotation
         * here is ignored by Gson, so a misspelt key shows up only as a null value.
         */
        @SerializedName("campaignInsight")
        private  Integer campaignInsight;
        @SerializedName("campaignJam")
        private  Integer campaignJam;
        @SerializedName("campaignMileStone")
        private  Integer campaignMileStone;
        @SerializedName("circleFollow")
        private  Integer circleFollow;
        @SerializedName("circleInvitation")
        private  Integer circleInvitation;
        @SerializedName("circleNewLine")
        private  Integer circleNewLine;
        @SerializedName("circlePending")
        private  Integer circlePending;
        @SerializedName("directJam")
        private  Integer directJam;
        @SerializedName("fbFriendJoin")
        private  Integer fbFriendJoin;
        @SerializedName("featuredJam")
        private  Integer featuredJam;
        @SerializedName("jamShared")
        private  Integer jamShared;
        @SerializedName("karmaLevel")
        private  Integer karmaLevel;
        @SerializedName("likeReceived")
        private  Integer likeReceived;
        @SerializedName("mention")
        private  Integer mention;
        @SerializedName("newComment")
        private  Integer newComment;
        @SerializedName("newLine")
        private  Integer newLine;
        @SerializedName("personAdded")
        private  Integer personAdded;

        /**
         * @return The campaignInsight
         */
        public Integer getCampaignInsight() {
            return campaignInsight;
        }

        /**
         * @return The campaignJam
         */
        public Integer getCampaignJam() {
            return campaignJam;
        }

        /**
         * @return The campaignMileStone
         */
        public Integer getCampaignMileStone() {
            return campaignMileStone;
        }

        /**
         * @return The circleFollow
         */
        public Integer getCircleFollow() {
            // circleFollow has no setter named after it; setGroupFollow is the method that writes
            // it, and this getter reads it back.
            return circleFollow;
        }

        /**
         * @return The circleInvitation
         */
        public Integer getCircleInvitation() {
            return circleInvitation;
        }

        /**
         * @return The circleNewLine
         */
        public Integer getCircleNewLine() {
            return circleNewLine;
        }

        /**
         * @return The circlePending
         */
        public Integer getCirclePending() {
            return circlePending;
        }

        /**
         * @return The directJam
         */
        public Integer getDirectJam() {
            return directJam;
        }

        /**
         * @return The fbFriendJoin
         */
        public Integer getFbFriendJoin() {
            return fbFriendJoin;
        }

        /**
         * @return The featuredJam
         */
        public Integer getFeaturedJam() {
            return featuredJam;
        }

        /**
         * @return The jamShared
         */
        public Integer getJamShared() {
            return jamShared;
        }

        /**
         * @return The karmaLevel
         */
        public Integer getKarmaLevel() {
            return karmaLevel;
        }

        /**
         * @return The likeReceived
         */
        public Integer getLikeReceived() {
            return likeReceived;
        }

        /**
         * @return The mention
         */
        public Integer getMention() {
            return mention;
        }

        /**
         * @return The newComment
         */
        public Integer getNewComment() {
            return newComment;
        }

        /**
         * @return The newLine
         */
        public Integer getNewLine() {
            // newLine and circleNewLine are separate keys with separate values; setting one leaves
            // the other unchanged.
            return newLine;
        }

        /**
         * @return The personAdded
         */
        public Integer getPersonAdded() {
            return personAdded;
        }

        /**
         * @param campaignInsight The campaignInsight
         */
        public void setCampaignInsight(Integer campaignInsight) {
            this.campaignInsight = campaignInsight;
        }

        /**
         * @param campaignJam The campaignJam
         */
        public void setCampaignJam(Integer campaignJam) {
            this.campaignJam = campaignJam;
        }

        /**
         * @param campaignMileStone The campaignMileStone
         */
        public void setCampaignMileStone(Integer campaignMileStone) {
            this.campaignMileStone = campaignMileStone;
        }

        /**
         * @param groupInvitation The groupInvitation
         */
        public void setCircleInvitation(Integer groupInvitation) {
            // Stores into circleInvitation although the parameter is called groupInvitation;
            // setCircleNewLine and setCirclePending below follow the same pattern with differently
            // named parameters.
            this.circleInvitation = groupInvitation;
        }

        /**
         * @param groupNewLine The groupNewLine
         */
        public void setCircleNewLine(Integer groupNewLine) {
            this.circleNewLine = groupNewLine;
        }

        /**
         * @param cirlePending The cirlePending
         */
        public void setCirclePending(Integer cirlePending) {
            this.circlePending = cirlePending;
        }

        /**
         * @param directJam The directJam
         */
        public void setDirectJam(Integer directJam) {
            this.directJam = directJam;
        }

        /**
         * @param fbFriendJoin The fbFriendJoin
         */
        public void setFbFriendJoin(Integer fbFriendJoin) {
            this.fbFriendJoin = fbFriendJoin;
        }

        /**
         * @param featuredJam The featuredJam
         */
        public void setFeaturedJam(Integer featuredJam) {
            this.featuredJam = featuredJam;
        }

        /**
         * @param groupFollow The groupFollow
         */
        public void setGroupFollow(Integer groupFollow) {
            // Writes circleFollow, the field that getCircleFollow returns.
            this.circleFollow = groupFollow;
        }

        /**
         * @param jamShared The jamShared
         */
        public void setJamShared(Integer jamShared) {
            this.jamShared = jamShared;
        }

        /**
         * @param karmaLevel The karmaLevel
         */
        public void setKarmaLevel(Integer karmaLevel) {
            this.karmaLevel = karmaLevel;
        }

        /**
         * @param likeReceived The likeReceived
         */
        public void setLikeReceived(Integer likeReceived) {
            this.likeReceived = likeReceived;
        }

        /**
         * @param mention The mention
         */
        public void setMention(Integer mention) {
            this.mention = mention;
        }

        /**
         * @param newComment The newComment
         */
        public void setNewComment(Integer newComment) {
            this.newComment = newComment;
        }

        /**
         * @param newLine The newLine
         */
        public void setNewLine(Integer newLine) {
            this.newLine = newLine;
        }

        /**
         * @param personAdded The personAdded
         */
        public void setPersonAdded(Integer personAdded) {
            // A new push key needs its own annotated field plus a getter and setter like these,
            // because the fields are private and callers reach them only through these methods.
            this.personAdded = personAdded;
        }

    }


}
