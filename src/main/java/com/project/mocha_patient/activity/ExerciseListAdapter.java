/*
 * Shows a RecyclerView list in which each row holds either an ExerciseListItem or a VideoItem.
 * Both types fill the same row layout: an icon, a title, details, a done mark and a prescribed
 * label. Video thumbnails are loaded through Picasso. Callers fill the list with addItem, clear
 * and removeItem, and they get row clicks and long presses through ExerciseListListener.
 */
package com.project.mocha_patient.activity;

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

/**
 * 
 * A simple RecyclerView based adapter 
 * for exercise and video items
 *
 */
public class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseListAdapter.ExerciseViewHolder> {

	/**
	 * Holds objects of mixed types. A row whose object is neither ExerciseListItem nor VideoItem
	 * keeps the texts from its recycled view, and its done mark and prescribed label are hidden.
	 */
	private Vector<Object> items = new Vector<Object>();
    private ExerciseListListener listener;
    private Context context;

    public ExerciseListAdapter(Context context) {
    	this.context = context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * addItem, clear and removeItem only change the backing vector, so the caller must call a
	 * notify method on the adapter before the RecyclerView shows the change.
	 */
	public void addItem(Object item) {
		items.add(item);
	}
	
	public void clear() {
		items.clear();
	}
	
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public void onBindViewHolder(ExerciseViewHolder holder, int position) {
		Object obj = items.get(position);
		int status = 0;
        boolean isPrescribed = false;
		if(obj instanceof ExerciseListItem) {
			ExerciseListItem item = (ExerciseListItem)obj;
			holder.icon.setImageResource(item.iconId);		
			holder.title.setText(item.name);			
			holder.details.setText(item.content);
			status = item.getStatus();
            // An owner of "D" marks the row as prescribed. getOwner() must not return null,
            // because equals is called on it.
            isPrescribed = item.getOwner().equals("D");
		}
        if(obj instanceof VideoItem) {
            VideoItem item = (VideoItem)obj;
            // Blank or null thumbnails skip loading and clear the recycled row's icon.
            if(item.getThumbnail() != null && !item.getThumbnail().trim().isEmpty()) {
                Picasso.with(context).load(item.getThumbnail()).into(holder.icon);
            } else {
                Picasso.with(context).cancelRequest(holder.icon);
                holder.icon.setImageDrawable(null);
            }
            holder.title.setText(item.name);
            holder.details.setText(item.content);
            status = item.getStatus();
            isPrescribed = item.getOwner().equals("D");
        }
        // Only a status of 1 shows the done mark. Other values use INVISIBLE, not GONE, so the
        // mark keeps its space and the rows stay aligned.
        if(status == 1) {
            holder.done.setVisibility(View.VISIBLE);
        } else {
            holder.done.setVisibility(View.INVISIBLE);
        }

        if(isPrescribed) {
            holder.prescribed.setVisibility(View.VISIBLE);
        } else {
            holder.prescribed.setVisibility(View.INVISIBLE);
        }
	}

	@Override
	public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row view itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_exercise_list_item, parent, false);	    
	    return new ExerciseViewHolder(v);
	}	

    public class ExerciseViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView details;
        public TextView prescribed;
        public ImageView done;
       

        public ExerciseViewHolder(View itemView) {
            super(itemView);       
            
            icon = (ImageView) itemView.findViewById(R.id.ivIcon);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            details = (TextView) itemView.findViewById(R.id.tvDetails);
            prescribed = (TextView) itemView.findViewById(R.id.tvPrescribed);
            done = (ImageView) itemView.findViewById(R.id.ivDone);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        // getAdapterPosition() is passed as the clicked row's position, read at click time so it
                        // reflects the current list.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(listener != null) {
                        // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) while the
                        // row is being removed, so listeners should check it before indexing.
                        listener.onItemLongClick(view, getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire when the finger is released.
                    return true;
                }
            });
        }
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    public void setListener(ExerciseListListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the tapped row view and its adapter position, which callers can pass
     * to getItem.
     */
    public interface ExerciseListListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
