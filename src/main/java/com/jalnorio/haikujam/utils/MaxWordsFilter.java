/*
 * Screens each edit of a haiku EditText as an Android InputFilter: it rejects doubled separators,
 * trims trailing hyphens in some cases, and caps the word count by counting spaces and hyphens
 * against maxWords. When an edit is accepted, is Basic Latin and spell checking is enabled, the
 * word just finished before the caret is posted on the default EventBus for a spell or profanity
 * check, keyed by the host activity type. A clickable span is also laid over the field's text.
 * Reaching the limit posts limit events instead, whose kind depends on soloJamMode. The filter
 * reads the bound EditText's live text and caret as well as the dest it is handed.
 */
package com.jalnorio.haikujam.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamHomeActivity;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class MaxWordsFilter implements InputFilter {
    /**
     * Rejection threshold: an edit is refused once the spaces and hyphens in dest plus the ones
     * the edit adds reach this value, so letters are refused too once dest already holds maxWords
     * separators.
     */
    private final int maxWords;
    private final EditText editText;
    /**
     * When true, reaching the limit posts only a solo-jam shift event instead of the
     * limit-exceeded events; set through the constructor or setSoloJamMode.
     */
    public boolean soloJamMode = false;

    /***
     *
     * @param max: maximum allowed words
     * @param editText: {@link EditText} to which input filter must be applied
     */
    public MaxWordsFilter(int max, EditText editText, boolean soloJam) {
        maxWords = max ;
        this.editText = editText;
        soloJamMode = soloJam;
    }

    /**
     * Posts the finished word for a profanity check; the flag key differs only for a
     * DirectJamHomeActivity host, and wordPosition is the word's start index in the text.
     */
    private void postProfaneWordCheck(String word, boolean isSpecialSymbol, int wordStartAt) {
        JsonObject content = new JsonObject();
        if(editText.getContext() instanceof DirectJamHomeActivity){
            content.addProperty("checkProfaneForWordDM", true);
        }
        else{
            content.addProperty("checkProfaneForWord", true);
        }
        content.addProperty("isAfterSymbol", isSpecialSymbol);
        content.addProperty("wordPosition", wordStartAt);
        content.addProperty("word", word);

        EventBus.getDefault().post(content);
    }

    /***
     * Adds clickable text span to whole haiku text
     * @param source: 1-2-3 lines input
     * @param dest: full haiku text
     */
    private CharSequence applyClickableSpans( SpannableStringBuilder source,  CharSequence dest) {
        // Each whitespace character in source triggers one pass, and while dest is non-empty each
        // pass lays a BlueClickableSpan over all but the field's last character.
        Matcher matcher = Pattern.compile("([ \\s])").matcher(source);

        while (matcher.find() && dest.toString().length() > 0) {
            try {
                editText.getText().setSpan(new BlueClickableSpan(editText), 0, editText.getText().toString().length()-1,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            } catch (IndexOutOfBoundsException e) {
                // Range errors from setSpan are logged with the source, dest and field text rather
                // than thrown, so typing goes on.
                AnalyticsUtils.logSpanError( source.toString(), dest.toString(), editText.getText().toString());
            }
            // LinkMovementMethod is what lets a ClickableSpan in the field receive taps.
            editText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The caller ignores this value; the spans go straight onto the field's Editable.
        return source;
    }

    /**
     * Same payload as postProfaneWordCheck, but the flag key is picked from four host activity
     * types; any other host gets no flag key, only the position, symbol and word fields.
     */
    private void postSpellCheck(String word, boolean isSpecialSymbol, int wordStartAt) {
        JsonObject content = new JsonObject();
        if(editText.getContext() instanceof DirectJamHomeActivity){
            content.addProperty("checkSpellForDM", true);
        }
        else if (editText.getContext() instanceof MainScreenActivity) {
            content.addProperty("checkSpellForWord", true);
        }
        else if (editText.getContext() instanceof ChallengeActivity) {
            content.addProperty("checkSpellForChallengeCard", true);
        }
        else if (editText.getContext() instanceof DirectJamActivity) {
            content.addProperty("checkSpellForDM1stLineCard", true);
        }
        content.addProperty("isAfterSymbol", isSpecialSymbol);
        content.addProperty("wordPosition", wordStartAt);
        content.addProperty("word", word);

        EventBus.getDefault().post(content);
    }

    /**
     * True when source contains any of . , : ? ! anywhere, not only at its end.
     */
    private boolean hasPunctuation(CharSequence inputText) {

        String stopCharactersString = "([.,:?!])";
        Pattern pattern = Pattern.compile(stopCharactersString);
        return pattern.matcher(inputText).find();
    }
    public void setSoloJamMode(boolean soloJamFragment){
        this.soloJamMode = soloJamFragment;
    }

    /**
     * @param source The new character sequence being inserted into the destination CharSequence
     * @param start  The start offset in source
     * @param end    The end offset in source
     * @param dest   The spanned text that will be changed
     * @param dstart The location that the new sequence will be inserted
     * @param dend   The end of the dest sequence that will be replaced
     * @return The CharSequence that the spanned text will be changed to. This may be null if there are no changes to be made.
     */

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Returning "" rejects the edit, null accepts it and any other value replaces it. This
        // guard refuses a space or hyphen typed after position 0 when the field's character just
        // before dstart is already a space or hyphen; e.g. with the field holding "cat " and a
        // space typed at 4, charAt(3) is a space and the edit is dropped.
        if (dstart > 0 && source.length() > 0 && (end >= start) && (Character.isWhitespace(source.charAt(0)) ||
                Character.valueOf(source.charAt(0)).toString().equals("-")) && editText.getText().toString().length() > 0) {
            if (editText.getText().toString().length() > 1) {
                if (editText.getText().length() > dstart - 1 && (Character.isWhitespace(editText.getText().toString().charAt(dstart - 1)) ||
                        Character.valueOf(editText.getText().toString().charAt(dstart - 1)).toString().equals("-"))) {
                    return "";
                }
            } else if (Character.isWhitespace(editText.getText().toString().charAt(0)) ||
                    Character.valueOf(editText.getText().toString().charAt(0)).toString().equals("-")) {
                // A one-character field is checked at index 0 instead, so a separator after a lone
                // separator is refused.
                return "";
            }
        }

        // Refuses a comma, or whitespace, typed straight after a space or hyphen; e.g. "cat -"
        // followed by "," is dropped.
        if (dstart > 0 && source.length() > 0 && (end >= start) && (Character.isWhitespace(source.charAt(0)) ||
                Character.valueOf(source.charAt(0)).toString().equals(",")) && editText.getText().toString().length() > 0) {

            // The ternary reads charAt(dstart - 1) for fields longer than one character and
            // charAt(0) otherwise.
            if (editText.getText().toString().length() > dstart - 1
                    && (editText.getText().toString().length() > 1 ? Character.isWhitespace(editText.getText().toString().charAt(dstart - 1))
                    || Character.valueOf(editText.getText().toString().charAt(dstart - 1)).toString().equals("-") : Character.isWhitespace(editText.getText().toString().charAt(0))
                    || Character.valueOf(editText.getText().toString().charAt(0)).toString().equals("-")))
                return "";
        }

        // Only for edits that end after index 0 and whose preceding dest character is not a
        // hyphen: decides whether the caret sits inside a hyphenated word.
        if (dstart >= 0 && dend > 0 && dend >= dstart && source.length() > 0) {
            if (!Character.valueOf(dest.charAt(dend - 1)).toString().equals("-")) {
                boolean isCaretOnHyphenedWord = false;
                int caretIndex = editText.getSelectionStart();
                // Words are split on single spaces and located with indexOf, so a repeated word is
                // matched at its first occurrence; the caret counts as inside when it lies between
                // a word's start and end, both inclusive.
                String[] wds = dest.toString().split(" ");
                for (String wd : wds) {
                    if ((dest.toString().indexOf(wd) <= caretIndex && caretIndex <= dest.toString().indexOf(wd) + wd.length())) {
                        if (wd.contains("-")) {
                            isCaretOnHyphenedWord = true;
                        }
                    }
                }

                // Inside a hyphenated word, a non-whitespace edit skips the word-count check
                // entirely: it is kept as typed, or without its final character when that is a
                // hyphen.
                if (isCaretOnHyphenedWord && !Character.isWhitespace(source.charAt(0)) && end >= start && start > -1) {

                    if (source.length() >= 1) {
                        if (Character.valueOf(source.charAt(end - 1)).toString().equals("-")
                                && start <= end - 1) {
                            try {
                                return new SpannableStringBuilder(source.subSequence(start, end-1));
                            } catch (IndexOutOfBoundsException e) {
                                AnalyticsUtils.logSpanError( source.toString(), dest.toString(), editText.getText().toString());
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Also reached when stripping throws; the edit is then accepted unchanged.
                    return source;
                }
            }
        }

        // builder holds a plain copy of source, since toString drops any spans source carried.
        SpannableStringBuilder builder = new SpannableStringBuilder(source.toString());
        //accounting for whitespace
        int counter = source.length() != 0 && (Character.isWhitespace(source.charAt(0)) ||
                (end >= start && end > 0 && Character.valueOf(source.charAt(end-1)).toString().equals("-"))) ? 1 : 0;
        // counter starts at 1 when the edit begins with whitespace or ends with a hyphen, i.e. it
        // opens a new word; the same fact later marks the edit for the spell check.
        boolean charLetterInsertion = counter == 1;
        int pastedSeparators = 0;
        for (int i = start; i < end; i++) {
            if (Character.isWhitespace(source.charAt(i)) || source.charAt(i) == '-')
                pastedSeparators++;
        }
        // A paste counts its separators instead when that is larger; e.g. pasting "a b-c" starts
        // at 0, counts 2 separators, so counter becomes 2.
        counter = Math.max(counter, pastedSeparators);

                // The check runs inside the loop, so rejection fires as soon as the running
                // separator count reaches maxWords. With maxWords 5 and dest "a b c d e", typing a
                // space gives 1 + 4 = 5 and is rejected. An empty field still runs one pass;
                // setText passes a dest that is not Editable, and its text is not limited here.
                for (int i = 0; i < Math.max(dest.length(), dest instanceof Editable ? 1 : 0); i++) {
                    if (i < dest.length() && (Character.isWhitespace(dest.charAt(i)) || Character.valueOf(dest.charAt(i)).toString().equals("-")))
                        counter++;

                    if (counter >= maxWords) {
                        // Limit reached: solo mode posts only the text-view shift event; otherwise
                        // the limit-exceeded event is posted on every rejection, and the prompt
                        // only while the stored word_count_exceeded flag is still false, which it
                        // then sets.
                        if (soloJamMode) {
                            JsonObject obj = new JsonObject();
                            obj.addProperty("SHIFT_TEXT_VIEW_FOR_SOLO_JAM", true);
                            EventBus.getDefault().post(obj);
                        } else {
                            JsonObject wordCountExceedBus = new JsonObject();
                            wordCountExceedBus.addProperty("showSpaceLimitExceededWordCount", true);
                            EventBus.getDefault().post(wordCountExceedBus);
                            if (!AppStorage.getBooleanPref("word_count_exceeded", false)) {
                                AppStorage.setBooleanPref("word_count_exceeded", true);
                                JsonObject event = new JsonObject();
                                event.addProperty("showWordLimitExceededPrompt", true);
                                EventBus.getDefault().post(event);
                            }
                        }

                        // A multi-character edit ending in a hyphen is trimmed of that hyphen
                        // rather than dropped; e.g. pasting "sun-" at the limit inserts "sun".
                        // Every other case, including a single typed space, returns an empty
                        // builder and rejects the edit.
                        if (source.length() > 1 && start > -1 && end > 0 && end-1 >= start) {
                            boolean stopTyping = Character.valueOf(source.charAt(end - 1)).toString().equals("-");
                            if (stopTyping) {
                                try {
                                    // SpannableStringBuilder.subSequence returns a
                                    // SpannableStringBuilder, so the cast holds.
                                    return (SpannableStringBuilder) builder.subSequence(start, end-1);
                                } catch (IndexOutOfBoundsException e) {
                                    AnalyticsUtils.logSpanError( source.toString(), dest.toString(), editText.getText().toString());
                                    return new SpannableStringBuilder("");
                                } catch (Exception e) {
                                    return new SpannableStringBuilder("");
                                }
                            } else {
                                return new SpannableStringBuilder("");
                            }
                        }
                        return new SpannableStringBuilder("");
                    }
                }

        // An edit ending in a space or hyphen, placed right after a space or hyphen in dest, loses
        // its last character; e.g. dest "cat " with dend 4 and source "dog " gives "dog". The cut
        // uses source.length(), not end.
        if (dstart >= 0 && dend > 0 && end >= start && source.length() > 0 && dest.length() > 0 &&
                (Character.valueOf(dest.charAt(dend - 1)).toString().equals("-") || Character.valueOf(dest.charAt(dend - 1)).toString().equals(" "))
                && end > 0 && (Character.valueOf(source.charAt(Math.max(0,end-1))).toString().equals("-") || Character.valueOf(source.charAt(Math.max(0,end-1))).toString().equals(" ")) ) {

            return source.subSequence(0, source.length() - 1);
        }


        // The spell and profanity posts and the clickable span run only for all-Basic-Latin edits
        // (an empty source matches too) and while the is_spell_check_disabled preference is false.
        if (source.toString().matches("[\\p{InBASIC_LATIN}]*")&&
                !AppStorage.getBooleanPref("is_spell_check_disabled",false)){

            // Only edits that open a new word or carry punctuation trigger a check, since only
            // then has a word just been finished.
            if (charLetterInsertion || hasPunctuation(source)) {
                if (counter <= maxWords) {
                    // The text of dest before dstart ends with the word just finished. An empty
                    // prefix yields a single empty word.
                    String beforeCaret = dest.subSequence(0, dstart).toString();
                    // split drops trailing empty strings, so "old cat " gives ["old", "cat"]; a
                    // prefix of only whitespace gives an empty array and nothing is posted.
                    String[] words = beforeCaret.split("\\s+");
                    if (words.length > 0) {

                        String newWord = words[words.length - 1];
                        if (newWord.matches("[\\p{InBASIC_LATIN}]*")){
                            // The word is sent without . , : ? ! and its position is one past the
                            // last space of the trimmed prefix: "old cat " trims to "old cat",
                            // lastIndexOf is 3, so position 4. A word outside Basic Latin goes to
                            // the profanity check instead.
                            postSpellCheck(newWord.replaceAll("([.,:?!])", ""), hasPunctuation(source), beforeCaret.trim().lastIndexOf(" ") + 1);
                        }
                        else{
                            postProfaneWordCheck(newWord.replaceAll("([.,:?!])", ""), hasPunctuation(source), beforeCaret.trim().lastIndexOf(" ") + 1);
                        }
                    }
                }
            }
            // Runs for every Basic Latin edit that got this far, whether or not a check was
            // posted.
            applyClickableSpans(builder, dest);
        }


        // null keeps the edit exactly as typed.
        return null;
    }
}
