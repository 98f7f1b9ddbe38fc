/*
 * Adapts an array of strings into list rows for a single-choice picker. setItems wraps each string
 * in an Item held in a Vector, and getView inflates or reuses a row, shows the item's name and
 * highlights only the row whose index equals selectedPosition. A caller sets the items and the
 * position, then calls notifyDataSetChanged so the visible rows are redrawn with the new
 * highlight.
 */
package com.project.mocha_patient.common.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.mocha_patient.R;

import java.util.Vector;

/**
 * 列表选择框的 Adapter 实现
 */
public final class SelectListAdapter extends BaseAdapter {
	/** 布局填充器 */
	private LayoutInflater inflater = null;
	/** 列表项集合 */
	private Vector<Item> items = null;
	/** 被选中的项 */
	private int selectedPosition = 4;

	/**
	 * 构造方法
	 */
	public SelectListAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new Vector<SelectListAdapter.Item>();
	}

	/**
	 * 设置列表数据
	 * 
	 * @param items
	 *            列表列表
	 */
	public void setItems(String[] items) {
		// Appends rather than replaces, so calling setItems twice lists each string twice; a null
		// array throws NullPointerException at items.length.
		for (int i = 0; i < items.length; i++) {
			Item item = new Item();
			item.name = items[i];
			this.items.add(item);
		}
	}

	/**
	 * 设置被选中的项的索引号，从0开始
	 * 
	 * @param selectPosition
	 *            被选中的项的索引号
	 */
	public void setSelectedPosition(int selectPosition) {
		this.selectedPosition = selectPosition;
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
		View view = null;
		ViewHolder holder;
		if (convertView == null) {
            holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_select_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.item_name);
            view.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
		}

		Item item = (Item) getItem(position);
        holder.nameView.setText(item.name);

		// The else branch is needed because a recycled view may still carry the highlight of the
		// row it showed before; e.g. with selectedPosition 4, a view reused for row 9 must be
		// cleared.
		if (position == selectedPosition) {
			view.setBackgroundResource(R.drawable.me_press);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}

	/** 列表项 */
	class Item {
		String name;
	}
    class ViewHolder{
        TextView nameView;
    }
}
