/*
 * Computes whole years elapsed since an epoch time in milliseconds, through one shared instance.
 */
package com.jalnorio.haikujam.utils;

import android.util.Log;

import com.jalnorio.haikujam.refactor.utils.FirebaseAnalyticsUtils;

import java.util.Date;

public class TimeUtil {


    private TimeUtil() {
    }

    public static TimeUtil getInstance() {
        return INSTANCE;
    }

    private static final TimeUtil INSTANCE = new TimeUtil();

    public int calculateAge(Long time){

        if (time == null)return 0;
        Date now = new Date();
        Date birthDate = new Date(time);
        // A 365.25-day year is 31,557,600,000 ms; floor makes a time one day short of 18 such
        // years give 17, and a future time gives a negative value.
        double msPerYear = 1000 * 60 * 60 * 24 * 365.25d;
        int years = (int) (Math.floor((now.getTime() - birthDate.getTime())/ msPerYear));
        Log.d(FirebaseAnalyticsUtils.Companion.getTag(), "age = " + years);
        return years;
    }
}
