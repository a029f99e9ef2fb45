/*
 * A DisplayableItem that pairs a title with a nested list of DisplayableItems, so one entry can
 * hold further entries; both fields stay null until set.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import java.util.ArrayList;

public class SuggestedUsersTypeItem implements DisplayableItem {
    public ArrayList<DisplayableItem> profileList;
    String title;

    public ArrayList<DisplayableItem> getProfileList() {
        return profileList;
    }

    public String getTitle() {
        return title;
    }

    public void setProfileList(ArrayList<DisplayableItem> profileList) {
        this.profileList = profileList;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
