/*
 * Shows a non-cancellable dialog that asks for a first and last name, and passes both to
 * FullNameListener only when neither is empty. onClick records which button was pressed and sets
 * requiredMissing. AlertDialog calls dismiss after a button's click handler returns, so dismiss
 * reads those two fields and keeps the dialog open after an Ok press that had a blank field.
 */
package com.project.mocha_patient.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.project.mocha_patient.R;

public final class FullNameDialog extends AlertDialog implements DialogInterface.OnClickListener
{
    private String title = "Input Full Name";
    private final FullNameListener listener;
    private EditText firstNameEdit = null;
    private EditText lastNameEdit = null;
    /**
     * Starts as the negative button, so a dismiss that comes before any press is never blocked.
     */
    private int lastButton = BUTTON_NEGATIVE;
    private boolean requiredMissing = false;

    public interface FullNameListener
    {
        public void onNameEntered(String firstName, String lastName);
    }

    public FullNameDialog (Context context, FullNameListener listener)
    {
        super(context, 0);

        this.listener = listener;

        setButton(BUTTON_POSITIVE, "Ok", this);
        setButton(BUTTON_NEGATIVE, "Cancel", this);

        setIcon(0);
        super.setTitle(title);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fullname_dialog, null);
        setView(view);
        setCancelable(false);

        firstNameEdit = (EditText) view.findViewById(R.id.first_name_edit);
        lastNameEdit = (EditText) view.findViewById(R.id.last_name_edit);
    }

    @Override
    public void dismiss()
    {
        // Only Ok with a blank field keeps the dialog open; a Cancel press overwrites lastButton
        // first, so Cancel always closes it.
        if (lastButton == BUTTON_POSITIVE && requiredMissing)
        {
            return;
        }

        super.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        lastButton = which;
        if (which == BUTTON_POSITIVE)
        {
            String firstName = firstNameEdit.getText().toString();
            String lastName = lastNameEdit.getText().toString();

            // No trimming is done, so a name made only of spaces counts as filled in.
            if (!firstName.isEmpty() && !lastName.isEmpty())
            {
                requiredMissing = false;
                listener.onNameEntered(firstName, lastName);
            }
            else
            {
                Toast.makeText(getContext(),"The required field can't be empty!", Toast.LENGTH_SHORT).show();
                // dismiss reads this flag right after this handler returns and skips closing, so
                // the user can correct the field.
                requiredMissing = true;
            }
        }
    }
}
