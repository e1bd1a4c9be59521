/*
 * Feeds an ExpandableListView from a list of header strings and a map from each header to its
 * ScheduleEntry rows. Group positions index the header list, and child lookups go through the
 * header at that position into the map, so each header needs a map entry. Views are inflated only
 * when no recycled view is passed in, and every call rebinds the texts, so a recycled row never
 * shows an earlier row's values.
 */
package com.brariria.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brariria.microsafeexpress.R;
import com.brariria.model.ScheduleEntry;

import java.util.HashMap;
import java.util.List;

public class ExpandableItemAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    /**
     * Keyed by the same strings held in groups; a header with no entry makes get return null, and
     * the child lookups below then throw.
     */
    private HashMap<String, List<ScheduleEntry>> children;


    public ExpandableItemAdapter(Context context, List<String> groups, HashMap<String, List<ScheduleEntry>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    /**
     * Resolves the group's header string first, then indexes that header's list; for example group
     * 1, child 2 reads children.get(groups.get(1)).get(2).
     */
    public ScheduleEntry getChildItem(int groupPosition, int childPosition) {
        return this.children.get(this.groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String date = getChildItem(groupPosition, childPosition).getDate();
        final String time = getChildItem(groupPosition, childPosition).getTime();
        final String status = getChildItem(groupPosition, childPosition).getStatus();

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the row is then filled by the lookups below on every
            // call, whether fresh or recycled.
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView edate = (TextView) convertView.findViewById(R.id.date);
        TextView etime = (TextView) convertView.findViewById(R.id.time);
        TextView estatus = (TextView) convertView.findViewById(R.id.status);

        edate.setText(date);
        etime.setText(time);
        estatus.setText(status);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if the header has no map entry, the same rule getChildItem depends on.
        return this.children.get(this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView txt = (TextView) convertView.findViewById(R.id.lblListHeader);
        // Bold is set on every bind, not only when the view is inflated, so recycled headers get
        // it as well.
        txt.setTypeface(null, Typeface.BOLD);
        txt.setText(headerTitle);

        return convertView;
    }

    /**
     * Ids are plain positions, so they shift when the lists change; false tells the list not to
     * rely on them.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
