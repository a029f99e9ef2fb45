/*
 * Implements the share sheet's response callback with an empty body, so share responses are
 * ignored.
 */
package com.jalnorio.haikujam.refactor.inappnotification.views

import com.jalnorio.haikujam.refactor.sharing.ShareDialogBottomSheet

class InAppNotificationFragmentNormalShareListener : ShareDialogBottomSheet.OnShareResponseListener {
    override fun onResponse() { }
}
