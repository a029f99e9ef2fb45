/*
 * Gson-mapped model of one challenge as the server sends it. Each field is bound to a JSON key by
 * @SerializedName, and several keys differ from the field names: name becomes title,
 * challengeSpace becomes isAWorldChallenge, and bought becomes paid. Besides plain accessors, the
 * state helpers compare System.currentTimeMillis() against the campaign's competition start and
 * end and against votingEndTime, so their answers change as the clock moves and must be asked
 * again rather than cached. Integer flags become booleans by comparing with 1, and the nested
 * Badge, Price and ProductDetails classes map the badges array and the product object.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Challenge implements Serializable, Cloneable {

    @SerializedName("_id")
    private String id;

    @SerializedName("name")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private String image;

    @SerializedName("shareImage")
    private String shareImage;

    @SerializedName("bgImage")
    private String bgImage;

    /**
     * 1 means the challenge is for the world only, as read by isForWorldOnly; 0, the default when
     * the key is absent, and any other value read as false.
     */
    @SerializedName("challengeSpace")
    private int isAWorldChallenge;

    /**
     * These -1 defaults survive when the JSON lacks the key, because Gson builds the object
     * through the implicit no-arg constructor and so runs the field initializers; -1 therefore
     * marks a value the server did not send.
     */
    @SerializedName("winType")
    private int winType = -1;

    @SerializedName("badgeName")
    private String badgeName;

    @SerializedName("status")
    private int status = -1;

    /**
     * Epoch milliseconds, compared directly with System.currentTimeMillis() by isVotingEnded and
     * isVotingStarted; unlike the competition window, this bound lives on the challenge and not on
     * campaign.
     */
    @SerializedName("votingEndTime")
    private long votingEndTime;

    @SerializedName("badges")
    private ArrayList<Badge> badges = null;

    @SerializedName("productId")
    private String productId;

    /**
     * Holds the server's bought flag as an int: 1 is bought and anything else is not.
     * setUserBought writes only 0 or 1.
     */
    @SerializedName("bought")
    private int paid = 0;

    @SerializedName("participantsCount")
    private int participantCount = 0;

    @SerializedName("prize")
    private String prize;

    @SerializedName("quantity")
    private int quantity = 0;

    @SerializedName("product")
    private ProductDetails productDetails;

    /**
     * startTime and endTime are stored and returned, but none of the time checks here read them;
     * those checks use campaign's competition times instead.
     */
    @SerializedName("startTime")
    private long startTime;

    @SerializedName("endTime")
    private long endTime;

    @SerializedName("campaign")
    private Campaign campaign;

    /**
     * Without a campaign there is no start time, so the answer is false. The test is a strict
     * less-than, so at the exact start millisecond both this and isChallengeStarted return false.
     */
    public boolean challengeWillStartInFuture() {
        if (campaign == null) return false;
        return System.currentTimeMillis() < campaign.getCompetitionStartTime();
    }

    public String getBadgeName() {
        return badgeName;
    }

    public ArrayList<Badge> getBadges() {
        return badges;
    }

    public String getBgImage() {
        return bgImage;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getIsAWorldChallenge() {
        return isAWorldChallenge;
    }

    public int getPaid() {
        return paid;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public String getPrize() {
        return prize;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public String getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getShareImage() {
        return shareImage;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public long getVotingEndTime() {
        return votingEndTime;
    }

    public int getWinType() {
        return winType;
    }

    public boolean hasUserBought() {
        return paid == 1;
    }

    /**
     * A challenge counts as paid when it names a product. TextUtils.isEmpty is true for both null
     * and "", so either value means free.
     */
    public boolean isChallengePaid() {
        return !TextUtils.isEmpty(productId);
    }

    /**
     * True only strictly inside the competition window, and false when there is no campaign.
     * Example: with start 1000 and end 2000, a current time of 1500 gives true, while 1000 or 2000
     * give false.
     */
    public boolean isChallengeStarted() {
        if (campaign == null) return false;
        return System.currentTimeMillis() > campaign.getCompetitionStartTime() && System.currentTimeMillis() < campaign.getCompetitionEndTime();
    }

    public boolean isForWorldOnly() {
        return isAWorldChallenge == 1;
    }

    /**
     * Does not need campaign. If votingEndTime was left at 0, the current time is always greater,
     * so this returns true.
     */
    public boolean isVotingEnded() {
        return System.currentTimeMillis() > votingEndTime;
    }

    /**
     * Voting runs from the competition end to votingEndTime, with both bounds excluded. Example:
     * with competition end 2000 and votingEndTime 3000, a current time of 2500 gives true and 2000
     * gives false; at 2000 isChallengeStarted is false as well.
     */
    public boolean isVotingStarted() {
        if (campaign == null) return false;
        return System.currentTimeMillis() > campaign.getCompetitionEndTime() && System.currentTimeMillis() < votingEndTime;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public void setBadges(ArrayList<Badge> badges) {
        this.badges = badges;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsAWorldChallenge(int isAWorldChallenge) {
        this.isAWorldChallenge = isAWorldChallenge;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    /**
     * Writes the same field as setProductId, so the two spellings have the same effect.
     */
    public void setProductID(String productId) {
        this.productId = productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Maps the boolean to the 1 or 0 form that hasUserBought reads back.
     */
    public void setUserBought(boolean isBought) {
        if (isBought) {
            paid = 1;
        } else {
            paid = 0;
        }
    }

    public void setVotingEndTime(long votingEndTime) {
        this.votingEndTime = votingEndTime;
    }

    public void setWinType(int winType) {
        this.winType = winType;
    }

    @Override
    public String toString() {
        return "Challenge{" + "id='" + id + '\'' + ", title='" + title + '\'' + ", description='" + description + '\'' + ", image='" + image + '\'' + ", shareImage='" + shareImage + '\'' + ", bgImage='" + bgImage + '\'' + ", isAWorldChallenge=" + isAWorldChallenge + ", winType=" + winType + ", badgeName='" + badgeName + '\'' + ", status=" + status + ", votingEndTime=" + votingEndTime + ", badges=" + badges + ", productId='" + productId + '\'' + ", paid=" + paid + ", participantCount=" + participantCount + ", prize='" + prize + '\'' + ", quantity=" + quantity + ", productDetails=" + productDetails + ", startTime=" + startTime + ", endTime=" + endTime + ", campaign=" + campaign + '}';
    }

    /**
     * Non-static inner class for one entry of the badges array; its winType starts at 0, unlike
     * the outer class's -1.
     */
    public class Badge implements Serializable {

        @SerializedName("_id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName("description")
        private String description;

        @SerializedName("winType")
        private int winType = 0;

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getWinType() {
            return winType;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setWinType(int winType) {
            this.winType = winType;
        }

        @Override
        public String toString() {
            return "Badge{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", description='" + description + '\'' + ", winType=" + winType + '}';
        }

    }

    /**
     * One price for a product: a currency string and an amount held as a double, kept in
     * ProductDetails.priceList.
     */
    public class Price implements Serializable {

        @SerializedName("currency")
        private String currency;

        @SerializedName("price")
        private double price;

        public String getCurrency() {
            return currency;
        }

        public double getPrice() {
            return price;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        @Override
        public String toString() {
            return "Price{" + "price=" + price + ", currency='" + currency + '\'' + '}';
        }

    }

    /**
     * Product object attached to the challenge. name is exposed only through toString, and
     * priceList holds one Price per entry of the prices array.
     */
    public class ProductDetails implements Serializable {

        @SerializedName("name")
        private String name;

        @SerializedName("prices")
        private List<Price> priceList;

        public List<Price> getPriceList() {
            return priceList;
        }

        public void setPriceList(List<Price> priceList) {
            this.priceList = priceList;
        }

        @Override
        public String toString() {
            return "ProductDetails{" + "name='" + name + '\'' + ", priceList=" + priceList + '}';
        }

    }

}
