/*
 * Robolectric tests of the home screen, driven through its real views: topic cards, taps,
 * long-press delete, pull-to-refresh, double back and the avatar. Topics and marks are saved
 * straight into greenDAO. StartAppTest.start() then opens MainActivity, and StartAppTest.cards()
 * reads the card texts, where "+" is the new-topic tile at position 0. Pictures are checked by
 * drawing a view into a bitmap and reading its middle pixel, which needs native graphics. The tall
 * h1200dp screen keeps every card attached at once, so a child index equals an adapter position.
 */
package net.veldanor.marknow;

import static net.veldanor.marknow.TestSupport.idle;
import static net.veldanor.marknow.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.ui.activity.MarkActivity;
import net.veldanor.marknow.ui.activity.PreferenceActivity;
import net.veldanor.marknow.ui.activity.PreviewActivity;
import net.veldanor.marknow.util.PrefUtil;
import net.veldanor.marknow.util.common.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

/** The home screen (MainActivity), driven through its views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1200dp")
public class HomeTest {
    /**
     * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000; the L makes the product a long, so
     * it can be subtracted from currentTimeMillis without overflow.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void listsOngoingNewestFirstThenFinished() throws Exception {
        long now = System.currentTimeMillis();
        // Two ongoing topics (type 0) and two finished ones (type 1), aged 3, 2, 1 and 4 days,
        // saved out of order.
        GreenDaoManager.saveTopics(Arrays.asList(topic(0, "A", now - 3 * DAY), topic(1, "B", now - 2 * DAY),
                topic(0, "C", now - DAY), topic(1, "D", now - 4 * DAY)));
        // After the tile and the welcome topic with its five marks come ongoing C (1 day) before A
        // (3 days), then finished B (2 days) before D (4 days). Every ongoing topic precedes every
        // finished one, whatever its age.
        assertEquals(Arrays.asList("+", "「欢迎使用 MarkNow」 5", "C 0", "A 0", "B 0", "D 0"),
                StartAppTest.cards(StartAppTest.start()));
    }

    @Test
    public void cardShowsTitleCountDateDurationCoverAndLook() throws Exception {
        // An 8x8 blue PNG in the covers directory, which the saved topic names as its cover.
        writeImage(FileUtil.getCoversDir(App.instance) + "/c.png", Color.BLUE);
        // Two days, one hour and five seconds: the largest field that grew gives the duration.
        GreenDaoManager.saveTopics(Arrays.asList(new Topic(null, 1, "c.png", R.drawable.pic_aurora, null, 3,
                new Date(117, 6, 1, 10, 0), new Date(117, 6, 3, 11, 0, 5))));
        MainActivity main = StartAppTest.start();
        // Child 1 is the welcome topic, still ongoing, and child 2 is the saved finished one.
        View ongoing = card(main, 1), finished = card(main, 2);
        // The null title shows as the default title text, and the count is the stored 3, although
        // no marks were saved.
        assertEquals(Arrays.asList("无标题", "3", "2017-07-01", "2days"), Arrays.asList(text(finished, R.id.tv_topic_topic),
                text(finished, R.id.tv_topic_count), text(finished, R.id.tv_topic_date), text(finished, R.id.tv_topic_duration)));
        View cover = finished.findViewById(R.id.img_topic_cover);
        // The cover loads asynchronously, so the check waits until its middle pixel turns blue.
        TestSupport.idleUntil(() -> centerColor(cover) == Color.BLUE);
        // Picking a cover again writes the same file: the card shows the new picture.
        writeImage(FileUtil.getCoversDir(App.instance) + "/c.png", Color.RED);
        // A fresh home screen after the rewrite; the wait passes only if the card reads the file
        // again instead of showing the earlier blue picture.
        View again = card(StartAppTest.start(), 2).findViewById(R.id.img_topic_cover);
        TestSupport.idleUntil(() -> centerColor(again) == Color.RED);
        // Ongoing and finished cards differ in the solid colour of their GradientDrawable
        // backgrounds.
        assertEquals(0xFF4CAF50, ((GradientDrawable) ongoing.getBackground()).getColor().getDefaultColor());
        assertEquals(Color.WHITE, ((GradientDrawable) finished.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void newTopicTileOpensATopicDatedNow() throws Exception {
        MainActivity main = StartAppTest.start();
        long before = System.currentTimeMillis();
        card(main, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MarkActivity.class.getName(), intent.getComponent().getClassName());
        Date date = (Date) intent.getSerializableExtra("TOPIC_CREATE_DATE");
        // The new topic's date is taken at the tap, so it lies between the times read before and
        // after the click.
        assertTrue(date.getTime() >= before && date.getTime() <= System.currentTimeMillis());
        MarkActivity mark = Robolectric.buildActivity(MarkActivity.class, intent).setup().get();
        // Once MarkActivity opens with the intent, it shows the default title and a topic with
        // that date is in the store.
        assertEquals(mark.getString(R.string.default_topic_title), text(mark.getWindow().getDecorView(), R.id.tv_title_mark));
        assertNotNull(GreenDaoManager.getTopicByDate(date));
    }

    @Test
    public void tappingAnOngoingTopicShowsItsTitleCoverAndMarksNewestFirst() throws Exception {
        writeImage(FileUtil.getCoversDir(App.instance) + "/c.png", Color.BLUE);
        Date day = new Date(120, 0, 1);
        // An ongoing topic titled Trip with cover c.png. Each mark's last Record argument ties it
        // to the topic's creation date.
        GreenDaoManager.saveTopics(Arrays.asList(new Topic(null, 0, "c.png", R.drawable.pic_aurora, "Trip", 2, day, day)));
        // The marks' own dates, 1000 and 2000 ms, decide their order: "newer" is the later one.
        GreenDaoManager.saveMarks(Arrays.asList(new Record(null, new Date(1000), 2, "older", day),
                new Record(null, new Date(2000), 2, "newer", day)));
        MainActivity main = StartAppTest.start();
        // The saved topic is child 2, after the welcome topic at child 1.
        card(main, 2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MarkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(day, intent.getSerializableExtra("TOPIC_CREATE_DATE"));
        MarkActivity mark = Robolectric.buildActivity(MarkActivity.class, intent).setup().get();
        TestSupport.endEnterTransition(mark);
        RecyclerView marks = (RecyclerView) mark.findViewById(R.id.rv_mark);
        // Waits for both marks to load asynchronously, then lays the list out so its children
        // exist.
        TestSupport.idleUntil(() -> marks.getAdapter().getItemCount() == 2);
        TestSupport.layout(marks);
        // The mark with the later date is on top, the earlier one below it.
        assertEquals("newer", text(marks.getChildAt(0), R.id.tv_text_mark));
        assertEquals("older", text(marks.getChildAt(1), R.id.tv_text_mark));
        assertEquals("Trip", text(mark.getWindow().getDecorView(), R.id.tv_title_mark));
        View cover = mark.findViewById(R.id.img_topic_cover);
        TestSupport.idleUntil(() -> centerColor(cover) == Color.BLUE);
    }

    @Test
    public void tappingAFinishedTopicOpensItsPreview() throws Exception {
        Date day = new Date(120, 0, 1);
        // A finished topic with an empty cover name and 0 as its default cover; tapping it opens
        // the preview, keyed by its date.
        GreenDaoManager.saveTopics(Arrays.asList(new Topic(null, 1, "", 0, "Done", 1, day, day)));
        MainActivity main = StartAppTest.start();
        card(main, 2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(day, intent.getSerializableExtra("TOPIC_CREATE_DATE"));
    }

    @Test
    public void longPressDeletesATopicAndItsMarksOnlyWhenConfirmed() throws Exception {
        MainActivity main = StartAppTest.start();
        // On a fresh start the only topic is the welcome one, with five marks.
        Date date = GreenDaoManager.getAllTopics().get(0).createdAt;
        // Cancelling the dialog leaves the tile, the topic card and all five marks.
        deleteFirstTopic(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, StartAppTest.cards(main).size());
        assertEquals(5, GreenDaoManager.getMarksByDate(date).size());
        // Confirming removes the topic and its marks from the store, leaving only the tile.
        deleteFirstTopic(main, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("+"), StartAppTest.cards(main));
        assertNull(GreenDaoManager.getTopicByDate(date));
        assertEquals(0, GreenDaoManager.getMarksByDate(date).size());
    }

    @Test
    public void pressAndHoldOnACardShowsTheDeleteMenuAndOpensNothing() throws Exception {
        MainActivity main = StartAppTest.start();
        View card = card(main, 1);
        long t = SystemClock.uptimeMillis();
        // A touch held past the long-press timeout, then released at the same point: the long
        // press shows the popup menu, and the release must not count as a tap.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the looper to the timeout plus 100 ms so the posted long-press check runs
        // before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        card.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertTrue(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshAndComingBackReloadTheList() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Waits for the tile and the welcome card.
        TestSupport.idleUntil(() -> StartAppTest.cards(main).size() == 2);
        // A topic saved behind the screen's back only appears after a reload.
        GreenDaoManager.saveTopics(Arrays.asList(topic(0, "Later", System.currentTimeMillis() - DAY)));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.srl_main);
        pullDown(refresh);
        // Refreshing is on right after the pull; the wait then needs the new card to appear and
        // the spinner to stop.
        assertTrue(refresh.isRefreshing());
        TestSupport.idleUntil(() -> StartAppTest.cards(main).contains("Later 0") && !refresh.isRefreshing());

        // Tapping the tile and opening MarkActivity creates an untitled topic. Pausing, stopping,
        // restarting and resuming must reload the list, which then shows the default title with 0
        // marks.
        card(main, 0).performClick();
        Robolectric.buildActivity(MarkActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        controller.pause().stop().restart().resume();
        TestSupport.idleUntil(() -> StartAppTest.cards(main).contains("无标题 0"));
    }

    @Test
    public void backOncePromptsAndTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = StartAppTest.start();
        // The first back only shows the prompt toast; a second back right after finishes the
        // activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.tip_double_click_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void avatarOpensSettingsAndShowsTheStoredPictureElseTheLauncherIcon() throws Exception {
        MainActivity main = StartAppTest.start();
        View avatar = main.findViewById(R.id.avatar);
        Bitmap icon = BitmapFactory.decodeResource(main.getResources(), R.mipmap.ic_launcher);
        // With no stored avatar the view shows the launcher icon, so the expected colour is that
        // icon's own middle pixel.
        int iconColor = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        TestSupport.idleUntil(() -> centerColor(avatar) == iconColor);
        avatar.performClick();
        assertEquals(PreferenceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Stores only the file name, as PreferenceActivity does; a new home screen resolves it in
        // the avatars directory.
        writeImage(FileUtil.getAvatarsDir(main) + "/me.png", Color.RED);
        PrefUtil.putString("USER_AVATAR", "me.png");
        View stored = StartAppTest.start().findViewById(R.id.avatar);
        TestSupport.idleUntil(() -> centerColor(stored) == Color.RED);
    }

    /**
     * Topic with the given status, no cover file, R.drawable.pic_aurora, zero marks, and the same
     * created and end time.
     */
    private static Topic topic(int type, String content, long createdAt) {
        return new Topic(null, type, "", R.drawable.pic_aurora, content, 0, new Date(createdAt), new Date(createdAt));
    }

    private static View card(MainActivity main, int position) {
        // cards() runs first, then the child at that index is taken. On this tall screen the index
        // equals the adapter position.
        StartAppTest.cards(main);
        return StartAppTest.homeList(main).getChildAt(position);
    }

    /** Long-presses the first topic card, picks the popup menu's delete and answers the dialog. */
    private static void deleteFirstTopic(MainActivity main, int button) {
        // performLongClick fires the card's long-press handler directly. Item 0 of the popup list
        // is clicked by position, so the delete entry must stay first.
        card(main, 1).performLongClick();
        ListView menu = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Drags a finger down the layout, as a pull-to-refresh, and plays the animation system's part:
     * it ends the spinner's move (the child being animated), upon which the layout refreshes.
     */
    private static void pullDown(SwipeRefreshLayout view) {
        long t = SystemClock.uptimeMillis();
        // The drag runs down the horizontal middle, with y moving from 10 to 900 in steps of 60:
        // fifteen moves covering 890 pixels.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 900; y += 60) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 900, 0));
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getAnimation() != null) {
                // Goes through reflection because View.onAnimationEnd is protected.
                ReflectionHelpers.callInstanceMethod(view.getChildAt(i), "onAnimationEnd");
            }
        }
    }

    /** Writes a small picture of one colour, as the app's crop would leave one. */
    static void writeImage(String path, int color) throws Exception {
        // A single-colour 8x8 ARGB bitmap saved as PNG; PNG is lossless and ignores the quality
        // value of 100.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The colour drawn at the middle of the view, as the user sees it. */
    static int centerColor(View view) {
        // The view must already be laid out with a non-zero size, or createBitmap throws. A 100x60
        // view is sampled at (50, 30).
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
