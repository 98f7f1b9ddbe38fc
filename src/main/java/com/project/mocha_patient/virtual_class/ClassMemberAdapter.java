/*
 * Feeds a RecyclerView of class member rows from a Vector of ClassMemberData. Each row shows the
 * member's name, a head image, and progress as both a bar and a percent label. addItem, clear and
 * removeItem change only the Vector, so the caller must notify the adapter afterwards. Member
 * holders are inner classes that read the adapter's context and its current listener, and they
 * report taps with their current adapter position.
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

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import java.util.Vector;

public class ClassMemberAdapter extends RecyclerView.Adapter<ClassMemberAdapter.MemberViewHolder> {
    private Vector<ClassMemberData> members = new Vector<ClassMemberData>();
    private Context context;
    private MemberItemListener listener;

    public ClassMemberAdapter(Context context) {
        this.context = context;
    }

    public void setListener(MemberItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public void addItem(ClassMemberData data)
    {
        members.add(data);
    }

    public void clear()
    {
        members.clear();
    }

    public ClassMemberData getItem(int index)
    {
        return members.get(index);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder classMemberViewHolder, int position) {
        ClassMemberData data = members.get(position);
        classMemberViewHolder.nameView.setText(data.userName);
        // Only null or an empty string falls back to the patient_head drawable. There is no trim
        // here, so a value made only of spaces is handed to Glide.
        if(data.headImage != null && !data.headImage.isEmpty()) {
            // asBitmap decodes the image as a still bitmap, and the placeholder stays until that
            // bitmap arrives.
            BitmapTypeRequest<String> request = Glide.with(context).load(data.headImage).asBitmap();
            request.placeholder(R.drawable.patient_head);
            request.into(classMemberViewHolder.headView);
        } else {
            // Clearing cancels any load still pending for a recycled holder, so an earlier
            // member's image cannot land after the placeholder is set.
            Glide.clear(classMemberViewHolder.headView);
            classMemberViewHolder.headView.setImageResource(R.drawable.patient_head);
        }
        classMemberViewHolder.progressBar.setCompletePercent(data.progress);

        // progress is a fraction scaled to a whole percent. 0.456 becomes 45.6, %.0f prints it as
        // "46", and the space and sign give "46 %". The number follows the default locale.
        String percentText = String.format("%.0f %s", data.progress * 100, "%");
        classMemberViewHolder.percentView.setText(percentText);
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.class_member_item, viewGroup, false);
        MemberViewHolder vh = new MemberViewHolder(itemView);
        return vh;
    }

    public void removeItem(int index)
    {
        // Vector.remove(int) shifts every later member down by one position. An index outside
        // 0..size-1 throws.
        members.remove(index);
    }

    public interface MemberItemListener
    {
        public void onItemClick(View view, int index); // index: position
        public void onItemLongClick(View view, int index); // index: position
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView headView;
        public TextView percentView;
        public ColorBarView progressBar;


        public MemberViewHolder(View view)
        {
            super(view);
            nameView = (TextView)view.findViewById(R.id.tvUserName);
            headView = (ImageView)view.findViewById(R.id.ivHeadImage);
            percentView = (TextView)view.findViewById(R.id.tvPercent);
            progressBar = (ColorBarView)view.findViewById(R.id.cbProgress);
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
                    // false leaves the long press unconsumed, so a click can follow it.
                    return false;
                }
            });
        }
    }
}
