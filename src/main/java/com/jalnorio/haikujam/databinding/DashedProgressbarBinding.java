/*
 * Holds a progress bar's counter text, ten dash views and root layout as final fields, each set
 * once by the constructor from views an implementing subclass supplies.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * The reading-ritual progress bar: a counter and ten dashes, one per read jam.
 */
public abstract class DashedProgressbarBinding extends ViewDataBinding {
    @NonNull
    public final TextView counterOfReadingRitualTv;

    @NonNull
    public final View dash1;

    @NonNull
    public final View dash10;

    @NonNull
    public final View dash2;

    @NonNull
    public final View dash3;

    @NonNull
    public final View dash4;

    @NonNull
    public final View dash5;

    @NonNull
    public final View dash6;

    @NonNull
    public final View dash7;

    @NonNull
    public final View dash8;

    @NonNull
    public final View dash9;

    @NonNull
    public final ConstraintLayout root;

    /**
     * Dash parameters come in sorted name order, not numeric order, so dash10 follows dash1 and
     * the third view argument is the tenth dash. A caller that passes dashes one to ten in
     * sequence would shift every dash after the first.
     */
    protected DashedProgressbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView counterOfReadingRitualTv, View dash1, View dash10, View dash2, View dash3,
            View dash4, View dash5, View dash6, View dash7, View dash8, View dash9,
            ConstraintLayout root) {
        // super runs first so the base binding exists before the fields are written.
        super(_bindingComponent, _root, _localFieldCount);
        this.counterOfReadingRitualTv = counterOfReadingRitualTv;
        this.dash1 = dash1;
        this.dash10 = dash10;
        this.dash2 = dash2;
        this.dash3 = dash3;
        this.dash4 = dash4;
        this.dash5 = dash5;
        this.dash6 = dash6;
        this.dash7 = dash7;
        this.dash8 = dash8;
        this.dash9 = dash9;
        this.root = root;
    }
}
