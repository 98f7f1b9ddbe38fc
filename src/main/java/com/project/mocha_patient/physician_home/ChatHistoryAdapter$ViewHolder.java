/*
 * Holds the avatar, new-message flag, content, name and time views of one chat history row; the
 * matching ViewBinding class fills these fields from the row view by id.
 */
package com.project.mocha_patient.physician_home;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.project.mocha_patient.R;

final class ChatHistoryAdapter$ViewHolder {
    @BindView(R.id.head_image_iv) ImageView ivHeadImage;
    @BindView(R.id.ivNewMsg) ImageView ivNewMsgFlag;
    @BindView(R.id.content_tv) TextView tvContent;
    @BindView(R.id.name_tv) TextView tvName;
    @BindView(R.id.time_tv) TextView tvTime;

    ChatHistoryAdapter$ViewHolder() {
    }
}
