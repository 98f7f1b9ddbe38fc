package com.project.mocha_patient.music_therapy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.physician_home.PatientListItemData;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import java.util.Vector;

/**
 * Backs a list of clinicians with a Vector filled through addClinician; each row shows an avatar,
 * full name and user name.
 */
public final class ClinicianListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Vector<PatientListItemData> clinicians;
    private Context context;

    public ClinicianListAdapter(Context paramContext) {
        inflater = (LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts empty; the list shows nothing until addClinician is called and the adapter is
        // notified.
        clinicians = new Vector();
        context = paramContext;
    }

    private class ClinicianViewHolder {
        ImageView avatar;
        TextView userName;
        TextView fullName;
    }

    public void addClinician(PatientListItemData data) {
        clinicians.add(data);
    }

    public void clear() {
        clinicians.clear();
    }

    @Override
    public int getCount() {
        return clinicians.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return clinicians.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }


    /**
     * @param position the position of the item within the adapter's data set of the item whose view
     *                 we want.
     * @param convertView the old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible
     *                    to convert this view to display the correct data, this method can create a
     *                    new view.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field set below is overwritten on each call; a view that
        // skips a field keeps the previous row's value.
        ClinicianViewHolder holder = null;

        // If convertView is null, then inflate the correct layout which is clinicianlist_item.xml.
        // Otherwise simply use (cast) the convertView given to us.
        if (convertView == null) {
            holder = new ClinicianViewHolder();

            // clinicianlist_item.xml file inflates with null view.
            convertView = inflater.inflate(R.layout.clinicianlist_item, null);

            // Set up View holder references to fill data for each item.
            holder.avatar    = (ImageView)convertView.findViewById(R.id.ivHeadImg);
            holder.fullName  = (TextView)convertView.findViewById(R.id.tvFullName);
            holder.userName  = (TextView)convertView.findViewById(R.id.tvUserName);

            // Sets the object ClinicianViewHolder into convertView.
            convertView.setTag(holder);
        } else {
            // The convertView is not null, so cast it to ClinicianViewHolder and use the holder.
            holder = (ClinicianViewHolder)convertView.getTag();
        }

        // Get a PatientListItemData at the specified position.
        PatientListItemData temp = (PatientListItemData)getItem(position);

        // With no head image the avatar load is skipped and the placeholder image is shown
        // instead.
        String headImage = temp.getHeadImage();
        if (headImage != null && !headImage.isEmpty()) {
            Logger.log("clinician head image ===>" + headImage);

            // Load and display the clinician head image and display it into holder.avatar(ImageView).
            final BitmapTypeRequest<String> glideRequest = Glide.with(context).load(headImage).asBitmap();
            // The placeholder is set before the target view so it shows while the image loads.
            glideRequest.placeholder(R.drawable.patient_head);
            glideRequest.into(holder.avatar);
        } else {
            Glide.clear(holder.avatar);
            holder.avatar.setImageResource(R.drawable.patient_head);
        }

        // A null first or last name prints as the text "null", for example "null Smith".
        holder.fullName.setText(temp.getFirstName() + " " + temp.getLastName());
        holder.userName.setText(temp.getPatientUserName());

        return convertView;
    }
}
