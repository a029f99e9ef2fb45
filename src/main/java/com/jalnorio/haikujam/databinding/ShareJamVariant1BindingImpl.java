/*
 * Binds the first share-card layout. The public constructor walks the inflated tree into a 21-slot
 * array using the id-to-slot table, and the private constructor casts each slot into the base
 * type's fields. From then on the binding only tracks a pending-rebind flag: invalidateAll sets
 * mDirtyFlags to 1 and schedules a rebind, hasPendingBindings tests it, and executeBindings clears
 * it. All three touch the flag under this object's lock.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ShareJamVariant1BindingImpl extends ShareJamVariant1Binding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new android.util.SparseIntArray();
		// Ids take slots 1 to 20 in this order; slot 0 is reserved for the root, which becomes
		// rootLayout.
		sViewsWithIds.put(R.id.haiku_lines_container, 1);
		sViewsWithIds.put(R.id.image_haiku_bg, 2);
		sViewsWithIds.put(R.id.challenge_iv, 3);
		sViewsWithIds.put(R.id.brand_log_iv, 4);
		sViewsWithIds.put(R.id.challenge_winner_count_tv, 5);
		sViewsWithIds.put(R.id.white_band, 6);
		sViewsWithIds.put(R.id.haiku_title, 7);
		sViewsWithIds.put(R.id.haiku_lines, 8);
		sViewsWithIds.put(R.id.user_handle_tv, 9);
		sViewsWithIds.put(R.id.divider_view, 10);
		sViewsWithIds.put(R.id.sloganTv, 11);
		sViewsWithIds.put(R.id.logo_tv, 12);
		sViewsWithIds.put(R.id.play_logo, 13);
		sViewsWithIds.put(R.id.barrier_BottomOf_ChallengeIv_BrandLogo, 14);
		sViewsWithIds.put(R.id.solo_iv, 15);
		sViewsWithIds.put(R.id.solo_icon, 16);
		sViewsWithIds.put(R.id.soloTv, 17);
		// Author ids are listed in reverse: line3_author is slot 18 and line1_author is slot 20.
		sViewsWithIds.put(R.id.line3_author, 18);
		sViewsWithIds.put(R.id.line2_author, 19);
		sViewsWithIds.put(R.id.line1_author, 20);
	}

	/**
	 * Starts nonzero and is set to 1 by invalidateAll before the constructor returns; only zero
	 * versus nonzero is ever tested.
	 */
	private long mDirtyFlags = -1L;

	public ShareJamVariant1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// 21 slots: the root plus the 20 ids above. A smaller count would put bindings[20] out of
		// range.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
	}

	private ShareJamVariant1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Casts follow the table: bindings[20] becomes line1Author and bindings[18] becomes
		// line3Author. Reordering the table without editing these indices would swap avatars or
		// fail a cast.
		super(bindingComponent, root, 0, (androidx.constraintlayout.widget.Barrier) bindings[14], (androidx.appcompat.widget.AppCompatImageView) bindings[4],
				(androidx.appcompat.widget.AppCompatImageView) bindings[3], (androidx.appcompat.widget.AppCompatTextView) bindings[5], (android.view.View) bindings[10],
				(androidx.appcompat.widget.AppCompatTextView) bindings[8], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1],
				(androidx.appcompat.widget.AppCompatTextView) bindings[7], (androidx.appcompat.widget.AppCompatImageView) bindings[2],
				(androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[20],
				(com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[19], (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[18],
				(androidx.appcompat.widget.AppCompatImageView) bindings[12], (androidx.appcompat.widget.AppCompatImageView) bindings[13],
				(androidx.appcompat.widget.AppCompatTextView) bindings[11], (androidx.appcompat.widget.AppCompatImageView) bindings[16],
				(androidx.constraintlayout.widget.ConstraintLayout) bindings[15], (androidx.appcompat.widget.AppCompatTextView) bindings[17],
				(androidx.appcompat.widget.AppCompatTextView) bindings[9], (androidx.appcompat.widget.AppCompatImageView) bindings[6]);
		// rootLayout was filled from bindings[0] by the base constructor; its tag is cleared now
		// that it is held.
		this.rootLayout.setTag(null);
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
			// Nothing to push into views, so a rebind only clears the pending state.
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
