/*
 * Builds display Spannables for long post text and for comments, measuring with StaticLayout at
 * fixed widths. truncateWithReadMore lays text out at screen width minus 40dp and, past two lines,
 * cuts it to end near line two with a tappable " read more" suffix. buildCommentText bolds the
 * first @-range as the author and turns later @-ranges that match a known Mention into tappable
 * links. Widths and a per-line character limit, measured from a line of bold capital Ls, are
 * computed on first use and kept in static fields shared by all later calls.
 */
package com.jalnorio.haikujam.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.HaikuApp;
import com.jalnorio.haikujam.customview.NonUnderlinedClickableSpan;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.comment.contracts.CommentSpanClickablesCallback;
import com.jalnorio.haikujam.refactor.modelresponse.Mention;

import java.util.ArrayList;
import java.util.List;

public class TextPredictor {

    private static LruCache<Double, List<Double>> staticLayoutCache = new LruCache<>(2048);
    /**
     * -1 means not yet measured; these limits are set on first use and not recomputed afterwards.
     */
    private static int commentCharLimit = -1;
    private static int readMoreCharLimit = -1;
    private static int commentWidthDefault = -1;
    private static int commentWidthShort = -1;
    private static int readMoreWidth = 0;
    private static String readMoreSuffix = " read more";
    /**
     * The suffix is 10 characters with its leading space; the tappable span covers its last 9, so
     * the space stays outside the link.
     */
    private static int readMoreTrimLength = 9;
    /**
     * Length of the tail given the author-click span when linkifyMentions is asked for readMore.
     */
    private static int commentTrimLength = 8;

    /**
     * With readMore false the text comes back unstyled; with true, the last readMoreTrimLength
     * characters become a bold black span that calls onReadMore, so the text must already end in
     * the suffix.
     */
    private static Spannable buildReadMoreSpan(Context context, String text, boolean readMore, ReadMoreClickListener readMoreClickListener) {
        SpannableString ss = new SpannableString(text);

        if (readMore) {
            int textColor = ContextCompat.getColor(context, R.color.black);
            NonUnderlinedClickableSpan spannableReadMore = new NonUnderlinedClickableSpan(textColor, textColor,0) {
                @Override
                public void onClick(View widget) {
                    if (readMoreClickListener != null) {
                        readMoreClickListener.onReadMore();
                    }
                }
            };
            int spanStart = text.length() - readMoreTrimLength;
            int spanEnd = text.length();
            ss.setSpan(spannableReadMore, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new CustomTypefaceSpan(context, "", R.font.proxima_nova_alt_bold), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    /**
     * text must contain at least one @, since ranges.get(0) is read unconditionally to bold the
     * author. Later ranges become bold light-blue links only when the handle after @ exactly
     * equals a Mention's hjHandle; a tap looks the mention up again and reports its id and handle
     * when the id is non-null.
     */
    private static Spannable linkifyMentions(Context context, String author, ArrayList<Mention> mentions, String text, boolean readMore, CommentSpanClickablesCallback callback) {

        SpannableString ss = new SpannableString(text);
        List<RegexUtil.Range> ranges = RegexUtil.findMentionRanges(text);

        //add user clickable spans to each mention after the first one
        if(ranges.size()>1) {
            for (int i = 1; i < ranges.size(); i++) {

                if (containsMention(mentions, text.substring(ranges.get(i).getStart() + 1, ranges.get(i).getEnd()))) {
                    ss.setSpan(new CustomTypefaceSpan(context, "", R.font.proxima_nova_alt_bold), ranges.get(i).getStart(), ranges.get(i).getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int textColor = ContextCompat.getColor(context, R.color.light_blue);
                    int start = ranges.get(i).getStart();
                    int end = ranges.get(i).getEnd();
                    ss.setSpan(new NonUnderlinedClickableSpan(textColor, textColor, 0) {
                        @Override
                        public void onClick(View widget) {
                            if (callback != null) {
                                Mention m = findMention(mentions, text.substring(start + 1, end));
                                if (m != null && m.getId() != null) {
                                    callback.onHaikuLinkClicked(m.getId(), m.getHjHandle());
                                }
                            }
                        }
                    }, ranges.get(i).getStart(), ranges.get(i).getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // The readMore tail, the last commentTrimLength characters, reports the author through
        // onUserClicked.
        if (readMore) {
            int textColor = ContextCompat.getColor(context, R.color.light_blue);

            NonUnderlinedClickableSpan spannableReadMore = new NonUnderlinedClickableSpan(textColor, textColor,0) {
                @Override
                public void onClick(View widget) {
                    if (callback != null) {
                        callback.onUserClicked(author);
                    }
                }
            };

            int spanStart = text.length() - commentTrimLength;
            int spanEnd = text.length();

            ss.setSpan(spannableReadMore, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new CustomTypefaceSpan(context, "", R.font.proxima_nova_alt_bold), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //set bold text for first author
        ss.setSpan(new CustomTypefaceSpan(context, "", R.font.proxima_nova_alt_bold),  ranges.get(0).getStart(),  ranges.get(0).getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Linear, case-sensitive search returning the first Mention whose hjHandle equals the handle,
     * or null.
     */
    private static Mention findMention(ArrayList<Mention> mentions, String hjHandle) {
        for (int i = 0; i < mentions.size(); i++) {
            if (mentions.get(i).getHjHandle().equals(hjHandle)) {
                return mentions.get(i);
            }
        }
        return null;
    }

    /**
     * Same comparison as findMention, reporting only whether a match exists.
     */
    private static boolean containsMention(ArrayList<Mention> mentions, String mention) {
        for (int i = 0; i < mentions.size(); i++) {
            if (mentions.get(i).getHjHandle().equals(mention)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts how many bold capital Ls fit on one line at this width and sp size: when the string
     * wraps, the first line's visible end is the limit, otherwise the whole string's length. It
     * serves as a rough characters-per-line figure.
     */
    private static int measureCharLimit(Context context, int width, int fontSize) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, context.getResources().getDisplayMetrics()));
        Typeface tf = ResourcesCompat.getFont(context, R.font.proxima_nova_alt_bold);
        paint.setTypeface(tf);
        String s = "LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL";
        StaticLayout layout = new StaticLayout(s, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
        int charLimit = s.length();
        if (layout.getLineCount() > 1) {
            charLimit = layout.getLineVisibleEnd(0);
        }
        return charLimit;
    }

    /**
     * Lays text out in the regular font, unlike the bold measuring font, to find where lines
     * break.
     */
    private static StaticLayout buildLayout(Context context, Spannable text, int width, int fontSize) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, context.getResources().getDisplayMetrics()));
        paint.setColor(Color.parseColor("#666666"));
        Typeface tf = ResourcesCompat.getFont(context, R.font.proxima_nova_alt_regular);
        paint.setTypeface(tf);
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
    }

    public static Spannable truncateWithReadMore(String text, ReadMoreClickListener readMoreClickListener) {
        Context context = HaikuApp.getInstance().getApplicationContext();
        // Width and limit come from the screen width read on the first call and are reused on
        // every later one.
        if (readMoreCharLimit == -1) {
            readMoreWidth = AppStorage.getScreenWidth() - Util.dpToPx(context, 40);
            readMoreCharLimit = measureCharLimit(context, readMoreWidth, 14);
        }

        Spannable spannable = buildReadMoreSpan(context, text, false, null);

        StaticLayout staticLayout = buildLayout(context, spannable, readMoreWidth, 14);
        int length = staticLayout.getLineCount();

        // Three or more lines are cut to end near line two plus the suffix; shorter text is
        // returned unstyled.
        if (length > 2) {
            int visibleEnd1 = staticLayout.getLineVisibleEnd(0);
            int visibleEnd2 = staticLayout.getLineVisibleEnd(1);

            // appxLength estimates the room left on line two as the char limit minus roughly what
            // line two shows. E.g. limit 40, visibleEnd1 10 and visibleEnd2 45 give 5; since 5 is
            // not above 9, 4 characters are cut and substring(0, 41) is kept.
            int appxLength = readMoreCharLimit-(visibleEnd2-visibleEnd1);
            StringBuilder sb = new StringBuilder();
            if (appxLength > readMoreTrimLength) {
                sb.append(text.substring(0, visibleEnd2)).append(readMoreSuffix);
            } else {
                sb.append(text.substring(0, visibleEnd2-(readMoreTrimLength-appxLength))).append(readMoreSuffix);
            }

            spannable = buildReadMoreSpan(context, sb.toString(),true, readMoreClickListener);
        }

        return spannable;
    }

    public static Spannable buildCommentText(ArrayList<Mention> mentions, String author, String text, boolean short_size, CommentSpanClickablesCallback callback) {
        Context context = HaikuApp.getInstance().getApplicationContext();

        // Both widths are fixed on the first call, and the char limit uses whichever width that
        // first call asked for.
        if (commentCharLimit == -1 || commentWidthShort == -1 || commentWidthDefault == -1) {
            commentWidthShort = Util.dpToPx(context, 180);
            commentWidthDefault = Util.dpToPx(context, 200);

            commentCharLimit = measureCharLimit(context, short_size ? commentWidthShort: commentWidthDefault, 13);
        }

        Spannable spannable = linkifyMentions(context, author, mentions, text, false, callback);

        StaticLayout staticLayout = buildLayout(context, spannable, short_size ? commentWidthShort : commentWidthDefault, 13);

        staticLayout.getLineCount();

        // The linkified text is returned whole, with no truncation or read-more tail.
        return spannable;
    }

    /**
     * Implemented by callers to react when the read-more span from truncateWithReadMore is tapped.
     */
    public interface ReadMoreClickListener{
        void onReadMore();
    }
}
