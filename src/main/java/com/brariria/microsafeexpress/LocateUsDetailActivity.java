/*
 * Shows delivery locations matching a search saved in shared preferences, in a RecyclerView list.
 * If the location table is empty, onCreate first runs LoadLocationsTask, which reads the bundled
 * CSV on a worker thread and inserts each row through saveLocation. Otherwise it queries at once.
 * loadLocations runs on the main thread in both cases, and it chooses a pincode or keyword query
 * from the "what" preference. A single ProgressDialog field is shared by onCreate,
 * importLocations, the task and loadLocations, so it must be assigned before loadLocations runs.
 */
package com.brariria.microsafeexpress;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocateUsDetailActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate or importLocations and cancelled in loadLocations, so both paths show
     * it before any query.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced wholesale by the DAO result in loadLocations; the initial empty list is never
     * displayed.
     */
    private List<LocationEntry> locations = new ArrayList<>();
    private App application;
    private RelativeLayout dataLayout;
    private RecyclerView recyclerView;
    private LocationAdapter adapter;
    /**
     * Called only by loadLocations when the query returns no rows; the message text is passed in
     * the third call.
     */
    private void showMessage(String msg) {
        com.a.a.c.a(this, null);
        com.a.a.c.a(com.a.a.d.SUCCESS);
        com.a.a.c.a(msg);
        com.a.a.c.a(com.a.a.b_2.CUSTOM, 4000);
        com.a.a.c.a(true);
        com.a.a.c.a(com.a.a.a_2.CENTER);
        com.a.a.c.a();
    }


    /**
     * Imports the raw resource R.raw.list. The dialog must be assigned before
     * the task starts, because onPostExecute and loadLocations both cancel it.
     */
    private void importLocations() {
        progressDialog = ProgressDialog.show(LocateUsDetailActivity.this, "", "Getting Data From server ... Please Wait.", true);
        new LoadLocationsTask().execute();
    }


    private void loadLocations() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "what" selects the query mode, and the "pincode" key supplies the search text in both
        // modes. For example, what="pincode" with pincode="600001" calls findByPincode(db,
        // "600001"), while any other value, including the empty default, calls findByKeyword with
        // that same stored text.
        String what = prefs.getString("what", "");
        String searchTerm = prefs.getString("pincode", "");
        if (what.equals("pincode")) {
            locations = LocationDao.findByPincode(application.getDatabase(), searchTerm);
        } else {
            locations = LocationDao.findByKeyword(application.getDatabase(), searchTerm);

        }


        // Each branch cancels the dialog first, so the spinner is gone whether rows were found or
        // not.
        if (locations.size() > 0) {
            progressDialog.cancel();

            // The adapter wraps the list just returned, and the layout manager and animator are
            // set before the adapter is attached.
            adapter = new LocationAdapter(locations);
            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(llm);

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

        } else {
            progressDialog.cancel();
            showMessage("No Location  Found...");
            // Leave the screen shortly after showing the message
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LocateUsDetailActivity.this.onBackPressed();
                }
            }, 500);



        }

    }

    /**
     * Runs on the LoadLocationsTask worker thread once per CSV line, and is synchronized on the
     * activity. The array needs at least 18 fields (indexes 0 to 17); a shorter line throws
     * ArrayIndexOutOfBoundsException. The return value is always an empty string.
     */
    public synchronized String saveLocation(String[] ar) {
        Log.d("size",String.valueOf(ar.length));
        for (int i = 0; i < ar.length; i++) {
            Log.d("val", String.valueOf(ar[i]));
            Log.d("size", "print val");

        }

        Log.d("size",String.valueOf(ar.length));

        LocationEntry locationEntry = new LocationEntry();

            // An empty id column becomes 0. A non-empty, non-numeric one makes Long.valueOf throw
            // NumberFormatException.
            if(ar[0].equals("")){

                locationEntry.setId(0L);}else{
                locationEntry.setId(Long.valueOf(ar[0]));}
            // Both branches of this and each later check store the same text, so each text field
            // ends up equal to its column, empty or not.
            if(ar[1].equals("")){
                locationEntry.setFromLoc("");}else{
                locationEntry.setFromLoc(ar[1]);}
            if(ar[2].equals("")){
                locationEntry.setToLoc("");}else{
                locationEntry.setToLoc(ar[2]);}
            if(ar[3].equals("")){
                locationEntry.setDistrict("");}else{
                locationEntry.setDistrict(ar[3]);}
            if(ar[4].equals("")){
                locationEntry.setState("");}else{
                locationEntry.setState(ar[4]);}
            if(ar[5].equals("")){
                locationEntry.setDistance("");}else{
                locationEntry.setDistance(ar[5]);}
            if(ar[6].equals("")){
                locationEntry.setPin("");}else{
                locationEntry.setPin(ar[6]);}
            if(ar[7].equals("")){
                locationEntry.setPremiumParcel("");}else{
                locationEntry.setPremiumParcel(ar[7]);}
            if(ar[8].equals("")){
                locationEntry.setStandardParcel("");}else{
                locationEntry.setStandardParcel(ar[8]);}
            if(ar[9].equals("")){
                locationEntry.setPremiumDelTime("");}else{
                locationEntry.setPremiumDelTime(ar[9]);}
            if(ar[10].equals("")){
                locationEntry.setExpressDelTime("");}else{
                locationEntry.setExpressDelTime(ar[10]);}
            if(ar[11].equals("")){
                locationEntry.setVendorName("");}else{
                locationEntry.setVendorName(ar[11]);}
            if(ar[12].equals("")){
                locationEntry.setPhoneNo("");}else{
                locationEntry.setPhoneNo(ar[12]);}
            if(ar[13].equals("")){
                locationEntry.setMobile("");}else{
                locationEntry.setMobile(ar[13]);}
            if(ar[14].equals("")){
                locationEntry.setWpNo("");}else{
                locationEntry.setWpNo(ar[14]);}
            if(ar[15].equals("")){
                locationEntry.setEmail("");}else{
                locationEntry.setEmail(ar[15]);}
            if(ar[16].equals("")){
                locationEntry.setAadhar("");}else{
                locationEntry.setAadhar(ar[16]);}
            if(ar[17].equals("")){
                locationEntry.setRemarks("");}else{
                locationEntry.setRemarks(ar[17]);}

        LocationDao.insert(application.getDatabase(), locationEntry);
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_us_detail_layout);
        // The cast needs the manifest's application class to be App; otherwise it throws
        // ClassCastException.
        application = (App) getApplication();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        dataLayout = (RelativeLayout) findViewById(R.id.activity_locateus_data);
        recyclerView = (RecyclerView) findViewById(R.id.activity_locateus_data_view);
         // Rows already present means the CSV was imported earlier, so the query runs
         // synchronously; an empty table takes the background import path instead.
         if(LocationDao.count(application.getDatabase())>0){

         // Must be assigned before loadLocations, which cancels it.
         progressDialog = ProgressDialog.show(LocateUsDetailActivity.this, "", "Getting Data From server ... Please Wait.", true);
            loadLocations();

        }else{
             importLocations();

         }



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow (enabled in onCreate) behaves like the system back button.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // Imports the bundled location list into the database, then shows the results
    class LoadLocationsTask extends AsyncTask<Void, Integer, String> {

        /**
         * getClass() here is the inner task class, so log tags start with "LoadLocationsTask".
         */
        String tag = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(tag + " PreExceute", "On pre Exceute......");
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Log.d(tag + " DoINBackGround", "On doInBackground...");


            // Rows are inserted one at a time as they are read, and the loop ends when readNext() returns
            // null.
            try (InputStream csvfile = getResources().openRawResource(R.raw.list)) {
                // InputStreamReader uses the platform default charset. Closing the resource stream
                // at the end of the try block is the only close, for the readers too.
                BufferedReader br = new BufferedReader(new InputStreamReader(csvfile));
                com.opencsv.CSVReader reader = new com.opencsv.CSVReader(br);

                String[] lineArray = reader.readNext();

                while (lineArray != null) {
                    saveLocation(lineArray);
                    lineArray = reader.readNext();
                }


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only logged by onPostExecute.
            return "You are at PostExecute";
        }

        @Override
        protected void onProgressUpdate(Integer... a) {
            super.onProgressUpdate(a);
            Log.d(tag + " onProgressUpdate", "You are in progress update ... " + a[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(tag + " onPostExecute", "" + result);
            // Closes the dialog shown by importLocations; loadLocations then cancels the
            // same dialog again.
            progressDialog.cancel();
            loadLocations();
        }
    }

}
