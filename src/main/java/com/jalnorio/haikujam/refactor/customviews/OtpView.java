/*
 * Six single-character EditText boxes, inflated from a layout, act as one OTP field. Construction
 * reads the style attributes to color the boxes, set their input type and optionally prefill them,
 * and only then attaches shared focus, text and editor listeners. The focus listener records which
 * box last changed focus, and the single text watcher uses that record to move focus right when a
 * box gets a character and left when one empties, reporting complete or incomplete input to the
 * registered listener. getOTP joins the six boxes in order, while setOTP and clearOtp write to
 * them directly.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.herokuapp.haikujam.R;

/*
OtpView View class for OTP
*/
public class OtpView extends LinearLayout {
    /**
     * Boxes one to six are kept in on-screen order; collectOtp, setOTP and the prefill code all
     * depend on this order.
     */
    private EditText otpOneEditText ;
    private EditText otpTwoEditText ;
    private EditText otpThreeEditText ;
    private EditText otpFourEditText ;
    private EditText otpFiveEditText ;
    private EditText otpSixEditText ;
    /**
     * Written only by the focus listener, so it stays null until some box first gains or loses
     * focus.
     */
    private EditText currentFocusedEditText;
    /**
     * Set this through setOnOtpCompleteListener before the boxes can receive text, because the
     * watcher calls it directly on every change to the focused box.
     */
    private OnOtpViewListener otpCompleteListener;

    /*
    Constructor
     */

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initialize reads getContext(), so it has to run after the superclass constructor has
        // stored the context.
        initialize(attrs);
    }

    /*
    Constructor
     */
    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    /*
    Initialize attrs
     */

    private void initialize(AttributeSet attrs) {
        // The TypedArray stays open until applyStyleAttributes and setEditTextInputStyle have read
        // all of their attributes, and is recycled only afterwards.
        TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, com.jalnorio.haikujam.R.styleable.OtpView);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the six boxes as children of this layout, which
        // is what lets the findViewById calls below find them.
        layoutInflater.inflate(R.layout.otpview_layout, this);
        otpOneEditText = (EditText) findViewById(R.id.otp_one_edit_text);
        otpTwoEditText = (EditText) findViewById(R.id.otp_two_edit_text);
        otpThreeEditText = (EditText) findViewById(R.id.otp_three_edit_text);
        otpFourEditText = (EditText) findViewById(R.id.otp_four_edit_text);
        otpFiveEditText = (EditText) findViewById(R.id.otp_five_edit_text);
        otpSixEditText = (EditText) findViewById(R.id.otp_six_edit_text);
        applyStyleAttributes(attributeArray);
        attributeArray.recycle();
    }

    /*
            Method Collect OTP Entered
    */

    private String collectOtp() {
        // Empty boxes add nothing, so the result can be shorter than six characters; for example,
        // boxes "1", "2", "" , "4", "", "6" give "1246".
        StringBuilder stringBuilder = new StringBuilder(otpOneEditText.getText().toString());
        stringBuilder.append(otpTwoEditText.getText().toString());
        stringBuilder.append(otpThreeEditText.getText().toString());
        stringBuilder.append(otpFourEditText.getText().toString());
        stringBuilder.append(otpFiveEditText.getText().toString());
        stringBuilder.append(otpSixEditText.getText().toString());
        return stringBuilder.toString();
    }

    /*
            Set Focuse Listeners
     */

    private void setFocusListeners() {
        // The boolean is ignored, so the listener fires on both loss and gain; when focus moves
        // from box A to box B, A's loss comes first and B's gain second, so the field ends up on
        // B.
        View.OnFocusChangeListener gainFoucsListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                currentFocusedEditText = (EditText) view;
                // Placing the cursor at the end means a later delete or insert acts after the
                // box's existing character.
                currentFocusedEditText.setSelection(currentFocusedEditText.getText().length());
            }
        };
        otpOneEditText.setOnFocusChangeListener(gainFoucsListener);
        otpTwoEditText.setOnFocusChangeListener(gainFoucsListener);
        otpThreeEditText.setOnFocusChangeListener(gainFoucsListener);
        otpFourEditText.setOnFocusChangeListener(gainFoucsListener);
        otpFiveEditText.setOnFocusChangeListener(gainFoucsListener);
        otpSixEditText.setOnFocusChangeListener(gainFoucsListener);
    }

    /*

            set Text And Editor Listeners
    */
    private void setTextAndEditorListeners() {
        // Common textWatcher for EditTexts
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher looks at the focused box rather than the edited one, so changes made
                // in code through setOTP or clearOtp are judged by whichever box has focus; before
                // any focus change the watcher does nothing.
                if (currentFocusedEditText != null) {
                    // Any box before the last one that holds at least one character passes focus
                    // to its right neighbour, and a filled last box reports completion instead.
                    if (currentFocusedEditText.getText().length() >= 1 && currentFocusedEditText != otpSixEditText) {
                        View nextViewToFocus = currentFocusedEditText.focusSearch(View.FOCUS_RIGHT);
                        nextViewToFocus.requestFocus();
                    } else if (currentFocusedEditText.getText().length() >= 1 && currentFocusedEditText == otpSixEditText) {
                        //last otp edit text is filled hence otp input is complete
                        otpCompleteListener.onOtpComplete();
                    } else {
                        // An empty box whose cursor is at the start sends focus left when a left
                        // neighbour exists (the null check covers having none), and every case
                        // that does not fill a box ends by reporting incomplete input.
                        if (currentFocusedEditText.getText().toString().length() <= 0 && currentFocusedEditText.getSelectionStart() <= 0) {
                            View nextViewToFocus = currentFocusedEditText.focusSearch(View.FOCUS_LEFT);
                            if (nextViewToFocus != null) {
                                nextViewToFocus.requestFocus();
                            }

                        }
                        //incomplete otp
                        otpCompleteListener.onOtpIncomplete();
                    }
                }
            }
        };

        // All six boxes share one watcher, which is why it has to rely on currentFocusedEditText
        // to know which box is involved.
        otpOneEditText.addTextChangedListener(textWatcher);
        otpTwoEditText.addTextChangedListener(textWatcher);
        otpThreeEditText.addTextChangedListener(textWatcher);
        otpFourEditText.addTextChangedListener(textWatcher);
        otpFiveEditText.addTextChangedListener(textWatcher);
        otpSixEditText.addTextChangedListener(textWatcher);

        // Returning true for Done marks the action as handled, so the default Done behaviour is
        // skipped.
        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    return true;
                }

                // Any other action returns false and keeps its default handling.
                return false;
            }
        };

        otpOneEditText.setOnEditorActionListener(onEditorActionListener);
        otpTwoEditText.setOnEditorActionListener(onEditorActionListener);
        otpThreeEditText.setOnEditorActionListener(onEditorActionListener);
        otpFourEditText.setOnEditorActionListener(onEditorActionListener);
        otpFiveEditText.setOnEditorActionListener(onEditorActionListener);
        otpSixEditText.setOnEditorActionListener(onEditorActionListener);
    }

    /*
    Apply Style Attributes
    */
    private void applyStyleAttributes(TypedArray attributeArray) {
        //Read text color
        int textColor = attributeArray.getColor(com.jalnorio.haikujam.R.styleable.OtpView_android_textColor, Color.BLACK);

        //Apply box background
        int boxBackgroundColor = attributeArray.getColor(com.jalnorio.haikujam.R.styleable.OtpView_otpViewBackground, 0);
        int boxBackgroundDrawableId = attributeArray.getColor(com.jalnorio.haikujam.R.styleable.OtpView_otpViewBackground, 0);

        // A non-zero otpViewBackground value paints every box with that flat color; otherwise each
        // box keeps its existing background, tinted with the text color.
        if (boxBackgroundDrawableId != 0) {
            otpOneEditText.setBackgroundColor(boxBackgroundColor);
            otpTwoEditText.setBackgroundColor(boxBackgroundColor);
            otpThreeEditText.setBackgroundColor(boxBackgroundColor);
            otpFourEditText.setBackgroundColor(boxBackgroundColor);
            otpFiveEditText.setBackgroundColor(boxBackgroundColor);
            otpSixEditText.setBackgroundColor(boxBackgroundColor);

        } else {
            // mutate() gives this box its own drawable state, so the color filter does not spread
            // to other views that share the same background resource.
            otpOneEditText.getBackground().mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            otpTwoEditText.getBackground().mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            otpThreeEditText.getBackground().mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            otpFourEditText.getBackground().mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            otpFiveEditText.getBackground().mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            otpSixEditText.getBackground().mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }

        //Apply text color
        otpOneEditText.setTextColor(textColor);
        otpTwoEditText.setTextColor(textColor);
        otpThreeEditText.setTextColor(textColor);
        otpFourEditText.setTextColor(textColor);
        otpFiveEditText.setTextColor(textColor);
        otpSixEditText.setTextColor(textColor);

        setEditTextInputStyle(attributeArray);
    }

    /*
    Set Edit Text Input Style
    */

    private void setEditTextInputStyle(TypedArray attributeArray) {
        // otpInputType is passed straight through as the input type flags. The default 0 is
        // InputType.TYPE_NULL.
        int inputstyle = attributeArray.getInt(com.jalnorio.haikujam.R.styleable.OtpView_otpInputType, 0);
        // The same input type goes to all six boxes; setOTP checks only the first box's type and
        // relies on this sameness.
        otpOneEditText.setInputType(inputstyle);
        otpTwoEditText.setInputType(inputstyle);
        otpThreeEditText.setInputType(inputstyle);
        otpFourEditText.setInputType(inputstyle);
        otpFiveEditText.setInputType(inputstyle);
        otpSixEditText.setInputType(inputstyle);

        // Prefill happens only for exactly six characters; a value such as "12345" or "1234567" is
        // silently ignored and leaves the boxes empty.
        String initialOtp = attributeArray.getString(com.jalnorio.haikujam.R.styleable.OtpView_otpText);
        if(!TextUtils.isEmpty(initialOtp) && initialOtp.length() == 6){
            otpOneEditText.setText(String.valueOf(initialOtp.charAt(0)));
            otpTwoEditText.setText(String.valueOf(initialOtp.charAt(1)));
            otpThreeEditText.setText(String.valueOf(initialOtp.charAt(2)));
            otpFourEditText.setText(String.valueOf(initialOtp.charAt(3)));
            otpFiveEditText.setText(String.valueOf(initialOtp.charAt(4)));
            otpSixEditText.setText(String.valueOf(initialOtp.charAt(5)));
        }

        // Listeners are attached only after the prefill, so the prefilled text moves no focus and
        // calls no completion listener.
        setFocusListeners();
        setTextAndEditorListeners();
    }

    /*
            Method Clear OTP
    */
    public void clearOtp() {
        // Boxes two to six are cleared first and box one last, and then box one takes focus; each
        // setText still triggers the shared watcher for whichever box currently has focus.
        otpTwoEditText.setText("");
        otpThreeEditText.setText("");
        otpFourEditText.setText("");
        otpFiveEditText.setText("");
        otpSixEditText.setText("");
        otpOneEditText.setText("");
        otpOneEditText.requestFocus();
    }

    /*
            Method returns Current Focused Edit Text
    */
    public EditText getCurrentFoucusedEditText() {
        // Returns null if no box has changed focus yet.
        return currentFocusedEditText;
    }

    /*
    method get OTP
     */
    public String getOTP() {
        return collectOtp();
    }

    /*
    Fills the six boxes from a six character OTP
     */
    public void setOTP(String otp) {
        // Wrong lengths are logged and rejected without touching the boxes; for example, "12345"
        // changes nothing.
        if (otp.length() != 6) {
            Log.e("OTPView", "Invalid otp param");
            return;
        }
        // The digits-only check runs only when the input type equals TYPE_CLASS_NUMBER exactly, so
        // combined flags skip it; with a plain number type, "12a456" is rejected.
        if (otpOneEditText.getInputType() == InputType.TYPE_CLASS_NUMBER && !otp.matches("[0-9]+")) {
            Log.e("OTPView", "OTP doesn't match INPUT TYPE");
            return;
        }
        // Each of the six setText calls triggers the shared watcher, which judges the box that has
        // focus at that moment.
        otpOneEditText.setText(String.valueOf(otp.charAt(0)));
        otpTwoEditText.setText(String.valueOf(otp.charAt(1)));
        otpThreeEditText.setText(String.valueOf(otp.charAt(2)));
        otpFourEditText.setText(String.valueOf(otp.charAt(3)));
        otpFiveEditText.setText(String.valueOf(otp.charAt(4)));
        otpSixEditText.setText(String.valueOf(otp.charAt(5)));
    }

    /*
         On Otp view listener interface for OTP
     */

    public interface OnOtpViewListener{
        /**
         * Called by the watcher whenever the focused box does not end up as a filled last box.
         */
        void onOtpIncomplete();
        /**
         * Called when the last box is the focused one and holds at least one character.
         */
        void onOtpComplete();
    }

    /*
    Set on otp view listener
     */
    public void setOnOtpCompleteListener(OnOtpViewListener onOtpCompleteListener){
        // Replaces any earlier listener, because only one is stored.
        this.otpCompleteListener = onOtpCompleteListener;
    }
}
