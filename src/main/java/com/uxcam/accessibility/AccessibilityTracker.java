/*
 * Records user interactions by sitting in a view's accessibility delegate slot.
 * sendAccessibilityEvent picks out click events, and focus events on text inputs. It turns the
 * host view into a NodeInfo through createNodeInfo and appends it to a node list shared with the
 * ScreenRecorder. Every event is then passed on to the wrapped delegate or to the default
 * behaviour, so the view's normal accessibility handling still runs. setWindowId and setNodes
 * change the window stamp and the target list used by later events.
 */
package com.uxcam.accessibility;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.uxcam.recording.ScreenRecorder;
import com.uxcam.util.ViewReference;
import com.uxcam.util.ViewUtil;

import java.util.ArrayList;

public final class AccessibilityTracker extends View.AccessibilityDelegate {
    /**
     * Taken from the recorder at construction, so nodes added here are visible to it; setNodes can
     * redirect later additions.
     */
    private ArrayList nodes;
    private View.AccessibilityDelegate delegate;
    private int windowId;

    AccessibilityTracker(View.AccessibilityDelegate delegate, ScreenRecorder screenRecorder) {
        this.delegate = delegate;
        this.nodes = screenRecorder.getNodes();
    }

    /**
     * Depth-first walk that adds only non-ViewGroup descendants; nested groups contribute their
     * leaves but are not added themselves, and an empty group adds nothing.
     */
    private static void collectLeafViews(ViewGroup view, ArrayList list) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectLeafViews((ViewGroup) child, list);
            } else {
                list.add(new ViewReference(child));
            }
        }
    }

    public NodeInfo createNodeInfo(View view) {
        int[] coordinates = new int[2];
        view.getLocationInWindow(coordinates);
        // Bounds are in window coordinates: a 100x40 view at (10, 20) gives Rect(10, 20, 110, 60).
        Rect rect = new Rect(coordinates[0], coordinates[1], coordinates[0] + view.getWidth(), coordinates[1] + view.getHeight());
        NodeInfo.NodeInfoBuilder builder = new NodeInfo.NodeInfoBuilder()
                .id(view.getId())
                .viewName(ViewUtil.getViewName(view))
                .bounds(rect)
                .time(ViewUtil.getCurrentTime())
                .windowId(windowId)
                .className(view.getClass().getName())
                .view(new ViewReference(view));
        // Debug description of the view; built but not used.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("got accessibility from ").append(view.getClass().getName()).append(" x:").append(rect.left).append(" y:").append(rect.top).
                append(" h:").append(view.getHeight()).append(" w:").append(view.getWidth()).append(" viewGroup:").
                append(view instanceof ViewGroup).append(" desc: ").append(view.getContentDescription());
        // CompoundButton is a Button subclass, so it is excluded here to reach type 3 below; an
        // ImageButton has no text and gets an empty string.
        if ((view instanceof Button || view instanceof ImageButton || view.getClass().getName().contains("ActionMenuItemView"))
                && !(view instanceof CompoundButton)) {
            String text = view instanceof Button ? ((Button) view).getText().toString() : "";

            builder.type(1)
                    .text(text)
                    .view(new ViewReference(view));
        } else if (view instanceof EditText) {
            builder.type(2).view(new ViewReference(view));
        } else if (view instanceof CompoundButton) {
            CompoundButton compoundButton = (CompoundButton) view;
            // Type codes: 1 button-like, 2 text input, 3 checkable with its state as on or off, 5
            // container with its leaf views, -1 anything else.
            builder.type(3).value(compoundButton.isChecked() ? "on" : "off").view(new ViewReference(view));
        } else if (view instanceof ViewGroup) {

                final ArrayList list = new ArrayList();
                collectLeafViews((ViewGroup) view, list);
                builder.type(5).children(list);
        } else {
            builder.type(-1).text("UnknownView");
        }
        builder.source("AccessibilityDelegate");
        return builder.build();
    }


    /**
     * Stamped onto every node built after this call; earlier nodes keep the old value.
     */
    final void setWindowId(int wId) {
        this.windowId = wId;
    }

    final void setNodes(ArrayList nodes) {
        this.nodes = nodes;
    }

    @Override public final void sendAccessibilityEvent(View host, int eventType) {
        // Only non-text views and button-like views (excluding compound buttons) are recorded.
        if (!(host instanceof TextView) || (host instanceof Button || host.getClass().getName().contains("ActionMenuItemView")) && !(host instanceof CompoundButton)) {
            // A text input counts on focus as well as on click; other views count only on click.
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED || (host instanceof EditText && eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED)) {
                NodeInfo nodeInfo = createNodeInfo(host);
                nodes.add(nodeInfo);
            }
        }
        // Forwards every event to the wrapped delegate, recorded or not. Without one, the
        // default behaviour handles it.
        if (delegate != null)
            delegate.sendAccessibilityEvent(host, eventType);
        else
            super.sendAccessibilityEvent(host, eventType);
    }
}
