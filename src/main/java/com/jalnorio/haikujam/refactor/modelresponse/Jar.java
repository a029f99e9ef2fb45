/*
 * Maps one jar object from JSON: id, name and title, a featured int, a nested Haiku under haikuId,
 * lists of images, campaigns, brands and groups, a trending flag, a count and a description.
 * isSelected has no JSON key and starts false; only setSelected changes it. The getters return the
 * stored lists themselves, so callers that modify them modify the Jar.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Jar implements Serializable {

    @SerializedName("_id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("title")
    private String haikuTitle;

    @SerializedName("featured")
    private int featured;

    /**
     * The haikuId key holds a whole Haiku object, not an id string.
     */
    @SerializedName("haikuId")
    private Haiku haiku;

    /**
     * Starts as an empty list, so a response without imageList gives an empty list rather than
     * null; setImages can still replace it with null.
     */
    @SerializedName("imageList")
    private ArrayList<ImageObject> images = new ArrayList<>();


    /**
     * Same empty-list default as images; setCampaigns stores the given reference without copying.
     */
    @SerializedName("campaignList")
    private ArrayList<Campaign> campaigns = new ArrayList<>();

    @SerializedName("brandList")
    private ArrayList<Brand> brands = new ArrayList<>();

    @SerializedName("circleList")
    private ArrayList<Group> groups = new ArrayList<>();


    @SerializedName("isTrending")
    private boolean isTrending;

    @SerializedName("haikuCount")
    private int haikuCount;

    /**
     * Filled from the JSON key message, not from a key named description.
     */
    @SerializedName("message")
    private String description;

    /**
     * Not mapped from JSON and false on every parsed Jar.
     */
    private boolean isSelected = false;



    public ArrayList<Brand> getBrands() {
        return brands;
    }

    public ArrayList<Campaign> getCampaigns() {
        return campaigns;
    }

    public String getDescription() {
        return description;
    }


    public int getFeatured() {
        return featured;
    }

    public ArrayList<Group> getGroups() {
        return groups;
    }

    public Haiku getHaiku() {
        return haiku;
    }

    public int getHaikuCount() {
        return haikuCount;
    }

    public String getHaikuTitle() {
        return haikuTitle;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ImageObject> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isTrending() {
        return isTrending;
    }

    public void setBrands(final ArrayList<Brand> brands) {
        this.brands = brands;
    }

    public void setCampaigns(final ArrayList<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    public void setDescription(final String description) {
        this.description = description;
    }


    public void setFeatured(final int featured) {
        this.featured = featured;
    }

    public void setGroups(final ArrayList<Group> groups) {
        this.groups = groups;
    }

    public void setHaiku(final Haiku haiku) {
        this.haiku = haiku;
    }

    public void setHaikuCount(final int haikuCount) {
        this.haikuCount = haikuCount;
    }

    public void setHaikuTitle(final String haikuTitle) {
        this.haikuTitle = haikuTitle;
    }

    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Stores the given list reference as is, with no copy and no null check.
     */
    public void setImages(final ArrayList<ImageObject> image) {
        images = image;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSelected(final boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setTrending(final boolean isTrending) {
        this.isTrending = isTrending;
    }

    /**
     * Inner class holding an image string and its thumbnail string for one entry of imageList.
     */
    public class ImageObject implements Serializable {
        @SerializedName("image")
        private String image;

        @SerializedName("thumbnail")
        private String thumbnail;

        public String getImage() {
            return image;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setImage(final String image) {
            this.image = image;
        }

        public void setThumbnail(final String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
