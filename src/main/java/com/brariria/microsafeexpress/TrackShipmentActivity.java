/*
 * Looks up one shipment by docket ID through a Retrofit call obtained from ApiClient and shows it
 * as a single record in a RecyclerView. The submit listener checks the trimmed ID, opens a
 * progress dialog and calls fetchShipment. Its asynchronous callback cancels that dialog, rebuilds
 * shipmentList from the JSON reply and calls showResults. showResults hides the input scroll view,
 * shows the result layout and attaches a fresh ShipmentRecordAdapter. A non-successful reply shows
 * a message and still calls showResults with an empty list, while a network failure only shows a
 * message.
 */
package com.brariria.microsafeexpress;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import retrofit2.Response;

import com.brariria.microsafeexpress.api.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TrackShipmentActivity extends AppCompatActivity {
    /**
     * resultScroll holds the input area and resultLayout the results; showResults swaps their
     * visibility and nothing in this class swaps them back.
     */
    private NestedScrollView resultScroll;
    private RelativeLayout resultLayout;
    private EditText docketIdEdit;
    private RecyclerView shipmentRecyclerView;
    private ShipmentRecordAdapter shipmentAdapter;
    /**
     * Replaced by a new list on each response, so it holds at most one record.
     */
    private List<ShipmentRecord> shipmentList;
    private ProgressDialog progressDialog;


    private void fetchShipment(String docketId) {
        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so views can be changed in them.
        retrofit2.Call<com.google.gson.JsonObject> call = ApiClient.getService().trackShipment(docketId);
        call.enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                try {
                    // Cancelling first closes the dialog even when the parsing below throws.
                    progressDialog.cancel();
                    Log.e("News", String.valueOf(response.body()));
                    // The list is reset before the success check, so a failed reply leads to an
                    // empty result list.
                    shipmentList = new ArrayList<>();
                    if (response.isSuccessful()) {
                        // The reply must be a single JSON object; a failed one has no body. A
                        // missing key throws, and the catch at the end skips showResults, so the
                        // input area stays visible.
                        JSONObject jsonRESULTS = new JSONObject(response.body().toString());
                        String weight = jsonRESULTS.getString("Weight");
                        String bookingDate = jsonRESULTS.getString("booking_date");
                        String deliveryDate = jsonRESULTS.getString("delivery_date");
                        // Server dates are read as yyyy-MM-dd'T'HH:mm:ss and shown as dd-MM-yyyy
                        // in the device's default locale and time zone, so the time of day is
                        // dropped.
                        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date parsedBookingDate = null;
                        Date parsedDeliveryDate = null;
                        try {
                            // A ParseException leaves the Date null; formatting null then throws,
                            // the outer catch swallows it, and no results are shown.
                            parsedBookingDate = serverFormat.parse(bookingDate);
                        } catch (ParseException exception) {
                            exception.printStackTrace();
                        }
                        try {
                            parsedDeliveryDate = serverFormat.parse(deliveryDate);
                        } catch (ParseException exception) {
                            exception.printStackTrace();
                        }
                        bookingDate = dayFormat.format(parsedBookingDate);
                        deliveryDate = dayFormat.format(parsedDeliveryDate);
                        String cNote = jsonRESULTS.getString("cnote");
                        String fromCity = jsonRESULTS.getString("from_city");
                        String mode = jsonRESULTS.getString("mode");
                        String pcs = jsonRESULTS.getString("pcs");
                        String receiverName = jsonRESULTS.getString("reciever_name");
                        String senderName = jsonRESULTS.getString("sender_name");
                        String toCity = jsonRESULTS.getString("to_city");
                        // Values go in by position with the heading first, so their order must
                        // follow the ShipmentRecord constructor.
                        shipmentList.add(new ShipmentRecord("Shipment Information", bookingDate,
                                weight, cNote, deliveryDate, fromCity, mode, pcs,
                                receiverName, senderName, toCity));
                    } else {
                        // This branch reports the missing record twice, as a toast and through
                        // showMessage.
                        Toast.makeText(TrackShipmentActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                        showMessage("No Shipment Found...");
                    }
                    // Runs for both branches, so a failed reply still switches to the results
                    // area.
                    showResults();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                Log.d("onFailure", t.toString());
                showMessage("Please Try Again After Some Time..");
                progressDialog.cancel();
            }
        });
    }

    private void showMessage(String message) {
        com.a.a.c.a(this, null);
        com.a.a.c.a(com.a.a.d.SUCCESS);
        com.a.a.c.a(message);
        com.a.a.c.a(com.a.a.b_2.CUSTOM, 4000);
        com.a.a.c.a(true);
        com.a.a.c.a(com.a.a.a_2.CENTER);
        com.a.a.c.a();
    }

    private void showResults() {
        resultScroll.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // A new adapter and layout manager are attached on every call over the current list.
        shipmentAdapter = new ShipmentRecordAdapter(shipmentList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        shipmentRecyclerView.setLayoutManager(linearLayoutManager);
        shipmentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        shipmentRecyclerView.setAdapter(shipmentAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_shipment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        resultScroll = (NestedScrollView) findViewById(R.id.docker_data_layout_main);
        resultLayout = (RelativeLayout) findViewById(R.id.docker_data_layout);
        shipmentRecyclerView = (RecyclerView) findViewById(R.id.docker_data);
        docketIdEdit = (EditText) findViewById(R.id.docker_id);
        findViewById(R.id.docker_id_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the trimmed ID is checked and sent, so spaces alone count as empty.
                String docketId = docketIdEdit.getText().toString().trim();
                if (docketId.isEmpty()) {
                    docketIdEdit.setError("Docker Id is required");
                    docketIdEdit.requestFocus();
                } else {
                    // The dialog must exist before fetchShipment because both callbacks cancel it.
                    progressDialog = ProgressDialog.show(TrackShipmentActivity.this, "", "Getting Data From server ... Please Wait.", true);
                    fetchShipment(docketId);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home: {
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
}
