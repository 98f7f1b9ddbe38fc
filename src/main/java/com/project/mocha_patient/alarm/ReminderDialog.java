/*
 * AlertDialog that shows a reminder's content, time and optional location, with a single DISMISS
 * button that calls the DismissListener given at construction.
 */
package com.project.mocha_patient.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.project.mocha_patient.R;

final public class ReminderDialog extends AlertDialog implements DialogInterface.OnClickListener{
	
	private DismissListener listener = null;
	private TextView contentView;
    private TextView timeView;
    private TextView locationView;
    
	public ReminderDialog(Context context, DismissListener listener) {
		// Theme 0 uses the context's default alert dialog theme.
		super(context, 0);
		
		this.listener = listener;
		// The DISMISS button is routed to this class's onClick. AlertDialog closes itself after a
		// button click.
		setButton(DialogInterface.BUTTON_POSITIVE, "DISMISS", this);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.alarm_tip_box, null);			
		
		contentView = (TextView)root.findViewById(R.id.tv_content);
        timeView = (TextView)root.findViewById(R.id.tv_time);
        locationView = (TextView) root.findViewById(R.id.tvLocation);
        setView(root);
        setTitle("MOCHA reminder");
        // Not cancelable, so the back key and outside taps do not close it; leaving goes through
        // DISMISS and the listener.
        setCancelable(false);       
	}
	
	public void setReminderDetails(String time, String content, String location) {
		this.contentView.setText(content);
        this.timeView.setText(time);
        // A null or blank location leaves the location line empty; other values are prefixed with
        // "Location: ".
        if(location != null && !location.trim().isEmpty()) {
			this.locationView.setText("Location: " + location);
		} else {
			this.locationView.setText("");
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE) {
			// The listener must not be null, because it is called without a check.
			this.listener.onDismiss();
		}
	}	
	
	public interface DismissListener {
		void onDismiss();
	}
}
