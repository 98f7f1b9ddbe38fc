package com.project.mocha_patient.physician_home;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.network.ImageDownloadTask;

import java.util.Calendar;

/**
 * Lists chat histories from a cursor. Each row is turned into a ChattingHistoryRecord and bound on
 * every bindView.
 */
public class MessageChatsAdapter extends CursorAdapter {
    private Context context;

    public MessageChatsAdapter(Context context, Cursor c) {
        super(context, c, 0);
        this.context = context;
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.msg_chats_item, parent, false);
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ChattingHistoryRecord record = new ChattingHistoryRecord(cursor);
        bindItem(view, record);
    }

    private void bindItem(View view, ChattingHistoryRecord record) {
        // Find views to populate in inflated template
        ImageView imageView = (ImageView) view.findViewById(R.id.head_image_iv);
        ImageView newMsgView = (ImageView) view.findViewById(R.id.ivNewMsg);
        TextView nameView = (TextView) view.findViewById(R.id.name_tv);
        TextView abstractView = (TextView) view.findViewById(R.id.content_tv);
        TextView timeView = (TextView) view.findViewById(R.id.time_tv);

        String nickName = record.getPatientUserName();

        // Populate fields with extracted properties
        nameView.setText(nickName);

        // The default photo is set first so a recycled row never shows the previous row's picture
        // while a download is pending.
        imageView.setImageResource(R.drawable.myphoto);

        Calendar today = AppUtils.dateAfterDays(0);
        Calendar historyDay = AppUtils.parseDate(record.getDate());
        // The row shows the time only for today, where both year and day-of-year must match.
        // Otherwise it shows the weekday name, even for dates months ago.
        boolean sameYear = (today.get(Calendar.YEAR) == historyDay.get(Calendar.YEAR));
        boolean sameDay = (today.get(Calendar.DAY_OF_YEAR) == historyDay.get(Calendar.DAY_OF_YEAR));

        String dayLabel =  sameYear && sameDay ? record.getTime() : DateUtils.getWeekdayName(record.getDate());
        timeView.setText(dayLabel);

        // Image messages show a placeholder instead of their content. getMsgType() must not be
        // null.
        String abstractText = record.getMsgType().equals("MSG_IMAGE") ? "[IMAGE]" : record.getLastMessage();
        abstractView.setText(abstractText);

        int unreadCount = record.getNewMsgCount();
        if (unreadCount > 0) {
            newMsgView.setVisibility(View.VISIBLE);
        } else {
            newMsgView.setVisibility(View.INVISIBLE);
        }

        // load image from server
        String imageUrl = record.getHeadImageUrl();
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            imageView.setImageResource(R.drawable.myphoto);
        } else {
            // The download runs on the shared HttpRequest pool. A recycled view may receive an
            // image that was started for an earlier row.
            ImageDownloadTask task = new ImageDownloadTask(context, imageView);
            task.executeOnExecutor(HttpRequest.threadPool, imageUrl);
        }
    }
}
