package com.jalnorio.haikujam.refactor.jam;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.utils.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static checks on haiku lines typed on the jam screen, plus the dialogs shown when a check fails.
 */
public class JamScreenUtil {


    /**
     * Set by the profanity dialog's "no" button. The next validateLine that reaches a word loop
     * returns true once and clears it. Static, so it is shared by every screen.
     */
    private static boolean profanityAllowed = false;

    /**
     * checks if the text has any symbol in between text,like- h@ppy, c@rtoon,hai!mon
     *
     * @param text line being checked
     * @return true if has otherwise false
     */
    public static boolean hasInnerSymbol(Editable text) {
        String[] arrayLine = text.toString().split(" ");
        for (String word : arrayLine) {
            // Needs a word character on both sides, so "h@ppy" matches while "@happy" or "happy!"
            // do not.
            Pattern ps = Pattern.compile("\\w[@#!_*(){}^%&<>+=;:©£\\\\/`~|√π÷×¶∆€¥$¢°\\]\\[✓™®]\\w");
            Matcher ms = ps.matcher(word);
            boolean bs = ms.find();
            if (bs) {
                return true;
            }
        }
        return false;
    }

    /**
     * checks if the text has any of the given chars inside a word or at the beginning or end of the line.
     *
     * @param s     line being checked
     * @param chars chars to be checked
     * @return true if has otherwise false
     */
    public static boolean containsSpecialChars(String s, final char... chars) {
        // indx counts characters of s itself, so the neighbour checks read the right places.
        int indx = 0;
        for (char c : s.toCharArray()) {
            for (char k : chars) {
                if (c == k) {
                    // For , . : - the position is ignored and the pieces are counted instead.
                    // "a,b,c" gives 3 pieces, so the result is true. "a, b, c" counts only "a",
                    // because pieces starting with a space are skipped.
                    if (",.:-".indexOf(k) != -1) {
                        int wordCount = countWords(s.trim().split("([,.:[-]])"));
                        if (wordCount > 2) {
                            return true;
                        }
                    } else {
                        if (indx < s.length() - 1 && indx > 0) {
                            if (s.charAt(indx - 1) != ' ' && s.charAt(indx + 1) != ' ') {
                                return true;
                            }
                        } else if (s.length() >= 1) {
                            if (indx == 0 && containsChar(s.charAt(indx), chars) || indx == (s.length() - 1) && containsChar(s.charAt(indx), chars)) {
                                return true;
                            }
                        }
                    }
                }
            }
            indx++;
        }
        return false;
    }

    /**
     * Counts pieces that are non-empty and do not begin with a space.
     */
    public static int countWords(String[] lines) {
        int count = 0;
        for (String line : lines) {
            if (!line.isEmpty() && line.indexOf(" ") != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * checks if the last 3 characters of line has , or . at center, like- y,z or u.r
     *
     * @param text line being checked
     * @return true if , or . is at center otherwise false
     */
    public static boolean endsWithSeparator(Editable text) {
        if (text.toString().length() < 3) {
            return false;
        }
        // Only the last three characters matter: "see u.r" is true, "see u.r " is false.
        String line = text.toString().substring(text.length() - 3);
        Pattern pPatternSeperator = Pattern.compile("\\w[,.]\\w");
        return pPatternSeperator.matcher(line).matches();
    }


    /**
     * checks if there is any pattern like u,r or u.r in line
     *
     * @param text line being checked
     * @return -1 otherwise index at which pattern occurred
     */
    public static int indexOfMissingSpace(Editable text) {
        // Returns the separator's position in the whole text for the first matching word. In "hi
        // u,r" the word starts at 3 and the comma is at 1 within it, giving 4. The word is located
        // with indexOf, so an identical earlier substring gives the earlier position. A comma wins
        // over a dot.
        String[] arrayLine = text.toString().split(" ");
        int index = -1;
        for (String word : arrayLine) {
            Pattern ps = Pattern.compile("\\w[,.]\\w");
            Matcher ms = ps.matcher(word);
            boolean bs = ms.find();
            if (bs) {
                index = text.toString().indexOf(word);
                if (word.contains(",")) {
                    index = index + word.indexOf(",");
                } else if (word.contains(".")) {
                    index = index + word.indexOf(".");
                } else {
                    return index;
                }
                return index;
            }
        }

        return index;
    }

    /**
     * checks if the line has a new line entered
     *
     * @param text line being checked
     * @return true if new line has been entered otherwise false
     */
    public static boolean hasNewline(Editable text) {
        return text.toString().contains("\n");
    }

    public static boolean hasInvalidChars(String line) {
        // An underscore anywhere is rejected, whatever its position.
        return line.contains("_") || containsSpecialChars(line, '.', ',', '/', '-', '•', '@', '#', '+', '^', '*', '`', '~', ';', ':');
    }

    /**
     * Checks if the line has 7 or 5 syllables, used to check
     * each haiku line
     *
     * @param checkForSeven pass true to check if there are 7 in line otherwise pass false to check if there are 5
     * @param text          line being checked
     * @return true if the count matches otherwise false
     */
    public static boolean matchesHaikuLine(Editable text, boolean checkForSeven) {
        return Util.countSyllables(text) == (checkForSeven ? 7 : 5);
    }

    public static boolean containsChar(char c, char... chars) {
        for (char k : chars) {
            if (c == k) {
                return true;
            }
        }
        return false;
    }


    /**
     * "Yes" only dismisses. "No" sets profanityAllowed, so the next validation passes.
     */
    public static void showProfanityDialog(final Context context) {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.report_dialog);

        Button btn2 = (Button) d.findViewById(R.id.button2);
        Button btn1 = (Button) d.findViewById(R.id.button1);
        btn1.setText(context.getResources().getString(R.string.yes));
        btn2.setText(context.getResources().getString(R.string.no));

        btn1.setOnClickListener(v -> d.dismiss());

        btn2.setOnClickListener(v -> {
            profanityAllowed = true;
            d.dismiss();
        });
        TextView message = (TextView) d.findViewById(com.facebook.R.id.message);
        message.setText(R.string.your_line_has_profanity);
        d.show();
    }

    public static void showMessageDialog(Context context, String message) {
        AlertDialog.Builder al = new AlertDialog.Builder(context);
        al.setMessage(message);
        al.setCancelable(false);
        al.setNegativeButton(context.getResources().getString(R.string.ok_caps), (dialog, id) -> dialog.cancel());
        AlertDialog alert = al.create();
        alert.show();
        // The message view is read after show(), because the AlertDialog builds its content when
        // shown.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * Validates if each word of line does not contains profanity otherwise it shows alert
     * <br> Also checks if a whole line is one of the hi_hello_words and shows alert if it is
     *
     * @param isEdit true to also validate line1 and line2
     * @return false if any word in line is profane otherwise true.
     */
    public static boolean validateLine(boolean isEdit, Context mContext, TextView title, EditText line, EditText line1, EditText line2) {
        // The title is required only while it is visible.
        if (title.getVisibility() == View.VISIBLE) {
            if (title.getText().toString().trim().isEmpty()) {
                showMessageDialog(mContext, mContext.getResources().getString(R.string.please_enter_a_title));
                return false;
            }
        }
        if (line.getText().toString().trim().isEmpty()) {
            showMessageDialog(mContext, mContext.getResources().getString(R.string.please_enter_the_line));
            return false;
        }

        // Order of checks: required fields, then the profane list, then the greeting list. Words
        // are split on single spaces, lowercased and compared exactly, so "word," does not match.
        // List entries are not lowercased, so only lowercase entries can ever match.
        String[] profane = mContext.getResources().getStringArray(R.array.profane_words);

        for (String word : profane) {
            // The override is consumed only inside this loop, so an empty word list leaves it set.
            if (profanityAllowed) {
                profanityAllowed = false;
                return true;
            }

            String[] lineWords = line.getText().toString().split(" ");
            String[] titleWords = title.getText().toString().split(" ");

            for (String w1 : lineWords) {
                if (w1.toLowerCase().equals(word)) {
                    JamScreenUtil.showProfanityDialog(mContext);
                    return false;
                }
            }
            for (String w2 : titleWords) {
                if (w2.toLowerCase().equals(word)) {
                    JamScreenUtil.showProfanityDialog(mContext);
                    return false;
                }
            }
            if (isEdit) {
                String[] line1Words = line1.getText().toString().split(" ");
                String[] line2Words = line2.getText().toString().split(" ");

                for (String w1 : line1Words) {
                    if (w1.toLowerCase().equals(word)) {
                        JamScreenUtil.showProfanityDialog(mContext);
                        return false;
                    }
                }
                for (String w2 : line2Words) {
                    if (w2.toLowerCase().equals(word)) {
                        JamScreenUtil.showProfanityDialog(mContext);
                        return false;
                    }
                }
            }
        }

        // Here the whole line is compared, lowercased but not trimmed, so "hello " does not match
        // "hello".
        String[] greetings = mContext.getResources().getStringArray(R.array.hi_hello_words);

        for (String word : greetings) {
            if (profanityAllowed) {
                profanityAllowed = false;
                return true;
            }
            String lineText = line.getText().toString().toLowerCase();
            String titleText = title.getText().toString().toLowerCase();
            String line2Text;
            if (lineText.equals(word) || titleText.equals(word)) {
                JamScreenUtil.showProfanityDialog(mContext);
                return false;
            }
            if (isEdit) {
                lineText = line1.getText().toString().toLowerCase();
                line2Text = line2.getText().toString().toLowerCase();
                if (lineText.equals(word) || line2Text.equals(word)) {
                    JamScreenUtil.showProfanityDialog(mContext);
                    return false;
                }
            }
        }
        return true;
    }
}
