/*
 * Describes one shop entry that Gson decodes from the keys image, title, quantity, price,
 * productUrl and landingSite, with a matching getter and setter for each.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

public class ShopItem {

    @SerializedName("image")
    private String image;

    @SerializedName("title")
    private String title;

    /**
     * Boxed Integer, so an entry without "quantity" leaves it null. Check for null before
     * unboxing.
     */
    @SerializedName("quantity")
    private Integer quantity;

    /**
     * Kept as the raw string from the reply, so any currency symbol or formatting comes through
     * untouched. Arithmetic on it needs parsing first.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("productUrl")
    private String productUrl;

    @SerializedName("landingSite")
    private String landingSite;

    public String getImage() {
        return image;
    }

    public String getLandingSite() {
        return landingSite;
    }

    public String getPrice() {
        return price;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLandingSite(String landingSite) {
        this.landingSite = landingSite;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
