/*
 * Backs a list of per-date compliance rows held in a Vector, filled by add and emptied by clear.
 * getView inflates or reuses a row and shows the date and the completed and prescribed minutes. It
 * sets a 0 to 100 progress ring from the actual value over the weekly target, and colours a status
 * bar with isCompliant. Neither add nor clear calls notifyDataSetChanged, so callers must do it
 * themselves.
 */
package com.project.mocha_patient.physician_home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.Logger;

import java.util.Vector;

public final class ComplianceAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;

    private Vector<OnePatientComplianceItem> items;


    public ComplianceAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new Vector<OnePatientComplianceItem>();
    }

    /**
     * Compliant when at least half the weekly target is reached or the prescribed minutes are met.
     * Actual 2 of target 4 gives 0.5 and passes, as does 30 of 30 minutes. The division is in
     * double, so a target of 0 gives Infinity, or NaN when actual is also 0, instead of throwing.
     */
    private boolean isCompliant(OnePatientComplianceItem item) {
        return (item.getActualValue() * 1.0 / item.getWeeklyTarget() >= 0.5) || (item.getCompleteMinutes() >= item.getPrescribedMinutes());
    }

    public void add(OnePatientComplianceItem item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in its tag, so findViewById runs only once per
        // inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.one_patient_exercise_compliance_item, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.tvDate);
            holder.rateBar = (CircleProgressBar) convertView.findViewById(R.id.tvComplianceRate);
            holder.completeView = (TextView) convertView.findViewById(R.id.tvCompleteMinutes);
            holder.prescribedView = (TextView) convertView.findViewById(R.id.tvPrescribedMinutes);
            holder.statusBar = (TextView) convertView.findViewById(R.id.tvComplianceStatusColorBar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OnePatientComplianceItem item = (OnePatientComplianceItem) getItem(position);
        Logger.log(">>>>>>>" + item.toString());
        holder.dateView.setText(item.getDate());
        // With a maximum of 100, the progress is a percentage truncated to an int.
        holder.rateBar.setMax(100);
        holder.rateBar.setProgress((int) (item.getRate() * 100));
        // Actual 3 of target 4 gives 0.75, which shows as 75.
        holder.rateBar.setProgress((int) (item.getActualValue() * 1.0 / item.getWeeklyTarget() * 100));


        if (isCompliant(item)) {
            holder.statusBar.setBackgroundColor(Color.GREEN);
        } else {
            holder.statusBar.setBackgroundColor(Color.RED);
        }

        // Appending an empty string turns the int into text, because setText with a bare int would
        // be read as a resource id.
        holder.completeView.setText(item.getCompleteMinutes() + "");
        holder.prescribedView.setText(item.getPrescribedMinutes() + "");

        return convertView;
    }

    private class ViewHolder {
        TextView dateView;
        CircleProgressBar rateBar;
        TextView statusBar;
        TextView completeView;
        TextView prescribedView;
    }
}
