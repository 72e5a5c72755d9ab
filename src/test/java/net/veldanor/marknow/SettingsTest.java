/*
 * Tests the settings and about screens by driving their views in Robolectric and acting the part
 * of every screen they start. The avatar test goes from the home avatar to the settings screen and
 * the photo picker request. It answers that request with a red picture, then checks that the
 * stored preference, the home screen and a topic screen all take up the new picture. The about
 * test checks the version line and that long presses copy the shown email and group number to the
 * clipboard, each with its toast.
 */
package net.veldanor.marknow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import net.veldanor.marknow.ui.activity.AboutActivity;
import net.veldanor.marknow.ui.activity.PhotosActivity;
import net.veldanor.marknow.ui.activity.PreferenceActivity;
import net.veldanor.marknow.util.PrefUtil;
import net.veldanor.marknow.util.common.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

/** Settings (PreferenceActivity) and About (AboutActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Test
    public void avatarRowCropsASquarePictureThatHomeAndTopicScreensShow() throws Exception {
        // setup() runs the screen up to resumed; the controller is kept so that the intent
        // settings sends back can later be delivered to this same home screen with newIntent.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.avatar).performClick();
        // getNextStartedActivity takes the intent home started, so the settings screen is built
        // from exactly what home sent.
        PreferenceActivity prefs = Robolectric.buildActivity(PreferenceActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        prefs.findViewById(R.id.ll_avatar_preference).performClick();
        // The avatar row starts the picker for a result; its intent carries the crop shape, the
        // file to write and the key under which the picker answers with the path.
        ShadowActivity.IntentForResult photos = shadowOf(prefs).getNextStartedActivityForResult();
        assertEquals(PhotosActivity.class.getName(), photos.intent.getComponent().getClassName());
        // Both aspect extras are 1, so the crop the picker is asked for is square.
        assertEquals(1, photos.intent.getIntExtra("ASPECT_X", 0));
        assertEquals(1, photos.intent.getIntExtra("ASPECT_Y", 0));
        String path = photos.intent.getStringExtra("OUTPUT_PATH");
        // The output file must sit directly in the avatars folder, since its parent is compared
        // with that folder's path.
        assertEquals(FileUtil.getAvatarsDir(prefs), new File(path).getParent());

        // The picture is written at the requested path in red, the colour the later checks wait
        // for on both screens.
        HomeTest.writeImage(path, Color.RED);
        // The reply puts the path under the key named in RESULT_KEY, as the picker's answer would.
        shadowOf(prefs).receiveResult(photos.intent, Activity.RESULT_OK,
                new Intent().putExtra(photos.intent.getStringExtra("RESULT_KEY"), path));
        // Only the file name is stored under USER_AVATAR, not the whole path.
        assertEquals(new File(path).getName(), PrefUtil.getString("USER_AVATAR", null));
        // On a good result settings starts the home screen; handing that intent to the existing
        // home through newIntent is what makes it show the new picture.
        Intent back = shadowOf(prefs).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        home.newIntent(back);
        View avatar = home.get().findViewById(R.id.avatar);
        // The picture is loaded off the main thread, so the test polls until the view's centre is
        // red.
        TestSupport.idleUntil(() -> HomeTest.centerColor(avatar) == Color.RED);
        // A topic with a new date opens a fresh topic screen, whose avatar must show the same
        // picture.
        View topicAvatar = TestSupport.openTopic(TestSupport.newTopicDate()).findViewById(R.id.img_avatar_mark);
        TestSupport.idleUntil(() -> HomeTest.centerColor(topicAvatar) == Color.RED);
    }

    @Test
    public void aboutShowsTheVersionAndLongPressesCopyTheContacts() throws Exception {
        // The settings screen is opened here with no intent, straight from Robolectric.
        PreferenceActivity prefs = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        prefs.findViewById(R.id.ll_about_preference).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(prefs).getNextStartedActivity()).setup().get();
        // The decor view is the root of the whole window, so text lookups find any view on the
        // screen.
        View screen = about.getWindow().getDecorView();
        assertEquals("当前版本：1.4.0", TestSupport.text(screen, R.id.tv_version_code));
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);

        // The copied text is compared with what the screen shows, not a fixed value, so only the
        // copy is checked.
        about.findViewById(R.id.ll_feedback_about).performLongClick();
        assertEquals(TestSupport.text(screen, R.id.tv_email), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Toast texts are compared literally, so changing the app's wording fails these checks.
        assertEquals("成功复制邮箱", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.ll_join_group_about).performLongClick();
        assertEquals(TestSupport.text(screen, R.id.tv_qqgroup), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("成功复制群号", ShadowToast.getTextOfLatestToast());
    }
}
