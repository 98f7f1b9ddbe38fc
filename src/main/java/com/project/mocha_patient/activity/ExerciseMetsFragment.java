/*
 * List of exercises to choose from, shown by description. onCreate sets up the adapter and
 * requests the list, and each reply row is added to the adapter. A click posts the chosen
 * ExerciseData as a sticky event and opens the picker with the host's date. When the picker
 * returns RESULT_OK, the host closes as well, also with RESULT_OK.
 */
package com.project.mocha_patient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.project.mocha_patient.R;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.volley.VolleyRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The exercises to pick from (exercise_mets.php). A picked one goes to CardioExercisePickerActivity
 * as in RecentExerciseFragment: the sticky ExerciseData and the host's date.
 */
public final class ExerciseMetsFragment extends ListFragment {

    private ArrayAdapter<ExerciseData> adapter;

    private void parseExercises(JSONObject response) {
        try {
            JSONArray array = response.getJSONArray("itemArray");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // A row with a missing or wrong field stops the loop at that row; rows added
                // before it stay in the list. MET is narrowed from double to float.
                adapter.add(new ExerciseData(object.getInt("id"), object.getString("description"),
                        (float) object.getDouble("met"), object.getInt("duration")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stock ArrayAdapter row text is overwritten with the description.
        adapter = new ArrayAdapter<ExerciseData>(getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getDescription());
                return row;
            }
        };
        setListAdapter(adapter);

        VolleyRequest request = VolleyRequest.create(getActivity());
        request.setUrl(ApiUrls.getExerciseMetsUrl());
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                parseExercises(response);
            }
        });
        // Sent when the fragment is created, so rows appear only once the reply arrives.
        request.send();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Posted before the picker starts, so the picker receives it when it registers in its
        // onStart.
        EventBus.getDefault().postSticky(adapter.getItem(position));
        Intent intent = new Intent(getActivity(), CardioExercisePickerActivity.class);
        // The host must be an ExerciseTabsActivity, or this cast throws.
        intent.putExtra("date", ((ExerciseTabsActivity) getActivity()).getDate());
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with the same request code 4097.
        startActivityForResult(intent, 4097);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An exercise logged in the picker closes the host, as in RecentExerciseFragment.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
