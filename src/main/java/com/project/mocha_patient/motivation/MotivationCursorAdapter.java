/*
 * Binds motivation message rows from a cursor into list items showing the topic, content and date,
 * and shows the topic in bold when the message is unread. The cursor must have the msgTopic,
 * msgContent, date and isRead columns, because getColumnIndexOrThrow throws if one is missing.
 * Passing 0 as the flags sets neither auto-requery nor a content observer, so changes in the
 * database only appear when a new cursor is supplied.
 */
package com.project.mocha_patient.motivation;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.Logger;

/**
 * This class is used as adapter for the Motivation Messages list, which will use cursor to get
 * the data from DB directly.
 */
public class MotivationCursorAdapter extends CursorAdapter {

    public MotivationCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating against the parent without attaching gives the row the parent's layout params,
        // and the list attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.motivation_msg_item, parent, false);
    }

    private void applyTypeface(TextView tv, boolean data) {
        // Both branches use Typeface.DEFAULT; only the style changes, with true giving NORMAL and
        // false giving BOLD.
        tv.setTypeface(data ? Typeface.DEFAULT : Typeface.DEFAULT, data ? Typeface.NORMAL : Typeface.BOLD);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final TextView tvTopic = (TextView) view.findViewById(R.id.tvTopic);
        final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        final TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        final ImageView ivRedDot = (ImageView) view.findViewById(R.id.ivRedDot);

        String topic = cursor.getString(cursor.getColumnIndexOrThrow("msgTopic"));
        String content = cursor.getString(cursor.getColumnIndexOrThrow("msgContent"));
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        int isRead = cursor.getInt(cursor.getColumnIndexOrThrow("isRead"));

        tvTopic.setText(topic);
        tvContent.setText(content);
        tvDate.setText(date);

        Logger.log(topic+", pos="+cursor.getPosition()+", isRead="+isRead);

        // Only an isRead value of exactly 1 counts as read; any other value shows the topic in
        // bold.
        applyTypeface(tvTopic, isRead == 1);
    }
}
