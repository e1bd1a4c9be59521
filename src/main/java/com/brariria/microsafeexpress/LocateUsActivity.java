/*
 * Shows pin codes and district names from the locations table in two tabs. On first start the
 * table is empty, so a background task reads the bundled CSV resource row by row into the table
 * through saveRow; later starts skip the import. Either way, onDataLoaded queries the table,
 * closes the progress dialog and only then builds the two fragments, passing each its list as an
 * argument. The pager is attached empty in setupViews and is told about each fragment as it is
 * added.
 */
package com.brariria.microsafeexpress;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocateUsActivity extends android.support.v7.app.AppCompatActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<android.support.v4.app.Fragment> fragments;
    private FragmentTabAdapter pagerAdapter;

    private App app;
    private ProgressDialog progressDialog;

    /**
     * Filled in onDataLoaded before addFragments reads them.
     */
    private ArrayList<String> pinCodes;
    private ArrayList<String> districts;

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        fragments = new ArrayList<>();
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
    }

    private void setupViews() {

        // set toolbar and back navigation
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // set tab listener
        tabLayout.addOnTabSelectedListener(this);

        // set adapter on viewpager
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setOffscreenPageLimit(2);

    }

    /**
     * Tab and fragment are added in pairs so tab positions match page indices;
     * notifyDataSetChanged after each add lets the already attached pager see the new count.
     */
    private void addFragments() {

        // add pin code tab
        Bundle pinBundle = new Bundle();
        // The fragments must read their lists under the keys pinCodeList and distNameList.
        pinBundle.putStringArrayList("pinCodeList", pinCodes);
        PinCodeFragment pinCodeFragment = new PinCodeFragment();
        pinCodeFragment.setArguments(pinBundle);
        tabLayout.addTab(tabLayout.newTab().setText("Pin Code"));
        fragments.add(pinCodeFragment);
        pagerAdapter.notifyDataSetChanged();

        // add location tab
        Bundle districtBundle = new Bundle();
        districtBundle.putStringArrayList("distNameList", districts);
        DistrictFragment districtFragment = new DistrictFragment();
        districtFragment.setArguments(districtBundle);
        tabLayout.addTab(tabLayout.newTab().setText("Location"));
        fragments.add(districtFragment);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread on both paths: directly from onCreate, or from the task's
     * onPostExecute after the import.
     */
    private void onDataLoaded() {

        // load pinCodes
        pinCodes = LocationDao.getPinCodes(app.getDatabase());

        // load districts
        districts = LocationDao.getDistrictNames(app.getDatabase());

        // Closes the dialog shown by onCreate or fetchData; on the import path, finishLoading has
        // already cancelled it once.
        progressDialog.cancel();

        // now add fragments
        addFragments();
    }

    private void fetchData() {

        // Indeterminate and not cancellable by the user, so it stays up until onDataLoaded cancels
        // it.
        progressDialog = ProgressDialog.show(LocateUsActivity.this, "", "Getting Data From server ... Please Wait.", true);
        new LoadDataTask().execute();

    }

    /**
     * Turns one CSV row into a LocationEntry and inserts it; columns map by position, 0 to 17, in
     * the same order as the locations table. It is called from the task's worker thread, and
     * synchronized serialises the calls on this activity. A row with fewer than 18 fields throws
     * ArrayIndexOutOfBoundsException, and the caller ignores the returned string.
     */
    public synchronized String saveRow(String[] s) {

        Log.d("size", String.valueOf(s.length));
        for (int i = 0; i < s.length; i++) {

            Log.d("val", String.valueOf(s[i]));
            Log.d("size", "print val");
        }

        Log.d("size", String.valueOf(s.length));

        LocationEntry entity = new LocationEntry();

        // A blank id becomes 0; any other text must parse as a long, or Long.valueOf throws
        // NumberFormatException, which escapes loadFile because it catches only I/O errors.
        if (s[0].equals("")) {
            entity.setId(0L);
        } else {
            entity.setId(Long.valueOf(s[0]));
        }

        // The remaining columns follow the same pattern, one setter per position: 1 fromLoc, 2
        // toLoc, 3 district, 6 pin, 11 vendor name, and so on up to 17 remarks.
        if (s[1].equals("")) {
            entity.setFromLoc("");
        } else {
            entity.setFromLoc(s[1]);
        }

        if (s[2].equals("")) {
            entity.setToLoc("");
        } else {
            entity.setToLoc(s[2]);
        }

        if (s[3].equals("")) {
            entity.setDistrict("");
        } else {
            entity.setDistrict(s[3]);
        }

        if (s[4].equals("")) {
            entity.setState("");
        } else {
            entity.setState(s[4]);
        }

        if (s[5].equals("")) {
            entity.setDistance("");
        } else {
            entity.setDistance(s[5]);
        }

        if (s[6].equals("")) {
            entity.setPin("");
        } else {
            entity.setPin(s[6]);
        }

        if (s[7].equals("")) {
            entity.setPremiumParcel("");
        } else {
            entity.setPremiumParcel(s[7]);
        }

        if (s[8].equals("")) {
            entity.setStandardParcel("");
        } else {
            entity.setStandardParcel(s[8]);
        }

        if (s[9].equals("")) {
            entity.setPremiumDelTime("");
        } else {
            entity.setPremiumDelTime(s[9]);
        }

        if (s[10].equals("")) {
            entity.setExpressDelTime("");
        } else {
            entity.setExpressDelTime(s[10]);
        }

        if (s[11].equals("")) {
            entity.setVendorName("");
        } else {
            entity.setVendorName(s[11]);
        }

        if (s[12].equals("")) {
            entity.setPhoneNo("");
        } else {
            entity.setPhoneNo(s[12]);
        }

        if (s[13].equals("")) {
            entity.setMobile("");
        } else {
            entity.setMobile(s[13]);
        }

        if (s[14].equals("")) {
            entity.setWpNo("");
        } else {
            entity.setWpNo(s[14]);
        }

        if (s[15].equals("")) {
            entity.setEmail("");
        } else {
            entity.setEmail(s[15]);
        }

        if (s[16].equals("")) {
            entity.setAadhar("");
        } else {
            entity.setAadhar(s[16]);
        }

        if (s[17].equals("")) {
            entity.setRemarks("");
        } else {
            entity.setRemarks(s[17]);
        }

        // Inserts one row per call; loadFile opens no transaction around its loop.
        LocationDao.insert(app.getDatabase(), entity);
        return "";
    }

    // tab selection callbacks

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_locate_us);

        bindViews();
        setupViews();

        app = (App) getApplication();

        // use stored rows if present, otherwise import them from the bundled list
        if (LocationDao.count(app.getDatabase()) > 0) {
            // Shows the same dialog as fetchData, so onDataLoaded, which always cancels it, has a
            // dialog to close.
            progressDialog = ProgressDialog.show(LocateUsActivity.this, "", "Getting Data From server ... Please Wait.", true);
            onDataLoaded();
        } else {
            fetchData();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Runs the CSV import off the main thread; the protected helpers do the work and the overrides
     * only forward to them, so the callbacks keep AsyncTask's order: onPreExecute, then
     * doInBackground on a worker thread, then onPostExecute on the main thread.
     */
    class LoadDataTask extends AsyncTask<Void, Integer, String> {

        String tag = getClass().getSimpleName();

        protected String loadFile(Void... voids) {

            Log.d(tag + " DoINBackGround", "On doInBackground...");

            // try-with-resources closes the raw stream even if reading fails; the readers wrap
            // that stream and are not closed on their own.
            try (InputStream file = getResources().openRawResource(R.raw.list)) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(file));
                com.opencsv.CSVReader csvReader = new com.opencsv.CSVReader(reader);

                // readNext returns null at the end of the resource, which ends the loop.
                for (String[] row = csvReader.readNext(); row != null; row = csvReader.readNext()) {
                    saveRow(row);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returned whether or not reading failed, so onPostExecute always calls onDataLoaded,
            // which then queries whatever rows were saved.
            return "You are at PostExecute";
        }

        protected void finishLoading(String result) {
            super.onPostExecute(result);

            Log.d(tag + " onPostExecute", "" + result);

            // Cancels the dialog; onDataLoaded then reads the freshly saved rows and builds the
            // tabs.
            progressDialog.cancel();
            onDataLoaded();
        }

        protected void reportProgress(Integer... values) {
            super.onProgressUpdate(values);

            // Logs only the first value passed in.
            Log.d(tag + " onProgressUpdate", "You are in progress update ... " + values[0]);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return loadFile(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            finishLoading(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(tag + " PreExceute", "On pre Exceute......");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }
    }
}
