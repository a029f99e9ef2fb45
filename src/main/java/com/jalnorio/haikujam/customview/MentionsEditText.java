package com.jalnorio.haikujam.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input that reports "@" mentions while they are typed: the text after "@" up to the cursor
 * is the query; a space or leaving the word ends the mention. A picked handle replaces the query.
 */
public class MentionsEditText extends AppCompatEditText {

    public interface OnMentionListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable edit);

        /** The text typed after "@" so far. */
        void onMentionQueriedJst(String query);

        /** The "@" was deleted before the mention was finished. */
        void onMentionDismissed();

        /** The mention was finished (space typed, cursor left it, or a handle was picked). */
        void onMentionEnded();
    }

    private OnMentionListener mentionListener;
    private boolean mentionActive;

    public MentionsEditText(Context context) {
        super(context);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mentionListener != null) {
                    mentionListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mentionListener != null) {
                    mentionListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable edit) {
                if (mentionListener == null) {
                    return;
                }
                mentionListener.afterTextChanged(edit);
                checkMention(edit);
            }
        });
    }

    public void setMentionListener(OnMentionListener mentionListener) {
        this.mentionListener = mentionListener;
    }

    /** Replaces the "@query" before the cursor with "@handle " and ends the mention. */
    public void setSelectedMention(String userHandle) {
        Editable text = getText();
        if (text == null) {
            return;
        }
        int cursor = Math.max(0, getSelectionStart());
        int at = mentionStart(text, cursor);
        if (at < 0) {
            return;
        }
        String handle = userHandle.startsWith("@") ? userHandle.substring(1) : userHandle;
        String replacement = "@" + handle + " ";
        text.replace(at, cursor, replacement);
        setSelection(Math.min(text.length(), at + replacement.length()));
    }

    private void checkMention(Editable edit) {
        int cursor = getSelectionStart();
        int at = cursor < 0 ? -1 : mentionStart(edit, cursor);
        if (at >= 0) {
            mentionActive = true;
            mentionListener.onMentionQueriedJst(edit.subSequence(at + 1, cursor).toString());
        } else if (mentionActive) {
            mentionActive = false;
            boolean atDeleted = edit.toString().indexOf('@') < 0;
            if (atDeleted) {
                mentionListener.onMentionDismissed();
            }
            mentionListener.onMentionEnded();
        }
    }

    /** Index of the "@" that starts the word ending at the cursor, or -1. */
    private static int mentionStart(CharSequence text, int cursor) {
        for (int i = Math.min(cursor, text.length()) - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == '@') {
                return (i == 0 || Character.isWhitespace(text.charAt(i - 1))) ? i : -1;
            }
            if (Character.isWhitespace(c)) {
                return -1;
            }
        }
        return -1;
    }
}
