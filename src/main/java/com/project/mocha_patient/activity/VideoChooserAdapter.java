/*
 * Shows a checkable list of videos, each with a title, details and a Picasso-loaded thumbnail. The
 * checked state is kept on each VideoChooserData, not on the view. Callers read the choices
 * through getItems(), and they get row clicks and long presses through VideoChooserListener.
 */
package com.project.mocha_patient.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.mocha_patient.R;

import com.squareup.picasso.Picasso;

import java.util.Vector;

public class VideoChooserAdapter extends RecyclerView.Adapter<VideoChooserAdapter.VideoChooserViewHolder> {

    /**
     * Each entry's isChecked is the state the list shows. Binding copies it into the CheckBox, so
     * a recycled row never keeps another item's check mark.
     */
    private Vector<VideoChooserData> items = new Vector<VideoChooserData>();
    private VideoChooserListener listener;
    private Context context;

    public class VideoChooserViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView details;
        public ImageView thumbnail;
        public CheckBox checkBox;

        public VideoChooserViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tvTitle);
            details = (TextView) itemView.findViewById(R.id.tvDetails);
            thumbnail = (ImageView) itemView.findViewById(R.id.ivVideoThumb);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelected);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // The position from getAdapterPosition() indexes items directly; it must still be in range when
                    // the click arrives.
                    VideoChooserData data = items.get(position);
                    // The CheckBox has already flipped its own display on the click, and this
                    // flips the model to match. If this is skipped, the mark is lost when the row
                    // is rebound.
                    data.isChecked = ! data.isChecked;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(listener != null) {
                        listener.onItemLongClick(view, getAdapterPosition());
                    }
                    // Unlike ExerciseListAdapter, it returns false and does not consume the long
                    // press, so the click listener can also run when the finger is released.
                    return false;
                }
            });
        }
    }

    public VideoChooserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(VideoChooserData data) {
        items.add(data);
    }

    public VideoChooserData getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the adapter's own vector, not a copy. Callers scan isChecked on it to find the
     * chosen videos, and any change to it changes the list.
     */
    public Vector<VideoChooserData> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(VideoChooserViewHolder holder, int position) {
        VideoChooserData data =  items.get(position);
        holder.title.setText(data.name);
        holder.details.setText(data.content);

        // Without a thumbnail no image is loaded, and the recycled view's pending load and image
        // are cleared.
        if(data.thumbnail != null && !data.thumbnail.trim().isEmpty()) {
            Picasso.with(context).load(data.thumbnail).into(holder.thumbnail);
        } else {
            Picasso.with(context).cancelRequest(holder.thumbnail);
            holder.thumbnail.setImageDrawable(null);
        }
        // setChecked does not fire the CheckBox's OnClickListener, so binding never toggles
        // isChecked.
        holder.checkBox.setChecked(data.isChecked);
    }

    @Override
    public VideoChooserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_chooser_list_item, parent, false);
        return new VideoChooserViewHolder(v);
    }

    public void setListener(VideoChooserListener listener) {
        this.listener = listener;
    }

    public interface VideoChooserListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
