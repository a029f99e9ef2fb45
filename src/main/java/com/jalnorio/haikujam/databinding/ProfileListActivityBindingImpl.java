/*
 * Binds the profile list screen by locating its views once, then tracking only a pending-rebind
 * flag. The public constructor gathers a seven-slot array and the private one hands the slots to
 * the base type. invalidateAll, hasPendingBindings and executeBindings set, read and clear
 * mDirtyFlags under the object's lock.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ProfileListActivityBindingImpl extends ProfileListActivityBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(R.id.container, 1);
		sViewsWithIds.put(R.id.toolbar, 2);
		sViewsWithIds.put(com.facebook.R.id.title, 3);
		sViewsWithIds.put(R.id.back_iv, 4);
		sViewsWithIds.put(R.id.jamViewsCountIv, 5);
		sViewsWithIds.put(R.id.jamViewsCountTv, 6);
	}

	private long mDirtyFlags = -1L;

	public ProfileListActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Seven slots: the root at 0 plus six mapped ids.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}

	private ProfileListActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// R.id.container is slot 1, a FrameLayout passed as containerFrame; the container field
		// instead gets the root from slot 0.
		super(bindingComponent, root, 0, (android.widget.ImageView) bindings[4], (android.widget.FrameLayout) bindings[1], (androidx.appcompat.widget.AppCompatImageView) bindings[5],
				(androidx.appcompat.widget.AppCompatTextView) bindings[6], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (android.widget.TextView) bindings[3],
				(androidx.appcompat.widget.Toolbar) bindings[2]);
		this.container.setTag(null);
		setRootTag(root);
		// Marks the binding dirty, so hasPendingBindings reports true until the first
		// executeBindings.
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
    // Holds no variables: any id returns true and nothing is stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
