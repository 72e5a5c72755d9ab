/*
 * Resolves the app's image directories, creating each one if missing, and writes bitmaps there as
 * JPEG files. Each directory path is computed on the first request and kept in a static field for
 * the rest of the process, so later calls ignore the Context they are given. saveBitmap returns
 * the path it wrote, or an empty string on failure.
 */
package net.veldanor.marknow.util.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {

    /**
     * The cached absolute paths are null until the matching getter first runs.
     */
    private static String marksPath = null;

    private static String picturesPath = null;

    private static String previewsPath = null;

    private static String coversPath = null;

    private static String avatarsPath = null;

    /**
     * Unlike the other getters, this uses the shared public Pictures folder plus "/MarkNow", not
     * the app-specific folder, and takes no Context.
     */
    public static String getPicturesDir() {
        if (picturesPath == null) {
            picturesPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/MarkNow";
            File file = new File(picturesPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return picturesPath;
    }

    public static String getPreviewsDir(Context context) {
        if (previewsPath == null) {
            // Previews live in a "previews" subfolder of the app-specific external Pictures
            // folder.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "previews");
            if (!file.exists()) {
                file.mkdirs();
            }
            previewsPath = file.getAbsolutePath();
        }
        return previewsPath;
    }

    /**
     * Only strategy 0 writes anything; any other value leaves the disk untouched and returns "".
     * With strategy 0, data must be a Bitmap, and path "/x/previews" with name "marknow_preview_a"
     * gives "/x/previews/marknow_preview_a.jpeg", written at JPEG quality 90.
     */
    public static String saveBitmap(Object data, String fileName, String path, int strategy) {

        long start = System.currentTimeMillis();

        String finalPath = "";
        switch (strategy) {
            // only save to disk
            case 0: {
                finalPath = path + "/" + fileName + ".jpeg";
                File file = new File(finalPath);
                // Any earlier file with the same name is removed before writing.
                deleteFile(file);
                // try-with-resources closes the stream even when compress or flush fails. An
                // IOException resets the returned path to "".
                try (FileOutputStream fos = new FileOutputStream(finalPath)) {
                    ((Bitmap) data).compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    Log.i("FileUtil", "saveToDisk: saved");
                } catch (IOException e) {
                    e.printStackTrace();
                    finalPath = "";
                }
                break;
            }
            default:
                break;
        }

        LogUtil.logInfo("FileUtil", "cost: " + (System.currentTimeMillis() - start));

        return finalPath;
    }

    /**
     * The delete result is only logged; a failed delete doesn't stop the write that follows.
     */
    private static void deleteFile(File file) {
        if (file.exists()) {
            boolean delete = file.delete();
            Log.i("FileUtil", "saveToDisk: " + (delete ? "delete successful" : "delete failed"));
        }
    }

    /**
     * Uses the same lazy create-and-cache pattern as the other app-specific getters, under a
     * "marks" subfolder.
     */
    public static String getMarksDir(Context context) {
        if (marksPath == null) {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "marks");
            if (!file.exists()) {
                file.mkdirs();
            }
            marksPath = file.getAbsolutePath();
        }
        return marksPath;
    }

    public static String getCoversDir(Context context) {
        if (coversPath == null) {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "covers");
            if (!file.exists()) {
                file.mkdirs();
            }
            coversPath = file.getAbsolutePath();
        }
        return coversPath;
    }

    public static String getAvatarsDir(Context context) {
        if (avatarsPath == null) {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "avatars");
            if (!file.exists()) {
                file.mkdirs();
            }
            avatarsPath = file.getAbsolutePath();
        }
        return avatarsPath;
    }
}
