package com.jalnorio.haikujam.refactor.customviews;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds recycled SwipeRevealLayouts to the ids of the items they show. A layout that is bound to
 * another item than before starts closed, so a swiped-open row never shows up open on another item.
 */
public class ViewBinderHelper {

    private final Map<SwipeRevealLayout, String> boundIds = new HashMap<>();

    public void bind(SwipeRevealLayout layout, String id) {
        String previousId = boundIds.put(layout, id);
        if (previousId == null || !previousId.equals(id)) {
            layout.close(false);
        }
    }
}
