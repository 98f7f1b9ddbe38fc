/*
 * Shows the classes returned by the virtual class API in a vertical list and opens
 * SingleClassRoomActivity for the tapped class. onCreateView binds the views, wires a
 * ClassListAdapter and its click listener, and then calls loadClasses. The Volley response of
 * loadClasses replaces the adapter's items with MyClassData entries and refreshes the list.
 */
package com.project.mocha_patient.virtual_class;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The classes the user has joined, with their video count and the user's progress; a tap opens
 * the class room.
 */
public final class VirtualClassFragment extends Fragment {
  @BindView(R.id.rvClassList) RecyclerView rvClassList;

  private ClassListAdapter adapter;

  private void loadClasses() {
    // The logged-in session supplies the username and token that go into the request URL.
    LoginUser session = LoginUser.fromApplication(getActivity().getApplication());
    VolleyRequest request = VolleyRequest.create(getActivity());
    request.setUrl(ApiUrls.getVirtualClassUrl(session.username, session.token, session.username));
    request.setMethod(VolleyRequest.HttpMethod.GET);
    request.setResponseListener(new VolleyRequest.ResponseListener() {
      @Override
      public void onResponse(JSONObject response, Object tag) {
        try {
          // Clearing first makes each response replace the list rather than add to it. A missing
          // itemArray yields null, so the loop is skipped and the list ends up empty.
          adapter.clear();
          JSONArray array = response.optJSONArray("itemArray");
          for (int i = 0; array != null && i < array.length(); i++) {
            // Each element is parsed as MyClassData, so ClassListAdapter shows a progress bar on
            // every row.
            adapter.addItem(JsonUtil.fromJson(array.getJSONObject(i).toString(), MyClassData.class));
          }
          adapter.notifyDataSetChanged();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    request.send();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_virtual_class, container, false);
    // Binding must come before rvClassList is used, because ButterKnife sets that field.
    ButterKnife.bind(this, view);
    adapter = new ClassListAdapter(getActivity());
    rvClassList.setLayoutManager(new LinearLayoutManager(getActivity()));
    rvClassList.setAdapter(adapter);
    adapter.setListener(new ClassListAdapter.ClassItemListener() {
      @Override
      public void onItemClick(View v, int index) {
        Intent intent = new Intent(getActivity(), SingleClassRoomActivity.class);
        // The class name travels under the key ClassName. index is the tapped holder's current
        // adapter position.
        intent.putExtra("ClassName", adapter.getItem(index).cName);
        startActivity(intent);
      }

      @Override
      public void onItemLongClick(View v, int index) {
      }
    });
    // Called last, so the adapter exists when the response arrives.
    loadClasses();
    return view;
  }
}
