/*
 * Binds the profile placeholder item: the views are located once from the inflated tree and the
 * root is kept privately. After that the binding only records whether a rebind is pending, with
 * mDirtyFlags set by invalidateAll and cleared by executeBindings under this object's lock.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ProfileItemPlaceholderLayoutBindingImpl extends ProfileItemPlaceholderLayoutBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(R.id.profile_image, 1);
		sViewsWithIds.put(R.id.profile_handle, 2);
		sViewsWithIds.put(R.id.profile_name, 3);
	}

	private final ConstraintLayout rootLayout;

	private long mDirtyFlags = -1L;

	public ProfileItemPlaceholderLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Four slots: the root at 0 and the three mapped ids at 1 to 3.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	private ProfileItemPlaceholderLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slots follow the map above, not the parameter order: profile_handle is slot 2, yet it is
		// the first view argument.
		super(bindingComponent, root, 0, (android.widget.TextView) bindings[2], (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[1],
				(android.widget.TextView) bindings[3]);
		this.rootLayout = (ConstraintLayout) bindings[0];
		// Clears the root's view tag now that the root is held in rootLayout.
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
			// Any nonzero value counts as pending; only executeBindings zeroes it, so this stays
			// true from construction until the first rebind.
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
    // Nothing is observed (zero local fields were passed up), so field changes never trigger a
    // rebind.
    return false;
  }
}
