/*
 * Finds the order in which day, month and year first appear in a date-format pattern and returns
 * them as 'd', 'M' and 'y' in a three-slot array.
 */
package com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker;

/**
 * Parser class which gives us order of fields (like month, date, year) in a given pattern
 * for DatePicker
 */
public class ICU {

    /**
     * Only the first occurrence of each field counts, 'L' counts as month, and 'G' is accepted but
     * not recorded. For example, "MMM d, y" returns {'M','d','y'}, and a pattern lacking a field
     * leaves trailing '\0' slots.
     */
    public static char[] parseFieldOrder(String pattern) {
        boolean d = false;
        boolean M = false;
        boolean y = false;
        char[] dateFieldsOrder = new char[3];
        int index = 0;

        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            if ((ch == 'd' || ch == 'L' || ch == 'M' || ch == 'y' || ch == 'G')) {
                if (ch == 'd' && !d) {
                    dateFieldsOrder[index++] = 'd';
                    d = true;
                } else if ((ch == 'L' || ch == 'M') && !M) {
                    dateFieldsOrder[index++] = 'M';
                    M = true;
                } else if (ch == 'y' && !y) {
                    dateFieldsOrder[index++] = 'y';
                    y = true;
                }
            } else if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                throw new IllegalArgumentException(
                        "Bad pattern character \'" + ch + "\' in " + pattern);
            } else if (ch == '\'') {
                if (i < pattern.length() - 1 && pattern.charAt(i + 1) == '\'') {
                    i++;
                } else {
                    i = pattern.indexOf('\'', i + 1);
                    if (i == -1) {
                        throw new IllegalArgumentException(
                                "Bad quoting in " + pattern);
                    }
                }
            }
        }

        return dateFieldsOrder;
    }
}
