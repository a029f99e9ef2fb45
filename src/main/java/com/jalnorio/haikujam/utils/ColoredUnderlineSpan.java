/*
 * Character span that underlines text in a chosen colour at thickness 5.0 by calling TextPaint's
 * setUnderlineText(int, float) through reflection.
 */
package com.jalnorio.haikujam.utils;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import java.lang.reflect.Method;

public class ColoredUnderlineSpan extends CharacterStyle implements UpdateAppearance {
    private final int color;

    public ColoredUnderlineSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {

        try {
            Method method = TextPaint.class.getMethod("setUnderlineText", Integer.TYPE, Float.TYPE);
            method.invoke(tp, color, 5.0f);
        } catch (Exception e) {
            tp.setUnderlineText(true);
        }
    }
}
