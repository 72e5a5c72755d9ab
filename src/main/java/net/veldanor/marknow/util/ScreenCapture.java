/*
 * Draws a header view, every adapter item of a RecyclerView and a footer view into separate scaled
 * bitmaps. It then stacks them top to bottom on one bitmap and saves that as a JPEG in the
 * previews directory, returning the path. The pieces sit in a map keyed by insertion order, with 0
 * for the header and the last key for the footer. composeBitmap reads them back in key order and
 * recycles them. Items are bound off-screen, so the adapter must implement ItemBinder, while the
 * header and footer must already be laid out because their current sizes are used.
 */
package net.veldanor.marknow.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import net.veldanor.marknow.util.common.FileUtil;
import net.veldanor.marknow.util.common.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ScreenCapture {

    /**
     * Creates a new holder, binds it, measures at exactly viewWidth with unspecified height so the
     * item takes its full natural height, then draws it scaled. Returns the scaled height, e.g. a
     * 400px item at scale 0.5 gives 200. The adapter cast throws ClassCastException if the adapter
     * doesn't implement ItemBinder.
     */
    private static int captureItem(RecyclerView recyclerView, RecyclerView.Adapter adapter, int position,
                                   int viewWidth, Map<Integer, Bitmap> targetMap, float scale) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
        ((ItemBinder) adapter).bindItem(holder, position);
        View view = holder.itemView;
        view.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        // Layout must run before draw; without it the detached view has no bounds and its children
        // have no positions.
        view.layout(0, 0, view.getMeasuredWidth(), height);
        // Sizes are truncated to int after scaling, and ARGB_4444 uses half the memory of
        // ARGB_8888 at lower color depth.
        Bitmap itemBitmap = Bitmap.createBitmap((int) (viewWidth * scale), (int) (height * scale),
                Bitmap.Config.ARGB_4444);
        Canvas itemCanvas = new Canvas(itemBitmap);
        // Scaling the canvas lets the view draw in its own unscaled coordinates while filling the
        // smaller bitmap.
        itemCanvas.scale(scale, scale);
        itemBitmap.eraseColor(Color.TRANSPARENT);
        view.draw(itemCanvas);
        // The key is the current map size, so keys run 0, 1, 2 in call order and give the stacking
        // order.
        targetMap.put(targetMap.size(), itemBitmap);
        return itemBitmap.getHeight();
    }

    /**
     * The bitmap size comes from the header's current width and height; a zero dimension makes
     * createBitmap throw IllegalArgumentException.
     */
    private static int captureHeader(View header, int viewWidth, HashMap<Integer, Bitmap> targetMap, float scale) {
        Bitmap headerBitmap = Bitmap.createBitmap((int) (header.getWidth() * scale),
                (int) (header.getHeight() * scale), Bitmap.Config.ARGB_4444);
        Canvas headerCanvas = new Canvas(headerBitmap);
        headerCanvas.scale(scale, scale);
        headerBitmap.eraseColor(Color.TRANSPARENT);
        header.draw(headerCanvas);
        targetMap.put(targetMap.size(), headerBitmap);
        LogUtil.logInfo("CaptureUtil", "header");
        return headerBitmap.getHeight();
    }

    /**
     * The output is viewWidth*scale wide and totalHeight tall, with totalHeight already in scaled
     * pixels. Pieces are drawn at a running y offset, e.g. a 100px header and items of 200px and
     * 150px land at 0, 100 and 300 for a 450px total. The #F6F6F6 fill shows through transparent
     * areas.
     */
    private static Bitmap composeBitmap(int viewWidth, float scale, int totalHeight, Map<Integer, Bitmap> targetMap) {
        Bitmap bitmap2Save = Bitmap.createBitmap((int) (viewWidth * scale), totalHeight, Bitmap.Config.ARGB_4444);
        bitmap2Save.eraseColor(Color.parseColor("#F6F6F6"));
        Canvas rvCanvas = new Canvas(bitmap2Save);
        Paint paint = new Paint();
        int targetHeight = 0;
        int size = targetMap.size();
        for (int i = 0; i < size; i++) {
            // get the cached bitmap from Map
            Bitmap bitmap = targetMap.get(i);
            // A missing key is skipped without advancing the offset, so no gap appears.
            if (bitmap != null) {
                Log.i("CaptureUtil", "getScreenShotFromRV: get the " + i + " bitmap from cache");
                rvCanvas.drawBitmap(bitmap, 0, targetHeight, paint);
                targetHeight += bitmap.getHeight();
                // Each piece is recycled right after drawing, so none of the map's bitmaps are
                // usable once this returns.
                bitmap.recycle();
            } else {
                Log.i("CaptureUtil", "getScreenShotFromRV: cached bitmap free");
            }
        }
        return bitmap2Save;
    }

    /**
     * backToFront draws the last adapter item first. Returns the saved JPEG path, or an empty
     * string if writing failed.
     */
    public static String captureRecyclerView(View header, RecyclerView recyclerView,
                                             View footer, boolean backToFront,
                                             float scale, String previewFileNamePrefix) {

        long startTime = System.currentTimeMillis();

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int viewWidth = recyclerView.getWidth();

        LogUtil.logInfo("CaptureUtil", 0 + "");

        int totalHeight = 0;
        final int adapterCount = adapter.getItemCount();
        HashMap<Integer, Bitmap> targetMap = new HashMap<>(adapterCount + 1);

        //capture header
        totalHeight += captureHeader(header, viewWidth, targetMap, scale);

        //capture recycler view
        if (backToFront) {
            //from back to front
            for (int i = adapterCount - 1; i >= 0; i--) {
                // Item heights add to the running total, which sizes the composed bitmap.
                totalHeight += captureItem(recyclerView, adapter, i, viewWidth, targetMap, scale);
            }
        } else {
            //from front to back
            for (int i = 0; i < adapterCount; i++) {
                totalHeight += captureItem(recyclerView, adapter, i, viewWidth, targetMap, scale);
            }
        }

        //capture footer
        totalHeight += captureFooter(footer, viewWidth, targetMap, scale);

        // The file is named "marknow_preview_" plus the prefix, and strategy 0 writes it as JPEG,
        // replacing any file of the same name.
        Bitmap targetBitmap = composeBitmap(viewWidth, scale, totalHeight, targetMap);
        // save to disk
        String savedPath = FileUtil.saveBitmap(targetBitmap,
                "marknow_preview_" + previewFileNamePrefix,
                FileUtil.getPreviewsDir(recyclerView.getContext()), 0);

        // The composed bitmap isn't returned, so it is recycled once it is saved.
        targetBitmap.recycle();

        Log.i("CaptureUtil", "getScreenShotFromRV: cost " + (System.currentTimeMillis() - startTime) + " ms");

        return savedPath;
    }

    /**
     * The width follows the RecyclerView's width, but the height is the footer's own current
     * height, so the footer must be laid out.
     */
    private static int captureFooter(View footer, int viewWidth, HashMap<Integer, Bitmap> targetMap, float scale) {
        Bitmap footerBitmap = Bitmap.createBitmap((int) (viewWidth * scale), (int) (footer.getHeight() * scale),
                Bitmap.Config.ARGB_4444);
        footerBitmap.eraseColor(Color.TRANSPARENT);
        Canvas footerCanvas = new Canvas(footerBitmap);
        footerCanvas.scale(scale, scale);
        footer.draw(footerCanvas);
        targetMap.put(targetMap.size(), footerBitmap);
        LogUtil.logInfo("CaptureUtil", "footer");
        return footerBitmap.getHeight();
    }

    /**
     * Implemented by the adapter so an off-screen holder can be bound to a given position.
     */
    public interface ItemBinder {
        void bindItem(RecyclerView.ViewHolder holder, int position);
    }
}
