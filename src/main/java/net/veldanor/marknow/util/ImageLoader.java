/*
 * Loads an image from a URL or a local file into an ImageView through Glide, showing the
 * placeholder resource until the image arrives and center-cropping the result.
 */
package net.veldanor.marknow.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public final class ImageLoader {

    /**
     * Memory and disk caches are both bypassed, so every call decodes afresh and content that
     * changed under the same URL or file path is shown instead of a stale copy.
     */
    public static void loadFromUrl(Context ctx, String url, int placeholderId, ImageView target) {
        Glide.with(ctx)
                .load(url)
                .placeholder(placeholderId)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }

    public static void loadFromFile(Context ctx, File file, int placeholderId, ImageView target) {
        Glide.with(ctx)
                .load(file)
                .placeholder(placeholderId)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .into(target);
    }
}
