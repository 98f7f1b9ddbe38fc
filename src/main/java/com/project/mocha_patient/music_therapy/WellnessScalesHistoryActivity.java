/*
 * Charts a user's anxiety and depression scale values over a date range. onCreate finds the
 * DualLineChartFragment, sets its labels and loads an initial range; after that the fragment
 * reports new ranges through onDateRangeChanged, which reloads. Each response replaces scaleItems
 * with one ChartEntry per item, dated in MM/dd form, and passes the whole vector to setChartData.
 * In the physician app the history belongs to SessionInfo.accountId instead of the logged-in user.
 */
package com.project.mocha_patient.music_therapy;

import android.os.Bundle;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class WellnessScalesHistoryActivity extends MyActionBarActivity implements DualLineChartFragment.ChartRangeListener
{
  private LoginUser userSession;
  /**
   * Reused across loads and cleared at the start of each response, so entries from an earlier
   * range never mix in.
   */
  private Vector<ChartEntry> scaleItems = new Vector<ChartEntry>();
  private DualLineChartFragment chartFragment;

  public WellnessScalesHistoryActivity() {
  }

  private void loadScaleHistory(String fromDate, String toDate) {
    String username = userSession.username;
    if ( LoginKeeper.isPhysicianApp()) {
      username = SessionInfo.accountId;
    }

    HttpRequest request = HttpRequest.create(this);
    request.setUrl(ApiUrls.getWellnessScalesUrl(userSession.username, userSession.token, username, fromDate, toDate));
    request.setMethod(HttpRequest.HttpMethod.GET);
    request.setGetListener(new HttpRequest.GetJsonListener() {
      @Override
      public void onResponse(int requestId, JSONObject response) {
        showScaleHistory(response);
      }
    });

    request.execute();
  }

  public void showScaleHistory(JSONObject response) {
    scaleItems.clear();
    Logger.log(response.toString());

    try {
      int totalCount = response.getInt("totalCount");
      // An empty result still goes to the chart as an empty vector, so the previous range's lines
      // disappear before the toast reports it.
      if (totalCount == 0 ) {
        scaleItems.clear();
        chartFragment.setChartData(scaleItems, "value");
        Toast.makeText(this, "No record found!", Toast.LENGTH_SHORT).show();
        return;
      }

      JSONArray itemArray = response.getJSONArray("itemArray");
      // walk the items from last to first
      for( int i=totalCount-1; i >= 0; i--)
      {
        JSONObject item = itemArray.getJSONObject(i);

        ChartEntry ce = new ChartEntry();
        String dateStr = item.getString("date");
        int anxietyValue = item.getInt("anxietyScale");
        int depressionValue = item.getInt("depressionScale");
        // Drops the year by reformatting from MM/dd/yyyy to MM/dd.
        String cdate = AppUtils.reformatDate(dateStr, "MM/dd/yyyy", "MM/dd");

        Logger.log("date=" + cdate + ", left value=" + anxietyValue + "right value = " + depressionValue);
        ce.setLabel(cdate);
        // The chart entry takes its values as strings, so the ints are concatenated onto an empty
        // string.
        ce.setLeftValue( "" + anxietyValue);
        ce.setRightValue("" + depressionValue);
        scaleItems.add(ce);
      }

      chartFragment.setChartData(scaleItems, "value");
    } catch (Exception e) {
      e.printStackTrace();
      scaleItems.clear();
      chartFragment.setChartData(scaleItems, "value");
      Toast.makeText(this, "Could not load scale history.", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onDateRangeChanged(String fromDateStr, String toDateStr) {
    loadScaleHistory(fromDateStr, toDateStr);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    userSession = LoginUser.fromApplication(getApplication());

    setContentView(R.layout.scale_history_chart_activity);

    chartFragment = (DualLineChartFragment)getSupportFragmentManager().findFragmentById(R.id.linechart_fragment);
    chartFragment.setLabels("Anxiety", "Depression");

    // The first load uses offsets -6 through 0 from AppUtils.dateStringAfterDays.
    String fromDate = AppUtils.dateStringAfterDays(-6);
    String toDate = AppUtils.dateStringAfterDays(0);

    loadScaleHistory(fromDate, toDate);
  }
}
