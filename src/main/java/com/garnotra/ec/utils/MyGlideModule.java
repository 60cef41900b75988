/*
 * Loads an image from a URL with Glide, either into an ImageView as a Drawable or as a Bitmap into
 * a custom target. Both methods build the request from the given context, apply the options only
 * when they are not null, then attach the listener and start the load.
 */
package com.garnotra.ec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;

/** Image loading through Glide; options and listener may be null. */
public class MyGlideModule {

    public static void loadImage(Context context, String url, RequestOptions options,
                                 RequestListener<Drawable> listener, ImageView imageView) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (options != null) {
            request = request.apply(options);
        }
        request.listener(listener).into(imageView);
    }

    public static void loadBitmap(Context context, String url, RequestOptions options,
                                  RequestListener<Bitmap> listener, CustomTarget<Bitmap> target) {
        // asBitmap comes before load so that the request decodes to a Bitmap, the type the custom
        // target expects.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(url);
        if (options != null) {
            request = request.apply(options);
        }
        request.listener(listener).into(target);
    }
}
