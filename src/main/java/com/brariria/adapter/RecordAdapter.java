/*
 * Shows a list of records in a RecyclerView, one text row each. Subclasses supply describe to turn
 * a record into text, usually built with lines, and onBindViewHolder puts that text on the row.
 * The list is kept by reference, so its size and contents are read again on every count and bind.
 */
package com.brariria.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brariria.microsafeexpress.R;

import java.util.List;

/**
 * A list of records, each shown in one text row that describe builds.
 */
public abstract class RecordAdapter<T> extends RecyclerView.Adapter<RecordAdapter.RowHolder> {

    /**
     * Not copied: whoever changes this list must notify the adapter.
     */
    private List<T> records;

    protected RecordAdapter(List<T> records) {
        this.records = records;
    }

    protected abstract String describe(T record);

    /**
     * One "label: value" line for each pair of arguments.
     */
    protected static String lines(String... labelsAndValues) {
        StringBuilder text = new StringBuilder();
        // Arguments must come in pairs, because an odd count reads one past the end and throws.
        // Example: lines("Pin", "500101", "State", "X") gives "Pin: 500101\nState: X".
        for (int i = 0; i < labelsAndValues.length; i += 2) {
            text.append(labelsAndValues[i]).append(": ").append(labelsAndValues[i + 1]).append('\n');
        }
        // trim drops the last newline. With no arguments the result is the empty string, and a
        // null value shows as the word "null".
        return text.toString().trim();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.record_row, parent, false));
    }

    /**
     * The root of record_row must be a TextView, since the bound row is cast to one.
     */
    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ((TextView) holder.itemView).setText(describe(records.get(position)));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
