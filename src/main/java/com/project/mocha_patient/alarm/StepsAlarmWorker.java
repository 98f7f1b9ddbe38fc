/*
 * Fetches the logged-in user's daily activity for today and yesterday with the user's stored
 * token, and posts each day's steps and calories to the steps endpoint. run must be called first,
 * because it sets the context and login user that syncStepsForDay and uploadSteps read later. Each
 * day is fetched asynchronously on ActivityFetchTask.executor. The result callback parses the
 * response and uploads the day only when parsing yields an activity. Uploads are fire-and-forget:
 * the response JSON is only logged, and exceptions are printed.
 */
package com.project.mocha_patient.alarm;

import android.app.Application;
import android.content.Context;

import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.PedometerPrefs;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.fitbit.ActivityFetchTask;
import com.project.mocha_patient.fitbit.FitbitToken;
import com.project.mocha_patient.fitbit.FitbitTokenStore;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;

import org.json.JSONObject;

public class StepsAlarmWorker {

	private Context context;
	private LoginUser loginUser;

	/**
	 * Sends one day's values as an "update" action. Any exception while building the JSON or
	 * setting up the request is caught and printed, so that day's upload is dropped with no retry.
	 */
	private void uploadSteps(final String dateStr, String steps,  String calories) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", loginUser.token);
			jsonObject.put("username", loginUser.username);
			jsonObject.put("date", dateStr);
			jsonObject.put("steps", steps);
			jsonObject.put("calories", calories);
			jsonObject.put("action", "update");
			jsonObject.put("sensor", "F");

			HttpRequest httpRequest = HttpRequest.create(context);
			httpRequest.setUrl(ApiUrls.getStepsEndpointUrl());
			httpRequest.setJsonBody(jsonObject);
			httpRequest.setMethod(HttpRequest.HttpMethod.POST);
			httpRequest.setJsonListener(new HttpRequest.JsonResponseListener() {
				@Override
				public void onResponse(int requestId, JSONObject responseJson) {
					Logger.log(responseJson.toString());
				}
			});
			httpRequest.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * offset counts days from today (0 is today, -1 is yesterday), and it sets both the fetch date
	 * and the upload date. If the user has no stored token, the day is skipped without logging.
	 */
	private void syncStepsForDay(final int offset) {
		FitbitToken token = FitbitTokenStore.load(context,
				loginUser.username);
		if (token == null) {
			return;
		}
		
		String url = ActivityFetchTask.activityUrl(ActivityFetchTask
				.formatDate(offset));

		// Computed before the task starts and captured by the callback, so the upload is labelled
		// with the requested day even though the result arrives later.
		final String dateStr = AppUtils.dateStringAfterDays(offset);
		ActivityFetchTask task = new ActivityFetchTask(context, token,
				new ActivityFetchTask.ResultListener() {
					@Override
					public void onResult(String httpResponse) {
						ActivityFetchTask.DailyActivity act = ActivityFetchTask
								.parseActivity(httpResponse);
						// A null parse result means nothing is uploaded for that day.
						if (act != null) {
							uploadSteps(dateStr, act.getSteps(), act.getCalories());
						}
					}
				});
		task.executeOnExecutor(ActivityFetchTask.executor, url);
	}
	
	public void run(Context context) {
		this.context = context;
		if (!new LoginKeeper(context).isRemembered()) {
			Logger.log("StepsAlarmWorker returns, because App is not in the login state.");
			return;
		}
				
		loginUser = LoginUser.fromApplication((Application) context.getApplicationContext());
		if (loginUser == null) {
			Logger.log("LoginUser is null, do nothing here!");
			return;
		}

		Logger.log("In StepsAlarmWorker >>> type = " + PedometerPrefs.getType(context));
		// The two fetches run independently, so their uploads may complete in either order.
		syncStepsForDay(0);
		syncStepsForDay(-1);
	}
}
