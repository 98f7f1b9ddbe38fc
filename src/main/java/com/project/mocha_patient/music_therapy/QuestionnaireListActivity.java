/*
 * Shows the dates on which mood questionnaires exist and lets the user open one or start a new
 * one. onCreate binds the list, attaches QuestionnaireListAdapter and calls loadQuestionnaires.
 * The GET response goes to showQuestionnaires, which rebuilds the adapter from each item's "date".
 * The add button opens QuestionnaireActivity with request code 100, and onActivityResult reloads
 * the list when that screen returns RESULT_OK. Tapping a row opens the same activity for that date
 * with DisableSubmit set, and in the physician app the list is fetched for SessionInfo.accountId
 * rather than the logged-in user.
 */
package com.project.mocha_patient.music_therapy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionnaireListActivity extends MyActionBarActivity implements AdapterView.OnItemClickListener
{
  @BindView(R.id.lvQuestionnaires) ListView lvQuestionnaires;
  private QuestionnaireListAdapter questionnaireAdapter;
  private LoginUser userSession;
  private FloatingActionButton addButton;

  /**
   * The logged-in username and token always fill the first two URL arguments; only the third, the
   * account whose questionnaires are listed, changes for the physician app.
   */
  private void loadQuestionnaires() {
    String username = userSession.username;
    if ( LoginKeeper.isPhysicianApp()) {
      username = SessionInfo.accountId;
      addButton.hide();
    }else {
      addButton.show();
    }

    VolleyRequest request = VolleyRequest.create(this);
    request.setUrl( ApiUrls.getQuestionnaireListUrl(userSession.username, userSession.token, username));
    request.setMethod(VolleyRequest.HttpMethod.GET);
    request.setResponseListener(new VolleyRequest.ResponseListener() {
      @Override
      public void onResponse(JSONObject response, Object result) {
        showQuestionnaires(response);
      }
    });
    request.send();
  }

  private void showQuestionnaires(JSONObject response) {
    // Cleared first so a reload replaces the rows instead of appending to them; this runs before
    // the status check, so the adapter's data is emptied even when the response then fails.
    questionnaireAdapter.clear();
    questionnaireAdapter.notifyDataSetChanged();

    try {
      int status = response.getInt("status");
      // Any status other than 100 is treated as a failure and stops here with a toast.
      if ( status != 100 ) {
        Toast.makeText(this, "Failed to get questionnaire list!", Toast.LENGTH_SHORT).show();
        return;
      }

      int totalCount = response.getInt("totalCount");
      // With no questionnaires, the physician app shows a dialog whose click listener closes this
      // screen, while the patient app shows a welcome alert instead.
      if ( totalCount == 0 ) {
        if ( LoginKeeper.isPhysicianApp()) {
          SweetAlertDialog dlg = new SweetAlertDialog(this, 0);
          dlg.setTitleText("Warning");
          dlg.setContentText("The patient hasn't submitted the Mood Questionnaire.");
          dlg.setConfirmText("Close");
          dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
              finish();
            }
          });
          dlg.show();
        } else {
          DateUtils.showAlert(this, "Mood Questionnaire!", getString(R.string.questionnaire_welcome_message));
        }
        return;
      }

      JSONArray itemArray = response.getJSONArray("itemArray");
      for( int i=0; i < itemArray.length(); i++) {
        JSONObject itemJson = itemArray.getJSONObject(i);
        String date = itemJson.getString("date");

        DateItem di = new DateItem(date);
        questionnaireAdapter.addItem(di);
      }

      questionnaireAdapter.notifyDataSetChanged();
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 100 matches the request code the add button passes to startActivityForResult, so only a
    // successful return from that screen triggers a reload.
    if (requestCode == 100) {
      if ( resultCode == RESULT_OK) {
        loadQuestionnaires();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_questionnaire_list2);
    ButterKnife.bind(this);
    lvQuestionnaires.setOnItemClickListener(this);
    userSession = LoginUser.fromApplication(getApplication());

    questionnaireAdapter = new QuestionnaireListAdapter(this);
    lvQuestionnaires.setAdapter(questionnaireAdapter);

    addButton = (FloatingActionButton)findViewById(R.id.btnFloatAdd);
    addButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent i= new Intent(QuestionnaireListActivity.this, QuestionnaireActivity.class);
        // The new questionnaire gets the date string for offset 0 from
        // AppUtils.dateStringAfterDays.
        i.putExtra("Date", AppUtils.dateStringAfterDays(0));
        QuestionnaireListActivity.this.startActivityForResult(i, 100);
      }
    });

    loadQuestionnaires();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    DateItem item = (DateItem)questionnaireAdapter.getItem(position);

    Intent i= new Intent(this, QuestionnaireActivity.class);
    // Rows reopen an existing questionnaire by its date, and they are started without a result
    // request, so viewing one never reloads the list.
    i.putExtra("DisableSubmit", true);
    i.putExtra("Date", item.getDate());
    startActivity(i);
  }
}
