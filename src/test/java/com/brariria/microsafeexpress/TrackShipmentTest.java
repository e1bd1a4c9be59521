/*
 * Robolectric tests of two tracking screens against CourierServer. TrackShipmentNew is expected to
 * show a docket's summary in a dialog with its transit history in an expandable list;
 * TrackShipmentActivity lists one text row per record found for an id. Each test gets its own
 * server from the Before and After methods, so request numbers and ports never carry over between
 * tests. The expected values depend on the dockets the server loads at startup.
 */
package com.brariria.microsafeexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brariria.model.ScheduleEntry;

import courier.CourierServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackShipmentTest {

    /**
     * JUnit makes a new instance for each test, so this field holds only that test's server.
     */
    private CourierServer courier;

    @Before
    public void startCourier() throws Exception {
        courier = Screens.startCourier();
    }

    /**
     * Runs even when the test fails, closing the proxy port and stopping the https server.
     */
    @After
    public void stopCourier() throws Exception {
        courier.stop();
    }

    // TrackShipmentNew after a tap on Track with the docket typed in
    private static TrackShipmentNew track(String docket) {
        // The click comes right after setup with no wait; callers choose what to wait for.
        TrackShipmentNew activity = Robolectric.buildActivity(TrackShipmentNew.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_docket)).setText(docket);
        activity.findViewById(R.id.btn_track).performClick();
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aKnownDocketShowsItsSummaryThenItsTransitHistory() {
        TrackShipmentNew activity = track("1001");
        // The dialog exists only after the reply is handled, so the wait needs both a dialog and
        // that it is showing.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1001", text(dialog, R.id.txt_docket_no));
        assertEquals("Delivered", text(dialog, R.id.txt_docket_status));
        assertEquals("Harbor Point", text(dialog, R.id.txt_origin));
        assertEquals("Greenfield", text(dialog, R.id.txt_docket_destination));
        assertEquals("Tomas Reyes", text(dialog, R.id.txt_consignee));
        // The history is one group whose children are ScheduleEntry objects in the order the
        // server sent them.
        ExpandableListAdapter history = ((ExpandableListView) dialog.findViewById(R.id.expandable_list)).getExpandableListAdapter();
        assertEquals("Transit Details", history.getGroup(0));
        assertEquals(3, history.getChildrenCount(0));
        // Child 2 is the third and last of the three events.
        ScheduleEntry last = (ScheduleEntry) history.getChild(0, 2);
        assertEquals("2026-12-03 16:40 Delivered", last.getDate() + " " + last.getTime() + " " + last.getStatus());
        // The progress bar is hidden once loading ends.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void anEmptyDocketAsksForOneAndAnUnknownOneFails() {
        // An empty docket is refused synchronously, so the toast can be checked without waiting.
        track("");
        assertEquals("Please enter docket number", ShadowToast.getTextOfLatestToast());
        track("9999");
        // An unknown docket gets a 404 from the server, which the screen reports with this toast.
        Screens.waitUntil(() -> "Something went wrong....".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // The rows that TrackShipmentActivity lists for the id typed in
    private static List<String> lookUp(String docket) {
        // Each call builds a fresh activity, so rows from an earlier lookup never mix in.
        TrackShipmentActivity activity = Robolectric.buildActivity(TrackShipmentActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.docker_id)).setText(docket);
        activity.findViewById(R.id.docker_id_submit).performClick();
        View results = activity.findViewById(R.id.docker_data_layout);
        // The results layout becomes visible once a reply is handled, even for an unknown id,
        // which is why the wait works in both cases.
        Screens.waitUntil(() -> results.getVisibility() == View.VISIBLE);
        // Screens.rows binds each position through the adapter with view type 0 and reads the
        // row's text.
        return Screens.rows(activity.findViewById(R.id.docker_data));
    }

    @Test
    public void byIdShowsOneRecordWithItsDatesAsDayMonthYear() {
        TrackShipmentActivity activity = Robolectric.buildActivity(TrackShipmentActivity.class).setup().get();
        activity.findViewById(R.id.docker_id_submit).performClick();
        // An empty id is refused on the spot with an error on the field.
        assertEquals("Docker Id is required", ((EditText) activity.findViewById(R.id.docker_id)).getError());

        // an unknown id is said to have no shipment and lists none
        assertEquals(List.of(), lookUp("9999"));
        assertEquals("No Shipment Found...", ShadowToast.getTextOfLatestToast());
        List<String> rows = lookUp("1002");
        assertEquals(1, rows.size());
        // Only the start of the row is checked: a header line, then the docket and both dates as
        // day-month-year.
        assertTrue(rows.get(0), rows.get(0).startsWith("Shipment Information\nDocket No: 1002\nBooking Date: 10-12-2026\nDelivery Date: 14-12-2026\n"));
    }
}
