package net.veldanor.marknow.util;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.e_2;

import java.io.File;

public final class ImageLoader {

    /**
     * Both loaders pass placeholderId and draw into target. They differ only in source type and
     * the order of the chained calls.
     */
    public static void loadFromUrl(Context ctx, String url, int placeholderId, ImageView target) {
        e_2.b(ctx)
                .a(url)
                .a(placeholderId)
                .c()
                .a(true)
                .a(com.a.a.d.b.b_2.NONE)
                .a(target);
    }

    public static void loadFromFile(Context ctx, File file, int placeholderId, ImageView target) {
        e_2.b(ctx)
                .a(file)
                .a(placeholderId)
                .a(true)
                .a(com.a.a.d.b.b_2.NONE)
                .c()
                .a(target);
    }
}
