/*
 * Robolectric tests of the pickup form in ShipmentInformationActivity. They check that empty
 * fields are reported one at a time in form order, that a filled form reaches CourierServer with
 * each value decoded and its reply shown as a toast, and that a refused connection asks the user
 * to retry. fillForm drives the spinners, text fields and both pickers, idling the main looper
 * after each picker's positive button so the chosen value reaches its field. The https proxy
 * system properties are JVM-wide, so each test that goes over the network sets them itself before
 * filling the form.
 */
package com.brariria.microsafeexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import courier.CourierServer;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickupTest {

    /**
     * setup() runs create, start and resume, and idling the looper lets anything posted during
     * startup run before fields are touched.
     */
    private static ShipmentInformationActivity openForm() {
        ShipmentInformationActivity activity = Robolectric.buildActivity(ShipmentInformationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The generic findViewById takes its type from the return type, so an id of a view that is not
     * an EditText throws ClassCastException here.
     */
    private static EditText field(ShipmentInformationActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * performClick runs the listener on the test thread, so checks made right after it see only
     * synchronous results; callers wait on the progress dialog for the rest.
     */
    private static void submit(ShipmentInformationActivity activity) {
        activity.findViewById(R.id.btn_submit).performClick();
    }

    // Every field filled: the date and time through their pickers, the time first set before its minimum
    private static ShipmentInformationActivity fillForm() {
        ShipmentInformationActivity activity = openForm();
        ((Spinner) activity.findViewById(R.id.shipment_type)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.product)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.booking_type)).setSelection(3);
        // The surrounding spaces are deliberate: the request is expected to carry "2.5", so the
        // form must trim the weight.
        field(activity, R.id.weight).setText(" 2.5 ");
        field(activity, R.id.pickup_loc).setText("12 Dock Road, Harbor Point");
        field(activity, R.id.drop_loc).setText("Oakridge");
        field(activity, R.id.brand_name).setText("Pell & Sons Traders");
        field(activity, R.id.pickup_pin).setText("500101");
        field(activity, R.id.cutomer_pin).setText("720005");
        // The date picker is left at its default and accepted; the test expects that default to be
        // today.
        activity.setDate(field(activity, R.id.picup_date));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.setseTime(field(activity, R.id.pickup_time));
        TimePickerWithTitle time = (TimePickerWithTitle) ShadowDialog.getLatestDialog();
        // 00:00 is earlier than the moment the picker opened, so accepting it checks that the form
        // pulls the time back up to its minimum.
        time.updateTime(0, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void emptyFieldsAreMarkedInOrder() {
        ShipmentInformationActivity activity = openForm();
        // Asking for a time before any date is chosen sets an error on the date field.
        activity.setseTime(field(activity, R.id.pickup_time));
        assertEquals("First Select Pick Up Date", field(activity, R.id.picup_date).getError());

        // With no shipment type chosen, the message is written into the spinner's selected row
        // rather than set as an EditText error.
        submit(activity);
        TextView shipmentType = (TextView) ((Spinner) activity.findViewById(R.id.shipment_type)).getSelectedView();
        assertEquals("Shipment Type is required", shipmentType.getText().toString());

        ((Spinner) activity.findViewById(R.id.shipment_type)).setSelection(1);
        // Once the shipment type is chosen, the next submit stops at weight, which shows the
        // checks run in order and stop at the first failure.
        submit(activity);
        assertEquals("Weight is required", field(activity, R.id.weight).getError());
    }

    @Test
    public void aFilledFormReachesTheServerDecodedAndItsReplyShows() throws Exception {
        CourierServer courier = Screens.startCourier();
        try {
            // A form is built only to get a Context; the name and city stored here are expected
            // later as ClientName and PICKUPCITY.
            PreferenceManager.getDefaultSharedPreferences(openForm()).edit()
                    .putString("name", "Ana Pell").putString("city", "Harbor Point").apply();
            // %tR gives a zero-padded 24-hour HH:MM, taken before the pickers open so it is no
            // later than the picker's minimum.
            String before = String.format("%tR", Calendar.getInstance());
            ShipmentInformationActivity activity = fillForm();
            Calendar now = Calendar.getInstance();
            // Month first, then day, then a four-digit year; Calendar months start at 0, so
            // January becomes "01".
            String today = String.format("%02d/%02d/%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.YEAR));
            assertEquals(today, field(activity, R.id.picup_date).getText().toString());
            // the time set at 00:00 snapped back to the minimum, the time the picker opened
            String time = field(activity, R.id.pickup_time).getText().toString();
            // Zero-padded HH:MM strings compare in time order within a day, for example "09:59"
            // before "10:00".
            assertTrue(time, time.compareTo(before) >= 0 && time.compareTo(String.format("%tR", now)) <= 0);

            submit(activity);
            Dialog progress = ShadowDialog.getLatestDialog();
            Screens.waitUntil(() -> !progress.isShowing());
            // The server numbers requests from 1 on each new instance, so the first and only
            // request of this test is key 1.
            Map<String, String> request = courier.pickups().get(1);
            assertEquals("Pell & Sons Traders", request.get("BRANDNAME"));
            assertEquals("Ana Pell", request.get("ClientName"));
            assertEquals("12 Dock Road, Harbor Point", request.get("PICKUPADDRESS"));
            assertEquals("Harbor Point", request.get("PICKUPCITY"));
            assertEquals("Oakridge", request.get("DeliveryCity"));
            assertEquals(today, request.get("pickupdate"));
            assertEquals(time, request.get("pickuptime"));
            // fillForm never sets a service, so "Express" comes from the form itself.
            assertEquals("Express", request.get("m_service"));
            // Spinner positions 2, 1 and 3 are expected to map to these labels.
            assertEquals("Parcel", request.get("product"));
            assertEquals("Document", request.get("shipment_type"));
            assertEquals("2.5", request.get("weight"));
            assertEquals("To Pay", request.get("booking_type"));
            // The toast repeats the server's plain-text reply word for word, built from weight,
            // date, time and both pins.
            assertEquals("Pickup request 1 received: 2.5 Kg on " + today + " at " + time + ", from pin 500101 to pin 720005.",
                    ShadowToast.getTextOfLatestToast());
        } finally {
            courier.stop();
        }
    }

    @Test
    public void withNoServerToAnswerTheUserIsAskedToTryAgain() throws Exception {
        // Port 0 asks for a free port, and closing the socket at the end of the block leaves the
        // proxy pointing at a port that refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ShipmentInformationActivity activity = fillForm();
        submit(activity);
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitUntil(() -> !progress.isShowing());
        assertEquals("Please Try Again After Some Time..", ShadowToast.getTextOfLatestToast());
        // After a failed submission the form stays open, so the user can try again.
        assertFalse(activity.isFinishing());
    }
}
