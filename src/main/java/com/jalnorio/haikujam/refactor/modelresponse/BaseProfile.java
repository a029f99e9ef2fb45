/*
 * Package-private base class that holds a profile list type and a flag for the send-a-line option;
 * only classes in this package can extend it or use it.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment;

class BaseProfile{
    /**
     * Null until setType is called.
     */
    ProfileListFragment.ProfileListType type;
    boolean showSendALineOption;

    public ProfileListFragment.ProfileListType getType() {
        return type;
    }

    public boolean isShowSendALineOption() {
        return showSendALineOption;
    }

    public void setShowSendALineOption(boolean showSendALineOption) {
        this.showSendALineOption = showSendALineOption;
    }

    public void setType(ProfileListFragment.ProfileListType type) {
        this.type = type;
    }
}
