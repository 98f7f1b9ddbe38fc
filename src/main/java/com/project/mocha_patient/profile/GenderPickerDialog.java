/*
 * Shows a non-cancellable gender picker with a single Done button. On Done it reads the checked
 * radio button from the radioSex group and passes that button's label to GenderListener.
 */
package com.project.mocha_patient.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.project.mocha_patient.R;

public final class GenderPickerDialog  extends AlertDialog implements DialogInterface.OnClickListener
{
    private final GenderListener listener;
    private RadioGroup genderGroup = null;
    private RadioButton selectedButton = null;

    public interface GenderListener
    {
        public void onGenderSelected(String genderName);
    }

    public GenderPickerDialog(Context context, GenderListener listener)
    {
        super(context, 0);

        this.listener = listener;

        setButton(BUTTON_POSITIVE, "Done", this);

        setIcon(0);
        setTitle("Select Gender:");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.gender_picker_dialog, null);
        setView(view);
        setCancelable(false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The radio group is looked up through the dialog at click time, after the layout has been
        // shown, instead of from the inflated view in the constructor.
        genderGroup = (RadioGroup) findViewById(R.id.radioSex);
        selectedButton = (RadioButton) findViewById(genderGroup.getCheckedRadioButtonId());

        // The listener gets the visible label text itself, so the labels in the layout decide
        // which values are reported.
        listener.onGenderSelected((String) selectedButton.getText());
    }
}
