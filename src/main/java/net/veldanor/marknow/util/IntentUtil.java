/*
 * Builds and launches the system intents for taking a photo, cropping an image and picking one
 * from the gallery, all reporting back through the activity's onActivityResult with the caller's
 * request code. File paths become content Uris through one FileProvider authority, which
 * startCamera and startImageCropByPath both go through. startImageCrop grants every activity that
 * can handle the crop read and write access to both Uris before starting it. The Uri-returning
 * methods hand back the location where the result is written.
 */
package net.veldanor.marknow.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import net.veldanor.marknow.util.common.LogUtil;

import java.io.File;
import java.util.List;

public final class IntentUtil {

    /**
     * The file must lie under a path the provider authority is configured to share, otherwise
     * FileProvider throws IllegalArgumentException.
     */
    public static Uri getUriForFile(Context ctx, File file) {
        return FileProvider.getUriForFile(ctx, "net.veldanor.marknow.provider", file);
    }

    public static Uri startImageCrop(AppCompatActivity activity, Uri from, Uri into, int aspectX, int aspectY, int reqCode) {
        LogUtil.logInfo("IntentUtil", "goToImageCrop");

        Intent intent = new Intent("com.android.camera.action.CROP");
        // Aspect extras are added only when at least one value is positive, so passing 0 and 0
        // leaves the crop frame free.
        if (aspectX > 0 || aspectY > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        intent.putExtra("scale", true);
        // With return-data false the cropper is asked not to put the bitmap in the result intent;
        // the image is expected at the output Uri set below.
        intent.putExtra("return-data", false);

        /**
         * not to use fd.
         */
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // The MIME type comes from the content resolver, so the intent carries the real type of
        // the source image.
        intent.setDataAndType(from, activity.getContentResolver().getType(from));
        intent.putExtra("output", into);

        // Grants are given per resolving package because a FileProvider Uri can't be read or
        // written by another app without an explicit grant.
        List<ResolveInfo> cropActs = activity.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (cropActs.size() > 0) {
            for (ResolveInfo resolveInfo : cropActs) {
                activity.grantUriPermission(resolveInfo.activityInfo.packageName, from, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.grantUriPermission(resolveInfo.activityInfo.packageName, into, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }

        activity.startActivityForResult(intent, reqCode);

        // Returns the same `into` Uri the caller passed, so the caller reads the cropped image
        // from there.
        return into;
    }

    public static Uri startCamera(AppCompatActivity activity, File takePhotoFile, int reqCode) {
        LogUtil.logInfo("IntentUtil", "goToCamera: " + takePhotoFile.getAbsolutePath());
        // The camera gets a content Uri rather than a raw path, and this Uri is what the method
        // returns; the photo lands in takePhotoFile.
        Uri takePhotoUri = getUriForFile(activity, takePhotoFile);

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        //下面这句话指定调用相机拍照后的照片存储的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
        intent.putExtra("scale", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivityForResult(intent, reqCode);

        return takePhotoUri;
    }

    public static Uri startImageCropByPath(AppCompatActivity activity, String sourcePath, String outputPath, int aspectX, int aspectY, int reqCode) {
        // Returns null and launches nothing when the activity is null or either path is empty.
        if (activity == null || TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(outputPath)) {
            return null;
        }
        Uri source = getUriForFile(activity, new File(sourcePath));
        Uri out = getUriForFile(activity, new File(outputPath));

        return startImageCrop(activity, source, out, aspectX, aspectY, reqCode);
    }

    /**
     * The chosen image's Uri comes back in the result intent's data; nothing is returned here.
     */
    public static void pickImage(AppCompatActivity activity, int reqCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra("return-data", false);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, reqCode);
    }
}
