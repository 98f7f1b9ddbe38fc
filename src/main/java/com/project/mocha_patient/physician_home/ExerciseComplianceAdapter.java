package com.project.mocha_patient.physician_home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mocha_patient.R;

import java.util.Vector;

/**
 * Shows one row per ChartEntry; the entry label holds the image URL and the description holds the
 * name.
 */
public final class ExerciseComplianceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Vector<ChartEntry> items;
    private Context context;

    public ExerciseComplianceAdapter(Context context) {
        // Cache the LayoutInflater to avoid asking for a new one each time.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new Vector<ChartEntry>();
        this.context = context;
    }

    private class ComplianceViewHolder {
        ImageView headImage;
        TextView name;
        TextView complianceText;
    }

    public void addItem(final ChartEntry entry) {
        this.items.add(entry);
    }

    public void clear() {
        this.items.clear();
    }

    /**
     * The number of items in the list is the number of entries held.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the entry at the given position.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Use the index as a unique id.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views
        // to avoid unnecessary calls to findViewById() on each row.
        ComplianceViewHolder holder;

        // When convertView is not null, we can reuse it directly, there
        // is no need to re-inflate it. We only inflate a new View when
        // the
        // convertView supplied by ListView is null.
        if (convertView == null) {
            holder = new ComplianceViewHolder();

            // Inflate a new view layout.
            convertView = this.inflater.inflate(R.layout.exercise_compliance_item, null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.ivHeadImage);
            holder.name = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.complianceText = (TextView) convertView.findViewById(R.id.tvCompliance);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access.
            holder = (ComplianceViewHolder) convertView.getTag();
        }

        ChartEntry e = (ChartEntry) this.getItem(position);

        // The label is treated as the head image URL.
        String headImageURL = e.getLabel();
        if (headImageURL != null && !headImageURL.isEmpty()) {
            com.bumptech.glide.BitmapTypeRequest<String> request = com.bumptech.glide.Glide.with(this.context).load(headImageURL).asBitmap();
            request.placeholder(R.drawable.patient_head);
            request.into(holder.headImage);
        } else {
            com.bumptech.glide.Glide.clear(holder.headImage);
            holder.headImage.setImageResource(R.drawable.patient_head);
        }

        holder.name.setText(e.getDescription());
        // The value is a fraction: 0.853 is shown as "85.3%".
        String complianceRate = String.format("%.1f%s", e.getValue() * 100.0, "%");
        holder.complianceText.setText(complianceRate);
        return convertView;
    }
}
