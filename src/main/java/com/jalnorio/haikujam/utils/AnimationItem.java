package com.jalnorio.haikujam.utils;

/**
 * Immutable holder of one int value, read through getValue.
 */
public class AnimationItem {
    private final int value;

    public AnimationItem(String title, int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }
}
