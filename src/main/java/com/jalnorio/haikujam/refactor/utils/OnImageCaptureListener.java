/*
 * Callback that receives a captured image's result string and Uri, plus isCamera and isGallery
 * flags.
 */
package com.jalnorio.haikujam.refactor.utils;

import android.net.Uri;

public interface OnImageCaptureListener {
    void onImageCaptured(String result, Uri imageUri,
                         boolean isCamera, boolean isGallery);
}
