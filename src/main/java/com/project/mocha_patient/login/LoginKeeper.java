/*
 * Persists one saved login (user name, password, login time and two flags) as a JSON string under
 * the "ds_loginKeeper" preference key, and reads it back. The constructor loads and parses the
 * stored record into data once. The getters then read that copy, and saveLogin overwrites its
 * fields and writes the whole record back. renewIfStale only changes the in-memory time. The
 * static userType is shared by all instances and decides what isPhysicianApp reports.
 */
package com.project.mocha_patient.login;

import android.content.Context;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.PreferenceStore;

public final class LoginKeeper {
    /**
     * Static, so setUserType changes the answer isPhysicianApp gives to every caller, whichever
     * instance or context is in use.
     */
    private static String userType = "SMAB_patient";
	private Context context = null;
	private LoginRecord data;
	
	public LoginKeeper (Context c) {
		context = c;

        String record = PreferenceStore.getString2(context, "ds_loginKeeper");
		if (record != null && !record.isEmpty())
			data = JsonUtil.fromJson(record, LoginRecord.class);
	}
	
	public static void refreshLogin(Context context) {
		LoginKeeper keeper = new LoginKeeper(context);
		// Rewrites the stored record with its own values, so only rememberLogin changes, to false.
		// With no record this creates one holding empty strings, time 0 and keepSignedIn false.
		keeper.saveLogin(keeper.getUserName(),  keeper.getPassword(), keeper.getLoginTime(), keeper.isKeepSignedIn(), false);
	}

    public static boolean isPhysicianApp() {
        return userType.equals("SMAB_physician");
    }

    public static void setUserType(String type) {
        userType = type;
    }

	public long getLoginTime() {
		return data != null ? data.loginTime : 0;
	}
    public String getPassword() {
        return data == null ? "" : data.password;
    }
    public String getUserName() {
        return data == null ? "" : data.userName;
    }

	public boolean hasNoRecord() {
		return data == null;
	}

	public boolean isKeepSignedIn() {
		return data == null ? false : data.keepSignedIn;
	}

	public boolean isRemembered() {
		// Unlike the other getters this has no fallback for a missing record, so check
		// hasNoRecord() first.
		return data.rememberLogin;
	}

	// true when there is no record or the stored login is older than 182 days
	public boolean renewIfStale(long loginTime) {
		if (data != null) {
			// 15724800000 ms is 182 × 86,400,000 ms. Example: with a stored time of 0, a call with
			// 15724800001 moves the stored time forward and returns true. The new time stays in
			// memory until saveLogin writes it.
			if (loginTime - data.loginTime > 15724800000L) {
				data.loginTime = loginTime;
				return true;
			}
			return false;
		}
		return true;
	}

	public void saveLogin(String userName, String password, long loginTime, boolean keepSignedIn, boolean rememberLogin) {
		try {
			if (data == null)
				data = new LoginRecord();

			// Fields change before serialization, so if toJson or putString throws, the in-memory
			// record already holds the new values while the stored one does not.
			data.userName = userName;
			data.password = password;
			data.loginTime = loginTime;
			data.keepSignedIn = keepSignedIn;
            data.rememberLogin = rememberLogin;

			String record = JsonUtil.toJson(data);
			PreferenceStore.putString(context, "ds_loginKeeper", record);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
		}
	}

	private class LoginRecord {
		String userName;
		String password;
		long loginTime;
		boolean keepSignedIn = false;
		boolean rememberLogin = false;
	}
	
}
