/*
 * A dialog with two number pickers for feet and inches, inflated from a layout. Pressing Ok passes
 * both values to the listener; Cancel just closes it.
 */
package com.project.mocha_patient.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.project.mocha_patient.R;

public class HeightPickerDialog extends AlertDialog implements NumberPicker.OnValueChangeListener {

  NumberPicker feetPicker = null;
  NumberPicker inchesPicker = null;
  HeightSetListener listener = null;

  public interface HeightSetListener {
    public void onHeightSet(int feet, int inches);
  }

  public HeightPickerDialog(Context context, HeightSetListener _listener) {
    super(context);
    listener = _listener;

    LayoutInflater factory = LayoutInflater.from(context);
    View mainView = factory.inflate(R.layout.person_height_picker_dialog, null);
    this.setView(mainView);
    this.setIcon(R.drawable.ic_launcher);
    super.setTitle("Height:");

    // BUTTON1 and BUTTON2 are the positive and negative button slots. The Ok handler reads the
    // pickers only at click time, after they have been assigned below.
    this.setButton(BUTTON1, "Ok", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        // With no listener, Ok just closes the dialog.
        if (listener != null) {
          listener.onHeightSet(feetPicker.getValue(), inchesPicker.getValue());
        }
      }
    });
    this.setButton(BUTTON2, "Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        // cancel the dialog, no action
      }
    });

    feetPicker = (NumberPicker) mainView.findViewById(R.id.feet_picker);
    // Feet range from 0 to 9 and inches from 0 to 11, so 12 inches cannot be chosen; the dialog
    // opens at 5 ft 5 in.
    feetPicker.setMaxValue(9);
    feetPicker.setMinValue(0);
    feetPicker.setValue(5);

    inchesPicker = (NumberPicker) mainView.findViewById(R.id.inches_picker);
    inchesPicker.setMaxValue(11);
    inchesPicker.setMinValue(0);
    inchesPicker.setValue(5);
  }

  public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

  }
}
