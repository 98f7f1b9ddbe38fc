/*
 * Shows search results loaded a page at a time and asks for the next page when the last row is
 * drawn. The caller records each loaded range with setSearchParams and appends rows with addItem.
 * getView compares the stored offset with the total and, while rows remain, calls the load-more
 * listener. For example, after setSearchParams(q, 0, 50, 120), drawing the last row calls
 * onLoadMore(q, 50, 100). Once the stored offset reaches 120 or more, the calls stop.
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

public final class PagedFoodAdapter extends BaseAdapter 
{
    class ViewHolder {
        TextView description;
        TextView details;
    }
    
    /**
     * Called with the search query and the range of rows to fetch next, counted from 0 with the
     * end excluded.
     */
    interface OnLoadMoreListener {
        public void onLoadMore(String searchQuery, int offset, int offsetEnd);
    }

    /**
     * Typed as Object, so rows that are not nutrition records render as Unknown and never trigger
     * loading.
     */
    private Vector<Object> items;
    private LayoutInflater inflater;
    private int offset = 0;
    /**
     * Starts at 0, so nothing is requested until setSearchParams supplies a positive total.
     */
    private int total = 0;
    private String searchQuery;
    private OnLoadMoreListener loadMoreListener;
    
    public PagedFoodAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new Vector<>();
    }
    
    public void addItem(Object item) {
        items.add(item);
    }
    
    /**
     * Leaves offset and total as they were, so a new search must call setSearchParams to reset
     * them.
     */
    public void clear() {
        items.clear();
    }
    
    public int getTotal() {
        return total;
    }
    
    // only the end of the loaded range is kept as the current offset
    public void setSearchParams(String query, int start, int end, int total) {
        searchQuery = query;
        offset = end;
        this.total = total;
    }
    
    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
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
        
        Object obj = items.get(position);
        if (obj instanceof NutritionFacts) {
            NutritionFacts recentFood = (NutritionFacts)obj;
            holder.description.setText(recentFood.getDescription());
            // The detail line reads brand, then serving size with unit, then calories, joined by
            // commas.
            holder.details.setText(recentFood.getBrandName() + ", " + recentFood.getServingSize() + " " 
                    + recentFood.getServingUnit() + ", " + recentFood.getTotalCalories() + " cal");
            
            // reaching the last row requests the next page of 50 items
            if (position == items.size() - 1) {
                // With no listener, or an offset at or beyond the total, the list counts as
                // complete and nothing is requested.
                if (null != loadMoreListener && offset < total) {
                    loadMoreListener.onLoadMore(searchQuery, offset, offset + 50);
                }
            }
        } else {
            holder.description.setText("Unknown");
            holder.details.setText("Unknown");
        }
        
        return itemView;
    }
}
