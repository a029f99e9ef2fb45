/*
 * Binds the premium card by finding its views once, then tracking only whether a rebind is
 * pending. The public constructor collects the views into a ten-slot array, and the private one
 * casts those slots into the base constructor. mDirtyFlags is set by invalidateAll, read by
 * hasPendingBindings and cleared by executeBindings, each under the object's own lock. There are
 * no variables or observed fields, so a rebind changes nothing in the views.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class PremiumPromoJamCardBindingImpl extends PremiumPromoJamCardBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new android.util.SparseIntArray();
		// Slot 0 is taken by the root card, so these ids fill slots 1 to 9.
		sViewsWithIds.put(R.id.constraint_parent, 1);
		sViewsWithIds.put(R.id.premiumJamCardBgBottom, 2);
		sViewsWithIds.put(R.id.premiumJamCardBgTop, 3);
		sViewsWithIds.put(R.id.leftGuide, 4);
		sViewsWithIds.put(R.id.rightGuide, 5);
		sViewsWithIds.put(R.id.premium_iv, 6);
		sViewsWithIds.put(R.id.premium_title_tv, 7);
		sViewsWithIds.put(R.id.premium_desc_tv, 8);
		sViewsWithIds.put(R.id.premiumButton, 9);
	}

	private long mDirtyFlags = -1L;

	public PremiumPromoJamCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Ten slots: the root plus the nine mapped ids.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
	}

	private PremiumPromoJamCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Each cast must match the view put in that slot: R.id.premiumButton is slot 9, so
		// bindings[9] becomes the MaterialButton, and a wrong index fails here with
		// ClassCastException.
		super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (androidx.constraintlayout.widget.Guideline) bindings[4], (androidx.cardview.widget.CardView) bindings[0], (com.google.android.material.button.MaterialButton) bindings[9], (android.widget.TextView) bindings[8], (android.widget.ImageView) bindings[6], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[3], (android.widget.TextView) bindings[7], (androidx.constraintlayout.widget.Guideline) bindings[5]);
		this.cardView.setTag(null);
		// Attaches this binding to the root view so it can later be fetched from that view.
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 1;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0L) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			// Clearing the flag here is what makes hasPendingBindings return false after a rebind.
			mDirtyFlags = 0;
		}
	}

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
