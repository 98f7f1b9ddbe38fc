/*
 * Shows a non-cancellable single-field text prompt with Save and Cancel buttons. onClick records
 * the button and passes non-empty text to InputListener. dismiss, which runs after the click
 * handler, re-checks the text and refuses to close on Save while the field is empty, showing a
 * toast instead. setInputTitle replaces the default "Input:" title.
 */
package com.project.mocha_patient.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.project.mocha_patient.R;

public final class TextInputDialog extends AlertDialog implements DialogInterface.OnClickListener
{
    private final InputListener listener;
    private String title = "Input:";
    private EditText inputEdit = null;
    /**
     * While false, Save with empty text neither reaches the listener nor closes the dialog. The
     * field is private and nothing here changes it.
     */
    private boolean allowEmpty = false;
    /**
     * Starts as the negative button so that a dismiss before any press is not blocked.
     */
    private int lastButton = BUTTON_NEGATIVE;

    public TextInputDialog(Context context, InputListener listener)
    {
        super(context, 0);

        this.listener = listener;

        setButton(BUTTON_POSITIVE, "Save", this);
        setButton(BUTTON_NEGATIVE, "Cancel", this);

        setIcon(0);
        super.setTitle(title);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.edit_text_diaglog, null);
        setView(view);
        setCancelable(false);

        inputEdit = (EditText) view.findViewById(R.id.input_edit_text);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns this so the title can be set in a chain, e.g. new TextInputDialog(ctx,
     * l).setInputTitle("Weight").show().
     */
    public TextInputDialog  setInputTitle(String title)
    {
        this.title = title;
        super.setTitle(title);
        return this;
    }

    @Override
    public void dismiss()
    {
        // Re-reads the text instead of using a flag, so this test matches the one onClick used;
        // the toast lives here, so it appears once per refused close.
        if (lastButton == BUTTON_POSITIVE && !allowEmpty && inputEdit.getText().toString().isEmpty())
        {
            Toast.makeText(getContext(), "Input can't be empty!", Toast.LENGTH_SHORT).show();
            return;
        }

        super.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        lastButton = which;
        if (which == BUTTON_POSITIVE)
        {
            String input = inputEdit.getText().toString();
            // Returns without calling the listener; dismiss then sees the same empty text and
            // keeps the dialog open.
            if (!allowEmpty && input.isEmpty()) return;
            listener.onInputEntered(input);
        }
    }

    public interface InputListener
    {
        public void onInputEntered(String input);
    }
}
