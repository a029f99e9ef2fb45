/*
 * Declares the binding for the premium promotion card. Its constructor is handed every view of the
 * card layout, but only the card view is kept, as a public final field, so the other views cannot
 * be reached through this type.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class PremiumPromoJamCardBinding extends ViewDataBinding {

	public final CardView cardView;

	protected PremiumPromoJamCardBinding(Object _bindingComponent, View _root, int localFieldCount, androidx.constraintlayout.widget.ConstraintLayout constraintParent, androidx.constraintlayout.widget.Guideline leftGuide, androidx.cardview.widget.CardView cardView, com.google.android.material.button.MaterialButton premiumButton, android.widget.TextView premiumDescTv, android.widget.ImageView premiumIv, android.widget.ImageView premiumJamCardBgBottom, android.widget.ImageView premiumJamCardBgTop, android.widget.TextView premiumTitleTv, androidx.constraintlayout.widget.Guideline rightGuide) {
		super(_bindingComponent, _root, localFieldCount);
		this.cardView = cardView;
	}
}
