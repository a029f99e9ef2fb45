/*
 * Reports the soft keyboard showing and hiding to a KeyboardListener. The context must be a
 * BaseActivity; its window is set to adjust-resize. A global layout listener on the view's root
 * then compares the screen height with the bottom of the visible frame. The activity's
 * keyboardVisible flag holds the last state reported, so callbacks fire only when it changes.
 */
package com.jalnorio.haikujam.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.jalnorio.haikujam.refactor.base.BaseActivity;

public class KeyboardManager {
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyboardManager(KeyboardListener listener,
                           Context context, View view) {
        observeKeyboard(listener, context, view);
    }

    private void observeKeyboard(KeyboardListener listener, Context context, View view) {
        ((BaseActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Read once at construction, so later changes to the display height are not seen.
        final int heightPixels = context.getResources().getDisplayMetrics().heightPixels;

        if (layoutListener == null)
            layoutListener = () -> {
                BaseActivity activity = (BaseActivity) context;

                if (activity.getWindow().getAttributes().softInputMode ==
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {

                    Rect r = new Rect();

                    // r will be populated with the coordinates of your view that area still visible.
                    view.getRootView().getWindowVisibleDisplayFrame(r);

                    // On a 2000 px screen, a frame bottom of 1200 gives 800 and counts as shown; a
                    // bottom of 1950 gives 50 and counts as hidden.
                    int heightDiff = heightPixels - r.bottom;
                    if (heightDiff >= 100 && !activity.keyboardVisible) {
                        listener.onKeyboardShown(heightDiff);
                        activity.keyboardVisible = true;
                    } else if (heightDiff < 100 && activity.keyboardVisible) {
                        listener.onKeyboardHidden();

                        activity.keyboardVisible = false;
                    }
                }
            };

        // Removing before adding keeps this listener object from being registered twice on the
        // tree.
        view.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        view.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
