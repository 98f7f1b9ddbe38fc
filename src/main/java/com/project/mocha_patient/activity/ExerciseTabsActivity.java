/*
 * Resolves the day to log for from the "date" extra, falling back to today, then hosts two pages
 * in a ViewPager whose tabs take their labels from the pager's page titles.
 */
package com.project.mocha_patient.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.MyActionBarActivity;

/**
 * Host of the exercise pickers for one date (the "date" extra, MM/dd/yyyy, today when missing):
 * tabs of the recent exercises and of all exercises; a picked exercise is logged for that date.
 */
public class ExerciseTabsActivity extends MyActionBarActivity {

    /**
     * Set once in onCreate and never null or empty afterwards; getDate returns it.
     */
    private String date;

    public String getDate() {
        return date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = getIntent().getStringExtra("date");
        // An empty extra is treated like a missing one, so both fall back to today's date, an
        // offset of 0 days.
        if (date == null || date.isEmpty()) {
            date = AppUtils.dateStringAfterDays(0);
        }
        setContentView(R.layout.food_list_gallery);
        setTitle("Exercises");
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only positions 0 and 1 occur because getCount is 2: 0 is the recent list and 1
                // the full list, matching the titles below.
                return position == 0 ? new RecentExerciseFragment() : new ExerciseMetsFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "RECENT" : "ALL";
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }
}
