/*
 * Feeds a RecyclerView of class room video rows from a Vector of ClassVideoData. Each row shows
 * the title, the details, a thumbnail loaded with Picasso, a done mark, and the point count with
 * its unit. addItem is the only mutator and it does not notify, so callers must refresh the
 * adapter after adding. Holders are inner classes that use the adapter's context and its current
 * listener, and they report clicks with their current adapter position.
 */
package com.project.mocha_patient.virtual_class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.mocha_patient.R;

import com.squareup.picasso.Picasso;

import java.util.Vector;

public class ClassVideoAdapter extends RecyclerView.Adapter<ClassVideoAdapter.VideoViewHolder> {
    private Vector<ClassVideoData> videos = new Vector<ClassVideoData>();
    private Context context;
    private VideoItemListener listener;

    public ClassVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void addItem(ClassVideoData data)
    {
        videos.add(data);
    }

    public ClassVideoData getItem(int index)
    {
        return videos.get(index);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int position) {
        ClassVideoData data = videos.get(position);
        videoViewHolder.nameView.setText(data.title);
        videoViewHolder.statusView.setText(data.details);
        // A blank URL clears the thumbnail of a recycled holder.
        if(data.thumbImgUrl != null && !data.thumbImgUrl.trim().isEmpty()) {
            // Picasso ties the load to this view, so a later request for the same view replaces
            // this one.
            Picasso.with(context).load(data.thumbImgUrl).into(videoViewHolder.thumbView);
        }
        else {
            // Cancelling stops a thumbnail still loading for the row this holder showed before, so
            // it cannot arrive after the image is cleared.
            Picasso.with(context).cancelRequest(videoViewHolder.thumbView);
            videoViewHolder.thumbView.setImageDrawable(null);
        }
        // Only a doneStatus of exactly 1 shows the done mark. 0, 2 or any other value hides it
        // with INVISIBLE, which keeps its space so the row layout does not shift.
        if(data.doneStatus == 1)
        {
            videoViewHolder.doneView.setVisibility(View.VISIBLE);
        }
        else {
            videoViewHolder.doneView.setVisibility(View.INVISIBLE);
        }
        // Turning the number into a String makes setText show it as characters rather than look it
        // up as a resource id.
        videoViewHolder.pointsView.setText(""+data.mPoints);
        // Only counts above 1 take the plural. 2 gives "points", while 1, 0 and negative counts
        // give "point".
        if(data.mPoints > 1) videoViewHolder.pointUnitView.setText("points");
        else videoViewHolder.pointUnitView.setText("point");
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.class_room_video_list_item, viewGroup, false);
        VideoViewHolder vh = new VideoViewHolder(itemView);
        return vh;
    }

    public void setListener(VideoItemListener listener) {
        this.listener = listener;
    }

    public interface VideoItemListener
    {
        public void onItemClick(View view, int index); // index: position
        public void onItemLongClick(View view, int index); // index: position
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView statusView;
        public TextView pointsView;
        public TextView pointUnitView;
        public ImageView thumbView;
        public ImageView doneView;

        public VideoViewHolder(View view)
        {
            super(view);
            nameView = (TextView)view.findViewById(R.id.tvUserName);
            pointsView = (TextView) view.findViewById(R.id.tvMPoints);
            statusView = (TextView)view.findViewById(R.id.tvStatus);
            thumbView = (ImageView)view.findViewById(R.id.ivVideoThumb);
            doneView = (ImageView)view.findViewById(R.id.ivDone);
            pointUnitView = (TextView)view.findViewById(R.id.tvPointUnit);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) listener.onItemClick(v, getAdapterPosition());
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener != null) listener.onItemLongClick(v, getAdapterPosition());
                    // false leaves the long press unconsumed, so onItemClick may also fire when
                    // the finger lifts.
                    return false;
                }
            });
        }
    }
}
