/*
 * Maps a product list reply: code and message at the top level, and under data a list of
 * subscription entries. Each entry has a name, product id, description, periods, status, a single
 * currency and price, and a list of Price objects. Data, Price and SubscriptionList are non-static
 * inner classes, so creating them in code needs an enclosing ProductListResponse; Gson fills them
 * from JSON.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListResponse {

    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * code is a boxed Integer, so it is null, not 0, when the key is absent.
     */
    @SerializedName("code")
    @Expose
    private Integer code;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public class Data {

        /**
         * list starts null and stays null if the reply has no list key, so callers must check it
         * before iterating.
         */
        @SerializedName("list")
        private List<SubscriptionList> list = null;

        public List<SubscriptionList> getList() {
            return list;
        }

        public void setList(List<SubscriptionList> list) {
            this.list = list;
        }

    }

    public class Price {

        @SerializedName("currency")
        private String currency;
        /**
         * This price is a Double and allows fractional amounts, while SubscriptionList.price below
         * is an Integer.
         */
        @SerializedName("price")
        private Double price;

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }
    }

    public class SubscriptionList {

        @SerializedName("lastUpdatedTime")
        private Long lastUpdatedTime;
        @SerializedName("purchaseType")
        private Integer purchaseType;
        /**
         * Each entry carries both this list of Price objects and its own currency and price
         * fields; they are read independently, and nothing here keeps them in step.
         */
        @SerializedName("prices")
        private List<Price> prices = null;
        /**
         * status is a primitive int, so an absent key gives 0, whereas the boxed Long and Integer
         * fields beside it become null.
         */
        @SerializedName("status")
        private int status;
        @SerializedName("name")
        private String name;
        @SerializedName("productId")
        private String productId;
        @SerializedName("description")
        private String description;
        @SerializedName("subscriptionPeriod")
        private Long subscriptionPeriod;
        @SerializedName("gracePeriod")
        private Long gracePeriod;
        @SerializedName("timeStamp")
        private Long timeStamp;
        @SerializedName("currency")
        private String currency;
        @SerializedName("price")
        private Integer price;
        @SerializedName("_id")
        private String id;

        public Long getLastUpdatedTime() {
            return lastUpdatedTime;
        }

        public void setLastUpdatedTime(Long lastUpdatedTime) {
            this.lastUpdatedTime = lastUpdatedTime;
        }

        public Integer getPurchaseType() {
            return purchaseType;
        }

        public void setPurchaseType(Integer purchaseType) {
            this.purchaseType = purchaseType;
        }

        public List<Price> getPrices() {
            return prices;
        }

        public void setPrices(List<Price> prices) {
            this.prices = prices;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Long getSubscriptionPeriod() {
            return subscriptionPeriod;
        }

        public void setSubscriptionPeriod(Long subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
        }

        public Long getGracePeriod() {
            return gracePeriod;
        }

        public void setGracePeriod(Long gracePeriod) {
            this.gracePeriod = gracePeriod;
        }

        public Long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(Long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public Integer getPrice() {
            return price;
        }

        public void setPrice(Integer price) {
            this.price = price;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }
}
