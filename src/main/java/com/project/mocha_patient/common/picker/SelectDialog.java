package com.project.mocha_patient.common.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.project.mocha_patient.R;

/**
 * 列表选择框
 */
public final class SelectDialog extends AlertDialog implements
		DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
	/** 回调监听器 */
	private final OnSelectListener listener;
	/** Adapter */
	private SelectListAdapter adapter = null;
	/** 上下文 */
	private Context context = null;
	/** 列表表项 */
	private String[] items = null;
	/** 选中的项 */
	private int selectedIndex = 0;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param listener
	 *            监听器
	 */
	public SelectDialog(Context context, OnSelectListener listener) {
		super(context, 0);
		this.context = context;
		this.listener = listener;

		setButton(AlertDialog.BUTTON_POSITIVE, "Done", this);
		setIcon(0);
		setTitle("Select:");

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setView(inflater.inflate(R.layout.list_picker_dialog, null));
	}

	/**
	 * 设置列表项
	 * 
	 * @param items
	 *            列表项表
	 */
	public void setItems(String[] items) {
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		// Reports the last tapped row, or 0 when nothing was tapped; selectedIndex is reset at
		// start, so a reopened dialog reports the first row until a row is tapped.
		listener.onSelect(selectedIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.setSelectedPosition(position);
		selectedIndex = position;
		// The adapter is refreshed so the old row loses and the new row gains the highlight.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		// The list is built on every start, and setItems appends, so the adapter is recreated each
		// time instead of reused, which avoids duplicated rows.
		ListView listView = (ListView) this.findViewById(R.id.picker_list);
		adapter = new SelectListAdapter(context);
		// setItems must have been called before the dialog is shown; a null array throws inside
		// the adapter.
		adapter.setItems(items);
		listView.setAdapter(adapter);
		// The highlight and selectedIndex are both reset to the first row;
		// without this the adapter's default of 4 would be shown instead.
		selectedIndex = 0;
		adapter.setSelectedPosition(0);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(this);
		super.onStart();
	}

	/** 列表选择回调 */
	public interface OnSelectListener {
		/**
		 * 列表选择事件
		 * 
		 * @param selectedIndex
		 *            选中的项
		 */
		public void onSelect(int selectedIndex);
	}
}
