/*
 * Binds an inflated profile list layout into a FragmentProfileListBinding that carries no
 * variables or expressions. mapBindings fills a three-slot array, with the root LinearLayout at 0,
 * the list at 1 and the empty text at 2. The private constructor then casts those slots into
 * fields. The lifecycle methods only set, test and clear mDirtyFlags under the instance lock.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class FragmentProfileListBindingImpl extends FragmentProfileListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vertical_list, 1);
        sViewsWithIds.put(R.id.empty_tv, 2);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Begins at -1 so the binding counts as dirty from creation. invalidateAll then sets it to
     * 0x1, and executeBindings returns it to 0.
     */
    private long mDirtyFlags = -1L;
    public FragmentProfileListBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                          @androidx.annotation.NonNull View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentProfileListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A listener count of 0 reserves no observed-field slots, which matches onFieldChange
        // handling none.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's binding tag now that mapBindings has placed the root in slot 0.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
