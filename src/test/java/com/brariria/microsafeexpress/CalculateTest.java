/*
 * Drives the rate and time calculator under Robolectric. Each test starts the main screen so the
 * rate list is imported, then opens the calculator and picks a route in the spinners of one tab.
 * It presses the button and reads the result text. Tab 0 is Time and tab 1 is Rate.
 */
package com.brariria.microsafeexpress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculateTest {

    /**
     * Selects the item equal to value; the final assert fails if the spinner does not hold it.
     */
    private static void choose(View tab, int spinnerId, String value) {
        Spinner spinner = tab.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
            }
        }
        assertEquals(value, spinner.getSelectedItem());
    }

    // The tab's result for a route (and, on the Rate tab, a weight) of the rate list the first launch imports
    private static String calculate(int tab, String from, String to, String weight) {
        Screens.startMain();
        CalculateRateTimeActivity activity = Robolectric.buildActivity(CalculateRateTimeActivity.class).setup().get();
        // Runs the main-thread work queued during setup, so the tab fragments and their views
        // exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
        View view = fragment.getView();
        choose(view, R.id.from_loc, from);
        choose(view, R.id.to_loc, to);
        if (weight != null) {
            choose(view, R.id.weight, weight);
        }
        view.findViewById(R.id.btn_calculate).performClick();
        return ((TextView) view.findViewById(R.id.result)).getText().toString();
    }

    @Test
    public void timeTabShowsEachServiceTransitTimeOfTheRoute() {
        // One line per named service, in table order, each with its transit time.
        assertEquals("Express: 2 Days\nExpress Plus: 1 Day\nPremium Plus: Same Day\nPremium: 1 Day\nExpress Laabh: 4 Days",
                calculate(0, "Harbor Point", "Greenfield", null));
    }

    /**
     * This route has an empty Express Laabh name, so only four lines show, each with its price.
     */
    @Test
    public void rateTabShowsThePricesOfTheOfferedServicesForTheWeight() {
        // no Express Laabh on this route
        assertEquals("Express: 110\nExpress Plus: 160\nPremium Plus: 270\nPremium: 215",
                calculate(1, "Greenfield", "Oakridge", "1"));
    }

    @Test
    public void aRouteNotInTheListSaysSoAndShowsNothing() {
        // A route from a place to itself has no row, so the result stays empty and the toast
        // explains why.
        assertEquals("", calculate(0, "Greenfield", "Greenfield", null));
        assertEquals("No rate found for this route", ShadowToast.getTextOfLatestToast());
    }
}
