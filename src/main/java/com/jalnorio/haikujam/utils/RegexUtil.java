/*
 * Finds @-mentions in a string and reports each as a start and end offset pair.
 */
package com.jalnorio.haikujam.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    public static List<Range> findMentionRanges(String text) {
        List<Range> ranges = new ArrayList<Range>();

        // An @ followed by any run of letters, digits, underscore, dot or hyphen; a bare @ gives a
        // one-character range. In "hi @ann." the range is 3 to 8, trailing dot included.
        String regex = "@[A-Za-z0-9_.-]*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        while(m.find()){
            ranges.add(new Range(m.start(),m.end()));
        }

        return ranges;
    }

    public static class Range {
        int start;
        /**
         * end is exclusive, as returned by Matcher.end.
         */
        int end;
        public Range(int start, int end){
            this.start = start;
            this.end = end;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        @Override
        public String toString() {
            return "Range{" +
                    "start=" + start +
                    ", end=" + end +
                    '}';
        }
    }
}
