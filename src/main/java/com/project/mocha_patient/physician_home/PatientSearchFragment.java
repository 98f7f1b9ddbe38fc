/*
 * Lists patients fetched from the server and narrows them by a search keyword and a chosen
 * program. loadPatients sends a GET request. parsePatients fills the patients Vector as the full
 * cached result and saves each head image URL. filterPatients rebuilds the adapter from that cache
 * on every keystroke or program change. The chosen program is kept in PreferenceStore under
 * "selected_program", where 0 means ALL and a higher value is a programList position plus one.
 * Tapping a patient stores that patient in SessionInfo and opens PatientHomeActivity.
 */
package com.project.mocha_patient.physician_home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.project.mocha_patient.PhysicianHomeActivity;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyMultiLineListView;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.message.HeadImageStore;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PatientSearchFragment extends Fragment implements View.OnClickListener, AdapterView
        .OnItemClickListener {
    private EditText searchInput;
    private LoginUser database;
    /**
     * Holds the full server result. The adapter only ever shows a filtered subset of it.
     */
    private Vector<PatientListItemData> patients = new Vector();
    private MyMultiLineListView listView;
    private PatientListAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Set in onCreateView, before any request, filter or dialog uses it.
     */
    private Context context;

    private void loadPatients() {
        VolleyRequest request = VolleyRequest.create(context);
        request.setMethod(VolleyRequest.HttpMethod.GET);
        // Built from the logged-in user's name and token in LoginUser. The response arrives later
        // through the listener below.
        request.setUrl(ApiUrls.getUserListUrl(database.username, database.token,
                300, 1));
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object object) {
                parsePatients(response);
            }
        });

        request.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                swipeLayout.setRefreshing(false);
                Toast.makeText(context, "Could not load patient records", Toast.LENGTH_SHORT).show();
            }
        });

        request.send();
    }

    private void showProgramDialog() {
        // Slot 0 is ALL, so the array is one longer than programList and each program sits at its
        // list index plus one.
        String[] programNames = new String[PhysicianHomeActivity.programList.size() + 1];
        programNames[0] = "ALL";
        for (int index = 0; index < PhysicianHomeActivity.programList.size(); index++) {
            ProgramType programType = PhysicianHomeActivity.programList.get(index);
            programNames[index + 1] = programType.getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose a program:");
        // The stored choice is used as the checked position, so it must be a valid index into
        // programNames.
        builder.setSingleChoiceItems(programNames, PreferenceStore.getInt2(context, "selected_program"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the tapped position and reapplies the filter at once, using the current
                // search text.
                PreferenceStore.putInt(context, "selected_program", which);
                filterPatients(searchInput.getText().toString());
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void filterPatients(String keyword) {
        int selectedProgramId = PreferenceStore.getInt2(context, "selected_program");
        adapter.clear();
        if ("".equals(keyword)) {
            for (PatientListItemData patient : patients) {
                // A stored value of 0 or below shows every patient. Any other value is turned back
                // into a programList index: choosing the third dialog entry stores 2 and keeps
                // patients whose programId is 1.
                if (selectedProgramId <= 0 || patient.getProgramId() == selectedProgramId - 1) {
                    adapter.addItem(patient);
                }
            }
        } else {
            for (PatientListItemData patient : patients) {
                // Lowercasing makes the match case-insensitive against the user name, first name
                // and last name. A substring hit in any one of them is enough.
                keyword = keyword.toLowerCase();
                if ((patient.getPatientUserName().toLowerCase().contains(keyword) ||
                        patient.getFirstName().toLowerCase().contains(keyword) ||
                        patient.getLastName().toLowerCase().contains(keyword))
                        && (selectedProgramId <= 0 || patient.getProgramId() == selectedProgramId - 1)) {
                    adapter.addItem(patient);
                }
            }
        }

        // Always called, so the list updates even when nothing matched.
        adapter.notifyDataSetChanged();
    }

    private void parsePatients(JSONObject jsonObject) {
        // Both the cache and the shown list are emptied first, so a response with totalcount 0
        // returns leaving an empty list, not stale rows.
        adapter.clear();
        patients.clear();
        // Stops the swipe spinner on every response, whether or not parsing succeeds.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

        try {
            String userName = jsonObject.getString("username");
            int totalCount = jsonObject.getInt("totalcount");
            if (totalCount == 0) {
                Toast.makeText(context, "Patient Records Not Found!", Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
                return;
            }
            // Every field read below is required. A missing key throws, the catch shows a toast,
            // and the patients parsed before the bad item are kept.
            JSONArray jsonArray = jsonObject.getJSONArray("itemarray");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject patientObject = jsonArray.getJSONObject(i);
                PatientListItemData pt = new PatientListItemData();
                pt.setPatientUserName(patientObject.getString("username"));
                pt.setFirstName(patientObject.getString("firstname"));
                pt.setLastName(patientObject.getString("lastname"));
                pt.setFocusRating(patientObject.getInt("rating"));
                pt.setHeadImage(patientObject.getString("headImage"));
                pt.setProgramId(patientObject.getInt("programId"));
                // Only the integer 1 counts as enabled; any other value becomes false.
                pt.setMusicTherapyEnabled(patientObject.getInt("musicTherapyEnabled") == 1);
                patients.add(pt);
                adapter.addItem(pt);
                HeadImageStore.saveHeadImageUrl(getActivity(), pt.getPatientUserName(), pt.getHeadImage());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }

        // Reapplies program filtering and the typed search text to the fresh cache, replacing the
        // unfiltered rows added in the loop.
        filterPatients(searchInput.getText().toString());
        adapter.notifyDataSetChanged();
    }

    public void initSwipeRefresh(View view) {
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeLayout.setColorScheme(R.color.color_scheme_1_1,
                R.color.color_scheme_1_2,
                R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until parsePatients or the error listener turns it off.
                swipeLayout.setRefreshing(true);
                loadPatients();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                loadPatients();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.change_program, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.userlist_searching_activity, container, false);

        // Needed so that onCreateOptionsMenu is called and the program menu item appears.
        setHasOptionsMenu(true);
        database = LoginUser.fromApplication(getActivity().getApplication());
        context = getActivity();
        adapter = new PatientListAdapter(context);

        rootView.findViewById(R.id.ivSearch).setOnClickListener(this);
        searchInput = (EditText) rootView.findViewById(R.id.edtSearch);
        listView = (MyMultiLineListView) rootView.findViewById(R.id.lvPatientList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs the filter on every edit. filterPatients already notifies the adapter, so the
            // next notify only repeats it.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.log(String.format("%s", s));
                filterPatients(String.format("%s", s));
                adapter.notifyDataSetChanged();
            }

            public void afterTextChanged(Editable s) {
            }
        });

        initSwipeRefresh(rootView);
        // Shows the spinner for the first load, which parsePatients or the error listener turns off.
        swipeLayout.setRefreshing(true);
        loadPatients();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PatientListItemData pt = (PatientListItemData) adapter.getItem(position);
        Logger.log(">>>>> patient head image url = " + pt.getHeadImage());
        // Replaces the current session with the tapped patient's details, so the session holds
        // them by the time PatientHomeActivity starts.
        SessionInfo.saveSession("1", pt.getPatientUserName(), pt.getFirstName(),
                pt.getLastName(), pt.getFocusRating(),
                pt.getHeadImage(), pt.isMusicTherapyEnabled());
        Intent intent = new Intent();
        intent.setClass(context, PatientHomeActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnProgram:
                showProgramDialog();
                return true;
            case R.id.btnAddGroup:
                startActivity(new Intent(context, CreateGroupActivity.class));
                return true;
            case R.id.btnDietCompliance:
                startActivity(new Intent(context, PatientsDietComplianceActivity.class));
                return true;
            case R.id.btnExercieseCompliance:
                startActivity(new Intent(context, PatientsExerciseComplianceActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
