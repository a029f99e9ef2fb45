package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A list of profiles handed between screens as JSON (e.g. the "userList" extra).
 */
public class ListOfProfile implements Serializable {

    @SerializedName("users")
    private List<Profile> users;

    public ListOfProfile(List<Profile> users) {
        this.users = users;
    }

    public List<Profile> getUsers() {
        return users;
    }

    public void setUsers(List<Profile> users) {
        this.users = users;
    }
}
