/*
 * An image view that loads circle-cropped images with Glide and styles itself once a load
 * succeeds. Each load method stores the context, which cancelLoad and the four request listeners
 * use later. Most load methods cancel the previous request and return early when the context is a
 * destroyed BaseActivity. The listeners set a border or stroke background with padding, make the
 * view visible, or run a callback. Every listener returns false, so Glide still places the image
 * in the view.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.profile.contracts.CircularImageLoaded;
import com.jalnorio.haikujam.utils.Util;

public class CircularImageView extends AppCompatImageView{

    private Context              context;
    private CircularImageLoaded  loadedListener;
    /**
     * Border settings from the latest load method that set them. The style and callback listeners
     * read these when the image arrives.
     */
    private int                  borderWidth = 0;
    private int                  borderColor = 0;
    /**
     * Read by the stroke listeners to choose the stroke drawable.
     */
    private boolean              bordered    = false;
    private boolean              highlighted = false;
    /**
     * -1 means no size override. An override is applied only when both values are set.
     */
    int overrideWidth  = -1;
    int overrideHeight = -1;

    double scaleFactor = 1.5;

    /**
     * On success, applies the stored border and shows the view unless it is the hidden author
     * image.
     */
    private final RequestListener<Drawable> styleListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {

            // Returning false leaves failure handling to Glide.
            return false;
        }


        @Override
        public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {

            applyBorder(borderWidth, borderColor);
            if (!isHiddenAuthor()) setVisibility(View.VISIBLE);

            return false;
        }
    };

    /**
     * Applies the stored border and then tells the registered CircularImageLoaded callback.
     */
    private final RequestListener<Drawable> loadedCallbackListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {

            return false;
        }


        @Override
        public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {

            applyBorder(borderWidth, borderColor);
            if (loadedListener != null) loadedListener.onImageLoaded();

            return false;
        }
    };

    /**
     * On success, uses a stroke background if bordered and none otherwise. The 3dp padding is
     * applied either way.
     */
    private final RequestListener<Drawable> plainStrokeListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {

            return false;
        }

        @Override
        public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {

            final int padding = Util.dpToPx(context, 3);

            if (bordered) setBackground(ContextCompat.getDrawable(context, R.drawable.cir_stroke_3fc6da_1)); else setBackground(null);

            setPadding(padding, padding, padding, padding);
            if (!isHiddenAuthor()) setVisibility(View.VISIBLE);

            return false;
        }
    };

    /**
     * Like the plain stroke listener, but highlighted picks between two stroke drawables.
     */
    private final RequestListener<Drawable> colorStrokeListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {

            return false;
        }

        @Override
        public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {

            final int padding = Util.dpToPx(context, 3);

            if (bordered) {
                if (highlighted) {
                    setBackground(ContextCompat.getDrawable(context, R.drawable.cir_stroke_3fc6da_2));
                } else {
                    setBackground(ContextCompat.getDrawable(context, R.drawable.cir_stroke_ecba00_2));
                }
            } else setBackground(null);

            setPadding(padding, padding, padding, padding);
            if (!isHiddenAuthor()) setVisibility(View.VISIBLE);

            return false;
        }
    };

    public CircularImageView(final Context context, final AttributeSet attrs) {

        super(context, attrs);

    }


    public CircularImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {

        super(context, attrs, defStyleAttr);

    }

    private Drawable createBorderDrawable(final Context context, final int borderColor) {

        // A white solid circle, wrapped so it can be tinted. A non-zero borderColor is used as a
        // color resource id for the tint.
        Drawable    border = DrawableCompat.wrap(AppCompatResources.getDrawable(context, R.drawable.cir_solid_ffffff));

        if (borderColor != 0) DrawableCompat.setTint(border, getResources().getColor(borderColor));

        return border;
    }

    private void applyBorder(final int borderWidth, final int borderColor) {

        // The border width in dp becomes padding, so the background shows as a ring around the
        // image. Example: borderWidth 2 gives padding dpToPx(2).
        if (borderWidth > 0) {
            final int   padding = Util.dpToPx(context, borderWidth);

            // A borderColor of -1 means padding with no background. 0 means an untinted white
            // ring.
            if (borderColor == -1) setBackground(null);
            else setBackground(createBorderDrawable(context, borderColor));


            setPadding(padding, padding, padding, padding);
        } else {
            // A zero or negative width removes both the background and the padding.
            setBackground(null);
            setPadding(0, 0, 0, 0);
        }
    }

    /**
     * context is null until a load method has run, and then there is nothing to clear.
     */
    public void cancelLoad() { if (context != null) Glide.with(context).clear(this); }

    /**
     * True for the author1_iv view while it is GONE. The listeners check this so they don't make
     * that view visible.
     */
    boolean isHiddenAuthor() { return (getId() == R.id.author1_iv && getVisibility() == GONE); }

    public void loadResource(final Context context, final int resourceId) {

        this.context = context;
        // Loads a resource without cancelling an earlier load or checking whether the activity is
        // destroyed.
        Glide.with(context).load(resourceId).circleCrop().dontAnimate().into(this);
    }

    public void loadUrl(final Context context, String imageUrl) {

        this.context = context;
        cancelLoad();

        if (context instanceof BaseActivity && ((BaseActivity) context).isActivityDestroyed()) return;

        // An empty or null URL loads the default thumbnail, without circle crop.
        if (TextUtils.isEmpty(imageUrl)) Glide.with(context).load(R.drawable.default_dp_thumb).into(this);
        else {
            RequestBuilder<Drawable> builder = Glide.with(context).load(imageUrl).circleCrop().diskCacheStrategy(DiskCacheStrategy.DATA);
            if (overrideWidth != -1 && overrideHeight != -1) builder = builder.override(overrideHeight, overrideWidth);

            builder.into(this);
        }

    }

    public void loadUrlWithBorder(final Context context, String imageUrl, final int borderWidth, final int borderColor) {

        this.context = context;
        cancelLoad();

        if (context instanceof BaseActivity && ((BaseActivity) context).isActivityDestroyed()) return;

        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        RequestBuilder<Drawable> builder = Glide.with(context).load(imageUrl).circleCrop().diskCacheStrategy(DiskCacheStrategy.DATA);
        if (overrideWidth != -1 && overrideHeight != -1) builder = builder.override(overrideHeight, overrideWidth);

        builder.listener(styleListener);
        builder.into(this);
    }


    /**
     * Sets the callback, but does not cancel an earlier load. The context is cast to BaseActivity
     * without a type check. The placeholder shows until the image arrives.
     */
    public void loadUrlWithCallback(final Context context, String imageUrl, final int borderWidth, final int borderColor, final CircularImageLoaded callback) {

        this.context = context;
        loadedListener = callback;

        if (((BaseActivity) context).isActivityDestroyed()) return;

        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(imageUrl).placeholder(R.drawable.default_dp_thumb).circleCrop().dontAnimate();

        if (overrideWidth != -1 && overrideHeight != -1) builder = builder.override(overrideHeight, overrideWidth);

        builder.listener(loadedCallbackListener);
        builder.into(this);
    }

    public void loadUrlWithPremiumBorder(final Context context, final String imageUrl, final boolean highlighted, final boolean bordered) {

        this.context = context;
        cancelLoad();
        // The flags are stored before the destroyed check, so they change even when no load
        // starts.
        this.bordered = bordered;
        this.highlighted = highlighted;

        if (context instanceof BaseActivity && ((BaseActivity) context).isActivityDestroyed()) return;

        RequestBuilder<Drawable> builder = Glide.with(context).load(imageUrl).circleCrop().diskCacheStrategy(DiskCacheStrategy.DATA);
        if (overrideWidth != -1 && overrideHeight != -1) builder = builder.override(overrideHeight, overrideWidth);

        builder.listener(colorStrokeListener);
        builder.into(this);
    }

    public void loadUrlWithBorderFlag(final Context context, String imageUrl, final boolean bordered) {

        this.context = context;
        cancelLoad();
        this.bordered = bordered;

        if (context instanceof BaseActivity && ((BaseActivity) context).isActivityDestroyed()) return;

        RequestBuilder<Drawable> builder = Glide.with(context).load(imageUrl).circleCrop().diskCacheStrategy(DiskCacheStrategy.DATA);
        if (overrideWidth != -1 && overrideHeight != -1) builder = builder.override(overrideHeight, overrideWidth);

        builder.listener(plainStrokeListener);
        builder.into(this);
    }


    /**
     * Scales the requested size by scaleFactor. Example: 40x40 becomes 60x60.
     */
    public void setOverrideSize(final int width, final int height) {

        overrideWidth = (int) (width * scaleFactor);
        overrideHeight = (int) (height * scaleFactor);
    }
}
