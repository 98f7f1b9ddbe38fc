package com.project.mocha_patient.physician_home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mocha_patient.R;

/**
 * Shows ProgramType names in both the spinner and its dropdown through a single row layout.
 */
public class ProgramTypeSpinnerAdapter extends ArrayAdapter<ProgramType> {
    private ProgramType[] types;
    private LayoutInflater inflater;

    public ProgramTypeSpinnerAdapter(Context context, int textViewResourceId,
                            ProgramType[] objects) {
        super(context, textViewResourceId, objects);
        // The array is kept by reference and these overrides read from it directly, so
        // ArrayAdapter add and remove calls have no effect on what is shown.
        this.types = objects;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ProgramType getItem(int i) {
        return types[i];
    }

    public int getCount() {
        return types.length;
    }

    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        // The dropdown reuses the closed-spinner row layout.
        return this.getView(i, view, viewGroup);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views
        // to avoid unnecessary calls to findViewById() on each row.
        ProgramTypeViewHolder holder;

        // When convertView is not null, we can reuse it directly, there
        // is no need to re-inflate it. We only inflate a new View when
        // the
        // convertView supplied by ListView is null.
        if (convertView == null) {
            holder = new ProgramTypeViewHolder();

            // Inflate a new view layout.
            convertView = this.inflater.inflate(
                    R.layout.group_spinner_item, null);
            // The image is looked up but not kept or bound, so it keeps its layout default.
            ImageView headImage = (ImageView) convertView
                    .findViewById(R.id.patient_head_img);
            holder.label = (TextView) convertView
                    .findViewById(R.id.tvType);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access.
            holder = (ProgramTypeViewHolder) convertView.getTag();
        }

        ProgramType type = this.getItem(position);

        holder.label.setText(type.getName());

        return convertView;
    }

    private class ProgramTypeViewHolder {
        TextView label;
    }
}
