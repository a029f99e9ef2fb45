package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.utils.Util;

/*
Custom view JamLineEditText extends HaikuEditText class
*/
public class JamLineEditText extends HaikuEditText {

    /*
    Constructor
    */

    public JamLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /*
        Constructor
    */

    public JamLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /*
    init method
    */

    private void init(Context context) {
        // The greeting_text_size resource sets the largest text size when it is defined. Otherwise
        // the cap falls back to 20dp converted to pixels for this display.
        setMaxTextSize(
                Util.isDimenDefined(context, R.dimen.greeting_text_size)
                    ? context.getResources().getDimensionPixelSize(R.dimen.greeting_text_size)
                    : Util.dpToPx(context, 20f));
    }

    /*
        Intercepts the back key before the IME handles it
        and fires a custom editor action instead
    */

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-down of BACK is consumed, so the IME never sees it. Key-up and all other
        // keys return false and keep their normal handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onEditorAction(505);
            return true;
        }
        return false;
    }
}
