/*
 * Clickable span for an EditText that sends the word under the cursor to be checked through the
 * default EventBus. 300 ms after a tap, the text is split on whitespace and the part holding the
 * cursor is found. A JsonObject is then posted with the word, its offset and a flag for the
 * screen. Basic Latin words go to spell checking unless a stored preference turns it off; all
 * other words go to profanity checking.
 */
package com.jalnorio.haikujam.utils;

import android.os.Handler;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamHomeActivity;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;

import org.greenrobot.eventbus.EventBus;

public class BlueClickableSpan extends ClickableSpan {

    private final EditText editText;

    public BlueClickableSpan(EditText view) {
        this.editText = view;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Intentionally empty: the span gets no link colour or underline
    }

    /**
     * The flag key depends on which of four activity classes the EditText's context is; if none
     * matches, only word, wordPosition and isAfterSymbol are sent.
     */
    private void requestSpellCheck(String currentWord, int cursorPoint) {
        JsonObject object = new JsonObject();
        if (editText.getContext() instanceof DirectJamHomeActivity) {
            object.addProperty("checkSpellForDM", true);
        } else if (editText.getContext() instanceof MainScreenActivity) {
            object.addProperty("checkSpellForWord", true);
        } else if (editText.getContext() instanceof ChallengeActivity) {
            object.addProperty("checkSpellForChallengeCard", true);
        } else if (editText.getContext() instanceof DirectJamActivity) {
            object.addProperty("checkSpellForDM1stLineCard", true);
        }
        object.addProperty("isAfterSymbol", false);
        object.addProperty("wordPosition", cursorPoint);
        object.addProperty("word", currentWord);

        EventBus.getDefault().post(object);
    }

    /**
     * Same fields as the spell request but with profanity flag keys, so subscribers tell the two
     * apart by the key present.
     */
    private void requestProfanityCheck(String currentWord, int cursorPoint) {
        JsonObject object = new JsonObject();
        if (editText.getContext() instanceof DirectJamHomeActivity) {
            object.addProperty("checkProfaneForWordDM", true);
        } else if (editText.getContext() instanceof MainScreenActivity) {
            object.addProperty("checkProfaneForWord", true);
        } else if (editText.getContext() instanceof ChallengeActivity) {
            object.addProperty("checkProfaneForChallengeCard", true);
        } else if (editText.getContext() instanceof DirectJamActivity) {
            object.addProperty("checkProfaneForDM1stLineCard", true);
        }
        object.addProperty("isAfterSymbol", false);
        object.addProperty("wordPosition", cursorPoint);
        object.addProperty("word", currentWord);

        EventBus.getDefault().post(object);
    }

    @Override
    public void onClick(View widget) {

        // Text and selection are read when the runnable runs, 300 ms after the click, on the
        // looper of the thread that handled it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String wholeText = editText.getText().toString();
                int selectedPosition = editText.getSelectionStart();
                // Each whitespace character is its own separator, so "hi  there" gives "hi", ""
                // and "there"; text made only of whitespace gives an empty array and nothing is
                // posted.
                String[] parts = editText.getText().toString().split("([ \\s])");

                if (parts.length > 0) {
                    int searchFrom = 0;
                    for (String part : parts) {
                        // Searching from the end of the previous part maps repeated words to their
                        // own occurrence: in "ok ok" the second "ok" starts at 3, not 0.
                        int partStart = wholeText.indexOf(part, searchFrom);
                        searchFrom = partStart + part.length();
                        // Both ends are inclusive, so with "hi there" and the cursor at 2, just
                        // after the "i", "hi" is chosen.
                        if ((selectedPosition >= partStart) &&
                                (selectedPosition <= partStart + part.length())) {

                            // True when every character is in U+0000 to U+007F; an empty part also
                            // matches.
                            if (part.matches("[\\p{InBASIC_LATIN}]*") &&
                                    !AppStorage.getBooleanPref("is_spell_check_disabled", false)) {

                                // .,:?! are stripped, and the word is found from the tapped
                                // part on. In "hi, hi", "hi," gives "hi" at 0 and the second
                                // "hi" is at 4.
                                String currentWord = part.replaceAll("([.,:?!])", "");
                                int cursorPoint = wholeText.indexOf(currentWord, partStart);
                                requestSpellCheck(currentWord, cursorPoint);
                            } else {
                                String currentWord = part.replaceAll("([.,:?!])", "");
                                int cursorPoint = wholeText.indexOf(currentWord, partStart);
                                requestProfanityCheck(currentWord, cursorPoint);
                            }
                            // The first part holding the cursor wins; if none does, as when the
                            // selection start is -1, nothing is posted.
                            return;
                        }
                    }
                }
            }
        }, 300);
    }
}
