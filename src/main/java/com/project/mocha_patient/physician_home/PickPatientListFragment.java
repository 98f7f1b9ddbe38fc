/*
 * Lists the patients of the signed-in user so some can be checked, with a live search filter.
 * onViewCreated either fetches from the server or reparses the raw JSON saved in the instance
 * state. showPatients rebuilds both the full patients list and the adapter, then notifies the
 * loaded listener. Typing refilters patients into the adapter. getSelectedUsernames reads check
 * marks from the full list, while markSelected sets them on the adapter's items.
 */
package com.project.mocha_patient.physician_home;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyMultiLineListView;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;
import com.wang.avi.AVLoadingIndicatorView;

import com.android.volley.VolleyError;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PickPatientListFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText searchField;
	private MyMultiLineListView listView;
	private PickPatientAdapter adapter;
	private LoginUser session;
	private Context context;
	/**
	 * Raw JSON of the last response, saved in onSaveInstanceState; it stays empty until a response
	 * arrives, which makes a restore fall back to fetching.
	 */
	private String serverResponse = "";
	private AVLoadingIndicatorView loadingView;
	/**
	 * Full parsed list; the adapter holds the rows that pass the current filter, built from these
	 * same objects.
	 */
	private Vector<PickPatientListItemData> patients = new Vector<PickPatientListItemData>();
	private OnPatientsLoadedListener loadedListener;

	/**
	 * The spinner is shown here and hidden on either response or error.
	 */
	private void fetchPatients() {
		loadingView.setVisibility(View.VISIBLE);

		VolleyRequest vr = VolleyRequest.create(context);
		vr.setMethod(VolleyRequest.HttpMethod.GET);
		vr.setUrl(ApiUrls.getUserListUrl(session.username, session.token, 300,
				1));
		vr.setResponseListener(new VolleyRequest.ResponseListener() {
			@Override
			public void onResponse(JSONObject json, Object extra) {
				// The raw text is stored before parsing, so even a response that fails to parse is
				// saved and reparsed on restore.
				serverResponse = json.toString();
				showPatients(json);
				loadingView.setVisibility(View.INVISIBLE);
			}
		});
		vr.setErrorListener(new VolleyRequest.ErrorListener() {
			@Override
			public void onError(VolleyError error) {
				loadingView.setVisibility(View.INVISIBLE);
			}
		});

		vr.send();
	}

	/**
	 * Empty text lists every patient and skips the program check. Otherwise the match is a
	 * case-insensitive substring on username, first or last name, and a picked_program of zero or
	 * less keeps every program. Example: "an" matches first name "Ann", but with picked_program 3
	 * only Ann's with programId 3 stay.
	 */
	private void filterPatients(String searchText) {
		int programId = PreferenceStore.getInt2(context, "picked_program");

		adapter.clear();

		if ("".equals(searchText)) {
			for (PickPatientListItemData item : patients) {
				adapter.addPatient(item);
			}

		} else {
			for (PickPatientListItemData item : patients) {

				if (item.getPatientUserName().toLowerCase()
						.contains(searchText.toLowerCase())
						|| item.getFirstName().toLowerCase()
								.contains(searchText.toLowerCase())
						|| item.getLastName().toLowerCase()
								.contains(searchText.toLowerCase())) {
					if (programId <= 0 || item.getProgramId() == programId) {
						adapter.addPatient(item);
					}
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	private void showPatients(JSONObject json) {
		adapter.clear();
		patients.clear();

		try {
			// The value is unused; the call throws when "username" is absent, sending the reply to
			// the parse-error toast.
			json.getString("username");
			int totalCount = json.getInt("totalcount");
			if (totalCount == 0) {
				Toast.makeText(context, "Patient Records Not Found!",
						Toast.LENGTH_SHORT).show();
				// Nothing to list; the cleared list is redrawn and the loaded callback still runs.
				adapter.notifyDataSetChanged();
				if (loadedListener != null) {
					loadedListener.onLoaded();
				}
				return;
			}

			// Every record needs all five keys; a missing one throws mid-loop, keeping the records
			// already added and showing the parse-error toast.
			JSONArray records = json.getJSONArray("itemarray");
			for (int i = 0; i < records.length(); ++i) {
				JSONObject item = records.getJSONObject(i);

				PickPatientListItemData data = new PickPatientListItemData();
				data.setPatientUserName(item.getString("username"));
				data.setFirstName(item.getString("firstname"));
				data.setLastName(item.getString("lastname"));
				data.setHeadImage(item.getString("headImage"));
				data.setProgramId(item.getInt("programId"));

				patients.add(data);
				adapter.addPatient(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.json_parsing_error,
					Toast.LENGTH_SHORT).show();
		}

		// Reached after a full parse and after a parse failure, so the listener fires in both
		// cases.
		adapter.notifyDataSetChanged();

		if (loadedListener != null) {
			loadedListener.onLoaded();
		}
	}

	public Vector<String> getSelectedUsernames() {
		// all loaded patients, not only the rows the search text leaves shown
		Vector<String> names = new Vector<String>();
		for (PickPatientListItemData p : patients) {
			if (p.isChecked()) {
				names.add(p.getPatientUserName());
			}
		}
		return names;
	}

	public void setOnLoadedListener(OnPatientsLoadedListener l) {
		loadedListener = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The search icon re-fetches from the server; the text itself is applied only by the
		// watcher as the user types.
		case R.id.ivSearch:
			fetchPatients();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pick_patientlist_searching_activity,
				container, false);
		session = LoginUser.fromApplication(getActivity().getApplication());
		context = getActivity();

		adapter = new PickPatientAdapter(context);

		view.findViewById(R.id.ivSearch).setOnClickListener(this);
		searchField = (EditText) view.findViewById(R.id.edtSearch);
		listView = (MyMultiLineListView) view.findViewById(R.id.lvPatientList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadingView = (AVLoadingIndicatorView) view
				.findViewById(R.id.loadingProgressBar);
		loadingView.setVisibility(View.INVISIBLE);

		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Logger.log(String.format("%s", s));
				// Runs on every keystroke against the full list, so deleting text restores rows
				// without a new request.
				filterPatients(String.format("%s", s));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PickPatientListItemData item = (PickPatientListItemData) adapter.getItem(position);
		Logger.log(">>>>>>>>>>> pick patient>>> onItemClick");

	}

	@Override
	public void onResume() {
		super.onResume();

		// Hides the spinner on every resume, even if a request is still pending.
		loadingView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("server_response", serverResponse);
		Logger.log("Saved to savedInstanceState>>>" + serverResponse);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A null state means first creation, so the list is fetched; a restored state reuses the
		// saved response and fetches only if it is empty.
		if (savedInstanceState == null) {
			fetchPatients();
			return;
		}

		serverResponse = savedInstanceState.getString("server_response");
		if ("".equals(serverResponse) == false) {
			try {
				Logger.log("Restore from savedInstanceState>>>"
						+ serverResponse);
				JSONObject json = new JSONObject(serverResponse);
				showPatients(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			fetchPatients();
		}
	}

	/**
	 * Only rows in the adapter, that is those passing the current filter, are checked; names
	 * matching no row are ignored.
	 */
	public void markSelected(Vector<String> names) {
		Vector<PickPatientListItemData> items = adapter.getPatients();
		for (PickPatientListItemData info : items) {
			for (String name : names) {
				if (info.getPatientUserName().equals(name)) {
					info.setChecked(true);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called at the end of each showPatients, also when the count is zero or parsing fails.
	 */
	public interface OnPatientsLoadedListener {
		void onLoaded();
	}
}
