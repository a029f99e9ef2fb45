/*
 * Enumerates named animation kinds: expand, collapse, fade in or out, and slides from or to screen
 * edges.
 */
package com.jalnorio.haikujam.refactor.utils

enum class AnimationType {
    ANIM_EXPAND_IN,
    ANIM_COLLAPSE_OUT,
    ANIM_FADE_IN,
    ANIM_FADE_OUT,
    ANIM_BRING_FROM_BOTTOM,
    ANIM_BRING_FROM_TOP,
    ANIM_MOVE_OUT_TOP,
    ANIM_BRING_FROM_RIGHT,
    ANIM_MOVE_OUT_BOTTTOM
}
