/*
 * Drives the location mark under Robolectric. The test taps btn_locate on a MarkActivity, answers
 * the permission request by hand, builds the LocateActivity that MarkActivity started, and feeds
 * its result back. The shadow activity records permission requests and started intents in order,
 * so each step reads the next one MarkActivity produced. Saved marks are read back through
 * GreenDaoManager for one fixed date. Three paths are covered: granted after a rationale dialog,
 * denied with a settings dialog, and granted with no last known location.
 */
package net.veldanor.marknow;

import static net.veldanor.marknow.TestSupport.idle;
import static net.veldanor.marknow.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.ui.activity.LocateActivity;
import net.veldanor.marknow.ui.activity.MarkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The location mark: asking for the permission, the places near the device, the saved mark. */
@RunWith(RobolectricTestRunner.class)
public class LocationMarkTest {
    /**
     * The only permission this screen is expected to request; tapLocate asserts the request lists
     * exactly this one.
     */
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Permissions are granted on this application's shadow, so checks the activity makes
     * afterwards see them.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * A fixed instant, so every test opens the same topic and reads its marks back by the same
     * day.
     */
    private final Date date = new Date(1500000000000L);

    /** Taps btn_locate and plays the system's permission dialog answering with result. */
    private MarkActivity tapLocate(int result) throws Exception {
        MarkActivity mark = TestSupport.openTopic(date);
        mark.findViewById(R.id.btn_locate).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(mark).getLastRequestedPermission();
        assertEquals(Arrays.asList(FINE), Arrays.asList(request.requestedPermissions));
        // Discards the started activity that the permission request leaves on the shadow, so the
        // caller's next read is whatever MarkActivity starts in answer to the result.
        shadowOf(mark).getNextStartedActivityForResult();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant must happen before the callback, so a permission check made inside it
            // agrees with the result array.
            shadowOf(app).grantPermissions(FINE);
        }
        mark.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
        return mark;
    }

    /**
     * Drops the objects greenDAO keeps loaded first, so the query returns rows as the database
     * holds them.
     */
    private List<Record> marks() {
        TestSupport.forgetLoaded();
        return GreenDaoManager.getMarksByDate(date);
    }

    @Test
    public void grantedLocationListsNearbyPlacesAndTheTappedOneBecomesALocationMark() throws Exception {
        // With the rationale flag set, the click first shows the app's rationale_location dialog.
        // The permission request only follows that dialog's positive button.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        MarkActivity mark = TestSupport.openTopic(date);
        mark.findViewById(R.id.btn_locate).performClick();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rationale_location),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(mark).getLastRequestedPermission();
        shadowOf(mark).getNextStartedActivityForResult();
        shadowOf(app).grantPermissions(FINE);
        mark.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // After the grant, the next activity MarkActivity starts must be LocateActivity.
        ShadowActivity.IntentForResult started = shadowOf(mark).getNextStartedActivityForResult();
        assertEquals(LocateActivity.class.getName(), started.intent.getComponent().getClassName());
        // The device stands on Tiananmen Square.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9032);
        here.setLongitude(116.3977);
        // The last known GPS fix is set before LocateActivity is built. The third test shows that
        // without it the activity gives up during setup.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LocateActivity locate = Robolectric.buildActivity(LocateActivity.class, started.intent).setup().get();
        final RecyclerView places = (RecyclerView) locate.findViewById(R.id.rv_locate);
        // Places arrive asynchronously, so this polls until the adapter has rows, then lays the
        // list out so child views exist to read.
        TestSupport.idleUntil(() -> places.getAdapter().getItemCount() > 0);
        TestSupport.layout(places);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < places.getChildCount(); i++) {
            rows.add(text(places.getChildAt(i), R.id.tv_poiname) + " " + text(places.getChildAt(i), R.id.tv_address));
        }
        // Each row is the place name and its address joined by a space, with the place at the
        // device's coordinates listed first.
        assertEquals(Arrays.asList("天安门广场 北京市东城区东长安街", "中国国家博物馆 北京市东城区东长安街16号"), rows);

        // Tapping the second row picks "中国国家博物馆". LocateActivity finishes, and its result is
        // handed to MarkActivity by hand as the system would.
        places.getChildAt(1).performClick();
        assertTrue(locate.isFinishing());
        shadowOf(mark).receiveResult(started.intent, shadowOf(locate).getResultCode(), shadowOf(locate).getResultIntent());
        // Polls until the new mark reaches the database, rather than assuming it is saved
        // synchronously.
        TestSupport.idleUntil(() -> marks().size() == 1);
        // Type 0 is what a location mark carries here, against type 1 for the picture marks in
        // PicturesTest.
        assertEquals(0, marks().get(0).type);
        assertEquals("中国国家博物馆", marks().get(0).content);
        RecyclerView list = (RecyclerView) mark.findViewById(R.id.rv_mark);
        TestSupport.layout(list);
        assertEquals("中国国家博物馆", text(list.getChildAt(0), R.id.tv_location_mark));
        // The topic's count rises with the new mark.
        assertEquals(1, GreenDaoManager.getTopicByDate(date).count);
    }

    @Test
    public void locationRefusedForGoodOffersTheAppSettings() throws Exception {
        // With the rationale flag left unset, the denial is treated as final, and MarkActivity
        // shows the settings dialog instead of a rationale.
        MarkActivity mark = tapLocate(PackageManager.PERMISSION_DENIED);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertEquals(app.getString(R.string.title_settings_dialog),
                ((TextView) settings.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.action_setting), settings.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the app's details page in system settings, addressed by a
        // package: uri.
        Intent opened = shadowOf(mark).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:net.veldanor.marknow", opened.getDataString());
    }

    @Test
    public void withoutALocationFixLocateSaysSoAndReturnsNothing() throws Exception {
        MarkActivity mark = tapLocate(PackageManager.PERMISSION_GRANTED);
        // The grant makes MarkActivity start LocateActivity, built here while no last known
        // location is set.
        ShadowActivity.IntentForResult started = shadowOf(mark).getNextStartedActivityForResult();
        LocateActivity locate = Robolectric.buildActivity(LocateActivity.class, started.intent).setup().get();
        // Without a fix, LocateActivity toasts tip_no_location and finishes during setup, leaving
        // no result intent.
        assertEquals(app.getString(R.string.tip_no_location), ShadowToast.getTextOfLatestToast());
        assertTrue(locate.isFinishing());
        assertNull(shadowOf(locate).getResultIntent());
        // The empty result is still handed back, to show that MarkActivity saves nothing from it.
        shadowOf(mark).receiveResult(started.intent, shadowOf(locate).getResultCode(), null);
        assertEquals(0, marks().size());
    }
}
