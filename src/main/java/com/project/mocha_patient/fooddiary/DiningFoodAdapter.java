/*
 * Backs a list of DiningFoodItem rows, held newest first in a Vector. Each row shows the
 * description, the serving size and unit with per-serving calories, the calories scaled by the
 * serving multiplier, the raw entry type and the dining time. getTotalCalories sums the scaled
 * calories over every entry. The add, remove, clear and setter methods only change the data, so
 * callers must refresh the list with notifyDataSetChanged themselves. The two stored TextViews are
 * only kept for callers and are never written here.
 */
package com.project.mocha_patient.fooddiary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.mocha_patient.R;

import java.util.Vector;

public final class DiningFoodAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Vector<DiningFoodItem> items;
    private TextView descriptionView;
    private TextView diningTimeView;

    public DiningFoodAdapter(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new Vector<>();
    }

    public void addFoodItem(DiningFoodItem item) {
        // Inserting at index 0 keeps the newest entry on top and shifts every earlier position by
        // one, so a position saved before an add points at a different item afterwards.
        items.add(0, item);
    }

    /**
     * idx is a position in the current newest-first order; the URL is kept in the item's picture
     * URL, apart from the entry type that holds the serving number.
     */
    public void setItemFoodPicUrl(int idx, String url) {
        DiningFoodItem item = items.get(idx);
        item.setFoodPicUrl(url);
    }

    public void clearItems() {
        items.clear();
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public TextView getDiningTimeView() {
        return diningTimeView;
    }

    /**
     * Example: entries of 200 calories with entry type "2" and 100 calories with "0.5" give 200*2
     * + 100*0.5 = 450; an empty list gives 0.
     */
    public float getTotalCalories() {
        DiningFoodItem item;
        float result = 0;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            result += item.getCalories() * item.getServingMultiplier();
        }
        return result;
    }

    public void removeItem(int position) {
        // Vector.remove throws for a position outside 0..size-1.
        items.remove(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are added at the top or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New rows are inflated without a parent, and their TextViews are cached in a ViewHolder
        // tag. Recycled rows reuse that holder, so every field is set again below for each
        // position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.food_list_item, null);
            holder.description = (TextView) convertView
                    .findViewById(R.id.tvDescription);
            holder.foodDetails = (TextView) convertView
                    .findViewById(R.id.tvFoodDetails);
            holder.servingCalories = (TextView) convertView
                    .findViewById(R.id.food_serv_numbers_tv);
            holder.servingNumbers = (TextView) convertView
                    .findViewById(R.id.serv_numbers_tv);
            holder.diningTimeLabel = (TextView) convertView
                    .findViewById(R.id.tvDiningTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DiningFoodItem entry = items.get(position);

        // Formatted to two decimals in the default locale; for example 123.456 shows as "123.46".
        String strCal = String.format("%.2f", entry.getTotalCalories());
        holder.description.setText(entry.getDescription());
        holder.foodDetails.setText(entry.getServingSize() + " " + entry.getServingUnit()
                + ", " + strCal + " calories");

        // Example: 150 calories with entry type "2" shows "300.00".
        String tmpCalories = String.format("%.2f", entry.getServingMultiplier() * entry.getCalories());
        holder.servingCalories.setText(tmpCalories);
        holder.servingNumbers.setText(entry.getEntryType());

        holder.diningTimeLabel.setText(entry.getDiningTime());

        return convertView;
    }

    public void setDescriptionView(TextView descriptionView) {
        this.descriptionView = descriptionView;
    }

    public void setDiningTimeView(TextView diningTimeView) {
        this.diningTimeView = diningTimeView;
    }

    class ViewHolder {
        TextView description;
        TextView foodDetails;
        TextView servingCalories;
        TextView servingNumbers;
        TextView diningTimeLabel;
    }

}
