/*
 * Shows a bottom sheet where the user picks how to pay for a challenge. newInstance stores the
 * challenge, billing SKU, currency and price in plain fields. onCreateView inflates the layout
 * and, on API 27 and up, replaces the dialog window background. onViewCreated then fills in the
 * title and price and wires the two option rows. A click on either row reports a fixed index to
 * the listener and then dismisses the sheet.
 */
package com.jalnorio.haikujam.refactor.challenge.views;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.android.billingclient.api.SkuDetails;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.BottomDialogPaymentOptionsBinding;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;

import java.util.Locale;

public class PaymentOptionsBottomSheetFragment extends BottomSheetDialogFragment {
    public static final String TAG = PaymentOptionsBottomSheetFragment.class.getSimpleName();

    //=============================================================================================
    // Interfaces
    //=============================================================================================

    public interface PaymentOptionsSelectionListener {
        void onOptionSelected(int selectedOptionIndex);
    }

    //=============================================================================================
    // Fields
    //=============================================================================================

    private BottomDialogPaymentOptionsBinding binding;

    /**
     * Null when no billing product is available, in which case setupClickListeners hides the first
     * payment row.
     */
    private SkuDetails skuDetails;

    private String currencyCode;

    private Double price;

    private Challenge challenge;

    /**
     * Optional: both click handlers check it for null before reporting a choice.
     */
    private PaymentOptionsSelectionListener selectionListener;

    //=============================================================================================
    // Creation
    //=============================================================================================


    /**
     * Returns a new instance of this fragment for the given payment configuration.
     */
    public static PaymentOptionsBottomSheetFragment newInstance(Challenge challenge, SkuDetails skuDetails, String currencyCode, Double price, PaymentOptionsSelectionListener selectionListener){
        // Values go into fields rather than the arguments Bundle, so they exist only on the
        // instance built here.
        PaymentOptionsBottomSheetFragment fragment = new PaymentOptionsBottomSheetFragment();
        fragment.challenge = challenge;
        fragment.skuDetails = skuDetails;
        fragment.currencyCode = currencyCode;
        fragment.price = price;
        fragment.selectionListener = selectionListener;
        return fragment;
    }

    //=============================================================================================
    // Dialog
    //=============================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because the setup helpers called later from onViewCreated reach their
        // views through it.
        binding = DataBindingUtil.inflate(inflater, R.layout.bottom_dialog_payment_options, container, false);

        //need this line to set dialog window to transparent, but make the navigation bar any color on API 27+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            configureWindowBackground();
        }

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Both challenge and price must be non-null, since getTitle and price.toString are called
        // on them without checks.
        setTitle(challenge.getTitle());
        setPriceText(currencyCode, price);
        setupClickListeners();
    }

    //=============================================================================================
    // Setup
    //=============================================================================================

    private void setupClickListeners(){
        // GONE removes the row from layout, so its click handler attached below cannot be reached
        // by the user.
        if(skuDetails == null){
            binding.gpayOptionContainer.setVisibility(View.GONE);
        }

        RelativeLayout gpayOption = binding.gpayOptionContainer;
        if(gpayOption != null){
            gpayOption.setOnClickListener(this::onFirstOptionClicked);
        }

        RelativeLayout razorpayOption = binding.razorpayOptionContainer;
        if(razorpayOption != null){
            razorpayOption.setOnClickListener(this::onSecondOptionClicked);
        }
    }

    private void setTitle(String title){
        TextView titleTextView = binding.paymentTitleTextView;
        if(titleTextView != null){
            titleTextView.setText(title);
        }
    }

    private void setPriceText(String currencyCode, Double price){
        TextView priceTextView = binding.payAmountTextView;
        if(priceTextView != null){
            // For example, currency "INR" and price 49.0 give "Pay INR 49.0", because
            // Double.toString keeps the trailing ".0".
            priceTextView.setText(String.format(Locale.getDefault(), "Pay %s %s", currencyCode, price.toString()));
        }
    }

    /**
     * Builds a two-layer window background: a blank layer over the dialog area and a coloured
     * layer pushed below the display height.
     */
    private void configureWindowBackground(){
        Window window = getDialog().getWindow();
        if (window != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // drawableOne has no colour or shape set, so it paints nothing and the area above
            // stays see-through.
            GradientDrawable drawableOne = new GradientDrawable();
            GradientDrawable drawableTwo = new GradientDrawable();
            drawableTwo.setShape(GradientDrawable.RECTANGLE);
            if(getActivity() != null){
                // Copies the host activity's navigation bar colour, falling back to white when the
                // fragment has no activity.
                drawableTwo.setColor(getActivity().getWindow().getNavigationBarColor());
            } else {
                drawableTwo.setColor(Color.WHITE);
            }
            Drawable[] layers = {drawableOne, drawableTwo};
            LayerDrawable windowBackground = new LayerDrawable(layers);
            // Moves the coloured layer's top edge down by the full display height (for example
            // 1920 px), so it paints only window area lying below that height.
            windowBackground.setLayerInsetTop(1, displayMetrics.heightPixels);
            window.setBackgroundDrawable(windowBackground);
        }
    }

    //=============================================================================================
    // Callbacks
    //=============================================================================================

    private void onFirstOptionClicked(View v){
        // Index 0 means the first row (gpayOptionContainer) and 1 the second
        // (razorpayOptionContainer). The listener is told before the sheet is dismissed.
        if(selectionListener != null){
            selectionListener.onOptionSelected(0);
        }
        // Allowing state loss lets the dismiss go through even after the host has saved its
        // instance state.
        this.dismissAllowingStateLoss();
    }

    private void onSecondOptionClicked(View v){
        if(selectionListener != null){
            selectionListener.onOptionSelected(1);
        }
        this.dismissAllowingStateLoss();
    }

}
