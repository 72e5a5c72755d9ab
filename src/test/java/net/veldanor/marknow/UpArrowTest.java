/*
 * Checks the toolbar's up arrow screen by screen: goesUpTo builds each screen with an intent it
 * accepts, sends the home menu item and compares the parent intent's class with the expected
 * screen. The photo picker has no fixed parent, so there the test only checks that the arrow
 * finishes it.
 */
package net.veldanor.marknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import net.veldanor.marknow.ui.activity.AboutActivity;
import net.veldanor.marknow.ui.activity.GalleryActivity;
import net.veldanor.marknow.ui.activity.LocalAlbumActivity;
import net.veldanor.marknow.ui.activity.LocateActivity;
import net.veldanor.marknow.ui.activity.MarkActivity;
import net.veldanor.marknow.ui.activity.PhotosActivity;
import net.veldanor.marknow.ui.activity.PreferenceActivity;
import net.veldanor.marknow.ui.activity.PreviewActivity;
import net.veldanor.marknow.ui.activity.ShareActivity;
import net.veldanor.marknow.ui.activity.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;

/** The toolbar's up arrow on each screen that shows it. */
@RunWith(RobolectricTestRunner.class)
public class UpArrowTest {
    /**
     * The application is read when the test instance is made, which happens after Robolectric has
     * set it up.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Taps the arrow on the screen: AppCompat handles it and goes up to the parent the screen names. */
    private static void goesUpTo(Class<?> parent, Class<? extends AppCompatActivity> screen, Intent intent) {
        AppCompatActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A home item sent to onMenuItemSelected under FEATURE_OPTIONS_PANEL takes the same path
        // as a tap on the toolbar's up arrow; it must report the item as handled.
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        // Only the class name of the parent intent is compared, not its extras or flags.
        assertEquals(parent.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void eachScreenGoesUpToTheScreenThatOpensIt() throws Exception {
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add("a.jpeg");
        // The gallery gets a list of one picture name and position 0.
        goesUpTo(MarkActivity.class, GalleryActivity.class, GalleryActivity.newIntent(app, pictures, 0));
        goesUpTo(MarkActivity.class, LocalAlbumActivity.class, LocalAlbumActivity.newIntent(app));
        goesUpTo(MarkActivity.class, TextActivity.class, TextActivity.newIntent(app, "", "TEXT"));
        goesUpTo(MarkActivity.class, LocateActivity.class, LocateActivity.newIntent(app, "LOCATION"));
        // The share screen is built from a plain intent whose data is a file that does not exist,
        // and it must still open.
        goesUpTo(MarkActivity.class, ShareActivity.class, new Intent(app, ShareActivity.class).setData(Uri.fromFile(new File("/none.jpeg"))));
        // welcomeDate relies on the welcome topic seeded in this test's fresh data.
        goesUpTo(MainActivity.class, PreviewActivity.class, PreviewActivity.newIntent(app, TopicScreenTest.welcomeDate()));
        // With a null intent Robolectric builds a default intent for the screen's class.
        goesUpTo(MainActivity.class, PreferenceActivity.class, null);
        goesUpTo(PreferenceActivity.class, AboutActivity.class, null);

        // Two screens open the photo picker: there the arrow does what back does.
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class,
                PhotosActivity.newIntent(app, "PIC", "/x.jpeg", 0, 0)).setup().get();
        // The picker handles the arrow itself and finishes, instead of naming a parent.
        assertTrue(photos.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        assertTrue(photos.isFinishing());
    }
}
