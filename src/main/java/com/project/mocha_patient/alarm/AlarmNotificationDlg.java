/*
 * Full-screen activity started by AlarmReceiver for a reminder alarm. It plays the default alarm
 * tone and shows a ReminderDialog with the time, message and location taken from its intent
 * extras. The tone is stopped by the dialog's DISMISS button, which also finishes the activity, or
 * by onDestroy.
 */
package com.project.mocha_patient.alarm;

import android.app.Activity;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.project.mocha_patient.R;

public class AlarmNotificationDlg extends Activity {
	private Ringtone ringtone = null;

	private LinearLayout createLayout() {
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		layout.setBackgroundDrawable(null);
		return layout;
	}

	private void showReminder() {
		String time = getIntent().getStringExtra("time");
		String msg = getIntent().getStringExtra("message");
		String location = getIntent().getStringExtra("location");
		ReminderDialog dialog = new ReminderDialog(this, new ReminderDialog.DismissListener() {
			@Override
			public void onDismiss() {
				stopRingtone();
				finish();
			}
		});
		dialog.setReminderDetails(time, msg, location);
		dialog.show();
	}

	private void stopRingtone() {
		// ringtone stays null when the lookup in playRingtone fails, so it is checked before stop
		// is called.
		if (ringtone != null) {
			ringtone.stop();
		}
	}
	
	public void playRingtone() {	    
	    try {
	        // Any failure in finding or playing the tone is printed and ignored, so the reminder
	        // dialog still appears without sound.
	        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	        ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
	        ringtone.play();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(1048577);
        setTheme(R.style.appTheme);
        setContentView(createLayout());

        // The tone starts before the dialog and is stopped by its dismiss callback, which also
        // finishes the activity, or when the activity is destroyed.
        playRingtone();
        showReminder();
    }

    @Override
    protected void onDestroy() {
        stopRingtone();
        super.onDestroy();
    }
 
}
