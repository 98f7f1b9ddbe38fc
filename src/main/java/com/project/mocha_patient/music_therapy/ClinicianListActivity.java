/*
 * Fetches the clinician list for the logged-in user and lets the user pick one. onCreate wires the
 * adapter and calls loadClinicians, which sends a GET request built from the session's username
 * and token. The JSON reply goes to parseClinicianList, which fills the adapter with
 * PatientListItemData rows; the patient item type carries the clinician's username in its
 * patient-username field. Tapping a row copies that row's username and names into the static
 * UserCache fields, saves the username as a preference, returns RESULT_OK and closes the screen.
 */
package com.project.mocha_patient.music_therapy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.physician_home.PatientListItemData;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.UserCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClinicianListActivity extends MyActionBarActivity implements AdapterView.OnItemClickListener {
	private ListView clinicianListView;
	private ClinicianListAdapter clinicianAdapter;
	private LoginUser session;

	/**
	 * The reply arrives later through the listener, so session must already be set; onCreate
	 * assigns it before calling this.
	 */
	private void loadClinicians() {
		HttpRequest req = HttpRequest.create(this);
		req.setUrl(ApiUrls.getClinicianListUrl(
				session.username, session.token));
		req.setMethod(HttpRequest.HttpMethod.GET);

		req.setGetListener(new HttpRequest.GetJsonListener() {
			@Override
			public void onResponse(int requestId, JSONObject result) {
				parseClinicianList(result);
			}
		});
		req.execute();
	}

	// Parse json object and populate data into the list
	private void parseClinicianList(JSONObject result) {
		// Rows are dropped before any status check, so an error reply or a zero count leaves the
		// list empty.
		clinicianAdapter.clear();
		try {
			int status = result.getInt("status");
			// Only status 100 is parsed; any other status shows the server's message. A missing
			// key or a non-object item throws a JSONException, which is caught below; rows added
			// before the failure stay in the adapter.
			if (status == 100) {

				String uname = result.getString("username");
				int count = result.getInt("totalCount");
				if (count == 0) {
					Toast.makeText(this, "No clinician Found!", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONArray jsonArray = result.getJSONArray("itemArray");
				// The loop is bounded by the array's own length, not by totalCount.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					PatientListItemData patient = new PatientListItemData();
					patient.setPatientUserName(jsonObject.getString("username"));
					patient.setFirstName(jsonObject.getString("firstName"));
					patient.setLastName(jsonObject.getString("lastName"));
					patient.setHeadImage(jsonObject.getString("headImg"));
					clinicianAdapter.addClinician(patient);
				}
				clinicianAdapter.notifyDataSetChanged();

			} else {
				Toast.makeText(this, "Error: " + result.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.json_parsing_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinician_list);

		session = LoginUser.fromApplication(getApplication());
		clinicianListView = (ListView) findViewById(R.id.lvClinician);
		clinicianAdapter = new ClinicianListAdapter(this);
		clinicianListView.setAdapter(clinicianAdapter);
		clinicianListView.setOnItemClickListener(this);

		loadClinicians();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long rowId) {
		// pos indexes rows in the order they were added, which is the order of itemArray.
		PatientListItemData clinician = (PatientListItemData) clinicianAdapter.getItem(pos);
		UserCache.accountId = clinician.getPatientUserName();
		UserCache.firstName = clinician.getFirstName();
		UserCache.lastName = clinician.getLastName();
		Logger.log("Selected clinician=" + clinician.toString());
		// The same username goes into UserCache and into the "ds_current_clinician" preference, so
		// the choice is kept after the static fields are lost.
		PreferenceStore.putString(this, "ds_current_clinician",
				UserCache.accountId);
		setResult(RESULT_OK);
		finish();

	}

}
