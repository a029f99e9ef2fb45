/*
 * Glide bitmap transformation that blurs an image with RenderScript's intrinsic Gaussian blur. The
 * constructor takes Glide's shared bitmap pool and a RenderScript context. transform draws a
 * same-sized ARGB_8888 bitmap from the pool, blurs from an input allocation into an output
 * allocation and copies the result back. The cache key, equals and hashCode carry no parameters,
 * so every instance counts as the same transformation.
 */
package com.jalnorio.haikujam.refactor.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;
import androidx.renderscript.Type;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BlurTransformation implements Transformation<Bitmap> {

    private RenderScript renderScript;
    private BitmapPool bitmapPool;

    public BlurTransformation(Context context) {
        bitmapPool = Glide.get(context).getBitmapPool();
        renderScript = RenderScript.create(context);
    }

    /**
     * The disk cache key is the class name in UTF-8; the radius is fixed, so nothing else goes
     * into the key.
     */
    private static final byte[] cacheKey = BlurTransformation.class.getName().getBytes(Charset.forName("UTF-8"));

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKey);
    }

    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        int heightOriginal = resource.get().getHeight();
        int widthOriginal = resource.get().getWidth();

        // The output keeps the source bitmap's width and height and comes from the pool so its
        // memory can be reused.
        Bitmap bitmap = bitmapPool.get(widthOriginal, heightOriginal, Bitmap.Config.ARGB_8888);

        Allocation allocationIn = Allocation.createFromBitmap(renderScript, resource.get(), Allocation.MipmapControl.MIPMAP_NONE, 1);
        Allocation allocationOut = Allocation.createTyped(renderScript,
                new Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(widthOriginal).setY(heightOriginal).create());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blur.setInput(allocationIn);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25 pixels; every image gets the same
        // radius of 7.
        blur.setRadius(7);
        blur.forEach(allocationOut);
        allocationOut.copyTo(bitmap);
        allocationIn.destroy();
        allocationOut.destroy();
        blur.destroy();

        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    /**
     * Every instance is equal and all share one constant hash code, which matches the
     * parameter-free cache key so Glide can reuse results across instances.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return 1073305012;
    }
}
