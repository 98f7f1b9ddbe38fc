/*
 * Feeds a RecyclerView of class rows from a Vector of ClassData. It inflates class_list_item for
 * each row and fills in the name, the description, the banner, the video count and, for
 * MyClassData rows only, a progress bar. Callers change the list with addItem or clear and must
 * then call a notify method themselves, because neither method does. Each ClassViewHolder is an
 * inner class, so it takes colors from the adapter's context and reads the adapter's listener only
 * when a tap happens. A listener set after holders exist therefore still gets clicks, with the
 * holder's current adapter position as the index.
 */
package com.project.mocha_patient.virtual_class;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.ColorBarView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.Vector;

public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ClassViewHolder> {
    private Vector<ClassData> classes = new Vector<ClassData>();
    private Context context;
    private ClassItemListener listener;

    public ClassListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    public void addItem(ClassData data)
    {
        classes.add(data);
    }

    public void clear()
    {
        classes.clear();
    }

    public ClassData getItem(int index)
    {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
        return classes.get(index);
    }

    @Override
    public void onBindViewHolder(ClassViewHolder classMemberViewHolder, int position) {
        ClassData data = classes.get(position);
        classMemberViewHolder.nameView.setText(data.cName);
        classMemberViewHolder.descriptionView.setText(data.description);
        // A blank or whitespace-only URL skips the load, and the else branch resets a
        // recycled holder to the placeholder banner.
        if(data.cBannerUrl != null && !data.cBannerUrl.trim().isEmpty()) {
            // Glide shows the placeholder until the download finishes. into starts a load tied to
            // this view and replaces any earlier load on the same view.
            DrawableTypeRequest<String> request = Glide.with(context).load(data.cBannerUrl);
            request.placeholder(R.drawable.cover_virtual_class);
            request.into(classMemberViewHolder.bannerView);
        }
        else {
            Glide.clear(classMemberViewHolder.bannerView);
            classMemberViewHolder.bannerView.setImageResource(R.drawable.cover_virtual_class);
        }
        // Concatenating the count into a String makes setText treat it as characters rather than
        // as a string resource id.
        classMemberViewHolder.videoCountView.setText(""+data.videoCount);
        // Only MyClassData carries progress. Other rows hide the bar with GONE so it takes no
        // space. Visibility is set again on every bind because holders are recycled between row
        // kinds.
        if(data instanceof MyClassData)
        {
            classMemberViewHolder.progressBar.setVisibility(View.VISIBLE);
            classMemberViewHolder.progressBar.setCompletePercent(((MyClassData)data).progress);
        }
        else classMemberViewHolder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.class_list_item, viewGroup, false);
        ClassViewHolder vh = new ClassViewHolder(itemView);
        return vh;
    }

    public void setListener(ClassItemListener listener) {
        this.listener = listener;
    }

    public interface ClassItemListener
    {
        public void onItemClick(View view, int index); // index: position
        public void onItemLongClick(View view, int index); // index: position
    }

    public class ClassViewHolder extends RecyclerView.ViewHolder {
        public ColorBarView progressBar;
        public TextView nameView;
        public TextView descriptionView;
        public ImageView bannerView;
        public TextView videoCountView;


        public ClassViewHolder(View view)
        {
            super(view);
            progressBar = (ColorBarView)view.findViewById(R.id.cbProgress);
            nameView = (TextView)view.findViewById(R.id.tvClassName);
            descriptionView = (TextView)view.findViewById(R.id.tvDescription);
            bannerView = (ImageView)view.findViewById(R.id.ivBackgroundBanner);
            videoCountView = (TextView)view.findViewById(R.id.tvVideoCount);
            // Colors are resolved and applied once per holder, when it is created; binding only
            // changes the percent.
            int mainColor = context.getResources().getColor(R.color.color_scheme_1_2);
            int lightGray = context.getResources().getColor(R.color.lighter_gray);
            progressBar.setColors(Color.GRAY, mainColor, lightGray);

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
                    // Returning false leaves the long press unconsumed, so View may also treat the
                    // release as a tap and deliver onItemClick after onItemLongClick.
                    return false;
                }
            });
        }
    }
}
