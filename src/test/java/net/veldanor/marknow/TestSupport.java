package net.veldanor.marknow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.view.View;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.ui.activity.MarkActivity;
import net.veldanor.marknow.util.common.FileUtil;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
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

    public static void idleUntil(Callable<Boolean> condition) throws Exception {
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
                MarkActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), date)).setup().get();
        endEnterTransition(activity);
        return activity;
    }

    public static void endEnterTransition(Activity activity) throws Exception {
        Transition transition = activity.getWindow().getEnterTransition();
        List<Transition.TransitionListener> listeners =
                ReflectionHelpers.getField(transition, "mListeners");
        for (Transition.TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionEnd(transition);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A rule that gives each test fresh app data. Robolectric keeps the app's static fields (the
     * database session, the folders) from one test to the next. Before the test the rule forgets
     * them, drops what the app stored at its start and starts it again; after it, it forgets them,
     * so that the next test's app starts afresh.
     */
    public static TestRule freshAppData() {
        return new ExternalResource() {
            @Override
            protected void before() {
                after();
                App app = (App) RuntimeEnvironment.getApplication();
                app.getSharedPreferences("_data", 0).edit().clear().commit();
                app.deleteDatabase("marknow_db");
                app.onCreate();
            }

            @Override
            protected void after() {
                for (String field : new String[] {"daoSession", "topicDao", "markDao"}) {
                    ReflectionHelpers.setStaticField(GreenDaoManager.class, field, null);
                }
                for (String field : new String[] {"marksPath", "picturesPath", "previewsPath", "coversPath", "avatarsPath"}) {
                    ReflectionHelpers.setStaticField(FileUtil.class, field, null);
                }
            }
        };
    }
}
