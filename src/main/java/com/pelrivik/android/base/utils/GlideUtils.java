/*
 * Static wrappers that each start one Glide request and put the result into an ImageView; every
 * method does nothing when the view is null. Requests made with the view or its context follow
 * that view's lifecycle.
 */
package com.pelrivik.android.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;

/**
 * Image loading through Glide; the model may be a path, URL, Uri, Bitmap, byte[] or resource id.
 */
public class GlideUtils {

    public static void loadImage(Object model, ImageView view) {
        if (view != null) {
            Glide.with(view).load(model).into(view);
        }
    }

    public static void loadImage(Context context, Object model, ImageView view) {
        loadImage(context, model, view, null);
    }

    public static void loadImage(Context context, Object model, ImageView view, RequestListener<Drawable> listener) {
        if (view != null) {
            // A null context falls back to the view's own context, so the request still has a
            // lifecycle to follow.
            Glide.with(context == null ? view.getContext() : context).load(model).listener(listener).into(view);
        }
    }

    /** Loads the image cropped to the view with corners of the given radius in dp. */
    public static void loadRoundedImage(ImageView view, Object model, int radiusDp) {
        if (view != null) {
            // CenterCrop runs before RoundedCorners so the corners are cut on the cropped frame;
            // the radius is kept at least 1 px, e.g. 0 dp still gives 1.
            Glide.with(view).load(model)
                    .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DeviceUtils.dp2px(radiusDp))))
                    .into(view);
        }
    }

    /** A small centre-cropped frame of an image or video file. */
    public static void loadThumbnail(Object path, ImageView view) {
        if (view != null) {
            // A quarter-size version is requested alongside and shown until the full image
            // arrives.
            Glide.with(view).load(path).centerCrop().thumbnail(0.25f).into(view);
        }
    }
}
