/*
 * Fills a ChatHistoryAdapter$ViewHolder from a row view and later clears it, following
 * ButterKnife's Unbinder contract. The constructor looks up each view by id and fails if one is
 * missing or has the wrong type; unbind sets the fields back to null.
 */
package com.project.mocha_patient.physician_home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public final class ChatHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChatHistoryAdapter$ViewHolder target;

    public ChatHistoryAdapter$ViewHolder_ViewBinding(ChatHistoryAdapter$ViewHolder target, View source) {
        this.target = target;
        target.ivHeadImage = Utils.findRequiredViewAsType(source, R.id.head_image_iv, "field 'ivHeadImage'", ImageView.class);
        target.ivNewMsgFlag = Utils.findRequiredViewAsType(source, R.id.ivNewMsg, "field 'ivNewMsgFlag'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'tvName'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'tvContent'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'tvTime'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatHistoryAdapter$ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so a second unbind call hits the check above and throws instead
        // of clearing twice.
        this.target = null;
        target.ivHeadImage = null;
        target.ivNewMsgFlag = null;
        target.tvName = null;
        target.tvContent = null;
        target.tvTime = null;
    }
}
