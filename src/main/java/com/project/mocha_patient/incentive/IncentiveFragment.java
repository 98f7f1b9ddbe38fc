/*
 * Shows a ranking of users by active value, with the logged-in user's own rank and value in a
 * header. onCreateView reads the session user and builds the views. initViews then either starts a
 * load through loadRanking or, when the static adapter is left from an earlier view, reuses it and
 * the stored rank. Each reply goes to parseRanking, which appends numbered rows and asks for the
 * next page while pages come back full. A pull-to-refresh bumps loadGeneration and restarts at
 * page 1, so replies to older requests are ignored and the list is cleared on the first new reply.
 */
package com.project.mocha_patient.incentive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.project.mocha_patient.R;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

public final class IncentiveFragment extends Fragment {

    private ListView listView;
    private TextView userRankView;
    private TextView usernameView;
    private TextView userValueView;
    /**
     * Rows requested per page; a reply with exactly this many rows is taken to mean another page
     * may follow.
     */
    private int pageSize = 100;
    /**
     * Page index for the next request, starting at 1 and set to the server's pageIndex plus one
     * while paging continues.
     */
    private int page = 1;
    /**
     * Static, so the ranking list and the user's rank outlive the fragment view; a new view reuses
     * them until resetAdapter clears the adapter. It inflates rows with the application context,
     * so it holds no activity.
     */
    private static RankAdapter adapter;
    private LoginUser user;
    /**
     * Active value of the first row of page 1, the divisor for every bar's fill fraction; it is 1
     * until that row arrives.
     */
    private int topValue = 1;
    /**
     * Rank given to the next parsed row, so numbering carries on across pages, e.g. page 2 of
     * 100-row pages starts at 101.
     */
    private int nextRank = 1;
    /**
     * Static like the adapter, so a reused list can redraw the header without a new load.
     */
    private static int userRank;
    private static int userValue;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Incremented on each refresh; a reply whose captured value no longer matches this is dropped.
     */
    private int loadGeneration;

    /**
     * 初始化一些控件、数据
     *
     * @param view 根视图
     */
    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.rank_list);
        userRankView = (TextView) view.findViewById(R.id.user_rank_number_tv);
        usernameView = (TextView) view.findViewById(R.id.username_tv);
        userValueView = (TextView) view.findViewById(R.id.user_value_tv);

        usernameView.setText(user.username);

        // Only the first view after resetAdapter triggers a network load; later views show the
        // cached rows and rank without refetching.
        if (adapter == null) {
            adapter = new RankAdapter(getActivity().getApplicationContext());
            loadRanking(user.username);
        } else {
            showUserRank(userRank, userValue);
        }

        listView.setAdapter(adapter);

        setupSwipeRefresh(view);
    }

    /**
     * 清空缓存的排名适配器
     */
    public static void resetAdapter() {
        adapter = null;
    }

    /**
     * 解析Ranking
     */
    private void parseRanking(JSONObject object) {
        // A missing key or wrong type in the reply is caught and logged, and rows already added
        // stay in the adapter.
        try {
            // An empty ranking only refreshes the list, which after a pull-to-refresh has just
            // been cleared.
            if (object.getInt("totalcount") == 0) {
                adapter.notifyDataSetChanged();
                return;
            }
            int nextLoadSize = object.getInt("curCount");
            int pageIndex = object.getInt("pageIndex");

            // 是否需要加载下一页
            if (nextLoadSize == pageSize) {
                page = pageIndex + 1;
                loadRanking(user.username);
            }

            object.getInt("sampledays");

            // 排名列表
            JSONArray jsonArray = object.getJSONArray("itemArray");
            for (int i = 0; i < jsonArray.length(); i++) {
                RankItem item = new RankItem();
                JSONObject itemObject = jsonArray.getJSONObject(i);
                item.rank = nextRank++;
                int activeValue = itemObject.getInt("activeValue");
                item.username = itemObject.getString("username");
                // Both names are trimmed first, so stray spaces around the server's username do
                // not hide the user's own row.
                if (user.username.trim().equals(item.username.trim())) { // 高亮显示自己,并显示自己的排名
                    item.barColor = RankItem.RED;
                    userRank = item.rank;
                    userValue = activeValue;
                    showUserRank(item.rank, activeValue);
                }
                // The first row of page 1 is the top value, and every bar is a fraction of it,
                // e.g. 15 against a top of 30 gives 0.5. A top value of 0 gives an empty bar.
                if (pageIndex == 1 && i == 0) {
                    topValue = activeValue;
                }
                item.completePercent = topValue == 0 ? 0 : activeValue * 1.0 / topValue;
                // Stored as text; RankAdapter parses it back to choose between "time." and
                // "times.".
                item.daysText = "" + activeValue;
                adapter.addItem(item);
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示用户排名与活跃值
     *
     * @param rank  用户排名
     * @param value 活跃值
     */
    private void showUserRank(int rank, int value) {
        userRankView.setText("" + rank);
        userValueView.setText("" + value);
    }

    /**
     * 加载一页 ranking
     */
    void loadRanking(String username) {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        String pageCountStr = String.format(Locale.US, "%d", pageSize);
        String pageIndexStr = String.format(Locale.US, "%d", page);

        // Captured now so the callbacks can tell whether a refresh began after this request was
        // sent.
        final int generation = loadGeneration;
        VolleyRequest request = VolleyRequest.create(getActivity());
        String url = ApiUrls.getIncentiveUrl(user.username, user.token, user.username, "30", pageCountStr, pageIndexStr);
        request.setUrl(url);

        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object object) {
                if (generation != loadGeneration) {
                    return;
                }
                // The first reply after a pull-to-refresh clears the old rows before appending.
                // Later pages of the same refresh find refreshing already off and just append.
                if (swipeLayout.isRefreshing()) {
                    adapter.clear();
                    swipeLayout.setRefreshing(false);
                }
                parseRanking(response);
            }
        });
        request.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // Stops the spinner on failure so the user can pull to try again.
                swipeLayout.setRefreshing(false);
                Toast.makeText(getActivity(), "Could not load the ranking.", Toast.LENGTH_SHORT).show();
            }
        });

        request.send();
    }

    /**
     * 设置SwipeLayout的样式
     *
     * @param container View对象
     */
    public void setupSwipeRefresh(View container) {
        swipeLayout = (SwipeRefreshLayout) container.findViewById(R.id.rankingSwipeLayout);

        // 设置刷新进度的颜色
        swipeLayout.setColorScheme(R.color.color_scheme_1_1,
                R.color.color_scheme_1_2,
                R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);

        // 添加刷新监听器
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The generation bump and the page and rank resets must come before loadRanking,
                // so the new request starts at page 1 and rank 1 and stale replies are dropped.
                swipeLayout.setRefreshing(true);
                loadGeneration++;
                page = 1;
                nextRank = 1;

                loadRanking(user.username);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user = LoginUser.fromApplication(getActivity().getApplication());
        View result = inflater.inflate(R.layout.incentive_activity, container, false);
        // The counters start over for each new view, though a reused adapter keeps its rows and no
        // load is made.
        page = 1;
        nextRank = 1;
        initViews(result);
        return result;
    }
}
