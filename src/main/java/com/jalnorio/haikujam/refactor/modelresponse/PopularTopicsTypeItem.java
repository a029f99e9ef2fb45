/*
 * Groups a title with a list of displayable items, so the whole group can itself appear as one
 * DisplayableItem.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import java.util.ArrayList;

public class PopularTopicsTypeItem implements DisplayableItem {


    /**
     * title has package-private access, so code outside this package reads it only through
     * getTitle.
     */
    String title;
    public ArrayList<DisplayableItem> campaignList;

    public ArrayList<DisplayableItem> getCampaignList() {
        return campaignList;
    }

    public void setCampaignList(ArrayList<DisplayableItem> campaignList) {
        this.campaignList = campaignList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
