/*
 * Robolectric tests for ending a topic, opening its read-only preview, and capturing it as one
 * picture to share, driven through MarkActivity's menu and the dialogs it opens. Helpers from
 * TopicScreenTest, StartAppTest and TestSupport open topics, add marks and read the home cards.
 * welcomeDate() gives the topic present on a fresh start, which has five marks. finishTopic and
 * rows are static so other tests can reuse them.
 */
package net.veldanor.marknow;

import static net.veldanor.marknow.TopicScreenTest.addText;
import static net.veldanor.marknow.TestSupport.idle;
import static net.veldanor.marknow.TopicScreenTest.list;
import static net.veldanor.marknow.TopicScreenTest.menu;
import static net.veldanor.marknow.TopicScreenTest.rowText;
import static net.veldanor.marknow.TopicScreenTest.setTitle;
import static net.veldanor.marknow.TopicScreenTest.welcomeDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.ui.activity.MarkActivity;
import net.veldanor.marknow.ui.activity.PreviewActivity;
import net.veldanor.marknow.ui.activity.ShareActivity;
import net.veldanor.marknow.util.common.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Finishing a topic, previewing it, and sharing it as one picture. */
@RunWith(RobolectricTestRunner.class)
public class FinishShareTest {

    /**
     * Title of the topic present on a fresh start; its home card shows this text followed by its
     * mark count.
     */
    private static final String WELCOME = "「欢迎使用 MarkNow」";
    /**
     * Text of that topic's newest mark, expected at the top of the preview list.
     */
    private static final String NEWEST = "我们的联系方式在首页左上角菜单--关于我们里，欢迎给我们提意见哦～";

    /** Finishes the topic through the menu and the tip_stop dialog; returns what that started. */
    static Intent finishTopic(MarkActivity mark) {
        menu(mark, R.id.action_finish);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is checked by its text before the click, so the test fails if
        // another dialog is the latest one.
        assertEquals("结束", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // getNextStartedActivity removes the intent from the shadow's queue, and returns null if
        // nothing was started.
        return shadowOf(mark).getNextStartedActivity();
    }

    /** The texts of the rows the list shows once it binds them again. */
    static List<String> rows(RecyclerView list) {
        // notifyDataSetChanged plus a layout pass rebinds every attached row, so the texts reflect
        // the adapter's current data and not stale views. Only attached children are read.
        list.getAdapter().notifyDataSetChanged();
        TestSupport.layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(rowText(list, i, R.id.tv_text_mark));
        }
        return rows;
    }

    @Test
    public void finishNeedsAMark() throws Exception {
        // A fresh topic with no marks: finishing is refused with a toast.
        menu(TestSupport.openTopic(TestSupport.newTopicDate()), R.id.action_finish);
        assertEquals("还没有任何记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishNeedsATitle() throws Exception {
        Date date = TestSupport.newTopicDate();
        MarkActivity mark = TestSupport.openTopic(date);
        addText(mark, date, "Packed");
        // With one mark but the default title, finishing is refused for the title instead.
        menu(mark, R.id.action_finish);
        assertEquals("请先设置一个标题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedTopicOpensPreviewAndGoesAfterOngoingOnes() throws Exception {
        Date date = welcomeDate();
        // A topic dated at the epoch gets a title, giving an ongoing card to check the order
        // against.
        setTitle(TestSupport.openTopic(new Date(0)), "Older");
        MarkActivity mark = TestSupport.openTopic(date);
        Intent preview = finishTopic(mark);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(date, preview.getSerializableExtra("TOPIC_CREATE_DATE"));
        // Advances the main looper by one second before asserting, covering work MarkActivity
        // posts with a delay before it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(mark.isFinishing());

        TestSupport.forgetLoaded();
        Topic stored = GreenDaoManager.getTopicByDate(date);
        // Status 1 is the finished state; HomeTest saves its finished topics with the same value.
        assertEquals(1, stored.status);
        // endDate is set at finishing time, and one minute of slack covers the run.
        assertTrue(System.currentTimeMillis() - stored.endDate.getTime() < 60000);
        MainActivity main = StartAppTest.start();
        // Order is the new-topic tile, then ongoing topics, then finished ones. The finished
        // welcome topic keeps its five marks.
        assertEquals(Arrays.asList("+", "Older 0", WELCOME + " 5"), StartAppTest.cards(main));
        View finished = StartAppTest.homeList(main).getChildAt(2);
        // Child 2 is the finished welcome topic, whose status icon is hidden.
        assertEquals(View.GONE, finished.findViewById(R.id.img_topic_status).getVisibility());
    }

    @Test
    public void previewShowsTheFinishedTopicReadOnly() throws Exception {
        finishTopic(TestSupport.openTopic(welcomeDate()));
        MainActivity main = StartAppTest.start();
        TestSupport.layout(StartAppTest.homeList(main));
        // Child 0 is the new-topic tile, so child 1 is the only topic, the finished one; tapping
        // it starts PreviewActivity.
        StartAppTest.homeList(main).getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // The cover carries the topicCover transition name, the name a shared-element transition
        // matches on.
        assertEquals("topicCover", preview.findViewById(R.id.img_topic_cover).getTransitionName());
        assertEquals(WELCOME, ((TextView) preview.findViewById(R.id.tv_title_preview)).getText().toString());
        // The add-text button is absent from this layout, which keeps the preview read-only.
        assertNull(preview.findViewById(R.id.btn_text));
        RecyclerView list = list(preview, R.id.rv_preview, 5);
        // Only the first two rows are compared, newest mark first.
        assertEquals(Arrays.asList(NEWEST, "点击下面的按钮可以添加新记录，点击上面可以修改标题和更换封面"), rows(list).subList(0, 2));
    }

    @Test
    public void shareNeedsAMark() throws Exception {
        menu(TestSupport.openTopic(TestSupport.newTopicDate()), R.id.action_share);
        assertEquals("还没有任何记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareCapturesTheTopicIntoOnePictureAndSendsIt() throws Exception {
        MarkActivity mark = TestSupport.openTopic(welcomeDate());
        RecyclerView list = list(mark, R.id.rv_mark, 5);
        List<String> before = rows(list);
        menu(mark, R.id.action_share);
        Dialog progress = ShadowDialog.getLatestDialog();
        // A ProgressDialog is showing while the capture runs.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Idles until the share screen's intent is queued, which also lets the capture finish.
        TestSupport.idleUntil(() -> shadowOf(mark).peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());
        // Capturing must leave the rows in the order they had before.
        assertEquals(before, rows(list));

        Intent intent = shadowOf(mark).getNextStartedActivity();
        File image = new File(intent.getData().getPath());
        // The picture is written into FileUtil's previews directory.
        assertEquals(new File(FileUtil.getPreviewsDir(mark)), image.getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), size);
        // At half size, one under another: the 240dp header, five marks of 30px or more each, the 48dp footer.
        assertEquals("image/jpeg", size.outMimeType);
        // Half the list width: a 480px-wide list gives a 240px-wide image.
        assertEquals(list.getWidth() / 2, size.outWidth);
        // At the default density of 1, the 240dp header halves to 120 and the 48dp footer to 24,
        // so the height must exceed 120 + 150 + 24 = 294 pixels.
        assertTrue(size.outHeight > 120 + 5 * 30 + 24);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Glide loads asynchronously, so the test waits for a drawable before clicking share.
        TestSupport.idleUntil(() -> ((ImageView) share.findViewById(R.id.img_share)).getDrawable() != null);
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content Uri under the app's provider authority, with previews mapped
        // under pictures/previews, not a file Uri.
        assertEquals("content://net.veldanor.marknow.provider/pictures/previews/" + image.getName(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void failedCaptureSaysSoAndKeepsTheOrder() throws Exception {
        MarkActivity mark = TestSupport.openTopic(welcomeDate());
        List<String> before = rows(list(mark, R.id.rv_mark, 5));
        File previews = new File(FileUtil.getPreviewsDir(mark));
        // Replaces the previews directory with a plain file of the same name, so writing the
        // capture there fails.
        assertTrue(previews.delete() && previews.createNewFile());
        menu(mark, R.id.action_share);
        // Waits for the progress dialog to close, which happens on failure as well.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // No share screen is started after a failed capture.
        assertNull(shadowOf(mark).getNextStartedActivity());
        assertEquals(before, rows((RecyclerView) mark.findViewById(R.id.rv_mark)));
    }
}
