/*
 * Supplies list rows for music therapy report entries: each ReportItem added through addItem
 * becomes one row showing its date, depression and anxiety before/after values, and completed time
 * split into minutes and seconds. getView inflates a row once, caches its TextViews in a
 * ReportViewHolder stored as the view's tag, and rebinds that holder whenever the row is reused.
 * The two visibility helpers show or hide each scale's label and both of its values together,
 * driven by the item's disable flags.
 */
package com.project.mocha_patient.music_therapy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.Logger;

import java.util.Vector;

public final class MusicTherapyReportAdapter extends BaseAdapter {
    /**
     * Backing list kept in insertion order; getView and getItem index straight into it, so an
     * out-of-range position throws.
     */
    private Vector<ReportItem> items = null;
    private LayoutInflater inflater = null;

    class ReportViewHolder {
        TextView depressionScale;
        TextView anxietyScale;
        TextView date;
        TextView depressionBefore;
        TextView depressionAfter;
        TextView anxietyBefore;
        TextView anxietyAfter;
        TextView minutes;
        TextView seconds;
    }

    public MusicTherapyReportAdapter(Context paramContext) {
        this.inflater = ((LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.items = new Vector();
    }

    /**
     * Switches the anxiety label and both anxiety values as one group, so a row never shows a
     * value without its heading; GONE also frees their layout space.
     */
    private void setAnxietyVisible(ReportViewHolder holder, boolean visible) {
        int visibleLevel = View.GONE;

        if (visible) {
            visibleLevel = View.VISIBLE;
        }

        holder.anxietyScale.setVisibility(visibleLevel);
        holder.anxietyBefore.setVisibility(visibleLevel);
        holder.anxietyAfter.setVisibility(visibleLevel);
    }

    private void setDepressionVisible(ReportViewHolder holder, boolean visible) {
        int visibleLevel = View.GONE;

        if (visible) {
            visibleLevel = View.VISIBLE;
        }

        holder.depressionScale.setVisibility(visibleLevel);
        holder.depressionBefore.setVisibility(visibleLevel);
        holder.depressionAfter.setVisibility(visibleLevel);
    }

    public void addItem(ReportItem paramSummaryItem) {
        this.items.add(paramSummaryItem);
    }

    public void clear() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportViewHolder holder;

        if (convertView == null) {
            holder = new ReportViewHolder();

            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied.
            convertView = this.inflater.inflate(R.layout.activity_music_therapy_report_item, null);

            holder.date = (TextView)convertView.findViewById(R.id.tvDate);

            holder.depressionBefore = (TextView)convertView.findViewById(R.id.tvDepressionBefore);
            holder.depressionAfter = (TextView)convertView.findViewById(R.id.tvDepressionAfter);

            holder.anxietyBefore = (TextView)convertView.findViewById(R.id.tvAnxietyBefore);
            holder.anxietyAfter = (TextView)convertView.findViewById(R.id.tvAnxietyAfter);

            holder.minutes = (TextView)convertView.findViewById(R.id.tvMinutes);
            holder.seconds = (TextView)convertView.findViewById(R.id.tvSecond);

            holder.depressionScale = (TextView)convertView.findViewById(R.id.tvDepression);

            holder.anxietyScale = (TextView)convertView.findViewById(R.id.tvAnxietyScale);

            convertView.setTag(holder);
        } else {
            holder = (ReportViewHolder)convertView.getTag();
        }

        ReportItem item = this.items.get(position);
        Logger.log(">>>>" + item.toString());

        holder.date.setText(item.date);

        // Concatenating with an empty string makes each value a String, so setText never receives
        // a bare int that it would read as a string resource id.
        holder.depressionBefore.setText("" + item.depressionBeforeValue);
        holder.depressionAfter.setText("" + item.depressionAfterValue);

        holder.anxietyBefore.setText("" + item.anxietyBeforeValue);
        holder.anxietyAfter.setText("" + item.anxietyAfterValue);

        // The completed time is split with /60 and %60; for an integer total of 125, minutes shows
        // 2 and seconds 5.
        holder.minutes.setText("" + item.getCompletedTime() / 60);
        holder.seconds.setText("" + item.getCompletedTime() % 60);

        // Both branches are needed: a recycled row hidden for an earlier item must be made visible
        // again when this item's scale is enabled.
        if (item.isDisableDepression()) {
            setDepressionVisible(holder, false);
        } else {
            setDepressionVisible(holder, true);
        }

        if (item.isDisableAnxiety()) {
            setAnxietyVisible(holder, false);
        } else {
            setAnxietyVisible(holder, true);
        }

        return convertView;
    }
}
