package com.jalnorio.haikujam.refactor.contacts.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;

public interface ContactChangeViewContract extends BaseViewContract {

    /**
     * addedContactCount is the count given to syncContacts, not a value read from the server
     * response.
     */
    void onContactsSynced(int addedContactCount);

}
