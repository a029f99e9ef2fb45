package com.jalnorio.haikujam.refactor.customviews;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds recycled SwipeRevealLayouts to the ids of the items they show. A layout that is bound to
 * another item than before starts closed, so a swiped-open row never shows up open on another item.
 */
public class ViewBinderHelper {

    private final Map<SwipeRevealLayout, String> boundIds = new HashMap<>();
    private boolean openOnlyOne;

    /**
     * With true, at most one bound layout is meant to stay open at a time.
     */
    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /**
     * Closes, animated, the layout currently bound to the item with this id.
     */
    public void closeLayout(String id) {
        for (Map.Entry<SwipeRevealLayout, String> entry : boundIds.entrySet()) {
            if (entry.getValue().equals(id)) {
                entry.getKey().close(true);
            }
        }
    }

    public void bind(SwipeRevealLayout layout, String id) {
        String previousId = boundIds.put(layout, id);
        if (previousId == null || !previousId.equals(id)) {
            layout.close(false);
        }
    }
}
