/*
 * Exposes the notification settings screen's parts as public final fields, set once by a subclass
 * through the protected constructor: the app bar, the root layout, a Switch for each setting and
 * the included toolbar's own binding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ActivityNotificationSettingsBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final RelativeLayout rootLayout;
    public final Switch swComments;
    public final Switch swFeaturedJam;
    public final Switch swFndJoined;
    public final Switch swLineAdded;
    public final Switch swLoves;
    public final Switch swReceivedALine;
    public final Switch swTopicsMilestone;
    /**
     * A nested binding rather than a view, so toolbar views are reached through it, and the
     * implementation checks its pending state along with its own.
     */
    public final ToolbarNewBinding toolbar;

    /**
     * The Switch arguments share one type, so their order must match the implementation's casts
     * exactly, or a switch would be wired to the wrong setting.
     */
    protected ActivityNotificationSettingsBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        AppBarLayout appBar,
        RelativeLayout rootLayout,
        Switch swComments,
        Switch swFeaturedJam,
        Switch swFndJoined,
        Switch swLineAdded,
        Switch swLoves,
        Switch swReceivedALine,
        Switch swTopicsMilestone,
        ToolbarNewBinding toolbar,
        AppCompatTextView tvComments,
        AppCompatTextView tvFeaturedJam,
        AppCompatTextView tvFndJoined,
        AppCompatTextView tvLineAdded,
        AppCompatTextView tvLoves,
        AppCompatTextView tvReceivedALine,
        AppCompatTextView tvTopicsMilestone) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.rootLayout = rootLayout;
        this.swComments = swComments;
        this.swFeaturedJam = swFeaturedJam;
        this.swFndJoined = swFndJoined;
        this.swLineAdded = swLineAdded;
        this.swLoves = swLoves;
        this.swReceivedALine = swReceivedALine;
        this.swTopicsMilestone = swTopicsMilestone;
        this.toolbar = toolbar;
    }
}
