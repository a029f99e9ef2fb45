/*
 * Fixed colours for text, streak fills and today's ring, parsed once per instance; MonthView
 * copies them into its paints when handed the config.
 */
package com.jalnorio.haikujam.refactor.calendar.library.hjcalendar;

import android.graphics.Color;

/**
 * Colours shared by every month page.
 */
public class CalendarConfig {

    private final int textColor = Color.parseColor("#333333");
    private final int streakColor = Color.parseColor("#3FC6DB");
    private final int todayColor = Color.parseColor("#ECBA00");

    public int getTextColor() {
        return textColor;
    }

    public int getStreakColor() {
        return streakColor;
    }

    public int getTodayColor() {
        return todayColor;
    }
}
