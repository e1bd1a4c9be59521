/*
 * Checks the home screen under Robolectric. It covers the first-launch import of the office and
 * rate lists behind one progress dialog, and the drawer and shortcut links to each screen. It also
 * covers the call action with and without the CALL_PHONE permission, and the share and rate
 * actions. Started activities are never run; each test reads the intents the screen starts, one at
 * a time, from the shadow activity.
 */
package com.brariria.microsafeexpress;

import static com.brariria.microsafeexpress.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void idle() {
        // Runs whatever is queued on the main looper, such as dialog updates and posted click
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextStarted(MainActivity activity) {
        // Also removes the intent from the queue, so each call sees the next started screen.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchImportsBothListsBehindTheDialogAndTheSecondNothing() {
        // Holds background tasks until runAll, so each step of the import can be checked
        // separately.
        PausedExecutorService imports = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(imports);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog is up before any background work has run.
        assertTrue(progress.isShowing());
        imports.runAll();
        idle();
        // Still showing after the first batch: the next import task is queued only once the first
        // has finished on the main thread, and the dialog stays up until that task has run too.
        assertTrue(progress.isShowing());
        imports.runAll();
        idle();
        assertFalse(progress.isShowing());
        SQLiteDatabase db = ((App) progress.getContext().getApplicationContext()).getDatabase();
        // The first launch leaves ten office rows and seven rate rows.
        assertEquals(10, LocationDao.count(db));
        assertEquals(7, DatabaseUtils.queryNumEntries(db, "timeandrate"));

        // A second launch, this time on the filled database.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The latest dialog is still the first one, and the row count is unchanged, so the second
        // launch showed no dialog and imported nothing.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertEquals(7, DatabaseUtils.queryNumEntries(db, "timeandrate"));
    }

    @Test
    public void homeShowsTitleSlidesAndOpensEachScreenFromDrawerAndShortcut() {
        MainActivity activity = startMain();
        assertEquals("Swiftparcel Courier", ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString());
        // The pager indicator holds one child per slide.
        assertEquals(6, ((SliderLayout) activity.findViewById(R.id.slider)).getPagerIndicator().getChildCount());

        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // The three arrays are aligned by index: drawer item, shortcut text and the screen both
        // should open.
        int[] items = {R.id.nav_track_shipment, R.id.nav_calc, R.id.nav_locateus, R.id.nav_req_picup};
        int[] shortcuts = {R.id.txt_track, R.id.txt_calc, R.id.txt_locate, R.id.txt_pickup};
        Class<?>[] screens = {TrackShipmentNew.class, CalculateRateTimeActivity.class, LocateUsActivity.class,
                ShipmentInformationActivity.class};
        for (int i = 0; i < screens.length; i++) {
            navigation.getMenu().performIdentifierAction(items[i], 0);
            // Lets queued work after the drawer tap run before the started intent is read.
            idle();
            assertEquals(screens[i].getName(), nextStarted(activity));
            activity.findViewById(shortcuts[i]).performClick();
            // The shortcut must open the same screen as the drawer item.
            assertEquals(screens[i].getName(), nextStarted(activity));
        }

        DrawerLayout drawer = activity.findViewById(R.id.layout_drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The home button opens the drawer from the start edge.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // no frame is drawn here: each step of the slide runs as a frame would run it
        Screens.waitUntil(() -> {
            // Each call advances the drawer's slide by one step, as a drawn frame would.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
    }

    @Test
    public void callDialsTheCompanyOnceCallPhoneIsGranted() {
        // Granted before the screen starts, so the call goes out at once with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity activity = startMain();
        // This menu item places the call.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+910000000000", call.getDataString());
    }

    @Test
    public void deniedCallAsksAgainAndDeniedForGoodOpensTheSettingsPage() {
        // Denied before the screen starts, so choosing contact makes the screen request the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        MainActivity activity = startMain();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home_contus, 0);
        idle();

        // denied once: the system would ask again, so only the dialog shows
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        // With the rationale flag true, the denial leads to an explanation dialog, not the
        // settings page.
        answer(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please accept  permissions for Using Phone Call", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Only the dialog appears; no activity is started after this answer.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Ok asks again; denied for good: the toast and the app's settings page
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the new permission request go out after Ok.
        idle();
        // Rationale false after a denial means the permission was denied for good.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("Please Give Permission to Phone Call..", ShadowToast.getTextOfLatestToast());
        // After the toast, the screen opens the app's settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    // The system's answer to the latest permission request
    private static void answer(MainActivity activity, int result) {
        // The last permission request the screen made; it must exist for the answer to match it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // the request went out as an activity of the system's, which answers it
        shadowOf(activity).getNextStartedActivity();
        // Builds the result the system's permission screen would return, pairing the requested
        // permissions with the given result.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Delivered under the tag the platform uses for permission requests, so the activity's
        // permission callback runs with this request code.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, android.app.Activity.RESULT_OK, answer);
        // Lets whatever the callback posts, such as a dialog, a toast or a started screen, run
        // before the test checks it.
        idle();
    }

    @Test
    public void shareSendsTheAppTextAndRateOpensTheStorePage() {
        MainActivity activity = startMain();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Checks only that this line is included; other text may surround it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("I am using The Swiftparcel app."));

        // the web page with no store app, the store app once it is installed
        for (String page : new String[]{"https://play.google.com/store/apps/", "market://"}) {
            // Rate asks first, and Ok on its dialog opens the page.
            navigation.getMenu().performIdentifierAction(R.id.nav_rate_us, 0);
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent rate = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            // Both links share the details path: the web prefix on the first pass, the store
            // scheme on the second.
            assertEquals(page + "details?id=com.brariria.microsafeexpress", rate.getDataString());
            PackageInfo store = new PackageInfo();
            store.packageName = "com.android.vending";
            // Installing the store app here makes the next pass open the store link instead of the
            // web page.
            shadowOf(activity.getPackageManager()).installPackage(store);
        }
    }
}
