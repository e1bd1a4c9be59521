/*
 * Tracks a shipment with two chained requests made through PostTask, whose results come back here
 * as PostCallback calls tagged with a request code. Tapping track checks the docket text and the
 * network, shows the progress bar and starts request 1. For code 1, onSuccess builds the summary
 * dialog in showShipmentDetails and starts request 2 for the same docket. For code 2,
 * showTransitDetails fills that dialog's expandable list and only then shows it. statusDialog is
 * the state shared between the two steps, and onFailure hides the progress bar and shows a generic
 * toast.
 */
package com.brariria.microsafeexpress;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brariria.adapter.ExpandableItemAdapter;
import com.brariria.callback.PostCallback;
import com.brariria.model.ScheduleEntry;
import com.brariria.task.PostTask;
import com.brariria.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackShipmentNew extends AppCompatActivity implements PostCallback{
    /**
     * Read both on the tap and again when request 1 succeeds, so editing it in between changes the
     * docket used for request 2.
     */
    EditText docketEdit;
    /**
     * Built by showShipmentDetails and shown only by showTransitDetails.
     */
    Dialog statusDialog;
    private void showTransitDetails(String transitDetails) {
        try {
            // Expects a JSON array of objects, each holding Trans_date, Time and Status strings; a
            // missing key or a non-array reply is caught below and only logged, and the dialog
            // then stays hidden.
            JSONArray jsonArr = new JSONArray(transitDetails);
            List<ScheduleEntry> transitList = new ArrayList<>();
            for (int i = 0; i < jsonArr.length(); i++) {
                ScheduleEntry entry = new ScheduleEntry();
                entry.setDate(jsonArr.getJSONObject(i).getString("Trans_date"));
                entry.setTime(jsonArr.getJSONObject(i).getString("Time"));
                entry.setStatus(jsonArr.getJSONObject(i).getString("Status"));
                transitList.add(entry);
            }

            ExpandableListView expandableListView = (ExpandableListView) statusDialog.findViewById(R.id.expandable_list);
            List<String> expandableListTitle = new ArrayList<>();
            expandableListTitle.add("Transit Details");
            HashMap<String, List<ScheduleEntry>> expandableListDetail = new HashMap<>();
            // The adapter gets one title, "Transit Details", mapped to the whole entry list; a
            // three-item array gives one key holding three entries.
            expandableListDetail.put(expandableListTitle.get(0), transitList);
            Log.e("trackStatusList", transitList.size() + "");

            ExpandableItemAdapter expandableItemAdapter = new ExpandableItemAdapter(this,expandableListTitle,expandableListDetail);
            expandableListView.setAdapter(expandableItemAdapter);
            expandableItemAdapter.notifyDataSetChanged();
            // This is the only place the dialog is shown, so it appears only after both requests
            // succeed.
            statusDialog.show();

        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
    }

    /**
     * Builds the summary dialog without showing it. Any JSON or view error drops the dialog and is
     * reported as a failure.
     */
    private void showShipmentDetails(String shipmentData) {
        try {
            final JSONObject shipment = new JSONObject(shipmentData);

            statusDialog = new Dialog(this, android.R.style.Theme_Light);
            // requestWindowFeature must come before setContentView, as Android requires.
            statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            statusDialog.setContentView(R.layout.shipment_details);
            Toolbar toolbar = (Toolbar) statusDialog.findViewById(R.id.tool_bar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setTitle("Track Your Shipment");
            TextView txtDocketNo= ((TextView) statusDialog.findViewById(R.id.txt_docket_no));
            // getString throws on any missing key, which sends control to the catch below.
            txtDocketNo.setText(shipment.getString("cnote"));
            TextView txtStatus= ((TextView) statusDialog.findViewById(R.id.txt_docket_status));
            txtStatus.setText(shipment.getString("Status"));
            TextView txtOrigin= ((TextView) statusDialog.findViewById(R.id.txt_origin));
            txtOrigin.setText(shipment.getString("from_city"));
            TextView txtDestination= ((TextView) statusDialog.findViewById(R.id.txt_docket_destination));
            txtDestination.setText(shipment.getString("to_city"));
            TextView txtConsignor= ((TextView) statusDialog.findViewById(R.id.txt_consignor));
            txtConsignor.setText(shipment.getString("sender_name"));
            TextView txtConsignee= ((TextView) statusDialog.findViewById(R.id.txt_consignee));
            txtConsignee.setText(shipment.getString("reciever_name"));
            TextView txtPickupDate= ((TextView) statusDialog.findViewById(R.id.txt_pickup_date));
            // booking_date is shown as received, without reformatting.
            txtPickupDate.setText(shipment.getString("booking_date"));
            TextView txtNoPack= ((TextView) statusDialog.findViewById(R.id.txt_no_of_pack));
            txtNoPack.setText(shipment.getString("pcs"));


        } catch (Exception e) {
            statusDialog = null;
            onFailure(1, shipmentData);
        }
    }

    private void initViews() {
        Button btnTrack = (Button) findViewById(R.id.btn_track);
        docketEdit = (EditText) findViewById(R.id.edt_docket);

        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The docket text is trimmed and encoded before being appended to the URL.
                if (docketEdit.getText().toString().isEmpty()){
                    Toast.makeText(TrackShipmentNew.this, "Please enter docket number", Toast.LENGTH_LONG).show();
                }else {
                    if (NetworkUtils.isNetworkAvailable(TrackShipmentNew.this)) {
                        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                        // The URL is BASE_URL, then TRACKING_URL, then "/?AWBNo=" and the docket;
                        // Uri.encode writes a space as %20, so "AB 12" becomes "AB%2012".
                        String url = getResources().getString(R.string.BASE_URL) + getResources().getString(R.string.TRACKING_URL) + "/?AWBNo=" + Uri.encode(docketEdit.getText().toString().trim());
                        // Request code 1 routes the result to showShipmentDetails in onSuccess.
                        new PostTask(TrackShipmentNew.this,1).execute(url);
                    }else {
                        Toast.makeText(TrackShipmentNew.this, "Please check network connection", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });


    }

    @Override
    public void onSuccess(int rcode, String result) {
        // The bar is hidden first and, for code 1, shown again for the second request, so it stays
        // visible across both.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        if (rcode==1){
            showShipmentDetails(result);
            if (docketEdit.getText().toString().isEmpty()){
                Toast.makeText(this, "Please enter docket number", Toast.LENGTH_LONG).show();
            }else {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    // Same docket and base as request 1, but TRACKING_DETAILS replaces
                    // TRACKING_URL; code 2 routes the result to showTransitDetails.
                    String url = getResources().getString(R.string.BASE_URL) + getResources().getString(R.string.TRACKING_DETAILS) + "/?AWBNo=" + Uri.encode(docketEdit.getText().toString().trim());
                    new PostTask(TrackShipmentNew.this,2).execute(url);
                }else {
                    Toast.makeText(this, "Please check network connection", Toast.LENGTH_LONG).show();
                }
            }

        }else if (rcode==2){
            showTransitDetails(result);
        }
    }

    @Override
    public void onFailure(int rcode, String response) {
        // The code and response are ignored; showShipmentDetails also calls this directly with
        // code 1 when parsing fails.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        Toast.makeText(this, "Something went wrong....", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_shipment_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // The toolbar is only styled and titled, not set as the action bar.
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Track Your Shipment");
        initViews();

    }
}
