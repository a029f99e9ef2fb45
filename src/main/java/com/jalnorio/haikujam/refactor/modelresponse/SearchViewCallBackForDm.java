/*
 * Holds the same four values as SearchViewCallBack (a Group, a Profile list, one Profile and a
 * position) under a separate type. Callers set each one independently; any value left unset stays
 * null, and position stays 0.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import java.util.List;

public class SearchViewCallBackForDm {

    Group group;
    List<Profile> listOfProfile;
    Profile profile;
    int position;

    public Group getGroup() {
        return group;
    }

    public List<Profile> getListOfProfile() {
        return listOfProfile;
    }

    public int getPosition() {
        return position;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setListOfProfile(List<Profile> listOfProfile) {
        this.listOfProfile = listOfProfile;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
