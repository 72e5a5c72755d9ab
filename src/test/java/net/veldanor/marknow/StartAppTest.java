/*
 * Starts the app along the launcher path and reads what the home list shows; other tests reuse
 * start and cards to check what was stored. start turns the launcher intent into SplashActivity,
 * takes the screen the splash started and builds MainActivity from it, then waits until the list
 * holds more than the new-topic tile. cards lays the list out again and turns each visible row
 * into a string. The test also runs the application's onCreate a second time over the same data to
 * check that the welcome topic is seeded only once.
 */
package net.veldanor.marknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the system would: the launcher intent opens SplashActivity, which goes on to
 * MainActivity. Prints what the home list shows and saves a picture of the screen under target/.
 * The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /**
     * Building the splash screen from the package manager's launch intent means the manifest's
     * launcher entry is exercised too.
     */
    static MainActivity start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash must both start the next screen and finish itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // More than one item means at least one topic has loaded beside the new-topic tile; this
        // fails after about two seconds.
        TestSupport.idleUntil(() -> homeList(main).getAdapter().getItemCount() > 1);
        return main;
    }

    static RecyclerView homeList(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.rv_main);
    }

    /** The titles and counts of the cards the home list shows, the new-topic tile as "+". */
    static List<String> cards(MainActivity main) {
        RecyclerView list = homeList(main);
        // Without a new layout, rows for data that arrived after the first layout would not exist
        // as child views; only laid-out children are read, so rows off screen are left out.
        TestSupport.layout(list);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            TextView title = (TextView) card.findViewById(R.id.tv_topic_topic);
            // A row without a title view is the new-topic tile; other rows give "title count", for
            // example "Trip 0".
            cards.add(title == null ? "+" : title.getText() + " "
                    + ((TextView) card.findViewById(R.id.tv_topic_count)).getText());
        }
        return cards;
    }

    @Test
    public void startsOnHomeWithTheWelcomeTopicSeededOnce() throws Exception {
        MainActivity main = start();
        List<String> cards = cards(main);
        System.out.println("Home list: " + cards);
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        saveScreen(main.getWindow().getDecorView(), new File("target/screen-main.png"));
        List<String> expected = new ArrayList<>();
        expected.add("+");
        expected.add("「欢迎使用 MarkNow」 5");
        assertEquals(expected, cards);

        // A second start of the same app data seeds nothing.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(expected, cards(start()));
    }

    private static void saveScreen(View view, File file) throws Exception {
        // The view must already be laid out, because Bitmap.createBitmap throws on a width or
        // height of zero; native graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }
}
