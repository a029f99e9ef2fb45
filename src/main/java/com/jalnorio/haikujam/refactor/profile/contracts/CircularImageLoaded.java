/*
 * A single-method callback that signals an image has finished loading.
 */
package com.jalnorio.haikujam.refactor.profile.contracts;

public interface CircularImageLoaded {
	void onImageLoaded();
}
