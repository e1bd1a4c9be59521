/*
 * Checks the office finder under Robolectric, starting from an empty database. Opening it imports
 * the office list behind a progress dialog, then shows a Pin Code tab and a Location tab. A tap
 * stores the search in the default shared preferences and starts the detail screen; the tests
 * build that screen from the started intent and read its rows. Two tests write the preferences
 * themselves and open the detail screen directly, covering a rotation during the import and a
 * search with no match.
 */
package com.brariria.microsafeexpress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocateUsTest {

    // The screen on an empty database: it imports the list behind its dialog
    private static LocateUsActivity openLocateUs() {
        LocateUsActivity activity = Robolectric.buildActivity(LocateUsActivity.class).setup().get();
        // Taken right after setup, while the import dialog is still the latest one.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits for both the closed dialog and the two attached tab fragments before the tabs are
        // read.
        Screens.waitUntil(() -> !progress.isShowing() && activity.getSupportFragmentManager().getFragments().size() == 2);
        return activity;
    }

    // Taps the tab's entry, then opens the screen that the tap starts and lists the places it shows
    private static List<String> tap(LocateUsActivity activity, int tab, String entry) {
        ListView list = ((ListFragment) activity.getSupportFragmentManager().getFragments().get(tab)).getListView();
        int position = 0;
        // Linear search: an entry that is not in the list runs past its end and throws.
        while (!list.getItemAtPosition(position).equals(entry)) {
            position++;
        }
        // Goes through the list's click listener, so PinCodeFragment.onListItemClick stores the
        // search and starts the next screen.
        list.performItemClick(null, position, position);
        // Robolectric only records the started intent, so the detail screen is built from it by
        // hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        LocateUsDetailActivity detail = Robolectric.buildActivity(LocateUsDetailActivity.class, next).setup().get();
        List<String> places = new ArrayList<>();
        for (String row : Screens.rows(detail.findViewById(R.id.activity_locateus_data_view))) {
            // Each row's first line is its "Place: …" line, which names the office.
            places.add(row.split("\n")[0]);
        }
        return places;
    }

    @Test
    public void importsTheListIntoPinCodeAndLocationTabs() {
        LocateUsActivity activity = openLocateUs();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Pin Code", tabs.getTabAt(0).getText());
        assertEquals("Location", tabs.getTabAt(1).getText());
        ListView pins = ((ListFragment) activity.getSupportFragmentManager().getFragments().get(0)).getListView();
        ListView districts = ((ListFragment) activity.getSupportFragmentManager().getFragments().get(1)).getListView();
        // Nine distinct pins and seven distinct districts, each list sorted as text, so the
        // smallest value comes first.
        assertEquals(9, pins.getCount());
        assertEquals("500101", pins.getItemAtPosition(0));
        assertEquals(7, districts.getCount());
        assertEquals("Fairhaven", districts.getItemAtPosition(0));
    }

    @Test
    public void aTappedPinListsJustItsOffices() {
        List<String> places = tap(openLocateUs(), 0, "500101");
        // Only the rows whose pin equals the tapped pin, in id order.
        assertEquals(List.of("Place: Harbor Point", "Place: Dockside"), places);
    }

    @Test
    public void aTappedDistrictListsItsOffices() {
        List<String> places = tap(openLocateUs(), 1, "Oakridge");
        // Rows whose district or place contains the tapped name, in id order.
        assertEquals(List.of("Place: Oakridge", "Place: Pinecrest"), places);
    }

    @Test
    public void turningTheScreenDuringTheFirstImportImportsOnceAndLists() {
        // The paused executor holds background tasks until runAll, so the rotation below happens
        // while the import is still queued.
        PausedExecutorService imports = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(imports);
        // Stored just as a pin tap would store it, so the detail screen searches for pin 500101.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("what", "pincode").putString("pincode", "500101").apply();
        ActivityController<LocateUsDetailActivity> detail = Robolectric.buildActivity(LocateUsDetailActivity.class).setup();
        Configuration turned = new Configuration(detail.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Recreates the activity before the queued import has run.
        detail.configurationChange(turned);
        // runAll returns the number of tasks it ran. Getting 1 shows the recreated screen did not
        // queue a second import.
        assertEquals(1, imports.runAll());
        shadowOf(Looper.getMainLooper()).idle();
        // All ten offices are stored once, not twice.
        assertEquals(10, LocationDao.count(((App) RuntimeEnvironment.getApplication()).getDatabase()));
        // The recreated screen still lists the two offices with that pin.
        assertEquals(2, Screens.rows(detail.get().findViewById(R.id.activity_locateus_data_view)).size());
    }

    @Test
    public void aSearchThatMatchesNothingSaysSoAndCloses() {
        // the database is empty: the screen imports the list first
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("what", "district").putString("pincode", "Nowhere").apply();
        // The database is still empty here, so the screen imports first and then searches.
        LocateUsDetailActivity detail = Robolectric.buildActivity(LocateUsDetailActivity.class).setup().get();
        // Polls until the screen finishes on its own after finding no match.
        Screens.waitUntil(detail::isFinishing);
        // The toast text is compared exactly, including the double space.
        assertEquals("No Location  Found...", ShadowToast.getTextOfLatestToast());
    }
}
