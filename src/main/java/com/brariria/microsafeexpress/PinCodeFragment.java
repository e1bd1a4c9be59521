package com.brariria.microsafeexpress;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the pin codes that LocateUsActivity puts in the arguments. A tap stores the search that
 * LocateUsDetailActivity.loadLocations reads, then opens that screen.
 */
public class PinCodeFragment extends ListFragment {

    // The argument that holds the list, and the kind of search a tap stores under "what"
    protected String listKey = "pinCodeList";
    protected String what = "pincode";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getArguments().getStringArrayList(listKey)));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString("what", what)
                .putString("pincode", (String) listView.getItemAtPosition(position))
                .apply();
        IntentLauncher.launchActivity(getActivity(), LocateUsDetailActivity.class);
    }
}
