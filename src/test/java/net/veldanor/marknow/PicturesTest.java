/*
 * Exercises picture marks, camera marks, topic covers and the gallery through the real activities
 * under Robolectric. Helpers play the outside world. photoStore writes files and registers a
 * MediaStore provider that lists them. writeTo plays the camera or crop app by writing bytes to
 * the uri it was handed. answerPermissions and pickFromList play the system permission dialog and
 * the app's list dialogs. Each test opens MarkActivity for one fixed date, reads the intents it
 * starts in order from the shadow, builds the started activity, and returns its result with
 * receiveResult. What was saved is then read from the database by that date.
 */
package net.veldanor.marknow;

import static net.veldanor.marknow.TestSupport.idle;
import static net.veldanor.marknow.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.ui.activity.GalleryActivity;
import net.veldanor.marknow.ui.activity.LocalAlbumActivity;
import net.veldanor.marknow.ui.activity.MarkActivity;
import net.veldanor.marknow.ui.activity.PhotosActivity;
import net.veldanor.marknow.util.common.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Picture marks, camera marks, covers and the gallery, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /**
     * Shared application, used for directories, strings, the content resolver and permission
     * grants.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * A fixed instant, so every test's topic and marks are stored and read back under the same
     * day.
     */
    private final Date date = new Date(1500000000000L);

    /** The device's photo store: MediaStore lists these files under external storage, oldest first. */
    private static void photoStore(final String... paths) throws Exception {
        // Absolute paths, in the order given, which the provider reports as the DATA column.
        final List<String> files = new ArrayList<>();
        for (String path : paths) {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            // Parent folders are created so nested paths exist. The folder becomes the album, so
            // DCIM/Camera/a.jpg and DCIM/Camera/c.jpg make up "Camera(2)" in the first test.
            file.getParentFile().mkdirs();
            write(file);
            files.add(file.getPath());
        }
        // Registering under MediaStore.AUTHORITY routes the app's media queries to this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            // Projection, selection and sort order are all ignored. Every query gets one DATA row
            // per file in the given order, and calling photoStore with no paths yields an empty
            // cursor.
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
                for (String file : files) {
                    cursor.addRow(new Object[]{file});
                }
                return cursor;
            }
            // Only query is exercised; the other operations do nothing and return null or zero.
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    private static void write(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // Three bytes, so the file exists with a nonzero length; the content is never read
            // back.
            out.write(new byte[]{1, 2, 3});
        }
    }

    /** The camera or crop app: writes a picture to the uri the intent gave it. */
    private void writeTo(Uri uri) throws Exception {
        // Writes through the content resolver, as another app would, so the file behind the uri
        // gains three bytes.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(new byte[]{4, 5, 6});
        }
    }

    private static View row(RecyclerView list, int i) {
        // A RecyclerView has no child views until it is laid out, so every row lookup lays the
        // list out first.
        TestSupport.layout(list);
        return list.getChildAt(i);
    }

    /** What Glide was asked to draw into the view. */
    private static Object shown(View image) {
        // Reads the private model field of the object kept as the view's tag. Tests compare it
        // with the expected File, path string or drawable id.
        return ReflectionHelpers.getField(image.getTag(), "model");
    }

    private static PhotosActivity openPhotos(Intent intent) throws Exception {
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, intent).setup().get();
        final RecyclerView albums = (RecyclerView) photos.findViewById(R.id.rv_frag_albums);
        // The albums load asynchronously, so this waits until the album list has at least one
        // entry.
        TestSupport.idleUntil(() -> albums.getAdapter().getItemCount() > 0);
        return photos;
    }

    /** Taps the album at albumIndex and its first photo, then plays the crop app; returns its intent. */
    private Intent pickPhoto(PhotosActivity photos, int albumIndex) throws Exception {
        // Idling after the album tap lets the photo list fill before its first row is tapped.
        row((RecyclerView) photos.findViewById(R.id.rv_frag_albums), albumIndex).performClick();
        idle();
        row((RecyclerView) photos.findViewById(R.id.rv_frag_photos), 0).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(photos).getNextStartedActivityForResult();
        // The crop request names its target in the "output" extra. Writing there before reporting
        // RESULT_OK plays the crop app's work.
        writeTo((Uri) crop.intent.getParcelableExtra("output"));
        shadowOf(photos).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(photos.isFinishing());
        return crop.intent;
    }

    /** Plays PhotosActivity as MarkActivity started it and hands its result back. */
    private void pickInto(MarkActivity mark, int expectedRequest) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(mark).getNextStartedActivityForResult();
        // The request code tells which MarkActivity path started the picker. In these tests 4 is a
        // new picture mark, 6 is editing an existing one, and 0 is the topic cover.
        assertEquals(expectedRequest, started.requestCode);
        PhotosActivity photos = openPhotos(started.intent);
        pickPhoto(photos, 0);
        // PhotosActivity's own result intent goes back to MarkActivity with RESULT_OK.
        shadowOf(mark).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
    }

    /** The marks and the topic as the database holds them, not as greenDAO keeps them in memory. */
    private List<Record> marks() {
        TestSupport.forgetLoaded();
        return GreenDaoManager.getMarksByDate(date);
    }

    private Topic topic() {
        TestSupport.forgetLoaded();
        return GreenDaoManager.getTopicByDate(date);
    }

    /**
     * Writes each named file into the marks dir and saves a type 1 Record for it. Record times are
     * date plus the index in milliseconds, so a, b and c get +0, +1 and +2 ms and keep their given
     * order. The topic's count is set to the number of names so it matches the records.
     */
    private Date topicWithPictures(String... names) throws Exception {
        List<Record> marks = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            write(new File(FileUtil.getMarksDir(app), names[i]));
            marks.add(new Record(null, new Date(date.getTime() + i), 1, names[i], date));
        }
        GreenDaoManager.saveTopics(Arrays.asList(new Topic(null, 0, null, R.drawable.pic_aurora, null, names.length, date, date)));
        GreenDaoManager.saveMarks(marks);
        return date;
    }

    /** Plays the system's permission dialog: answers the request the screen made. */
    private static void answerPermissions(Activity activity, int... results) {
        // Answers the most recent request. The results must follow the order of its
        // requestedPermissions. Any grant on the app's shadow is left to the caller.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Discards the started activity the request leaves, so the caller's next read is what the
        // screen starts afterwards.
        shadowOf(activity).getNextStartedActivityForResult();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void pickFromList(int position) {
        // The latest dialog is expected to be a list dialog. Its item at position is clicked, with
        // the position also passed as the id.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void photosListsAlbumsNewestFirstAndCropsTheTappedPhotoIntoTheOutputPath() throws Exception {
        photoStore("DCIM/Camera/a.jpg", "Download/b.jpg", "DCIM/Camera/c.jpg");
        String output = new File(FileUtil.getMarksDir(app), "out.jpeg").getPath();
        // The result key and output path come back in the asserts below: the result intent carries
        // output under "KEY", and the crop intent carries aspectX 1.
        PhotosActivity photos = openPhotos(PhotosActivity.newIntent(app, "KEY", output, 1, 1));
        RecyclerView albums = (RecyclerView) photos.findViewById(R.id.rv_frag_albums);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(text(row(albums, i), R.id.tv_name_album));
        }
        // The first entry counts all three photos. The remaining albums are ordered by their
        // newest photo: c.jpg is listed last, so it is the newest, and Camera comes before
        // Download.
        assertEquals(Arrays.asList("最近(3)", "Camera(2)", "Download(1)"), names);

        // Album 1 is Camera, and its first photo is c.jpg, as the crop intent's data shows.
        Intent crop = pickPhoto(photos, 1);
        assertTrue(crop.getData().getPath().endsWith("DCIM/Camera/c.jpg"));
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(output, shadowOf(photos).getResultIntent().getStringExtra("KEY"));
        // The crop app's bytes landed at the output path that PhotosActivity returned.
        assertTrue(new File(output).length() > 0);
    }

    @Test
    public void anEmptyPhotoStoreShowsTheError() throws Exception {
        // No paths means an empty cursor, and PhotosActivity shows the exception's text as a
        // toast.
        photoStore();
        Robolectric.buildActivity(PhotosActivity.class, PhotosActivity.newIntent(app, "PIC", "/x.jpeg", 0, 0)).setup();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("java.lang.Exception: cursor==null or cursor.size<=0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPhotoBecomesAPictureMark() throws Exception {
        photoStore("DCIM/a.jpg");
        MarkActivity mark = TestSupport.openTopic(date);
        mark.findViewById(R.id.btn_pickpic).performClick();
        // Request code 4: the picked photo becomes a new picture mark.
        pickInto(mark, 4);
        TestSupport.idleUntil(() -> marks().size() == 1);
        Record saved = marks().get(0);
        assertEquals(1, saved.type);
        // content holds a file name relative to the marks dir, not a full path.
        assertTrue(new File(FileUtil.getMarksDir(app), saved.content).exists());
        assertEquals(1, topic().count);
        View row = row((RecyclerView) mark.findViewById(R.id.rv_mark), 0);
        // The row's image is given the File under the marks dir.
        assertEquals(new File(FileUtil.getMarksDir(app), saved.content), shown(row.findViewById(R.id.img_pic_mark)));
    }

    @Test
    public void editingAPictureMarkPointsItAtTheNewFileAndDeleteRemovesIt() throws Exception {
        photoStore("DCIM/a.jpg");
        MarkActivity mark = TestSupport.openTopic(topicWithPictures("old.jpeg"));
        RecyclerView list = (RecyclerView) mark.findViewById(R.id.rv_mark);
        // Waits until the single row is bound and carries a tag before long-pressing it.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1 && row(list, 0).getTag() != null);
        row(list, 0).performLongClick();
        // The first menu item edits the mark, and the picker then returns under request code 6.
        pickFromList(0);
        pickInto(mark, 6);
        String edited = marks().get(0).content;
        // The edit points the mark at a new file name whose file exists.
        assertTrue(!edited.equals("old.jpeg") && new File(FileUtil.getMarksDir(app), edited).exists());

        row(list, 0).performLongClick();
        // The second menu item asks to delete, and the dialog's positive button confirms it.
        pickFromList(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, marks().size());
        // The topic's count falls back to zero with the mark gone.
        assertEquals(0, topic().count);
    }

    @Test
    public void cameraPictureIsCroppedIntoANewPictureMarkOnceBothPermissionsAreGranted() throws Exception {
        MarkActivity mark = TestSupport.openTopic(topicWithPictures("old.jpeg"));
        RecyclerView list = (RecyclerView) mark.findViewById(R.id.rv_mark);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1 && row(list, 0).getTag() != null);
        // A mark's menu closed with back leaves no mark for the new picture to replace.
        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().cancel();
        mark.findViewById(R.id.btn_camera).performClick();
        // The camera asks for both permissions in one request, in this order.
        String[] asked = shadowOf(mark).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        // Both are granted on the app before the answer, so the activity's own checks agree with
        // it.
        shadowOf(app).grantPermissions(asked);
        answerPermissions(mark, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        ShadowActivity.IntentForResult camera = shadowOf(mark).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri points into the app's provider under pictures/marks and ends with the new
        // file's name.
        assertEquals("content://net.veldanor.marknow.provider/pictures/marks/" + shot.getLastPathSegment(), shot.toString());
        writeTo(shot);
        // The camera reports RESULT_OK with no data. MarkActivity then starts the crop, which
        // writes back into the same uri.
        shadowOf(mark).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(mark).getNextStartedActivityForResult();
        assertEquals(shot, crop.intent.getParcelableExtra("output"));
        writeTo(shot);
        // The crop result carries the uri as data. The new mark is saved after the old one, named
        // by the uri's last segment, so there are two marks, not a replacement.
        shadowOf(mark).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(shot));
        TestSupport.idleUntil(() -> marks().size() == 2);
        assertEquals(1, marks().get(1).type);
        assertEquals(Arrays.asList("old.jpeg", shot.getLastPathSegment()), Arrays.asList(marks().get(0).content, marks().get(1).content));
    }

    @Test
    public void cameraIsRefusedWhenOnlyOneOfTheTwoPermissionsIsGranted() throws Exception {
        MarkActivity mark = TestSupport.openTopic(date);
        // Only CAMERA is granted; the answer below reports the second permission as denied.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        mark.findViewById(R.id.btn_camera).performClick();
        answerPermissions(mark, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // Nothing is started, and a toast asks for the permissions instead.
        assertNull(shadowOf(mark).getNextStartedActivityForResult());
        assertEquals("请授予相应权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAPictureMarkOpensTheGalleryOnIt() throws Exception {
        MarkActivity mark = TestSupport.openTopic(topicWithPictures("a.jpeg", "b.jpeg", "c.jpeg"));
        RecyclerView list = (RecyclerView) mark.findViewById(R.id.rv_mark);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3 && row(list, 1).getTag() != null);
        // Tapping row 1 (b.jpeg) opens the gallery on index 1, which the indicator shows 1-based
        // as "2/3".
        row(list, 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(mark).getNextStartedActivityForResult();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started.intent).setup().get();
        TextView indicator = (TextView) gallery.findViewById(R.id.tv_indicator_gallery);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.vp_gallery);
        assertEquals("2/3", indicator.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        // Paging to index 2 updates the indicator to "3/3".
        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());

        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertEquals(new File(FileUtil.getMarksDir(app), "a.jpeg").getPath(),
                shadowOf(gallery).getResultIntent().getStringExtra("RESULT_PIC_NAME"));
        // The gallery's result goes back to MarkActivity with result code 0.
        shadowOf(mark).receiveResult(started.intent, 0, shadowOf(gallery).getResultIntent());
    }

    @Test
    public void coverFromAlbumsIsSavedAndShownOnTheTopicAndItsHomeCard() throws Exception {
        photoStore("DCIM/a.jpg");
        MarkActivity mark = TestSupport.openTopic(date);
        mark.findViewById(R.id.img_topic_cover).performClick();
        // The cover menu's first item picks from the albums, returning under request code 0.
        pickFromList(0);
        pickInto(mark, 0);
        // coverName is a file name relative to the covers dir.
        String cover = topic().coverName;
        File file = new File(FileUtil.getCoversDir(app), cover);
        assertTrue(file.exists());
        assertEquals(file, shown(mark.findViewById(R.id.img_topic_cover)));

        // The home card for this topic is found by its title "无标题 0". Its image is given the path
        // string, not a File.
        MainActivity main = StartAppTest.start();
        View card = StartAppTest.homeList(main).getChildAt(StartAppTest.cards(main).indexOf("无标题 0"));
        assertEquals(file.getPath(), shown(card.findViewById(R.id.img_topic_cover)));
    }

    @Test
    public void builtInCoverIsSavedAsTheTopicsCover() throws Exception {
        MarkActivity mark = TestSupport.openTopic(date);
        mark.findViewById(R.id.img_topic_cover).performClick();
        // The second item opens the built-in covers, requested with code 2.
        pickFromList(1);
        ShadowActivity.IntentForResult started = shadowOf(mark).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class, started.intent).setup().get();
        RecyclerView list = (RecyclerView) album.findViewById(R.id.rv_local_album);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view and laid out, since only visible rows have view
            // holders.
            list.scrollToPosition(i);
            TestSupport.layout(list);
            names.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.tv_pic_name_local_album));
        }
        assertEquals(Arrays.asList("冒险", "星空", "日出", "极光", "秋天", "山峦"), names);
        // Position 5 is the last built-in cover, pic_moutain.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertTrue(album.isFinishing());
        shadowOf(mark).receiveResult(started.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        Topic topic = topic();
        // The built-in choice is stored as the drawable id, and the cover view is given that id.
        assertEquals(R.drawable.pic_moutain, topic.defaultCoverResId);
        assertEquals("", topic.coverName);
        assertEquals(R.drawable.pic_moutain, shown(mark.findViewById(R.id.img_topic_cover)));
    }
}
