/*
 * Lists chat histories (one row per peer of the last-chatting-history table) like
 * MessageChatsAdapter, with the row views held in a ButterKnife-bound ChatHistoryAdapter$ViewHolder
 * kept as the row's tag: the peer's name, the last message ("[IMAGE]" for an image message), the
 * time for today or the weekday/date otherwise, the new-message dot and the head image.
 */
package com.project.mocha_patient.physician_home;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.network.ImageDownloadTask;

import java.util.Calendar;

public class ChatHistoryAdapter extends CursorAdapter {

    public ChatHistoryAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.msg_chats_item, parent, false);
        ChatHistoryAdapter$ViewHolder holder = new ChatHistoryAdapter$ViewHolder();
        ButterKnife.bind(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ChatHistoryAdapter$ViewHolder holder = (ChatHistoryAdapter$ViewHolder) view.getTag();
        ChattingHistoryRecord record = new ChattingHistoryRecord(cursor);

        holder.tvName.setText(record.getPatientUserName());

        Calendar today = AppUtils.dateAfterDays(0);
        Calendar historyDay = AppUtils.parseDate(record.getDate());
        boolean sameDay = today.get(Calendar.YEAR) == historyDay.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == historyDay.get(Calendar.DAY_OF_YEAR);
        holder.tvTime.setText(sameDay ? record.getTime() : DateUtils.getWeekdayName(record.getDate()));

        holder.tvContent.setText("MSG_IMAGE".equals(record.getMsgType()) ? "[IMAGE]" : record.getLastMessage());
        holder.ivNewMsgFlag.setVisibility(record.getNewMsgCount() > 0 ? View.VISIBLE : View.INVISIBLE);

        holder.ivHeadImage.setImageResource(R.drawable.myphoto);
        String imageUrl = record.getHeadImageUrl();
        if (imageUrl != null && !imageUrl.trim().isEmpty()) {
            new ImageDownloadTask(context, holder.ivHeadImage).executeOnExecutor(HttpRequest.threadPool, imageUrl);
        }
    }
}
