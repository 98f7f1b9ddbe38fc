/*
 * Backs the ranking ListView with an in-memory list of RankItem rows kept in insertion order.
 * Callers append with addItem or empty the list with clear, then call notifyDataSetChanged
 * themselves. getView recycles row views through a ViewHolder tag, alternates background shades,
 * and draws each item's rank, name, bar and count.
 */
package com.project.mocha_patient.incentive;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.ColorBarView;

import java.util.Vector;

public final class RankAdapter extends BaseAdapter {
	
	/**
	 * Rows in the order they were added; a row's index is both its display position and its item
	 * id.
	 */
	private Vector<RankItem> items = null;
	private LayoutInflater inflater = null;
	
	public RankAdapter(Context context) {
		// The inflater comes from whatever context is passed in; IncentiveFragment supplies the
		// application context.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new Vector<RankItem>();
	}
	
	/**
	 * 添加一项
	 * @param item 待添加的一项
	 */
	public void addItem(RankItem item) {
		items.add(item);
	}
	
	/**
	 * 清空适配器
	 */
	public void clear() {
		items.clear();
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
		ViewHolder holder;
		
		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and kept in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.incentive_list_item, null); 
			
			holder.rankNumber = (TextView) convertView.findViewById(R.id.rank_number_tv);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.barView = (ColorBarView) convertView.findViewById(R.id.incentive_progress);
			holder.daysText = (TextView) convertView.findViewById(R.id.days_ratio);
			holder.timesText = (TextView) convertView.findViewById(R.id.tvTimesLabel);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		int color = Color.rgb(210, 230, 245);
		int tcColor = Color.WHITE;
		
		// Even positions get the light blue shade and odd ones white, which gives striped rows.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(color);
		} else {
			convertView.setBackgroundColor(tcColor);
		}
		
		RankItem item = items.get(position);
		
		holder.rankNumber.setText("" + item.rank);
		holder.username.setText(item.username);
		// Only the middle argument changes per item: red for the logged-in user, the default blue
		// for everyone else.
		holder.barView.setColors(0, item.barColor, 0);
		holder.barView.setCompletePercent(item.completePercent);
		holder.daysText.setText(item.daysText);
		// A parsed count of 1 or less reads "time." and anything larger reads "times.", e.g. "1"
		// gives "time." and "15" gives "times.".
		holder.timesText.setText(AppUtils.parseIntOrZero(item.daysText) <= 1 ? "time." : "times.");
		
		return convertView;
	}

	class ViewHolder {
		TextView rankNumber;
		TextView username;
		ColorBarView barView;
		TextView daysText;
		TextView timesText;
	}
}
