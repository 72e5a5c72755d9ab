/*
 * Helpers the Robolectric tests share. Work the app does on other threads only shows up after its
 * results run on the main looper, so idleUntil both sleeps and idles in turns. openTopic builds
 * the topic screen and calls the enter transition's listeners by hand, because the screen waits
 * for that transition before it loads its marks. forgetLoaded clears greenDAO's in-memory entities
 * so that later reads reflect the database. newTopicDate gives the date that names a fresh topic.
 */
package net.veldanor.marknow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.view.View;
import android.widget.TextView;

import net.veldanor.marknow.data.greendao.DaoSession;
import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.ui.activity.MarkActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the main looper while the app's background work (RxJava, Glide) posts its results to it.
 */
public final class TestSupport {

    public static void idle() {
        // idle runs only the tasks already due on the main looper; it does not wait for work still
        // running on other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text a TextView below parent shows. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds with a 10 ms sleep between them, so about two seconds before the
        // AssertionError; an exception thrown by the condition ends the wait at once.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lays out a list again at its own size, so that rows for new data exist as views. */
    public static void layout(RecyclerView recyclerView) {
        // Both specs are EXACTLY at the list's current size; a list that was never laid out has
        // size 0 and so still shows no rows.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.EXACTLY));
        recyclerView.layout(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
    }

    /**
     * Opens the topic screen for the topic created at date (a new one when none is stored), and
     * plays the transition system's part: it ends the window's enter transition, upon which the
     * screen loads its marks.
     */
    public static MarkActivity openTopic(Date date) throws Exception {
        MarkActivity activity = Robolectric.buildActivity(MarkActivity.class,
                MarkActivity.newIntent(RuntimeEnvironment.getApplication(), date)).setup().get();
        endEnterTransition(activity);
        return activity;
    }

    public static void endEnterTransition(Activity activity) throws Exception {
        Transition transition = activity.getWindow().getEnterTransition();
        // The listeners are read from Transition's private mListeners field, because the
        // transition itself is never played here.
        List<Transition.TransitionListener> listeners =
                ReflectionHelpers.getField(transition, "mListeners");
        // The loop runs over a copy, because a listener that removes itself inside onTransitionEnd
        // would otherwise change the list while it is being iterated.
        for (Transition.TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionEnd(transition);
        }
        // The final idle runs the work the listeners posted, such as the start of the mark load.
        idle();
    }

    /** Makes greenDAO forget the topics and marks it holds in memory, so that reads come from the database. */
    public static void forgetLoaded() {
        // The session is the one the running app holds in its static field; detachAll on each DAO
        // drops its cached entities.
        DaoSession session = ReflectionHelpers.getStaticField(GreenDaoManager.class, "daoSession");
        session.getTopicDao().detachAll();
        session.getMarkDao().detachAll();
    }

    /** A date for a new topic, later than the welcome topic the app seeds at its start. */
    public static Date newTopicDate() {
        // One second ahead of now keeps the date later than the welcome topic's and different from
        // the dates stored so far; topics are looked up by their date.
        return new Date(System.currentTimeMillis() + 1000);
    }
}
