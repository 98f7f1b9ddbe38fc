/*
 * Shows a non-cancellable height picker with a feet spinner and an inch spinner, and a single Done
 * button. One shared listener class writes each spinner's selected position into feet or inches.
 * Done passes those two fields to HeightListener. Both spinners start at position 5, so an
 * untouched dialog offers 5 ft 5 in.
 */
package com.project.mocha_patient.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.project.mocha_patient.R;

/**
 * Feet and inches picker; feet range 0 to 9 and inches range 0 to 11.
 */
public final class HeightPickerDialog  extends AlertDialog implements DialogInterface.OnClickListener
{
    private final HeightListener listener;
    private Spinner feetSpinner = null;
    private Spinner inchSpinner = null;
    private ArrayAdapter<String> adapter;
    /**
     * These hold spinner positions, which equal the values because each list starts at "0" and
     * goes up by one, e.g. position 6 in the inch list is 6 inches. They change only through
     * onItemSelected.
     */
    private int feet = 0;
    private int inches = 0;

    public interface HeightListener
    {
        public void onHeightSelected(int feet, int inches);
    }

    public HeightPickerDialog(Context context, HeightListener listener)
    {
        super(context, 0);

        this.listener = listener;

        setButton(BUTTON_POSITIVE, "Done", this);

        setIcon(0);
        setTitle("Select Height:");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.height_picker_dialog, null);

        setView(view);
        setCancelable(false);
        // Spinners are looked up in the inflated view, because the dialog's own content is not
        // built until it is shown.
        setupSpinners(view);
    }

    void setupSpinners (View view)
    {
        String[] items = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        feetSpinner = (Spinner) view.findViewById(R.id.feet_spinner);
        inchSpinner = (Spinner) view.findViewById(R.id.inch_spinner);
        // This adapter holds the ten feet items; the inch spinner gets its own twelve-item adapter
        // below.
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items);

        // Each spinner gets its own listener instance, but onItemSelected tells them apart by the
        // parent's view id, not by the instance.
        feetSpinner.setOnItemSelectedListener(new SpinnerSelectionListener());
        inchSpinner.setOnItemSelectedListener(new SpinnerSelectionListener());

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        feetSpinner.setAdapter(adapter);
        // Preselects "5"; feet only becomes 5 when the spinner delivers this selection through
        // onItemSelected.
        feetSpinner.setSelection(5);
        String[] inchItems = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
        ArrayAdapter<String> inchAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, inchItems);
        inchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inchSpinner.setAdapter(inchAdapter);
        inchSpinner.setSelection(5);

        feetSpinner.setVisibility(View.VISIBLE);
        inchSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sends whatever positions were stored last, with no further validation.
        listener.onHeightSelected(feet, inches);
    }

    class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            int parentId = parent.getId();

            // The shared listener uses the parent's id to pick the field; selections from any
            // other view id are ignored.
            switch (parentId)
            {
                case R.id.feet_spinner:
                    feet = pos;
                    break;
                case R.id.inch_spinner:
                    inches = pos;
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
