/*
 * A dialog that cannot be cancelled, asking for text and showing a unit label and a description;
 * on Save it passes the entered text to an InputListener. Each button click goes first to onClick,
 * which records the button. The dialog's own dismiss runs next and refuses to close after Save
 * while the field is empty, showing a toast instead.
 */
package com.project.mocha_patient.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.project.mocha_patient.R;

public final class NumberInputDialog extends AlertDialog implements DialogInterface.OnClickListener {

  private EditText input = null;
  private String title = "Input:";
  private InputListener listener = null;

  public interface InputListener {
    public void onInput(String input);
  }

  /**
   * Starts as Cancel so that a dismiss before any click is allowed.
   */
  private int lastButton = BUTTON2; // BUTTON2 = Cancel
  private TextView unitText = null;
  private TextView foodDesc = null;


  public void setFoodDesc(String _desc) {
    foodDesc.setText(_desc);
  }

  public void setUnitText(String _text) {
    unitText.setText(_text);
  }

  public NumberInputDialog(Context context, final InputListener listener) {
    super(context);

    this.listener = listener;

    this.setButton(BUTTON1, "Save", this);
    this.setButton(BUTTON2, "Cancel", this);
    this.setIcon(R.drawable.ic_launcher);
    super.setTitle(title);

    LayoutInflater factory = LayoutInflater.from(context);
    View mainView = factory.inflate(R.layout.number_input_diaglog, null);

    this.setView(mainView);

    // Back presses and taps outside the dialog do not close it.
    this.setCancelable(false);

    // Set an EditText view to get user input
    input = (EditText) mainView.findViewById(R.id.input_edit_text);

    unitText = (TextView) mainView.findViewById(R.id.unit_text);
    foodDesc = (TextView) mainView.findViewById(R.id.food_desc);
    
    input.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable arg0) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }
    });
  }

  @Override
  public void dismiss() {
    // Relies on onClick having set lastButton before the button's automatic dismiss; Save with
    // empty text keeps the dialog open.
    if (lastButton == BUTTON1 && input.getText().toString().isEmpty()) {
      Toast.makeText(this.getContext(), "Input can't be empty!", Toast.LENGTH_SHORT).show();
      return;
    }

    super.dismiss();
  }


  public void onClick(DialogInterface dialog, int whichButton) {
    lastButton = whichButton;

    if (whichButton == BUTTON1) {
      String text = input.getText().toString();
      // An empty Save never reaches the listener.
      if (text.isEmpty()) {
        return;
      }
      // Called before the dialog closes; the text is passed as typed, not parsed as a number.
      listener.onInput(text);
    }
  }

}
