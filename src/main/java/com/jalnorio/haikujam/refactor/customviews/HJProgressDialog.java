/*
 * A ProgressDialog that shows its message in the custom layout dialog_hj_progress. The static
 * factories store the message in a static field, then build and show the dialog. onCreate, which
 * runs during show, copies that field into the layout's text view.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.herokuapp.haikujam.R;

public class HJProgressDialog extends ProgressDialog {

    /**
     * Shared by all instances: each dialog shows the message stored by the latest factory call
     * made before its onCreate.
     */
    private static CharSequence message = "";

    public HJProgressDialog(Context context) {
        super(context);
    }

    /**
     * Same as showWithListener with no cancel listener. It hides ProgressDialog's static show of
     * the same parameters.
     */
    public static HJProgressDialog show(
            Context context,
            CharSequence title,
            CharSequence message,
            boolean indeterminate,
            boolean cancelable) {
        return HJProgressDialog.showWithListener(context,
                title,
                message,
                indeterminate,
                cancelable,
                null);
    }

    public static HJProgressDialog showWithListener(
            Context context,
            CharSequence title,
            CharSequence msg,
            boolean indeterminate,
            boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {

        HJProgressDialog.message = msg;

        final HJProgressDialog hjProgressDialog = new HJProgressDialog(context);
        hjProgressDialog.setIndeterminate(indeterminate);
        hjProgressDialog.setCancelable(cancelable);
        hjProgressDialog.setOnCancelListener(cancelListener);
        // setMessage only forwards to ProgressDialog; the custom text view is filled in onCreate
        // from the static field.
        hjProgressDialog.setMessage(message);
        hjProgressDialog.show();
        return hjProgressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_hj_progress);
        // The text view is looked up with an id from com.facebook.R, so dialog_hj_progress must
        // use that id.
        TextView messageTextView = findViewById(com.facebook.R.id.text);
        messageTextView.setText(message);
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
    }
}
