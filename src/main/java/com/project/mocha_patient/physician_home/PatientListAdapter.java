package com.project.mocha_patient.physician_home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.project.mocha_patient.PhysicianHomeActivity;
import com.project.mocha_patient.R;

import java.util.Vector;

/**
 * Backs a patient list with an in-memory Vector; rows appear in the order addItem was called, and
 * nothing here notifies the list view of changes, so the caller must do that.
 */
public final class PatientListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Vector<PatientListItemData> items;
    private Context context;

    public PatientListAdapter(Context context) {
        // Cache the LayoutInflater to avoid asking for a new one each time.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new Vector<PatientListItemData>();

        this.context = context;
    }

    private class PatientListViewHolder {
        ImageView headImage;
        TextView name;
        TextView username;
        RatingBar rating;
        TextView programName;
        ImageView musicIcon;
    }

    public void addItem(final PatientListItemData item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    /**
     * The number of items in the list is the number of patients held.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the patient at the given position.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Use the index as a unique id.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Ids follow position, so they are not stable once clear() and re-adding reorders the
        // patients.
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
        PatientListViewHolder holder;

        // When convertView is not null, we can reuse it directly, there
        // is no need to re-inflate it. We only inflate a new View when
        // the
        // convertView supplied by ListView is null.
        if (convertView == null) {
            holder = new PatientListViewHolder();

            // Inflate a new view layout.
            convertView = inflater.inflate(R.layout.userlist_item, null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.patient_head_img);
            holder.name = (TextView) convertView.findViewById(R.id.patient_name_tv);
            holder.username = (TextView) convertView.findViewById(R.id.patient_username);
            holder.rating = (RatingBar) convertView.findViewById(R.id.patientRating);
            holder.programName = convertView.findViewById(R.id.tvProgramName);
            holder.musicIcon = convertView.findViewById(R.id.ivMusicTherapy);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access.
            holder = (PatientListViewHolder) convertView.getTag();
        }

        // Throws if position is out of range, as Vector.get does.
        PatientListItemData info = (PatientListItemData) getItem(position);

        String headImageURL = info.getHeadImage();
        // An empty URL skips the load and shows the placeholder head image instead.
        if (headImageURL != null && !headImageURL.isEmpty()) {
            com.bumptech.glide.BitmapTypeRequest<String> request = com.bumptech.glide.Glide.with(context).load(headImageURL).asBitmap();
            request.placeholder(R.drawable.patient_head);
            request.into(holder.headImage);
        } else {
            com.bumptech.glide.Glide.clear(holder.headImage);
            holder.headImage.setImageResource(R.drawable.patient_head);
        }

        // Both parts are always non-null strings, so a missing name still prints as a blank, for
        // example " Smith".
        holder.name.setText(String.format("%s %s", info.getFirstName(),
                info.getLastName()));
        holder.username.setText(info.getPatientUserName());
        holder.rating.setRating(info.getFocusRating());

        // The program id is used directly as an index into programList, so it must lie between 0
        // and the list size minus one or this throws.
        String programName = PhysicianHomeActivity.programList.get(info.getProgramId()).getName();
        holder.programName.setText(programName);

        // Visibility is set on every bind so that a recycled row never keeps the icon from a
        // previous patient.
        holder.musicIcon.setVisibility(info.isMusicTherapyEnabled() ? View.VISIBLE : View.GONE);
        holder.musicIcon.setImageResource(R.drawable.music_icon);

        return convertView;
    }
}
