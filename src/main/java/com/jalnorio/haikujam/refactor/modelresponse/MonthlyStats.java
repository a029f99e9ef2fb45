/*
 * Carries two counts of days jammed, this month and last month, decoded by Gson. The JSON key
 * "lastMonthDaysJammed" fills daysJammedLastMonth, so the key and the field name put the words in
 * a different order.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MonthlyStats implements Serializable {

    /**
     * Both counts start at 0, so a count missing from the reply reads as 0 rather than failing.
     */
    @SerializedName("daysJammed")
    private int daysJammed = 0;

    @SerializedName("lastMonthDaysJammed")
    private int daysJammedLastMonth = 0;

    public MonthlyStats(){
    }

    public int getDaysJammed() {
        return daysJammed;
    }

    public int getDaysJammedLastMonth() {
        return daysJammedLastMonth;
    }

    public void setDaysJammed(int daysJammed) {
        this.daysJammed = daysJammed;
    }

    public void setDaysJammedLastMonth(int daysJammedLastMonth) {
        this.daysJammedLastMonth = daysJammedLastMonth;
    }

    @Override
    public String toString() {
        return "MonthlyStats{"
                + "daysJammed=" + daysJammed
                + ", daysJammedLastMonth=" + daysJammedLastMonth
                + '}';
    }

    /**
     * Sets both counts directly, for example MonthlyStats(12, 20) gives daysJammed 12 and
     * daysJammedLastMonth 20, bypassing the 0 starting values.
     */
    public MonthlyStats(int daysJammed, int daysJammedLastMonth) {
        this.daysJammed = daysJammed;
        this.daysJammedLastMonth = daysJammedLastMonth;
    }
}
