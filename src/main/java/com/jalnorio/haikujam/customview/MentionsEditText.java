package com.jalnorio.haikujam.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Comment input that reports "@" mentions while they are typed: the word under the cursor that
 * starts with "@" is the query. Every text change is also passed on to the listener.
 */
public class MentionsEditText extends AppCompatEditText {

    public interface OnMentionListener extends TextWatcher {
        /** The word under the cursor starts with "@"; query is the text after it. */
        void onMentionQueried(String query);

        /** The "@" that started the mention was removed. */
        void onMentionDismissed();

        /** The mention was finished: a space was typed after it or a handle was picked. */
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
                if (mentionListener != null) mentionListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mentionListener != null) mentionListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mentionListener != null) {
                    mentionListener.afterTextChanged(s);
                    checkMention(s);
                }
            }
        });
    }

    public void setMentionListener(OnMentionListener listener) {
        mentionListener = listener;
    }

    /** Start of the word that ends at the cursor, or -1 when that word is not a mention. */
    private int mentionStart(CharSequence text) {
        int cursor = Math.max(0, Math.min(getSelectionEnd(), text.length()));
        int start = cursor;
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) start--;
        return start < cursor && text.charAt(start) == '@' ? start : -1;
    }

    private void checkMention(CharSequence text) {
        int start = mentionStart(text);
        if (start >= 0) {
            mentionActive = true;
            int cursor = Math.min(getSelectionEnd(), text.length());
            mentionListener.onMentionQueried(text.subSequence(start + 1, cursor).toString());
        } else if (mentionActive) {
            mentionActive = false;
            int cursor = Math.max(0, Math.min(getSelectionEnd(), text.length()));
            if (cursor > 0 && Character.isWhitespace(text.charAt(cursor - 1))) {
                mentionListener.onMentionEnded();
            } else {
                mentionListener.onMentionDismissed();
            }
        }
    }

    /** Replaces the mention being typed with "@handle " and ends it. */
    public void setSelectedMention(String handle) {
        Editable text = getText();
        if (text == null) return;
        int start = mentionStart(text);
        int cursor = Math.min(getSelectionEnd(), text.length());
        String mention = "@" + handle + " ";
        if (start >= 0) {
            text.replace(start, cursor, mention);
        } else {
            text.insert(cursor, mention);
        }
        setSelection(Math.min(text.length(), (start >= 0 ? start : cursor) + mention.length()));
        if (mentionActive) {
            mentionActive = false;
            if (mentionListener != null) mentionListener.onMentionEnded();
        }
    }
}
