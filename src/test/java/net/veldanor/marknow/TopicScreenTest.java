/*
 * Exercises the topic screen, MarkActivity, through its own views: the title dialog, text marks
 * added, edited and deleted, an empty new topic dropped on back, and the style menu. The helpers
 * act the part of the other screens: editText builds TextActivity from the request the topic
 * screen started and hands its result code and intent back to the topic screen. Several tests
 * finish by restarting the app with home(), which forgets greenDAO's loaded entities first, so the
 * cards they compare reflect what was stored. The last test calls the two presenters directly to
 * check that cancel stops delivery.
 */
package net.veldanor.marknow;

import static net.veldanor.marknow.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.presenter.mark.MarkContract;
import net.veldanor.marknow.presenter.mark.MarkPresenter;
import net.veldanor.marknow.presenter.topic.TopicContract;
import net.veldanor.marknow.presenter.topic.TopicPresenter;
import net.veldanor.marknow.ui.activity.MarkActivity;
import net.veldanor.marknow.ui.activity.TextActivity;
import net.veldanor.marknow.util.common.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The topic screen: its title, text marks, empty topics and the style menu. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreenTest {

    static Date welcomeDate() {
        // The first stored topic is taken as the welcome topic; that holds while the seeded topic
        // is the only one, or the first, in a fresh test's data.
        return GreenDaoManager.getAllTopics().get(0).createdAt;
    }

    static void menu(MarkActivity mark, int id) {
        ((Toolbar) mark.findViewById(R.id.toolbar_mark)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static EditText titleBox(MarkActivity mark) {
        mark.findViewById(R.id.ll_info_mark).performClick();
        idle();
        // Tapping the info row opens the title dialog; its text box is read from the most recent
        // dialog.
        return (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_title_dialog);
    }

    /** Taps the title row, types the title and confirms; returns the title dialog. */
    static AlertDialog setTitle(MarkActivity mark, String title) {
        titleBox(mark).setText(title);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is returned because a refused title leaves it showing, which the blank-title
        // test checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /** Edits the text in the TextActivity the screen started, confirms, and hands the result back. */
    static void editText(MarkActivity mark, String text) {
        // This takes the request the screen started, so the screen must already have started the
        // editor before this is called.
        IntentForResult started = shadowOf(mark).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_text)).setText(text);
        editor.findViewById(R.id.btn_confirm_text).performClick();
        // Confirming must finish the editor; its result code and intent are then passed to the
        // topic screen as its activity result.
        assertTrue(editor.isFinishing());
        shadowOf(mark).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
    }

    static void addText(MarkActivity mark, Date date, String text) throws Exception {
        // Saving happens off the main thread, so the count is taken first and the wait ends when
        // exactly one more mark is stored.
        final int before = GreenDaoManager.getMarksByDate(date).size();
        mark.findViewById(R.id.btn_text).performClick();
        editText(mark, text);
        TestSupport.idleUntil(() -> GreenDaoManager.getMarksByDate(date).size() == before + 1);
    }

    static RecyclerView list(Activity activity, int id, int rows) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // The list is laid out only once the adapter holds exactly the expected number of rows.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == rows);
        TestSupport.layout(list);
        return list;
    }

    static String rowText(RecyclerView list, int row, int id) {
        // The row is a child index, so it counts in screen order, starting from the top row.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static List<String> home() throws Exception {
        // With the loaded entities forgotten, the restarted home screen counts what is in the
        // database.
        TestSupport.forgetLoaded();
        return StartAppTest.cards(StartAppTest.start());
    }

    @Test
    public void titleIsShownAndStored() throws Exception {
        Date date = TestSupport.newTopicDate();
        MarkActivity mark = TestSupport.openTopic(date);
        // A non-blank title closes the dialog.
        assertFalse(setTitle(mark, "Trip").isShowing());
        assertEquals("Trip", ((TextView) mark.findViewById(R.id.tv_title_mark)).getText().toString());
        mark.onBackPressed();
        // The new topic is listed before the welcome topic, with 0 marks.
        assertEquals(Arrays.asList("+", "Trip 0", "「欢迎使用 MarkNow」 5"), home());
    }

    @Test
    public void blankTitleIsRefused() throws Exception {
        MarkActivity mark = TestSupport.openTopic(welcomeDate());
        assertEquals("「欢迎使用 MarkNow」", titleBox(mark).getText().toString());
        // A title of spaces only counts as blank: the dialog stays open, a toast appears and the
        // shown title keeps its old value.
        assertTrue(setTitle(mark, "  ").isShowing());
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("「欢迎使用 MarkNow」", ((TextView) mark.findViewById(R.id.tv_title_mark)).getText().toString());
    }

    @Test
    public void textMarkIsAddedOnConfirmAndNotOnBack() throws Exception {
        Date date = TestSupport.newTopicDate();
        MarkActivity mark = TestSupport.openTopic(date);
        mark.findViewById(R.id.btn_text).performClick();
        IntentForResult started = shadowOf(mark).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        // Leaving the editor with back must store nothing, even though its result is still handed
        // back.
        editor.onBackPressed();
        shadowOf(mark).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(0, GreenDaoManager.getMarksByDate(date).size());

        addText(mark, date, "Packed");
        addText(mark, date, "Left at dawn");
        // The stored list is oldest first, so index 1 is the second mark added, while the screen
        // lists it at row 0; the test expects type 2 for a mark added with the text button.
        Record stored = GreenDaoManager.getMarksByDate(date).get(1);
        assertEquals(2, stored.type);
        RecyclerView list = list(mark, R.id.rv_mark, 2);
        assertEquals("Left at dawn", rowText(list, 0, R.id.tv_text_mark));
        // The date row shows the mark's createTime in the "yyyy-MM-dd HH:mm" pattern.
        assertEquals(DateUtil.formatDate(stored.createTime, "yyyy-MM-dd HH:mm"), rowText(list, 0, R.id.tv_date_mark));
        mark.onBackPressed();
        // A topic never given a title is listed under the default title, here with its 2 marks.
        assertEquals(Arrays.asList("+", "无标题 2", "「欢迎使用 MarkNow」 5"), home());
    }

    @Test
    public void textMarkIsEditedAndDeleted() throws Exception {
        Date date = welcomeDate();
        MarkActivity mark = TestSupport.openTopic(date);
        // The welcome topic holds 5 marks.
        RecyclerView list = list(mark, R.id.rv_mark, 5);
        String newest = rowText(list, 0, R.id.tv_text_mark);
        list.getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press menu edits the mark and item 1 deletes it.
        menu.getListView().performItemClick(null, 0, 0);
        // peek leaves the request in place, so editText can still take it below.
        IntentForResult started = shadowOf(mark).peekNextStartedActivityForResult();
        assertEquals(newest, started.intent.getStringExtra("TEXT"));
        editText(mark, "Edited");
        TestSupport.layout(list);
        assertEquals("Edited", rowText(list, 0, R.id.tv_text_mark));
        TestSupport.forgetLoaded();
        // Read back from the database, the edit lands on index 4, the last stored, which is the
        // mark shown at row 0.
        assertEquals("Edited", GreenDaoManager.getMarksByDate(date).get(4).content);

        list.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(4, GreenDaoManager.getMarksByDate(date).size());
        assertEquals(4, list(mark, R.id.rv_mark, 4).getChildCount());
        // The home card's count drops from 5 to 4 along with the mark.
        assertEquals(Arrays.asList("+", "「欢迎使用 MarkNow」 4"), home());
    }

    @Test
    public void emptyNewTopicIsRemovedOnBack() throws Exception {
        Date date = TestSupport.newTopicDate();
        MarkActivity mark = TestSupport.openTopic(date);
        mark.onBackPressed();
        assertTrue(mark.isFinishing());
        // Back on an empty new topic must delete the stored topic as well as close the screen.
        assertNull(GreenDaoManager.getTopicByDate(date));
    }

    @Test
    public void styleMenuShowsItIsOnItsWay() throws Exception {
        menu(TestSupport.openTopic(welcomeDate()), R.id.action_style);
        assertEquals("此功能正在路上中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelStopsARunningLoad() throws Exception {
        final List<Object> delivered = new ArrayList<>();
        MarkPresenter marks = new MarkPresenter(new MarkContract.MarkView() {
            @Override public void onNotesLoaded(List<Record> notes) { delivered.add(notes); }
            @Override public void onError(String msg) { delivered.add(msg); }
        });
        TopicPresenter topics = new TopicPresenter(new TopicContract.TopicView() {
            @Override public void onTopicsLoaded(List<Topic> list) { delivered.add(list); }
            @Override public void onError(String msg) { delivered.add(msg); }
        });
        // Both loads are started and cancelled at once; about half a second of sleeping and idling
        // then gives any late result or error time to reach the views, and none may arrive.
        marks.onNext(welcomeDate());
        topics.onNext(null);
        marks.cancel();
        topics.cancel();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(0, delivered.size());
    }
}
