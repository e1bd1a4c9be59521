/*
 * Collects a pickup booking from form fields and spinners and checks the required ones in a fixed
 * order. It then sends them as a URL-encoded query string in a POST to a pickup service. The
 * submit listener opens a progress dialog, and submitShipment adds the client name, phone, city
 * and email from default shared preferences before starting ShipmentRequestTask. The background
 * request yields the body, "" or null, and showResult cancels that same dialog and shows a message
 * for each case. setDate and setseTime fill the date and time fields from pickers, and the time
 * picker needs a date first so it can treat today differently.
 */
package com.brariria.microsafeexpress;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

public class ShipmentInformationActivity extends AppCompatActivity {
    private EditText weightEdit;
    private EditText pickupLocationEdit;
    private EditText dropLocationEdit;
    private EditText pickupDateEdit;
    private EditText pickupTimeEdit;
    private EditText brandNameEdit;
    private Spinner serviceSpinner;
    private Spinner productSpinner;
    private Spinner shipmentTypeSpinner;
    private EditText pickupPinEdit;
    private Spinner bookingTypeSpinner;
    private EditText customerPinEdit;

    /**
     * selectedYear, selectedMonth and selectedDay are set to today each time setDate runs and only
     * seed the date picker; the month is zero-based as Calendar returns it.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Created by the submit listener just before the request starts and cancelled in showResult,
     * which assumes it is set; the task is only started from that path.
     */
    private ProgressDialog progressDialog;

    /**
     * Runs the network call off the UI thread. The result is the response body, "" when the
     * status is not 200, or null when any exception occurs. showResult runs on the UI thread.
     */
    private class ShipmentRequestTask extends AsyncTask<String, Integer, String> {
        /**
         * responseBody starts as "" and changes after a 200 response is read, or to null when the
         * request fails.
         */
        String requestUrlQuery = "";
        String responseBody = "";

        @Override
        protected String doInBackground(String... strings) {
            // Only params[0], the query string already built by submitShipment, is used; any
            // further arguments are ignored.
            return requestPickup(strings);
        }

        protected void onProgressUpdate(Integer... values) {
            handleProgress(values);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected String requestPickup(String... params) {
            // The query is appended to the URL exactly as given, so each value must already be
            // encoded; submitShipment does this with encodeParam.
            requestUrlQuery = params[0];
            HttpURLConnection con = null;
            try {
                URL url = new URL("https://pickup.example/acmeapi/PickupRequest/AddPickup?" + requestUrlQuery);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("User-Agent", "Mozilla/5.0");

                // The output stream is opened and closed without writing, so the POST body is
                // empty and every field travels in the query string.
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                os.flush();
                os.close();

                // getResponseCode sends the request if needed and blocks until the status arrives;
                // an IOException here goes to the catch and yields null.
                int responseCode = con.getResponseCode();
                System.out.println("POST Response Code :: " + responseCode);
                // Only 200 counts as success; any other status leaves responseBody at its initial
                // "", which showResult reports as an invalid request.
                if (responseCode == HttpURLConnection.HTTP_OK) { //success
                    BufferedReader in = new BufferedReader(new InputStreamReader(

                            con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    // readLine drops line terminators, so a body with the lines "a" and "b"
                    // becomes "ab".
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    responseBody = response.toString();
                    System.out.println(response.toString());
                } else {
                    System.out.println("POST request not worked");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                responseBody = null;
            } finally {
                // con is non-null only once openConnection has returned, so disconnect runs after
                // success, a non-200 reply or an exception alike.
                if (con != null) {
                    con.disconnect();
                }
            }
            // A failed connection gives null, which showResult reports apart from a non-200 reply.
            return responseBody;
        }

        protected void handleProgress(Integer... values) {
        }

        protected void showResult(String result) {
            // The dialog is cancelled before the result is examined, so it closes for a body, ""
            // and null alike.
            progressDialog.cancel();
            try {
                // A null result, from a failed connection, throws here and the catch asks to try again.
                if (result.equals("")) {
                    showMessage("The request is invalid.");
                } else {
                    // Any non-empty body is shown verbatim as the message.
                    showMessage(result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showMessage("Please Try Again After Some Time..");
            }
        }
    }

    private void sendPickupRequest(String params) {
        // A new task is built for each call because an AsyncTask instance can be executed only
        // once; this also restarts responseBody at "" for every request.
        new ShipmentRequestTask().execute(params);
    }

    // Query parameter values are URL-encoded so that characters like '&' or spaces stay inside their value
    private static String encodeParam(String value) {
        try {
            // For example "12 Main St & Co" becomes "12+Main+St+%26+Co": spaces turn into '+' and
            // '&' into %26.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, the value would go out unencoded.
            return value;
        }
    }

    private void submitShipment(String weight, String pickupLocation,
                                String dropLocation, String pickupDate,
                                String pickupTime, String brandName,
                                String service, String product,
                                String shipmentType, String pickupPin,
                                String bookingType, String customerPin) {
        // A missing preference key becomes "", which is still sent as an empty parameter rather
        // than left out.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String username = sharedPreferences.getString("name", "");
        String phone = sharedPreferences.getString("phoneicon", "");
        String city = sharedPreferences.getString("city", "");
        String email = sharedPreferences.getString("email", "");
        // Parameter names are fixed strings that the service must recognise; only the values pass
        // through encodeParam. The drop location is sent as DeliveryCity, while PICKUPCITY comes
        // from preferences, not from the form.
        String params = "ClientName=" + encodeParam(username) + "&BRANDNAME=" + encodeParam(brandName) +
                "&PICKUPADDRESS=" + encodeParam(pickupLocation) + "&PickupPhoneno=" + encodeParam(phone) +
                "&PICKUPCITY=" + encodeParam(city) + "&DeliveryCity=" + encodeParam(dropLocation) + "&pickupdate=" + encodeParam(pickupDate) + "&pickuptime=" + encodeParam(pickupTime) +
                "&m_service=" + encodeParam(service) + "&product=" + encodeParam(product) + "&shipment_type=" + encodeParam(shipmentType) +
                "&weight=" + encodeParam(weight) + "&pickup_pin=" + encodeParam(pickupPin) + "&email=" + encodeParam(email) + "&booking_type="
                + encodeParam(bookingType) + "&cutomer_pin=" + encodeParam(customerPin);
        sendPickupRequest(params);
    }

    private void showMessage(String message) {
        // Called from showResult on the UI thread with the text to display.
        com.a.a.c.a(this, null);
        com.a.a.c.a(com.a.a.d.SUCCESS);
        com.a.a.c.a(message);
        com.a.a.c.a(com.a.a.b_2.CUSTOM, 4000);
        com.a.a.c.a(true);
        com.a.a.c.a(com.a.a.a_2.CENTER);
        com.a.a.c.a();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment_information);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        weightEdit = (EditText) findViewById(R.id.weight);
        pickupLocationEdit = (EditText) findViewById(R.id.pickup_loc);
        dropLocationEdit = (EditText) findViewById(R.id.drop_loc);
        pickupDateEdit = (EditText) findViewById(R.id.picup_date);
        // TYPE_NULL keeps the keyboard from editing the date, so its text comes from the picker
        // callback in setDate.
        pickupDateEdit.setInputType(InputType.TYPE_NULL);
        pickupTimeEdit = (EditText) findViewById(R.id.pickup_time);
        // The time field likewise takes its text only from the picker callbacks in setseTime.
        pickupTimeEdit.setInputType(InputType.TYPE_NULL);
        brandNameEdit = (EditText) findViewById(R.id.brand_name);
        serviceSpinner = (Spinner) findViewById(R.id.m_service);
        productSpinner = (Spinner) findViewById(R.id.product);
        shipmentTypeSpinner = (Spinner) findViewById(R.id.shipment_type);
        pickupPinEdit = (EditText) findViewById(R.id.pickup_pin);
        bookingTypeSpinner = (Spinner) findViewById(R.id.booking_type);
        customerPinEdit = (EditText) findViewById(R.id.cutomer_pin);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only weight is trimmed; the other text values are sent with any surrounding
                // spaces, and a field of only spaces passes its empty check.
                String weight = weightEdit.getText().toString().trim();
                String pickupLocation = pickupLocationEdit.getText().toString();
                String dropLocation = dropLocationEdit.getText().toString();
                String pickupDate = pickupDateEdit.getText().toString();
                String pickupTime = pickupTimeEdit.getText().toString();
                String brandName = brandNameEdit.getText().toString();
                // Each spinner needs a selected item here; placeholder entries such as "Shipment
                // Type" are treated as not chosen in the checks below.
                String service = serviceSpinner.getSelectedItem().toString();
                String product = productSpinner.getSelectedItem().toString();
                String shipmentType = shipmentTypeSpinner.getSelectedItem().toString();
                String pickupPin = pickupPinEdit.getText().toString();
                String bookingType = bookingTypeSpinner.getSelectedItem().toString();
                String customerPin = customerPinEdit.getText().toString();
                // Checks run in this order and stop at the first failure, so only one field is
                // flagged per tap; with both shipment type and weight missing, only the shipment
                // type is flagged.
                if (shipmentType.isEmpty() || shipmentType.equals("Shipment Type")) {
                    // A Spinner has no setError of its own, so the error goes on its selected
                    // view, which this cast assumes is a TextView; the placeholder text is
                    // replaced by the message in red.
                    TextView errorText = (TextView) shipmentTypeSpinner.getSelectedView();
                    errorText.requestFocus();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Shipment Type is required");
                } else if (weight.isEmpty()) {
                    weightEdit.setError("Weight is required");
                    weightEdit.requestFocus();
                } else if (pickupLocation.isEmpty()) {
                    pickupLocationEdit.setError("Pick Up Location is required");
                    pickupLocationEdit.requestFocus();
                } else if (dropLocation.isEmpty()) {
                    dropLocationEdit.setError("Drop Location is required");
                    dropLocationEdit.requestFocus();
                } else if (pickupDate.isEmpty()) {
                    // The field is made focusable in touch mode so requestFocus can reach it and
                    // show the error; picking a date turns this off again.
                    pickupDateEdit.setFocusableInTouchMode(true);
                    pickupDateEdit.setError("Pick Up Date is required");
                    pickupDateEdit.requestFocus();
                } else if (pickupTime.isEmpty()) {
                    pickupTimeEdit.setFocusableInTouchMode(true);
                    pickupTimeEdit.setError("Pick Up Time is required");
                    pickupTimeEdit.requestFocus();
                } else if (service.isEmpty()) {
                    TextView errorText = (TextView) serviceSpinner.getSelectedView();
                    errorText.requestFocus();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Acme Services is required");
                } else if (product.isEmpty() || product.equals("Microsafe Product")) {
                    TextView errorText = (TextView) productSpinner.getSelectedView();
                    errorText.requestFocus();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Acme Product is required");
                } else if (pickupPin.isEmpty()) {
                    pickupPinEdit.setError("Pick Pin is required");
                    pickupPinEdit.requestFocus();
                } else if (bookingType.isEmpty() || bookingType.equals("Booking Type")) {
                    TextView errorText = (TextView) bookingTypeSpinner.getSelectedView();
                    errorText.requestFocus();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Booking Type is required");
                } else if (customerPin.isEmpty()) {
                    customerPinEdit.setError("Customer Pin is required");
                    customerPinEdit.requestFocus();
                } else {
                    // The dialog is stored before the request starts because showResult cancels
                    // it; the true argument makes its progress indeterminate.
                    progressDialog = ProgressDialog.show(ShipmentInformationActivity.this, "",
                            "Sending Data to server ... Please Wait.", true);
                    submitShipment(weight, pickupLocation, dropLocation, pickupDate,
                            pickupTime, brandName, service, product, shipmentType, pickupPin,
                            bookingType, customerPin);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                handled = true;
                break;
            }
        default: {
            handled = super.onOptionsItemSelected(item);
        }
        }
        return handled;
    }

    public void setDate(final View view) {
        final Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Builds MM/dd/yyyy with a one-based month; month 2 and day 7 give "03/07/"
                // followed by the year. setseTime splits this exact layout, so the two must change
                // together.
                String date = String.format("%02d", (month + 1)) + "/" + String.format("%02d", day) + "/" + year;
                pickupDateEdit.setText(date);
                pickupDateEdit.setFocusableInTouchMode(false);
                pickupDateEdit.setError(null);
            }
        }, selectedYear, selectedMonth, selectedDay);
        // A minimum one second before now keeps today selectable while blocking earlier days.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    public void setseTime(final View view) {
        String selectedDate = pickupDateEdit.getText().toString().trim();
        // Without a date there is nothing to compare with today, so the user is sent to the date
        // field first.
        if (selectedDate.isEmpty()) {
            pickupDateEdit.setFocusableInTouchMode(true);
            pickupDateEdit.setError("First Select Pick Up Date");
            pickupDateEdit.requestFocus();
        } else {
            // The date is stored as MM/dd/yyyy; the limited picker is used when it is today
            String parts[] = selectedDate.split("/");
            Calendar calendar = Calendar.getInstance();
            // The parts come from the text written in onDateSet; "03/07/..." gives month 3,
            // compared with Calendar.MONTH plus one because Calendar months start at zero.
            if (calendar.get(Calendar.DAY_OF_MONTH) == Integer.valueOf(parts[1])
                    && calendar.get(Calendar.MONTH) + 1 == Integer.valueOf(parts[0])
                    && calendar.get(Calendar.YEAR) == Integer.valueOf(parts[2])) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // For today the picker is a TimePickerWithTitle seeded with the current hour and
                // minute and given setMinTime with the same values; later dates use a plain
                // TimePickerDialog without that call.
                final TimePickerWithTitle timePickerWithTitle = new TimePickerWithTitle(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // Stores 24-hour HH:mm to match the true is24HourView argument; hour 9 and
                        // minute 5 give "09:05".
                        String time = String.format("%02d:%02d", hour, minute);
                        pickupTimeEdit.setText(time);
                        pickupTimeEdit.setFocusableInTouchMode(false);
                        pickupTimeEdit.setError(null);
                    }
                }, hour, minute, true);
                timePickerWithTitle.setTitle("Select Time");
                timePickerWithTitle.setMinTime(hour, minute);
                timePickerWithTitle.show();
            } else {
                // Any other date opens the picker at the current time with no minimum set.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String time = String.format("%02d:%02d", hour, minute);
                        pickupTimeEdit.setText(time);
                        pickupTimeEdit.setFocusableInTouchMode(false);
                        pickupTimeEdit.setError(null);
                    }
                }, hour, minute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        }

    }
}
