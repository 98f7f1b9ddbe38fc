/*
 * Runs on boot and restores the saved login session from the stored JSON into the application. It
 * then requests today's reminders and, for a valid user outside the physician app, re-arms the
 * periodic and compliance alarms. Saving the user must happen before fromApplication is read
 * below, or the validity check would not see the restored user. If no token string is stored,
 * nothing at all happens.
 */
package com.project.mocha_patient.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.mocha_patient.alarm.AlarmScheduler;
import com.project.mocha_patient.alarm.ReminderFetcher;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.LoginPrefs;
import com.project.mocha_patient.common.MyApplication;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.login.SignResponseData;
import com.project.mocha_patient.session.LoginUser;

public class OnBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String tokenStr = LoginPrefs.getToken(context);
		if (tokenStr == null) {
			return;
		}
		// If parsing fails, responseData is null and no user is restored. Reminders are still
		// fetched, and the alarm check depends on whatever user the application already holds.
		SignResponseData responseData = JsonUtil.fromJson(tokenStr, SignResponseData.class);
		if (responseData != null) {
			LoginUser.saveUser((MyApplication) context.getApplicationContext(), responseData.getMRN(), responseData.getUserName(),
					responseData.getFirstName(), responseData.getLastName(),
					responseData.getToken(), responseData.getEmail(),
					responseData.getWeight(),
					responseData.getMusicTherapyEnabled() == 1);
		}

		// Start and end are the same day, so only today's reminders are requested.
		String startDay = AppUtils.dateStringAfterDays(0);
		ReminderFetcher fetcher = new ReminderFetcher();
		fetcher.fetchReminders(context, startDay, startDay);	

		LoginUser loginUser = LoginUser.fromApplication((MyApplication)context.getApplicationContext());
		if (loginUser != null && loginUser.isValid() && !LoginKeeper.isPhysicianApp()) {
			AlarmScheduler.schedulePeriodicCheck(context);
			AlarmScheduler.scheduleComplianceChecks(context);
		}
	}
}
