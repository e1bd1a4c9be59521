/*
 * Home screen with a navigation drawer, an image slider and four text shortcuts that open other
 * activities. When the location table is empty, onCreate shows a ProgressDialog and starts
 * LoadLocationListTask. Its onPostExecute starts LoadRateListTask, whose onPostExecute cancels the
 * dialog, so the dialog stays up until both CSV imports finish. The drawer and the options menu
 * both dispatch to activity launches, sharing, rating or callCompany. callCompany checks the
 * CALL_PHONE permission and otherwise calls requestCallPermission, whose callbacks either call
 * callCompany again, ask again or finish the activity.
 */
package com.brariria.microsafeexpress;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;
    SliderLayout slider;
    TextView trackShipmentText;
    TextView calcText;
    TextView locateText;
    TextView pickupText;

    private App app;
    /**
     * Assigned only when onCreate starts the import chain, and cancelled only at the end of
     * LoadRateListTask, which runs only in that chain.
     */
    private ProgressDialog progressDialog;

    /**
     * Logs the granted or denied state of each checked permission and returns true only for
     * PERMISSION_GRANTED.
     */
    private boolean hasPermission(Context context, String permission) {
        int permissionState = context.checkCallingOrSelfPermission(permission);
        Log.v("", "permission: " + permission + " = \t\t" + ((permissionState == PackageManager.PERMISSION_GRANTED) ? "GRANTED" : "DENIED"));
        return (permissionState == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Checks every permission without stopping at the first denial, so each one is logged. It
     * returns true for an empty argument list.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                allGranted = false;
            }
        }
        return allGranted;
    }

    private void loadRateList() {
        new LoadRateListTask().execute();
    }

    private void loadLocationList() {
        new LoadLocationListTask().execute();
    }

    /**
     * Any exception from startActivity is swallowed, for example ActivityNotFoundException when no
     * app accepts a text/plain send, so the tap then does nothing.
     */
    private void shareApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Check out The Swiftparcel app for Android.");
            intent.putExtra(Intent.EXTRA_TEXT, "\nHi,\n" +
                    "I am using The Swiftparcel app. Why don't you check it out on your phone?\n\n" + "https://play.google.com/store/apps/details?id=in.billiontags.microsafeexpress" + " \n\n");
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void rateApp() {

        // The positive button builds the store URI as prefix plus getPackageName(); Cancel just
        // dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("Rate application").setMessage("Please, rate the app at Playstore")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getApplication() != null) {
                            // Open the store app if installed, otherwise the web store
                            String url = "market://details?id=";
                            try {
                                getPackageManager().getPackageInfo("com.android.vending", 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                url = "https://play.google.com/store/apps/details?id=";
                            }
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + getPackageName())));
                        }
                    }
                })
                .setNegativeButton("CANCEL", null).show();

    }

    private void requestCallPermission() {
        com.b.a.a.d.a(this, Manifest.permission.CALL_PHONE).b(new com.b.a.a.a.d() {
            @Override
            public void a(com.b.a.a.d request, List<String> permissions) {
                callCompany();
            }

            @Override
            public void a(com.b.a.a.d request, List<String> permissions, List<String> doNotAskAgainPermissions) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setCancelable(false);
                builder.setTitle("Required Permissions")
                        .setMessage("Please accept  permissions for Using Phone Call")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Ok starts the same chain again, which can lead back to this
                                // dialog.
                                requestCallPermission();
                            }
                        })
                        .setNegativeButton("Exit ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Exit closes MainActivity itself, not just the dialog.
                                finish();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                // The break limits this to one toast and one request.a() call, however
                // many names the list holds. An empty list skips both.
                for (String doNotAskAgainPermission : doNotAskAgainPermissions) {
                    Toast.makeText(MainActivity.this, "Please Give Permission to Phone Call..", Toast.LENGTH_SHORT).show();
                    request.a();
                    break;
                }
            }

        });

    }

    /**
     * Both the hasPermissions check and the ActivityCompat check must pass before ACTION_CALL is
     * started. ACTION_CALL without CALL_PHONE makes startActivity throw SecurityException, so
     * every path that fails a check goes to requestCallPermission instead.
     */
    private void callCompany() {
        if (hasPermissions(getApplicationContext(), Manifest.permission.CALL_PHONE)) {
            // A tel: URI makes ACTION_CALL dial the number directly, with no dialer screen to
            // confirm it.
            Uri number = Uri.parse("tel:" + "+910000000000");

            Intent myCallIntent = new Intent(Intent.ACTION_CALL, number);

            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                requestCallPermission();
                return;
            }

            startActivity(myCallIntent);
        } else {

            requestCallPermission();
        }
    }

    /**
     * Runs on the LoadRateListTask worker thread once per CSV line, and shares the activity lock
     * with saveLocation. All 18 columns are copied verbatim with no empty checks or parsing, so
     * only a line with fewer than 18 fields fails, with ArrayIndexOutOfBoundsException.
     */
    public synchronized String saveRate(String[] ar) {

        Log.d("size", String.valueOf(ar.length));

        RateEntry rateEntry = new RateEntry();

        rateEntry.setColumn0(ar[0]);
        rateEntry.setColumn1(ar[1]);
        rateEntry.setColumn2(ar[2]);
        rateEntry.setColumn3(ar[3]);
        rateEntry.setColumn4(ar[4]);
        rateEntry.setColumn5(ar[5]);
        rateEntry.setColumn6(ar[6]);
        rateEntry.setColumn7(ar[7]);
        rateEntry.setColumn8(ar[8]);
        rateEntry.setColumn9(ar[9]);
        rateEntry.setColumn10(ar[10]);
        rateEntry.setColumn11(ar[11]);
        rateEntry.setColumn12(ar[12]);
        rateEntry.setColumn13(ar[13]);
        rateEntry.setColumn14(ar[14]);
        rateEntry.setColumn15(ar[15]);
        rateEntry.setColumn16(ar[16]);
        rateEntry.setColumn17(ar[17]);

        // Each line becomes its own insert; the loop in LoadRateListTask only calls this method.
        RateRepository.insert(app.getDatabase(), rateEntry);
        return "";
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Returning true tells NavigationView the item was handled. Unknown items fall back to the
        // superclass options handler.
        boolean retVal = true;
        switch (menuItem.getItemId()) {
            case R.id.nav_track_shipment:
                IntentLauncher.launchActivity(this, TrackShipmentNew.class);
                break;
            case R.id.nav_calc:
                IntentLauncher.launchActivity(this, CalculateRateTimeActivity.class);

                break;
            case R.id.nav_locateus:
                IntentLauncher.launchActivity(this, LocateUsActivity.class);

                break;
            case R.id.nav_home_contus:
                // The drawer's contact item reuses the same permission-checked call path as the
                // toolbar action.
                callCompany();
                break;
            case R.id.nav_share:
                shareApp();
                break;
            case R.id.nav_req_picup:
                IntentLauncher.launchActivity(this, ShipmentInformationActivity.class);
                break;
            case R.id.nav_rate_us:
                rateApp();
                break;
            default:
                retVal = super.onOptionsItemSelected(menuItem);
                break;
        }
        return retVal;
    }

    /**
     * Runs on the LoadLocationListTask worker thread and matches the row mapping in
     * LocateUsDetailActivity. It requires at least 18 fields and always returns an empty string.
     */
    public synchronized String saveLocation(String[] ar) {
        Log.d("size", String.valueOf(ar.length));
        LocationEntry locationEntry = new LocationEntry();

        // An empty id column becomes 0. Non-numeric text makes Long.valueOf throw
        // NumberFormatException on the worker thread.
        if (ar[0].equals("")) {

            locationEntry.setId(0L);
        } else {
            locationEntry.setId(Long.valueOf(ar[0]));
        }
        // Both branches of this and each later check store the same text, so each field equals its
        // column.
        if (ar[1].equals("")) {
            locationEntry.setFromLoc("");
        } else {
            locationEntry.setFromLoc(ar[1]);
        }
        if (ar[2].equals("")) {
            locationEntry.setToLoc("");
        } else {
            locationEntry.setToLoc(ar[2]);
        }
        if (ar[3].equals("")) {
            locationEntry.setDistrict("");
        } else {
            locationEntry.setDistrict(ar[3]);
        }
        if (ar[4].equals("")) {
            locationEntry.setState("");
        } else {
            locationEntry.setState(ar[4]);
        }
        if (ar[5].equals("")) {
            locationEntry.setDistance("");
        } else {
            locationEntry.setDistance(ar[5]);
        }
        if (ar[6].equals("")) {
            locationEntry.setPin("");
        } else {
            locationEntry.setPin(ar[6]);
        }
        if (ar[7].equals("")) {
            locationEntry.setPremiumParcel("");
        } else {
            locationEntry.setPremiumParcel(ar[7]);
        }
        if (ar[8].equals("")) {
            locationEntry.setStandardParcel("");
        } else {
            locationEntry.setStandardParcel(ar[8]);
        }
        if (ar[9].equals("")) {
            locationEntry.setPremiumDelTime("");
        } else {
            locationEntry.setPremiumDelTime(ar[9]);
        }
        if (ar[10].equals("")) {
            locationEntry.setExpressDelTime("");
        } else {
            locationEntry.setExpressDelTime(ar[10]);
        }
        if (ar[11].equals("")) {
            locationEntry.setVendorName("");
        } else {
            locationEntry.setVendorName(ar[11]);
        }
        if (ar[12].equals("")) {
            locationEntry.setPhoneNo("");
        } else {
            locationEntry.setPhoneNo(ar[12]);
        }
        if (ar[13].equals("")) {
            locationEntry.setMobile("");
        } else {
            locationEntry.setMobile(ar[13]);
        }
        if (ar[14].equals("")) {
            locationEntry.setWpNo("");
        } else {
            locationEntry.setWpNo(ar[14]);
        }
        if (ar[15].equals("")) {
            locationEntry.setEmail("");
        } else {
            locationEntry.setEmail(ar[15]);
        }
        if (ar[16].equals("")) {
            locationEntry.setAadhar("");
        } else {
            locationEntry.setAadhar(ar[16]);
        }
        if (ar[17].equals("")) {
            locationEntry.setRemarks("");
        } else {
            locationEntry.setRemarks(ar[17]);
        }

        LocationDao.insert(app.getDatabase(), locationEntry);
        return "";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the drawer toggle icon follows the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Needs App to be the manifest's application class, or the cast throws ClassCastException.
        app = (App) getApplication();
        // First launch: import the bundled location and rate lists
        if (LocationDao.count(app.getDatabase()) <= 0) {
            // Shown before the task starts so that LoadRateListTask.onPostExecute has a dialog to
            // cancel. When locations already exist, neither task runs, so the rate list is also
            // not re-imported.
            progressDialog = ProgressDialog.show(MainActivity.this, "", "Getting Data From server ... Please Wait.", true);
            loadLocationList();
        }


        drawerLayout = (DrawerLayout) findViewById(R.id.layout_drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
        trackShipmentText = (TextView) findViewById(R.id.txt_track);
        calcText = (TextView) findViewById(R.id.txt_calc);
        locateText = (TextView) findViewById(R.id.txt_locate);
        pickupText = (TextView) findViewById(R.id.txt_pickup);
        // The toggle binds the drawer to the toolbar's navigation button; the string ids are its
        // accessibility descriptions.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.drawer_close);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // A TextView in the app's sky blue colour replaces the default action bar title.
        TextView tv = new TextView(this);

        RelativeLayout.LayoutParams relLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(relLayoutParam);

        tv.setText(R.string.app_name1);
        tv.setTextColor(getResources().getColor(R.color.skyblue));
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(19);
        // setDisplayOptions(int) replaces all display flags at once, so only the custom view is
        // shown; title and home flags are cleared.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(tv);


        // syncState after registering the listener makes the indicator match the drawer's current
        // open or closed state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        slider = (SliderLayout) findViewById(R.id.slider);
        // Six bundled drawables, added in slider order.
        slider.addSlider(new com.daimajia.slider.library.SliderTypes.DefaultSliderView(this).image(R.drawable.slider1));
        slider.addSlider(new com.daimajia.slider.library.SliderTypes.DefaultSliderView(this).image(R.drawable.slider2));
        slider.addSlider(new com.daimajia.slider.library.SliderTypes.DefaultSliderView(this).image(R.drawable.slider3));
        slider.addSlider(new com.daimajia.slider.library.SliderTypes.DefaultSliderView(this).image(R.drawable.slider4));
        slider.addSlider(new com.daimajia.slider.library.SliderTypes.DefaultSliderView(this).image(R.drawable.slider5));
        slider.addSlider(new com.daimajia.slider.library.SliderTypes.DefaultSliderView(this).image(R.drawable.slider6));


        // The four shortcuts open the same activities as the matching drawer items.
        trackShipmentText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IntentLauncher.launchActivity(MainActivity.this, TrackShipmentNew.class);
            }
        });
        calcText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IntentLauncher.launchActivity(MainActivity.this, CalculateRateTimeActivity.class);
            }
        });
        locateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IntentLauncher.launchActivity(MainActivity.this, LocateUsActivity.class);
            }
        });
        pickupText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IntentLauncher.launchActivity(MainActivity.this, ShipmentInformationActivity.class);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean retVal = true;
        switch (menuItem.getItemId()) {
            // The settings menu item places a call through callCompany, like the drawer's contact
            // item.
            case R.id.action_settings:
                callCompany();
                break;
            case android.R.id.home:
                // Opens the drawer from the start edge, which is left or right depending on layout
                // direction.
                drawerLayout.openDrawer(Gravity.START);
                break;
            default:
                retVal = super.onOptionsItemSelected(menuItem);
                break;
        }
        return retVal;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Syncs the toggle again once creation has finished, in the overload that also receives
        // the persistent state bundle.
        drawerToggle.syncState();
    }

    // Imports the bundled location list, then starts the rate list import
    class LoadLocationListTask extends AsyncTask<Void, Integer, String> {

        String tag = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(tag + " PreExceute", "On pre Exceute......");
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Log.d(tag + " DoINBackGround", "On doInBackground...");


            // The stream is closed when the try block ends. IO errors are only logged, and
            // onPostExecute still starts the rate import.
            try (InputStream csvfile = getResources().openRawResource(R.raw.list)) {
                BufferedReader br = new BufferedReader(new InputStreamReader(csvfile));
                com.opencsv.CSVReader reader = new com.opencsv.CSVReader(br);

                String[] lineArray = reader.readNext();

                while (lineArray != null) {
                    // saveLocation is synchronized on the activity, so inserts never overlap with
                    // another import's saveRate or saveLocation call.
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
            // Starting the rate import here, on the main thread, keeps the two imports strictly
            // one after the other and keeps the dialog open between them.
            loadRateList();
        }
    }

    // Imports the bundled rate list and closes the progress dialog
    class LoadRateListTask extends AsyncTask<Void, Integer, String> {

        String tag = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(tag + " PreExceute", "On pre Exceute......");
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Log.d(tag + " DoINBackGround", "On doInBackground...");


            // Reads the separate ratelist resource. Each parsed line, from the first onward, goes
            // to saveRate.
            try (InputStream csvfile = getResources().openRawResource(R.raw.ratelist)) {
                BufferedReader br = new BufferedReader(new InputStreamReader(csvfile));
                com.opencsv.CSVReader reader = new com.opencsv.CSVReader(br);

                String[] lineArray = reader.readNext();

                while (lineArray != null) {
                    saveRate(lineArray);
                    lineArray = reader.readNext();
                }


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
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
            // Closes the dialog shown in onCreate. It only runs at the end of the import chain,
            // when progressDialog has been assigned.
            progressDialog.cancel();

        }
    }

}
