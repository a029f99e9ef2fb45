package com.jalnorio.haikujam.controller.listeners;

/**
 * Common type of the click listeners handed to list adapters; each adapter declares the calls it
 * makes in its own sub-interface.
 */
public interface RecyclerViewClickListener {
}
