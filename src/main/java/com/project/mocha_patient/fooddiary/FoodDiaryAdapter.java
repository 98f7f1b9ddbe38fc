/*
 * Feeds a ListView from an in-memory list of nutrition records, one row per record with its
 * description and a serving-and-calories line. addItem and removeItem change the list without
 * notifying observers, so callers must call notifyDataSetChanged themselves. getView reuses
 * recycled rows through a ViewHolder kept in each view's tag.
 */
package com.project.mocha_patient.fooddiary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.model.NutritionFacts;

import java.util.Vector;

public final class FoodDiaryAdapter extends BaseAdapter 
{

	/**
	 * Holds a row's two TextViews so that a recycled row can skip findViewById.
	 */
	class ViewHolder {
        TextView description;
        TextView details;
    }
	
	private Vector<NutritionFacts> items = null;
	private LayoutInflater inflater = null;
	
	public FoodDiaryAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new Vector<NutritionFacts>();
	}
	
	public void addItem(NutritionFacts item) {
	    items.add(item);
	}
	
	/**
	 * Later rows shift down one place, and an index outside 0 to getCount() minus 1 throws.
	 */
	public void removeItem(int index) {
		items.remove(index);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View itemView;
		ViewHolder holder;
		
		if (null == convertView) {
			holder = new ViewHolder();
			itemView = inflater.inflate(R.layout.recent_food_list_item, null);
			holder.description = (TextView)itemView.findViewById(R.id.tvDescription);
			holder.details = (TextView)itemView.findViewById(R.id.tvFoodDetails);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolder)itemView.getTag();
		}
		
		NutritionFacts recentFood = (NutritionFacts)items.get(position);
    	holder.description.setText(recentFood.getDescription());
    	// The line reads the serving size and unit, a comma, then the calories followed by the
    	// word calories.
    	holder.details.setText(recentFood.getServingSize() + " " + recentFood.getServingUnit() + ", " + recentFood.getTotalCalories() + " calories");
		
		return itemView;
	}

}
