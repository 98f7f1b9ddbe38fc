/*
 * RecyclerView adapter that shows ChooserItem entries from a Vector in insertion order, each as an
 * icon and a title. Each holder forwards clicks and long clicks, with the row's adapter position,
 * to the OnItemClickListener set on the adapter.
 */
package com.project.mocha_patient.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.mocha_patient.R;

import java.util.Vector;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder>{

    private OnItemClickListener listener;
    private Vector<ChooserItem> items = new Vector<>();

    public ItemAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only appends to the Vector; no change notification is sent to the RecyclerView here.
     */
    public void addItem(ChooserItem item) {
        items.add(item);
    }

    /**
     * Vector.get throws ArrayIndexOutOfBoundsException for a position outside 0 to size - 1,
     * including RecyclerView.NO_POSITION (-1).
     */
    public ChooserItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ChooserItem item = items.get(position);
        holder.icon.setImageResource(item.iconResId);
        holder.title.setText(item.title);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_list_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * As an inner class, each holder reads the adapter's listener field at click time, so a
     * listener set after binding still applies.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivIcon);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            TextView value = (TextView) itemView.findViewById(R.id.tvValue);

            itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition() gives the holder's current adapter position at the time of the
                        // click.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        // The position can be RecyclerView.NO_POSITION (-1) when the holder is no
                        // longer bound to an item.
                        listener.onItemLongClick(v, getAdapterPosition());
                    }
                    // Returning false leaves the long press unconsumed, so the view can still
                    // perform a normal click when the touch ends.
                    return false;
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
