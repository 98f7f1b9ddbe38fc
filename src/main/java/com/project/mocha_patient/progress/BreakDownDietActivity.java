/*
 * Shows a diet breakdown in three tabs (calories, nutrients, macros), each a fragment swapped into
 * fragment_container. A date/week navigation bar fragment supplies the date range. Every
 * navigation event fetches the food diary for that range, and the response is parsed into one
 * shared SortedEntries. refreshChart then draws only the fragment of the selected tab. onCreate
 * must bind views, build the tabs, create the fragments and show calories before the first fetch,
 * because both the tab listener and the response handler use those fragments.
 */
package com.project.mocha_patient.progress;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.DateWeekNavigationBarFragment;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BreakDownDietActivity extends MyActionBarActivity
{
    @BindView(R.id.tabLayout) TabLayout tabLayout;

    private CaloriesFragment caloriesFragment;

    private NutrientsFragment nutrientsFragment;

    private MacrosFragment macrosFragment;

    private DateWeekNavigationBarFragment dateWeekBar;

    /**
     * Given to the bar in onCreate and then copied back from the bar on every navigation event.
     */
    private  int selectedRange = 0; // day offset of the navigation bar

    /**
     * Shared by all three tabs and rebuilt on each response, so switching tabs redraws from it
     * without a new fetch.
     */
    private SortedEntries<DietEntry> entries = new SortedEntries<DietEntry>();

    private LoginUser sessionManager;

    /**
     * Index of the visible tab (0 calories, 1 nutrients, 2 macros); refreshChart reads it to
     * choose what to draw.
     */
    private int selectedTab = 0;

    private void setupTabs()
    {
        TabLayout.Tab tab = tabLayout.newTab();

        tab.setText("CALORIES");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("NUTRIENTS");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("MACROS");
        tabLayout.addTab(tab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The listener is attached after the tabs are added. The automatic selection of the first
        // tab therefore does not trigger it, which matters because the fragments don't exist yet
        // at this point.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                Fragment fragment;
                switch(selectedTab)
                {
                    case 0:
                        fragment = caloriesFragment;
                        break;
                    case 1:
                        fragment = nutrientsFragment;
                        break;
                    case 2:
                        fragment = macrosFragment;
                        break;
                    // Positions other than 0 to 2 change nothing on screen, though selectedTab is
                    // already updated.
                    default:
                        return;
                }

                showFragment(fragment);

                //refresh charts
                refreshChart();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void showFragment(Fragment fragment)
    {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_container, fragment);
        trans.commit();

        // Runs the replace now, so the new fragment is attached before refreshChart draws into it
        // on the next line of the caller.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void fetchDietData(String startDate, String endDate)
    {
        String userName = sessionManager.username;
        String accountId = userName;

        // The physician app queries the selected patient's account from SessionInfo. The patient
        // app queries its own username. The logged-in user's credentials are sent in both cases.
        if (LoginKeeper.isPhysicianApp())
        {
            accountId = SessionInfo.accountId;
        }

        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getFoodDiaryRangeUrl(sessionManager.username, sessionManager.token,
                accountId, startDate, endDate));

        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {

                parseDietData(response);
                // Only the visible tab is redrawn here; the other tabs redraw from entries when
                // they are selected.
                refreshChart();
            }
        });

        request.send();
    }

    private void refreshChart()
    {
        if (selectedTab == 0)
        {
            caloriesFragment.showData(entries, "calories/day");
        }

        if (selectedTab == 1)
        {
            // Day count for the bar's view mode: mode 0 gives 1, mode 1 (week) gives 7, mode 2
            // gives 30. The same mapping is repeated for the macros tab.
            int size = 1;
            if (dateWeekBar.getViewMode() == 1)
            {
                size = 7;
            }

            if (dateWeekBar.getViewMode() == 2)
            {
                size = 30;
            }

            nutrientsFragment.showNutrients(entries, size);
        }

        if (selectedTab == 2)
        {
            int size = 1;
            if (dateWeekBar.getViewMode() == 1)
            {
                size = 7;
            }

            if (dateWeekBar.getViewMode() == 2)
            {
                size = 30;
            }

            macrosFragment.showSummary(entries, size);
        }
    }

    private void parseDietData(JSONObject dataObject)
    {
        // Cleared first, so after an empty or failed response no earlier range's data is left to
        // draw.
        entries.clear();
        try
        {
            // The value is discarded. A response without "username" throws here and is handled as
            // a parsing error.
            dataObject.getString("username");

            int itemCount = dataObject.getInt("totalcount");
            if (itemCount == 0)
            {
                Toast.makeText(this, "No records Found!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray array = dataObject.getJSONArray("itemArray");

            // Runs up to the server's totalcount, not the array's own length.
            for(int i = 0; i < itemCount; i++)
            {
                JSONObject object = array.getJSONObject(i);

                String date = object.getString("date");
                // Each double is narrowed to float, and any missing field throws a JSONException
                // that lands in the catch below.
                DietEntry entry = new DietEntry(date,
                        (float)object.getDouble("calories"),
                        (float)object.getDouble("protein"),
                        (float)object.getDouble("carbs"),
                        (float)object.getDouble("totalfat"),
                        (float)object.getDouble("saturated"),
                        (float)object.getDouble("polyunsaturated"),
                        (float)object.getDouble("monounsaturated"),
                        (float)object.getDouble("cholesterol"),
                        (float)object.getDouble("sodium"),
                        (float)object.getDouble("potassium"),
                        (float)object.getDouble("dietary_fiber"),
                        (float)object.getDouble("sugars"),
                        (float)object.getDouble("vitamin_a"),
                        (float)object.getDouble("vitamin_c"),
                        (float)object.getDouble("calcium"),
                        (float)object.getDouble("iron")
                );

                // Entries are keyed by their date string.
                entries.add(date, entry);
            }

            entries.logAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = LoginUser.fromApplication(getApplication());

        setContentView(R.layout.breakdown_diet_activity);
        ButterKnife.bind(this);

        dateWeekBar = (DateWeekNavigationBarFragment)getSupportFragmentManager().findFragmentById(R.id.date_week_navigation_bar);
        // The stored offset is given to the bar before the listener is set, so setting it does not
        // cause a fetch.
        dateWeekBar.setDayOffset(selectedRange);
        dateWeekBar.setNavigationListener(new DateWeekNavigationBarFragment.NavigationListener() {
            @Override
            public void onDateForward(String startDateString, String endDateString) {

                selectedRange = dateWeekBar.getDayOffset();
                fetchDietData(startDateString, endDateString);
            }

            @Override
            public void onViewChanged(String startDateString, String endDateString) {

                selectedRange = dateWeekBar.getDayOffset();
                fetchDietData(startDateString, endDateString);

            }

            @Override
            public void onDateBackward(String startDateString, String endDateString) {

                selectedRange = dateWeekBar.getDayOffset();
                fetchDietData(startDateString, endDateString);
            }
        });

        setupTabs();

        caloriesFragment = new CaloriesFragment();
        nutrientsFragment = new NutrientsFragment();
        macrosFragment = new MacrosFragment();

        showFragment(caloriesFragment);

        // The first range comes from the bar itself: getQueryDate is used as the start and
        // getDateString as the end.
        String startDate = dateWeekBar.getQueryDate();
        String endDate = dateWeekBar.getDateString();

        fetchDietData(startDate, endDate);
    }
}
