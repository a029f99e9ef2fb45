/*
 * IOException subtype with no added state; getMessage returns the inherited message unchanged.
 */
package com.jalnorio.haikujam.refactor.network;

import java.io.IOException;

public class NoConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
