/*
 * Turns each row of the cursor into a two-line list item. newView inflates the stock two-line
 * layout; bindView finds its two text views and leaves filling them to the RowBinder given at
 * construction.
 */
package com.project.mocha_patient.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Two-line ListView rows over the recent exercise cursor; what each line shows is left to the
 * RowBinder.
 */
public class CustomExerciseAdapter extends CursorAdapter {

    private final RowBinder binder;

    public interface RowBinder {
        void bindRow(TextView tv1, TextView tv2, Cursor c);
    }

    public CustomExerciseAdapter(Context context, RowBinder binder) {
        // Starts with no cursor and flags 0, so no rows show until a cursor is given later.
        super(context, null, 0);
        this.binder = binder;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tv1 = (TextView) view.findViewById(android.R.id.text1);
        TextView tv2 = (TextView) view.findViewById(android.R.id.text2);
        // The binder reads the cursor at its current row, which the adapter has already moved to
        // this row.
        binder.bindRow(tv1, tv2, cursor);
    }
}
