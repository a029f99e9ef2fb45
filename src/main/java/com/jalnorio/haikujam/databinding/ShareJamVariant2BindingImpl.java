/*
 * Binds the second share-card layout. The public constructor collects the root and 22 identified
 * views into a 23-slot array. The private constructor passes the 22 views to the base type and
 * keeps the root in its own private field. Afterwards the binding only tracks whether a rebind is
 * pending through mDirtyFlags, which invalidateAll sets, hasPendingBindings reads and
 * executeBindings clears, all under this object's lock.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ShareJamVariant2BindingImpl extends ShareJamVariant2Binding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new android.util.SparseIntArray();
		// Slot 0 is kept for the root, so these ids fill slots 1 to 22 in the order listed.
		sViewsWithIds.put(R.id.viewContainer, 1);
		sViewsWithIds.put(R.id.haiku_background_iv, 2);
		sViewsWithIds.put(R.id.challenge_iv, 3);
		sViewsWithIds.put(R.id.brand_logo_iv, 4);
		sViewsWithIds.put(R.id.challenge_winner_count_tv, 5);
		sViewsWithIds.put(R.id.barrier, 6);
		sViewsWithIds.put(R.id.haiku_title, 7);
		sViewsWithIds.put(R.id.fake_haiku_lines, 8);
		sViewsWithIds.put(R.id.haiku_lines, 9);
		sViewsWithIds.put(R.id.haiku_line_1, 10);
		sViewsWithIds.put(R.id.haiku_line_2, 11);
		sViewsWithIds.put(R.id.haiku_line_3, 12);
		sViewsWithIds.put(R.id.user_handles_tv, 13);
		sViewsWithIds.put(R.id.line_authors_image_container, 14);
		sViewsWithIds.put(R.id.solo_iv, 15);
		sViewsWithIds.put(R.id.solo_icon, 16);
		sViewsWithIds.put(R.id.soloTv, 17);
		// Unlike the first share layout, author ids ascend here: line1_author is slot 18 and
		// line3_author is slot 20.
		sViewsWithIds.put(R.id.line1_author, 18);
		sViewsWithIds.put(R.id.line2_author, 19);
		sViewsWithIds.put(R.id.line3_author, 20);
		sViewsWithIds.put(R.id.hj_logo_iv, 21);
		sViewsWithIds.put(R.id.hj_logo_tv, 22);
	}

	/**
	 * Held here because the base type stores no root view.
	 */
	private final ConstraintLayout rootLayout;

	private long mDirtyFlags = -1L;

	public ShareJamVariant2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// 23 slots: the root plus 22 mapped ids; hj_logo_tv at index 22 needs that full length.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
	}

	private ShareJamVariant2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Casts follow the table, not the parameter order: bindings[6] (R.id.barrier) is the first
		// view argument and bindings[1] (R.id.viewContainer) is the last.
		super(bindingComponent, root, 0, (androidx.constraintlayout.widget.Barrier) bindings[6], (androidx.appcompat.widget.AppCompatImageView) bindings[4],
				(androidx.appcompat.widget.AppCompatImageView) bindings[3], (androidx.appcompat.widget.AppCompatTextView) bindings[5],
				(androidx.appcompat.widget.AppCompatTextView) bindings[8], (androidx.appcompat.widget.AppCompatImageView) bindings[2],
				(androidx.appcompat.widget.AppCompatTextView) bindings[10], (androidx.appcompat.widget.AppCompatTextView) bindings[11],
				(androidx.appcompat.widget.AppCompatTextView) bindings[12], (androidx.appcompat.widget.AppCompatTextView) bindings[9],
				(androidx.appcompat.widget.AppCompatTextView) bindings[7], (androidx.appcompat.widget.AppCompatImageView) bindings[21],
				(androidx.appcompat.widget.AppCompatTextView) bindings[22], (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[18],
				(com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[19], (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[20],
				(androidx.constraintlayout.widget.ConstraintLayout) bindings[14], (androidx.appcompat.widget.AppCompatImageView) bindings[16],
				(androidx.constraintlayout.widget.ConstraintLayout) bindings[15], (androidx.appcompat.widget.AppCompatTextView) bindings[17],
				(androidx.appcompat.widget.AppCompatTextView) bindings[13], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]);
		this.rootLayout = (ConstraintLayout) bindings[0];
		// Clears the root's tag now that the root is held in rootLayout.
		this.rootLayout.setTag(null);
		setRootTag(root);
		// Leaves the binding with a rebind pending, so hasPendingBindings is true until
		// executeBindings runs.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 1;
		}
		// Called after the lock is released, so the object is not locked while the rebind is
		// requested.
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
    // No observed fields (zero were requested), so nothing here ever asks for a rebind.
    return false;
  }
}
