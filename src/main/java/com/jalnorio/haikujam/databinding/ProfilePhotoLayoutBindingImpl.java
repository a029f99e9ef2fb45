/*
 * Binds the profile photo layout. Views are located once and the root is kept in a private field.
 * Later work only sets, reads and clears mDirtyFlags under this object's lock, through
 * invalidateAll, hasPendingBindings and executeBindings. There are no variables or observed
 * fields, so a rebind leaves every view as it is.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ProfilePhotoLayoutBindingImpl extends ProfilePhotoLayoutBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(R.id.and_your_profile_photo_title, 1);
		sViewsWithIds.put(R.id.profile_iv, 2);
		sViewsWithIds.put(R.id.or_text, 3);
		sViewsWithIds.put(R.id.upload_another_photo_btn, 4);
	}

	private final ConstraintLayout rootLayout;

	private long mDirtyFlags = -1L;

	public ProfilePhotoLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Five slots: the root plus the four ids mapped above.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	private ProfilePhotoLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Argument order differs from slot order: orText comes second but is slot 3, and profileIv
		// comes third but is slot 2.
		super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[3], (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[2],
				(android.widget.LinearLayout) bindings[4]);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		// Invalidates before any caller can see the binding, so it starts with a rebind pending.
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
    // No fields are watched (the count passed up is 0), so this always reports no change.
    return false;
  }
}
