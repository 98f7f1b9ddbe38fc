/*
 * A fragment bar that selects a day, week or month window and steps it backward or forward. All
 * labels and query dates derive from dayOffset and viewMode. Arrow clicks, mode taps and the date
 * picker update these two fields, refresh the label and report the new range to the
 * NavigationListener. The listener must be set through setNavigationListener before any of these
 * clicks, and setDayOffset must be called only after onCreateView has bound the views.
 */
package com.project.mocha_patient.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.project.mocha_patient.R;

import java.util.Locale;

public class DateWeekNavigationBarFragment extends Fragment implements
        View.OnClickListener {

    private LinearLayout daySwitchLayout;
    private RelativeLayout navigationView;
    private TextView viewSwitchText;
    private RelativeLayout rightArrowBtn;
    private TextView dateDisplay;
    private NavigationListener navigationListener;
    /**
     * Offset in days that is passed to DateUtils for every label and date string. It starts at 0,
     * the date picker only stores values of 0 or below, and the right arrow is hidden whenever the
     * offset reaches 0, so forward steps stop there.
     */
    private int dayOffset = 0;
    // 0 = day view, 1 = week view, 2 = month view
    private int viewMode;

    private void initViews(View rootView) {
        rootView.findViewById(R.id.left_arrow_btn).setOnClickListener(this);
        rootView.findViewById(R.id.lyViewChangeBtn).setOnClickListener(this);
        rootView.findViewById(R.id.tvDay).setOnClickListener(this);
        rootView.findViewById(R.id.tvWeek).setOnClickListener(this);
        rootView.findViewById(R.id.tvMonth).setOnClickListener(this);
        rootView.findViewById(R.id.tvChangeDay).setOnClickListener(this);

        daySwitchLayout = (LinearLayout) rootView.findViewById(R.id.lyDaySwitch);
        navigationView = (RelativeLayout) rootView.findViewById(R.id.lyNavigationView);
        viewSwitchText = (TextView) rootView.findViewById(R.id.tvViewSwitch);
        rightArrowBtn = (RelativeLayout) rootView.findViewById(R.id.right_arrow_btn);
        rightArrowBtn.setOnClickListener(this);
        // The offset starts at 0, where a forward step is not offered.
        rightArrowBtn.setVisibility(View.INVISIBLE);

        dateDisplay = (TextView) rootView.findViewById(R.id.tvDateDisplay);
        dateDisplay.setText(DateUtils.getDayLabel(dayOffset));
    }

    /**
     * true shows the arrow navigation row and hides the day/week/month switch row; false does the
     * reverse.
     */
    private void setNavigationVisible(boolean displayNavBtn) {
        if (displayNavBtn) {
            daySwitchLayout.setVisibility(View.GONE);
            navigationView.setVisibility(View.VISIBLE);
        } else {
            daySwitchLayout.setVisibility(View.VISIBLE);
            navigationView.setVisibility(View.GONE);
        }
    }

    public int getDayOffset() {
        return dayOffset;
    }

    public String getDateString() {
        return DateUtils.getFormattedDate(dayOffset);
    }

    public int getViewMode() {
        return viewMode;
    }

    @Override
    public void onClick(View view) {
        // Kept so that a mode tap notifies the listener only when the mode actually changes.
        int oldViewMode = viewMode;
        String toDate, fromDate;

        switch (view.getId()) {
            case R.id.right_arrow_btn:
                // Day mode moves by one day without a clamp and reports that single date as both
                // ends of the range.
                if (viewMode == 0) {
                    dayOffset = dayOffset + 1;
                    fromDate = toDate = DateUtils.getFormattedDate(dayOffset);
                    dateDisplay.setText(DateUtils.getDayLabel(dayOffset));
                    navigationListener.onDateForward(fromDate, toDate);
                } else if (viewMode == 1) {
                    // Week and month steps are clamped at 0. From -3, a week step gives min(4, 0)
                    // = 0, and the reported range runs from offset -7 to 0.
                    dayOffset = Math.min(dayOffset + 7, 0);
                    dateDisplay.setText(DateUtils.getWeekRange(dayOffset));
                    toDate = DateUtils.getFormattedDate(dayOffset);
                    fromDate = DateUtils.getFormattedDate(dayOffset - 7);
                    navigationListener.onDateForward(fromDate, toDate);
                } else {
                    dayOffset = Math.min(dayOffset + 30, 0);
                    dateDisplay.setText(DateUtils.getMonthRange(dayOffset));
                    toDate = DateUtils.getFormattedDate(dayOffset);
                    fromDate = DateUtils.getFormattedDate(dayOffset - 30);
                    navigationListener.onDateForward(fromDate, toDate);
                }
                // Once the window reaches offset 0, the forward arrow is hidden.
                if (dayOffset >= 0) {
                    rightArrowBtn.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.left_arrow_btn:
                if (viewMode == 0) {
                    dayOffset = dayOffset - 1;
                    toDate = fromDate = DateUtils.getFormattedDate(dayOffset);
                    dateDisplay.setText(DateUtils.getDayLabel(dayOffset));
                    navigationListener.onDateBackward(fromDate, toDate);
                } else if (viewMode == 1) {
                    dayOffset = dayOffset - 7;
                    dateDisplay.setText(DateUtils.getWeekRange(dayOffset));
                    toDate = DateUtils.getFormattedDate(dayOffset);
                    fromDate = DateUtils.getFormattedDate(dayOffset - 7);
                    navigationListener.onDateBackward(fromDate, toDate);
                } else {
                    dayOffset = dayOffset - 30;
                    dateDisplay.setText(DateUtils.getMonthRange(dayOffset));
                    toDate = DateUtils.getFormattedDate(dayOffset);
                    fromDate = DateUtils.getFormattedDate(dayOffset - 30);
                    navigationListener.onDateBackward(fromDate, toDate);
                }
                // A backward step leaves room to move forward again, so the arrow is shown.
                if (dayOffset <= 0) {
                    rightArrowBtn.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lyViewChangeBtn:
                // Shows the switch row so the user can choose day, week or month.
                setNavigationVisible(false);
                break;
            case R.id.tvDay:
                // viewMode is assigned before onViewChanged, so getQueryDate and getDateString
                // already use the window of the new mode.
                viewMode = 0;
                if (0 != oldViewMode) {
                    navigationListener.onViewChanged(getQueryDate(), getDateString());
                }

                setNavigationVisible(true);
                dateDisplay.setText(DateUtils.getDayLabel(dayOffset));
                viewSwitchText.setText("Day View");
                break;
            case R.id.tvWeek:
                viewMode = 1;
                if (1 != oldViewMode) {
                    navigationListener.onViewChanged(getQueryDate(), getDateString());
                }

                dateDisplay.setText(DateUtils.getWeekRange(dayOffset));
                setNavigationVisible(true);
                viewSwitchText.setText("Week View");
                break;
            case R.id.tvMonth:
                viewMode = 2;
                if (2 != oldViewMode) {
                    navigationListener.onViewChanged(getQueryDate(), getDateString());
                }

                dateDisplay.setText(DateUtils.getMonthRange(dayOffset));
                setNavigationVisible(true);
                viewSwitchText.setText("Month View");
                break;
            case R.id.tvChangeDay:
                // ChangeDayListener handles the picker result: it validates the date and rebuilds
                // the window around it.
                new DatePickerHelper(getActivity(), new ChangeDayListener());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.base_date_week_navigation_bar,
                container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Returns the first date of the current window: the offset itself in day mode, 7 days earlier
     * in week mode and 30 days earlier otherwise. In month mode, an offset of -5 gives the date
     * for -35. Any viewMode other than 0 or 1 is treated as month.
     */
    public String getQueryDate() {
        int dayOffsetStart = 0;
        if (viewMode == 0) {
            dayOffsetStart = dayOffset;
        } else if (viewMode == 1) {
            dayOffsetStart = dayOffset - 7;
        } else {
            dayOffsetStart = dayOffset - 30;
        }

        return DateUtils.getFormattedDate(dayOffsetStart);
    }

    /**
     * Always shows the day label, whatever viewMode is, and does not call the listener. A nonzero
     * offset reveals the right arrow; zero leaves its visibility as it was.
     */
    public void setDayOffset(int dayOffset) {
        dateDisplay.setText(DateUtils.getDayLabel(dayOffset));
        this.dayOffset = dayOffset;
        if (0 != dayOffset)
            rightArrowBtn.setVisibility(View.VISIBLE);
    }

    public void setNavigationListener(NavigationListener listener) {
        this.navigationListener = listener;
    }

    /**
     * Each callback receives both ends as strings from DateUtils.getFormattedDate, with the
     * earlier date first.
     */
    public interface NavigationListener {
        void onDateForward(String fromDate, String toDate);

        void onDateBackward(String fromDate, String toDate);

        void onViewChanged(String fromDate, String toDate);
    }

    /**
     * Turns a picked date into a new offset and window, and reports it through onViewChanged
     * rather than through the forward or backward callbacks.
     */
    final class ChangeDayListener implements DatePickerHelper.DateSetListener {
        @Override
        public void onDateSet(int year, int month, int day) {
            // Builds a zero-padded month/day/year string; month 3 and day 7 give "03/07/" followed
            // by the four-digit year.
            String chosenDate = String.format(Locale.US, "%02d/%02d/%04d", month, day, year);
            int days = AppUtils.daysBetweenDates(chosenDate, AppUtils.dateStringAfterDays(0));
            String error = "";
            // A positive day count is rejected with a toast, and the offset and display stay
            // unchanged.
            if (days > 0) {
                error = "Invalid date! The selected date is [" + chosenDate +
                        "] in future. Please try again.";

                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            // The count, 0 or negative at this point, becomes the new offset directly.
            dayOffset = days;
            String fromDate, toDate;

            if (viewMode == 0) {
                toDate = DateUtils.getFormattedDate(dayOffset);
                dateDisplay.setText(DateUtils.getDayLabel(dayOffset));
                // Day mode reports the chosen date as both ends of the range.
                navigationListener.onViewChanged(toDate, toDate);
            } else if (viewMode == 1) {
                dateDisplay.setText(DateUtils.getWeekRange(dayOffset));
                toDate = DateUtils.getFormattedDate(dayOffset);
                fromDate = DateUtils.getFormattedDate(dayOffset - 7);
                navigationListener.onViewChanged(fromDate, toDate);
            } else {
                dateDisplay.setText(DateUtils.getMonthRange(dayOffset));
                toDate = DateUtils.getFormattedDate(dayOffset);
                fromDate = DateUtils.getFormattedDate(dayOffset - 30);
                navigationListener.onViewChanged(fromDate, toDate);
            }

            setNavigationVisible(true);
            // Both visibility states are set here, because the picker can jump from any offset to
            // any other.
            if (dayOffset == 0) {
                rightArrowBtn.setVisibility(View.INVISIBLE);
            } else {
                rightArrowBtn.setVisibility(View.VISIBLE);
            }
        }
    }
}
