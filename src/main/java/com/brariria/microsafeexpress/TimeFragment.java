/*
 * Fills three spinners with the distinct from, to and weight values of the rate table. On each
 * button press it looks up one row and writes one line per service offered. byWeight picks the
 * mode: it shows or hides the weight row, selects the lookup, and decides whether each line shows
 * the price or the transit time.
 */
package com.brariria.microsafeexpress;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The Time tab: for the chosen route, each service offered on it with its transit time.
 * RateFragment reuses it with the weight row and the prices.
 */
public class TimeFragment extends Fragment {

    /**
     * Set in a subclass constructor, so it is fixed before onCreateView reads it.
     */
    protected boolean byWeight = false;

    private SQLiteDatabase database;
    private Spinner fromSpinner;
    private Spinner toSpinner;
    private Spinner weightSpinner;
    private TextView resultText;

    private Spinner bindSpinner(View view, int id, String column) {
        Spinner spinner = (Spinner) view.findViewById(id);
        // The spinner lists whatever the table holds, in sorted order; an empty table leaves it
        // empty.
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                RateRepository.distinct(database, column)));
        return spinner;
    }

    private void calculate() {
        // getSelectedItem is null on an empty spinner, so this needs at least one value.
        String from = fromSpinner.getSelectedItem().toString();
        String to = toSpinner.getSelectedItem().toString();
        // Without a weight, the first row of the route by id stands for the route.
        RateEntry entry = byWeight
                ? RateRepository.findRate(database, from, to, weightSpinner.getSelectedItem().toString())
                : RateRepository.findRoute(database, from, to);
        // Cleared first, so a failed lookup leaves no old result on screen.
        resultText.setText("");
        if (entry == null) {
            Toast.makeText(getActivity(), "No rate found for this route", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each service is a name column followed by its price and its transit time
        StringBuilder text = new StringBuilder();
        // name runs 3, 6, 9, 12, 15. Example: with byWeight false and name 3, the line takes slot
        // 5, the transit time; with byWeight true it takes slot 4, the price.
        for (int name = 3; name < entry.columns.length; name += 3) {
            // An empty name means the route lacks that service, so it is skipped; a null name
            // would throw here.
            if (!entry.getColumn(name).isEmpty()) {
                text.append(entry.getColumn(name)).append(": ")
                        .append(entry.getColumn(byWeight ? name + 1 : name + 2)).append('\n');
            }
        }
        // trim drops the last newline, and a row with no named service shows nothing.
        resultText.setText(text.toString().trim());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculate, container, false);
        database = ((App) getActivity().getApplication()).getDatabase();
        fromSpinner = bindSpinner(view, R.id.from_loc, "fromLoc");
        toSpinner = bindSpinner(view, R.id.to_loc, "toLoc");
        // Bound even on the Time tab, where its row is hidden, so the field is never null when
        // calculate reads it.
        weightSpinner = bindSpinner(view, R.id.weight, "weight");
        view.findViewById(R.id.weight_row).setVisibility(byWeight ? View.VISIBLE : View.GONE);
        resultText = (TextView) view.findViewById(R.id.result);
        view.findViewById(R.id.btn_calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });
        return view;
    }
}
