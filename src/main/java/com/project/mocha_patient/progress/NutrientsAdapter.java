/*
 * Supplies list rows for a Vector of NutrientItem values, starting from an empty vector. getView
 * inflates nutrients_list_item only when no recycled view is given, caches its three TextViews in
 * a ViewHolder stored as the view's tag, then fills in the value, description and unit for the
 * requested position.
 */
package com.project.mocha_patient.progress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.mocha_patient.R;

import java.util.Vector;

public final class NutrientsAdapter extends BaseAdapter{

	private Vector<NutrientItem> items;
	
	private LayoutInflater inflater;
	
	public NutrientsAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		items = new Vector<NutrientItem>();
	}
	
	/**
	 * Keeps the caller's vector reference; nothing here notifies observers, so a list showing this
	 * adapter refreshes only if the caller signals the data change.
	 */
	public void setItems(Vector<NutrientItem> items) {
		this.items = items;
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
		// per inflated row.
		if (null == view) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.nutrients_list_item, null);
			holder.description = (TextView) view.findViewById(R.id.tvDescription);
			holder.value = (TextView) view.findViewById(R.id.tvValue);
			holder.unit = (TextView) view.findViewById(R.id.tvUnit);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		NutrientItem item = items.get(position);		
		// "%.0f" rounds to a whole number, so a value of 12.6 shows as "13", formatted in the
		// default locale.
		holder.value.setText(String.format("%.0f", item.getValue()));
		holder.description.setText(item.getDescription());
		holder.unit.setText(item.getUnit());
		return view;
	}
	
	class ViewHolder {
		TextView description, value, unit;
	}
}
