package com.jalnorio.haikujam.sharing;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalnorio.haikujam.refactor.base.BaseViewContract;

/**
 * Implements these BaseViewContract callbacks as no-ops, so subclasses override only the ones they
 * need.
 */
public class BaseBottomSheetFragment extends BottomSheetDialogFragment implements BaseViewContract {

    @Override
    public void onUnauthenticated() {
    }

    @Override
    public void showErrorRes(int errorTextRes) {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void showMessage(int messageId) {
    }

    @Override
    public void hideProgressDialog() {
    }
}
