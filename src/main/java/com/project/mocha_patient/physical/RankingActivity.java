/*
 * Shows a paged leaderboard of active values and highlights the signed-in user's row and rank.
 * onCreate binds the views, sets up pull-to-refresh and requests page 1. Each successful response
 * goes to parseRankData, which requests the next page while pages come back full, so all pages
 * load as a chain. pageIndex, nextRank and topValue are shared across these calls: ranks continue
 * from page to page, and every bar ratio is scaled against the first entry of page 1. A refresh
 * resets the paging fields, and its first response clears the old list before new items are added.
 */
package com.project.mocha_patient.physical;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.incentive.RankAdapter;
import com.project.mocha_patient.incentive.RankItem;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

public final class RankingActivity extends MyActionBarActivity {

    private ListView rankListView; // the ListView
    private RankAdapter adapter;  // the adapter
    private TextView userRankTextView;
    private TextView usernameTextView;
    private TextView userValueTextView;

    // Paging state
    private int pageSize = 50;
    /**
     * 1-based page to request next; after a full page it is set from the server's echoed pageIndex
     * plus one, not from a local counter.
     */
    private int pageIndex = 1;
    // activeValue of the first entry of page 1, used to scale every ratio
    private int topValue = 1;
    /**
     * Rank given to the next parsed entry; it carries across pages, so with 50-entry pages page 2
     * starts at 51, and only a pull-to-refresh resets it to 1.
     */
    private int nextRank = 1;
    // bumped on each pull-to-refresh; responses from an earlier load chain are ignored
    private int loadGeneration = 0;
    private LoginUser loginUser;
    private SwipeRefreshLayout swipeRefreshLayout;


    // parse one page of rank data from the server
    private void parseRankData(JSONObject response) {
        try {
            int curCount = response.getInt("curCount");
            int responsePageIndex = response.getInt("pageIndex");
            // a full page means more entries may follow: request the next page
            if (curCount == pageSize) {
                this.pageIndex = responsePageIndex + 1;
                loadRankPage();
            }
            response.getInt("sampledays");
            JSONArray items = response.getJSONArray("itemArray");
            for (int i = 0; i < items.length(); i++) {
                RankItem incentiveItem = new RankItem();
                JSONObject item = items.getJSONObject(i);
                incentiveItem.rank = this.nextRank;
                this.nextRank++;
                int activeValue = item.getInt("activeValue");
                incentiveItem.username = item.getString("username");
                // Both names are trimmed before comparing, so padding from the server or the
                // session does not hide the current user's row; a match also fills the header with
                // that rank and value.
                if (loginUser.username.trim().equals(incentiveItem.username.trim())) {

                    incentiveItem.barColor = RankItem.RED;
                    this.userRankTextView.setText("" + incentiveItem.rank);
                    this.userValueTextView.setText("" + activeValue);
                }
                // Only the very first entry of page 1 sets topValue, so later pages keep scaling
                // against that value.
                if (responsePageIndex == 1 && i == 0) {
                    this.topValue = activeValue;
                }
                // The ratio is the entry's value over topValue: with a top value of 200, an entry
                // of 50 gets 0.25 and the leader gets 1.0. A top value of 0 gives an empty bar.
                incentiveItem.completePercent = activeValue * 1.0;
                if (this.topValue != 0) {
                    incentiveItem.completePercent /= this.topValue;
                }
                incentiveItem.daysText = "" + activeValue;
                this.adapter.addItem(incentiveItem);
            }
            // The adapter is notified once per page, after all of that page's items are added.
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A missing key or wrong type stops the rest of the page; items added before the
            // failure stay in the adapter, and a next-page request already sent above still runs.
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }

    // load one page of the rank list
    void loadRankPage() {
        // Builds the ranking URL from the login credentials, the session username, a fixed "30"
        // active-date value and the current paging state, then sends a GET whose response is
        // passed to parseRankData.
        String pageSizeStr = String.format(Locale.US, "%d", this.pageSize);
        String pageIndexStr = String.format(Locale.US, "%d", this.pageIndex);
        String activeDateStr = "30";
        final int requestGeneration = this.loadGeneration;

        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getIncentiveUrl(this.loginUser.username, this.loginUser.token, this.loginUser.username, activeDateStr, pageSizeStr, pageIndexStr));
        request.setMethod(VolleyRequest.HttpMethod.GET);

        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object aData) {
                try {
                    if (requestGeneration != RankingActivity.this.loadGeneration) {
                        return;
                    }

                    int resJSONObjectStatus = response.getInt("status");

                    // Only status 100 counts as success; any other status shows a toast and leaves
                    // the list unchanged.
                    if (resJSONObjectStatus != 100) {
                        Toast.makeText(RankingActivity.this, "Something wrong in Server during getting data", Toast.LENGTH_SHORT).show();
                        RankingActivity.this.swipeRefreshLayout.setRefreshing(false);
                        return;
                    }

                    // a pull-to-refresh replaces the whole list
                    if (RankingActivity.this.swipeRefreshLayout.isRefreshing()) {
                        RankingActivity.this.adapter.clear();
                        // Refreshing is switched off before parsing, so follow-up pages requested
                        // from parseRankData append to the list instead of clearing it again.
                        RankingActivity.this.swipeRefreshLayout.setRefreshing(false);
                    }
                    RankingActivity.this.parseRankData(response);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        request.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                RankingActivity.this.swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(RankingActivity.this, "Something wrong in Server during getting data", Toast.LENGTH_SHORT).show();
            }
        });
        request.send();



    }

    // refresh swipe list
    public void setupSwipeRefresh() {
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.rankingSwipeLayout);
        this.swipeRefreshLayout.setColorScheme(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging so the reload starts at page 1 with rank 1; topValue needs no
                // reset because page 1's first entry overwrites it.
                swipeRefreshLayout.setRefreshing(true);
                loadGeneration++;
                pageIndex = 1;
                nextRank = 1;
                loadRankPage();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incentive_activity);
        this.loginUser = LoginUser.fromApplication(getApplication());
        this.rankListView = (ListView) findViewById(R.id.rank_list);
        this.userRankTextView = (TextView) findViewById(R.id.user_rank_number_tv);
        this.usernameTextView = (TextView) findViewById(R.id.username_tv);
        this.userValueTextView = (TextView) findViewById(R.id.user_value_tv);
        this.usernameTextView.setText(loginUser.username);
        this.adapter = new RankAdapter(this);
        setupSwipeRefresh();
        // The first page is requested before the adapter is attached; items are added only later,
        // in the response listener.
        loadRankPage();
        this.rankListView.setAdapter(adapter);

        setTitle("My Rank");

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home button behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
