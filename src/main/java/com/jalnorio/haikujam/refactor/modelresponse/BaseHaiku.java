/*
 * Adds display settings to HaikuOrChat: which list the item belongs to, an emotion label, an
 * orientation number, and an optional brand and campaign. listType starts as HOMEFEED, emotionType
 * as an empty string and orientation as 0. The brand and campaign stay null until they are set.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;

public class BaseHaiku extends HaikuOrChat {
    /**
     * These fields are package-private, so other classes in this package can read and write them
     * directly without the setters.
     */
    HaikuListFragment.HaikuListType listType = HaikuListFragment.HaikuListType.HOMEFEED;
    private String emotionType = "";
    int orientation = 0;
    Brand jarBrand;
    Campaign jarCampaign;

    public String getEmotionType() {
        return emotionType;
    }

    public Brand getJarBrand() {
        return jarBrand;
    }

    public Campaign getJarCampaign() {
        return jarCampaign;
    }

    public HaikuListFragment.HaikuListType getListType() {
        return listType;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setEmotionType(String emotionType) {
        this.emotionType = emotionType;
    }

    public void setJarBrand(Brand jarBrand) {
        this.jarBrand = jarBrand;
    }

    public void setJarCampaign(Campaign jarCampaign) {
        this.jarCampaign = jarCampaign;
    }

    public void setListType(HaikuListFragment.HaikuListType listType) {
        this.listType = listType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
