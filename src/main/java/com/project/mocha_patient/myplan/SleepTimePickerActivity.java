/*
 * Lets the user pick a sleep duration as hours and minutes, starting from a decimal-hours string
 * in the "SleptHours" intent extra. Each change in either picker re-reads both pickers and shows
 * the duration as one-decimal hours. Saving returns that string in the same extra with result code
 * -1 and closes the screen. The hours and minutes fields are shared state, rewritten by setup, by
 * every picker change and by save.
 */
package com.project.mocha_patient.myplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;

import java.util.Arrays;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SleepTimePickerActivity extends MyActionBarActivity implements NumberPicker.OnValueChangeListener {
    @Nullable
    private NumberPicker hoursPicker;
    @Nullable
    private NumberPicker minutesPicker;
    @Nullable
    private TextView sleptHoursView;

    private int hours;
    private int minutes;

    // Hours and minutes as fractional hours with one decimal
    @NotNull
    public final String formatHours(int hours, int minutes) {
        // For example, 7 h 30 min gives 7 + 30/60 = 7.5 and the string "7.5"; 7 h 20 min gives
        // 7.333, which prints as "7.3".
        double totalHours = hours + minutes * 1.0d / 60;
        String format = String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{totalHours}, 1));

        return format;
    }


    public final void setupPickers() {
        hoursPicker = findViewById(R.id.npHours);
        minutesPicker = findViewById(R.id.npMinutes);
        sleptHoursView = findViewById(R.id.tvSleptHours);

        if (hoursPicker != null) {
            hoursPicker.setMinValue(0);
        }

        if (hoursPicker != null) {
            // Hours range 0 to 24, and the minutes picker below ranges 0 to 59.
            hoursPicker.setMaxValue(24);
        }

        if (minutesPicker != null) {
            minutesPicker.setMinValue(0);
        }

        if (minutesPicker != null) {
            minutesPicker.setMaxValue(59);
        }

        if (hoursPicker != null) {
            hoursPicker.setOnValueChangedListener(this);
        }

        if (minutesPicker != null) {
            minutesPicker.setOnValueChangedListener(this);
        }

        // The extra is expected to hold decimal hours such as "7.5" and is shown unchanged before
        // the pickers are set.
        String sleptHours = getIntent().getStringExtra("SleptHours");
        if (sleptHoursView != null) {
            sleptHoursView.setText(sleptHours);
        }

        // The extra is required: without it a NullPointerException is thrown, and non-numeric text
        // makes parseFloat throw.
        Float value = sleptHours != null ? Float.parseFloat(sleptHours) : null;
        if (value == null) {
            throw new NullPointerException();
        }
        // The whole part gives the hours and the fraction times 60, rounded, gives the minutes:
        // "7.5" gives 7 and 30, while "7.3" gives 7 and 18, so a saved 7 h 20 min reopens as 7 h
        // 18 min.
        hours = (int) value.floatValue();
        minutes = Math.round((value - hours) * 60);

        if (hoursPicker != null) {
            hoursPicker.setValue(hours);
        }

        if (minutesPicker != null) {
            minutesPicker.setValue(minutes);
        }
    }

    public final void saveAndFinish() {
        // setupPickers tolerates missing pickers, but saving needs both.
        if (hoursPicker == null) {
            throw new NullPointerException();
        }

        hours = hoursPicker.getValue();
        if (minutesPicker == null) {
            throw new NullPointerException();
        }

        minutes = minutesPicker.getValue();
        Intent i = new Intent();
        String sleptHours = formatHours(hours, minutes);
        i.putExtra("SleptHours", sleptHours);
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1, i);
        finish();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_time_picker);
        // setupPickers looks up views, so it must run after the layout is set.
        setupPickers();
    }

    @Override
    public boolean onCreateOptionsMenu(@NotNull Menu menu) {
        getMenuInflater().inflate(R.menu.save_btn, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save_btn:
                saveAndFinish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onValueChange(@Nullable NumberPicker picker, int oldVal, int newVal) {
        // The picker and value arguments are ignored; both pickers are re-read, so one handler
        // serves both.
        if (hoursPicker == null) {
            throw new NullPointerException();
        }

        hours = hoursPicker.getValue();
        if (minutesPicker == null) {
            throw new NullPointerException();
        }

        minutes = minutesPicker.getValue();
        String sleptHours = formatHours(hours, minutes);
        if (sleptHoursView != null) {
            sleptHoursView.setText(sleptHours);
        }
    }
}
