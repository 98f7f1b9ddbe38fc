/*
 * Feeds a list of chat messages to a ListView, choosing one of four row layouts by whether a
 * message is an image and whether it is ingoing. getItemViewType maps each message to a type from
 * 0 to 3. getView inflates the matching layout only for a new row and caches its child views in a
 * ViewHolder stored as the view's tag. It then fills in the date, the text or image, the head
 * image and the sender name. Image rows start an asynchronous download into the image view and,
 * when tapped, open ImagePreviewActivity with a derived file path. addMessage and clearMessages
 * change the shared list directly and do not call notifyDataSetChanged.
 */
package com.project.mocha_patient.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.FilePaths;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.image.ImagePreviewActivity;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.network.ImageDownloadTask;

import java.io.File;
import java.util.List;

public final class ChatMessageAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor, so changes made by the caller to the same list show
     * up here and the reverse.
     */
    private List<ChatMessage> messages;
    private LayoutInflater inflater;
    private Context context;

    public ChatMessageAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only one of contentView or contentImageView is set for a given row, depending on whether the
     * row is an image row.
     */
    static final class ViewHolder {
        private TextView dateTimeView;
        private TextView userNameView;
        private TextView contentView;
        private ImageView headImageView;
        private ImageView contentImageView;
    }

    public void addMessage(ChatMessage message) {
        this.messages.add(message);
    }

    public void clearMessages() {
        this.messages.clear();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which is 0 to 3; ListView requires each
        // type to be below this count.
        return 4;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an ingoing image message gives 2 and an outgoing text message gives 1;
        // getView uses the same numbers to pick the layout.
        ChatMessage message = messages.get(position);

        boolean isImageMsg = MessageTypes.isImageMessage(message);
        boolean isIngoing = message.isIngoing();

        if (isImageMsg) {
            return isIngoing ? 2: 3;
        }
        return isIngoing ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ChatMessage message = messages.get(position);
        final int type = getItemViewType(position);
        ViewHolder holder;

        // ListView only hands back a recycled view of the same type, so a reused holder always has
        // the content field this row needs.
        if (view == null) {
            switch(type) {
                case 0: view = inflater.inflate(R.layout.chatting_item_msg_text_left, null); break;
                case 1: view = inflater.inflate(R.layout.chatting_item_msg_text_right, null); break;
                case 2: view = inflater.inflate(R.layout.chatting_item_msg_image_left, null); break;
                case 3: view = inflater.inflate(R.layout.chatting_item_msg_image_right, null); break;
            }
            holder = new ViewHolder();
            holder.dateTimeView = (TextView) view.findViewById(R.id.tvDateTime);
            holder.userNameView = (TextView) view.findViewById(R.id.tvUserName);
            holder.headImageView = (ImageView) view.findViewById(R.id.ivHeadImage);

            // Agrees with the type check, since types 2 and 3 are exactly the image messages.
            if (MessageTypes.isImageMessage(message)) {
                holder.contentImageView = (ImageView) view.findViewById(R.id.ivImageContent);
            } else {
                holder.contentView = (TextView) view.findViewById(R.id.tv_chatcontent);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.dateTimeView.setText(message.getDate());
        if (type == 2 || type == 3) {
            Logger.log(">>>>>>>>>>>>>>>>try to request image>>>>>>>>>>>>>"+message.getMsgBody()+", "+message.getTime());

            // A new download starts on every bind, including binds of recycled rows.
            ImageDownloadTask imageDownloadTask = new ImageDownloadTask(context, holder.contentImageView, null);
            imageDownloadTask.executeOnExecutor(ImageDownloadTask.executor, message.getMsgBody());
            // The listener is set again on every bind, so a recycled image view opens the current
            // message rather than an earlier one. The click builds a file path from the download
            // directory and the message body and passes it to the preview activity as
            // "imageFilePath". The cast means the adapter's context must be an Activity.
            holder.contentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File cacheDir = new File(FilePaths.getDownloadDir(context));
                    String cachedFilepath = AppUtils.getCachePath(cacheDir, message.getMsgBody());
                    Logger.log("Cached image path: "+cachedFilepath);

                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("imageFilePath", cachedFilepath);
                    ((Activity)context).startActivity(intent);
                }
            });
        } else {
            holder.contentView.setText(message.getMsgBody());
            // Clears any compound drawables, which matters when a text row is reused.
            holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // When the thumbnail URL is null or empty, the head image view is reset to the default picture.
        if (message.getThumbnailUrl() != null && !message.getThumbnailUrl().isEmpty()) {
            Logger.log("Thumbnail>>>" + message.getThumbnailUrl());
            ImageDownloadTask task = new ImageDownloadTask(context, holder.headImageView);
            task.executeOnExecutor(HttpRequest.threadPool, message.getThumbnailUrl());
        } else {
            holder.headImageView.setImageResource(R.drawable.myphoto);
        }
        holder.userNameView.setText(message.getSenderName());

        return view;
    }
}
