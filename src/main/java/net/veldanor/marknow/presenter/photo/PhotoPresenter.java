/*
 * Builds the photo album list from the device's image MediaStore on the io scheduler and delivers
 * it on the main thread. Rows are walked newest first and grouped into one Category per parent
 * folder, while the first 50 also go into a leading recent category. The list comes out as recent,
 * largest folder, second largest folder, then the remaining folders in HashMap order. Failures
 * reach the view's onError, if the view is still reachable, as the throwable's text.
 */
package net.veldanor.marknow.presenter.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.veldanor.marknow.model.Category;
import net.veldanor.marknow.model.Photo;
import net.veldanor.marknow.util.common.LogUtil;

public class PhotoPresenter implements PhotoContract.PhotoCallback {

    private WeakReference<PhotoContract.PhotoView> view = null;

    /**
     * Cap on photos copied into the recent category; photosCount starts at 1 and the check is
     * inclusive, so exactly this many are taken.
     */
    private static int maxRecentPhotos = 50;

    private Subscription subscription;

    public PhotoPresenter(PhotoContract.PhotoView photoView) {
        this.view = new WeakReference<>(photoView);

    }

    public void loadAlbums(final Context context) {
        // Each call replaces the stored subscription, so cancel stops only the latest load.
        subscription=Observable.create(new Observable.OnSubscribe<List<Category>>() {
            @Override
            public void call(Subscriber<? super List<Category>> subscriber) {
                // The view is checked before querying, so nothing is loaded for a screen that is
                // already gone.
                PhotoContract.PhotoView theview = view.get();
                LogUtil.logError("PhotoPresenter", String.valueOf(theview == null));
                if (theview != null) {
                    ContentResolver resolver = context.getContentResolver();
                    if (resolver == null) {
                        LogUtil.logError("PhotoPresenter", "resolver==null");
                        subscriber.onError(new Exception("resolver==null"));
                    }
                    // Sorted ascending by DATE_ADDED, so the newest image is the last row, where
                    // the walk below begins.
                    Cursor cursor = resolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null,
                            MediaStore.Images.Media.DATE_ADDED);
                    if (cursor != null && cursor.getCount() > 0) {
                        Map<String, Category> categoriesMap = new HashMap<>();
                        cursor.moveToLast();
                        int photosCount = 1;
                        Category all = new Category();
                        all.name = "最近";
                        // walk from the newest photo to the oldest
                        do {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                            Photo photo = new Photo(path);
                            // Folder part of the path, e.g. /sdcard/DCIM/Camera/a.jpg gives
                            // /sdcard/DCIM/Camera, which keys the grouping map.
                            String parent = path.substring(0, path.lastIndexOf(File.separator));
                            Category category = categoriesMap.get(parent);
                            if (category == null) {
                                category = new Category();
                                category.name = parent;
                                // The first path seen for a folder is its newest photo, and it is
                                // kept as the description.
                                category.description = path;
                                categoriesMap.put(parent, category);
                            }
                            category.items.add(photo);
                            // e.g. with 120 images, the 50 newest join the recent category and
                            // photosCount stops at 51, so later rows only go to their folders.
                            if (photosCount <= maxRecentPhotos) {
                                all.items.add(photo);
                                photosCount++;
                            }
                        } while (cursor.moveToPrevious());
                        cursor.close();
                        // Index 0 is the newest photo overall; items is non-empty because the
                        // cursor had at least one row and the first row always passes the cap
                        // check.
                        all.description = all.items.get(0).path;
                        List<Category> categories = new ArrayList<>(categoriesMap.values());

                        // substring name
                        for (Category category : categories) {
                            // Keeps only the last path segment, e.g. /sdcard/DCIM/Camera becomes
                            // Camera; this happens after grouping, so folders sharing a last
                            // segment stay separate.
                            category.name = category.name.substring(category.name.lastIndexOf(File.separator) + 1);
                        }
                        int categoryCount = categories.size();
                        // At least one folder exists here, because every row was added to some
                        // folder.
                        Category max1 = categories.get(0); // category with the most photos
                        Category max2 = null; // category with the most photos except max1
                        // A single pass keeps the two largest; on a tie the earlier folder stays
                        // first, e.g. sizes 5, 9, 9 make the first 9 max1 and the second 9 max2.
                        for (int i = 1; i < categoryCount; i++) {
                            Category category = categories.get(i);
                            if (category.items.size() > max1.items.size()) {
                                max2 = max1;
                                max1 = category;
                            } else if (max2 == null || category.items.size() > max2.items.size()) {
                                max2 = category;
                            }
                        }
                        // Removing both and reinserting at index 0 in reverse order yields recent,
                        // max1, max2, then the rest in their original order.
                        categories.remove(max1);
                        if (max2 != null) {
                            categories.remove(max2);
                            categories.add(0, max2);
                        }
                        categories.add(0, max1);
                        categories.add(0, all);
                        subscriber.onNext(categories);
                        subscriber.onCompleted();
                    } else {
                        // An empty cursor is still closed before the error is reported.
                        if (cursor != null)
                            cursor.close();
                        LogUtil.logError("PhotoPresenter", "cursor==null :" + (cursor == null) + " cursor.size<=0:" + (cursor != null && cursor.getCount() <= 0));
                        subscriber.onError(new Exception("cursor==null or cursor.size<=0"));
                    }
                } else {
                    subscriber.onError(new Exception("view==null"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Category>>() {
                    @Override
                    public void call(List<Category> categories) {

                        PhotoContract.PhotoView theview = view.get();
                        if (theview != null)
                            theview.onAlbumsLoaded(categories);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        PhotoContract.PhotoView theview = view.get();
                        if (theview != null)
                            theview.onError(throwable.toString());
                    }
                });
    }

    @Override
    public void onNext(Object o) {
        // The pushed value must be a Context; anything else throws ClassCastException here, on the
        // caller's thread.
        loadAlbums((Context) o);
    }

    @Override
    public void cancel() {
        // Only the latest load is tracked, and one already finished or cancelled is left alone.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }
}
