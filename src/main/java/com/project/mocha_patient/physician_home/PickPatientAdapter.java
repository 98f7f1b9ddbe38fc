package com.project.mocha_patient.physician_home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mocha_patient.R;

import java.util.Vector;

/**
 * A checkable patient list; the checked state lives in the item data, not in the row view.
 */
public final class PickPatientAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Vector<PickPatientListItemData> patients;
    private Context context;

    public PickPatientAdapter(Context context) {
        // Cache the LayoutInflater to avoid asking for a new one each time.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.patients = new Vector<PickPatientListItemData>();
        this.context = context;
    }

    private class PickPatientViewHolder {
        ImageView headImage;
        CheckBox checkBox;

        TextView name;
    }

    public void addPatient(final PickPatientListItemData patient) {
        this.patients.add(patient);
    }

    public void clear() {
        this.patients.clear();
    }

    /**
     * Returns the live backing Vector, not a copy.
     */
    public Vector<PickPatientListItemData> getPatients() {
        return this.patients;
    }

    /**
     * Usernames of checked patients, in list order; empty if none are checked.
     */
    public Vector<String> getSelectedPatientNames() {
        Vector<String> names = new Vector<String>();

        for (PickPatientListItemData p : this.patients) {
            if (p.isChecked()) {
                names.add(p.getPatientUserName());
            }
        }

        return names;
    }

    /**
     * The number of items in the list is the number of patients held.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return this.patients.size();
    }

    /**
     * Returns the patient at the given position.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return this.patients.get(position);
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
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // A ViewHolder keeps references to children views
        // to avoid unnecessary calls to findViewById() on each row.
        PickPatientViewHolder holder;

        // When convertView is not null, we can reuse it directly, there
        // is no need to re-inflate it. We only inflate a new View when
        // the
        // convertView supplied by ListView is null.
        if (convertView == null) {
            holder = new PickPatientViewHolder();

            // Inflate a new view layout.
            convertView = this.inflater.inflate(
                    R.layout.pick_patient_list_item, null);
            holder.headImage = (ImageView) convertView
                    .findViewById(R.id.ivHeadImg);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cbSelectedPatient);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tvPatientName);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access.
            holder = (PickPatientViewHolder) convertView.getTag();
        }

        PickPatientListItemData info = (PickPatientListItemData) this.getItem(position);

        String headImageURL = info.getHeadImage();
        if (headImageURL != null && !headImageURL.isEmpty()) {
            com.bumptech.glide.BitmapTypeRequest<String> request = com.bumptech.glide.Glide.with(this.context).load(headImageURL).asBitmap();
            request.placeholder(R.drawable.patient_head);
            request.into(holder.headImage);
        } else {
            com.bumptech.glide.Glide.clear(holder.headImage);
            holder.headImage.setImageResource(R.drawable.patient_head);
        }

        holder.name.setText(info.getPatientUserName());
        // Setting this from the data on every bind stops a recycled row from showing another
        // patient's tick.
        holder.checkBox.setChecked(info.isChecked());

        // A new listener is set on every bind so that it captures this row's position; a recycled
        // view keeps only the latest one.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.cbSelectedPatient) {
                    PickPatientListItemData patient = (PickPatientListItemData) PickPatientAdapter.this
                            .getItem(position);
                    // Toggles the stored flag to mirror the click, because the CheckBox has
                    // already flipped its own state.
                    patient.setChecked(!patient.isChecked());
                }
            }
        });

        return convertView;
    }
}
