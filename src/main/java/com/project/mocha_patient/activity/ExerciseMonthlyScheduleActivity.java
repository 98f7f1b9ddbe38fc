package com.project.mocha_patient.activity;

import com.project.mocha_patient.common.AppUtils;

import java.util.Calendar;

/**
 * Shows the exercises and videos scheduled for one month: the month of the day "dateOffset" days
 * from today (the day shown on the dashboard that opens it).
 */
public class ExerciseMonthlyScheduleActivity extends ExerciseWeeklyScheduleActivity {

    @Override
    protected String[] dateRange() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, getIntent().getIntExtra("dateOffset", 0));
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.DAY_OF_MONTH, start.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{AppUtils.formatDate(start),
                AppUtils.formatDate(end)};
    }

    @Override
    protected String screenTitle() {
        return "Monthly Exercises";
    }
}
