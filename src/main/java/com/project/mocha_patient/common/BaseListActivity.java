/*
 * A base activity that lists ChooserItems from the subclass's loadItems in a vertical RecyclerView
 * with dividers. A tap on an item is passed to onItemSelected with that item's id. onCreate sets
 * the layout, binds views, builds the adapter and then fills it. The adapter must exist before
 * showItems runs. Long clicks do nothing.
 */
package com.project.mocha_patient.common;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;

import java.util.ArrayList;

public abstract class BaseListActivity extends MyActionBarActivity {

	@BindView(R.id.rcvMyCare) RecyclerView rcvMyCare;

	private RecyclerView.LayoutManager layoutManager;
	private ItemAdapter adapter;

	/**
	 * Appends to whatever the adapter already holds, so calling it twice shows duplicates. items
	 * must not be null.
	 */
	private void showItems(ArrayList<ChooserItem> items) {
		Logger.log("=====> arryList size=" + items.size());
		for (ChooserItem a : items) {
			adapter.addItem(a);
		}
		adapter.notifyDataSetChanged();
	}

	abstract public void onItemSelected(int itemId);

	abstract public ArrayList<ChooserItem> loadItems();

	private void setupRecycler() {
		// Looks up again the same view that ButterKnife bound just before.
		rcvMyCare = (RecyclerView) findViewById(R.id.rcvMyCare);

		rcvMyCare.setHasFixedSize(true);

		layoutManager = new LinearLayoutManager(this);
		rcvMyCare.setLayoutManager(layoutManager);

		adapter = new ItemAdapter(this);
		rcvMyCare.setAdapter(adapter);

		// 1 is the vertical orientation, matching the LinearLayoutManager default.
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
		rcvMyCare.addItemDecoration(dividerItemDecoration);

		adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Passes the item's own id, not its list position.
				ChooserItem ri = adapter.getItem(position);
				onItemSelected(ri.getId());
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_list_activity);
		ButterKnife.bind(this);
		setupRecycler();

		showItems(loadItems());
	}
}
