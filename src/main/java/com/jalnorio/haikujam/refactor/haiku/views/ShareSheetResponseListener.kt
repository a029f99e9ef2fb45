package com.jalnorio.haikujam.refactor.haiku.views

import com.jalnorio.haikujam.refactor.sharing.ShareDialogBottomSheet

class ShareSheetResponseListener : ShareDialogBottomSheet.OnShareResponseListener {
    override fun onResponse() {
        // Nothing to do when the share sheet responds.
    }
}
