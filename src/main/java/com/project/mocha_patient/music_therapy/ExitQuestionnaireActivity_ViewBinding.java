/*
 * Connects the questionnaire activity's view fields to its layout and later clears them. The
 * constructor looks up every field by resource id in the given source view and stores it with the
 * expected widget type. unbind sets the same fields to null, so the activity no longer holds the
 * views. It may be called only once, after construction.
 */
package com.project.mocha_patient.music_therapy;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public class ExitQuestionnaireActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private ExitQuestionnaireActivity target;

  public ExitQuestionnaireActivity_ViewBinding(ExitQuestionnaireActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // stated class, and the quoted text names the field in that error. Every field here is
    // required, so the layout must contain all of these ids.
    target.rbQ1Answer1 = Utils.findRequiredViewAsType(source, R.id.rbQ1Answer1, "field 'rbQ1Answer1'", RadioButton.class);
    target.rbQ1Answer2 = Utils.findRequiredViewAsType(source, R.id.rbQ1Answer2, "field 'rbQ1Answer2'", RadioButton.class);
    target.rbQ1Answer3 = Utils.findRequiredViewAsType(source, R.id.rbQ1Answer3, "field 'rbQ1Answer3'", RadioButton.class);
    target.rbQ1Answer4 = Utils.findRequiredViewAsType(source, R.id.rbQ1Answer4, "field 'rbQ1Answer4'", RadioButton.class);
    target.rbQ1Answer5 = Utils.findRequiredViewAsType(source, R.id.rbQ1Answer5, "field 'rbQ1Answer5'", RadioButton.class);
    target.rbQ2Answer1 = Utils.findRequiredViewAsType(source, R.id.rbQ2Answer1, "field 'rbQ2Answer1'", RadioButton.class);
    target.rbQ2Answer2 = Utils.findRequiredViewAsType(source, R.id.rbQ2Answer2, "field 'rbQ2Answer2'", RadioButton.class);
    target.rbQ2Answer3 = Utils.findRequiredViewAsType(source, R.id.rbQ2Answer3, "field 'rbQ2Answer3'", RadioButton.class);
    // The Q3 answers are check boxes and Q4 is an edit text, unlike the radio-button groups around
    // them.
    target.cbQ3Answer1 = Utils.findRequiredViewAsType(source, R.id.cbQ3Answer1, "field 'cbQ3Answer1'", CheckBox.class);
    target.cbQ3Answer2 = Utils.findRequiredViewAsType(source, R.id.cbQ3Answer2, "field 'cbQ3Answer2'", CheckBox.class);
    target.cbQ3Answer3 = Utils.findRequiredViewAsType(source, R.id.cbQ3Answer3, "field 'cbQ3Answer3'", CheckBox.class);
    target.edtQ4answer = Utils.findRequiredViewAsType(source, R.id.edtQ4answer, "field 'edtQ4answer'", EditText.class);
    target.rbQ5Answer1 = Utils.findRequiredViewAsType(source, R.id.rbQ5Answer1, "field 'rbQ5Answer1'", RadioButton.class);
    target.rbQ5Answer2 = Utils.findRequiredViewAsType(source, R.id.rbQ5Answer2, "field 'rbQ5Answer2'", RadioButton.class);
    target.rbQ6Answer1 = Utils.findRequiredViewAsType(source, R.id.rbQ6Answer1, "field 'rbQ6Answer1'", RadioButton.class);
    target.rbQ6Answer2 = Utils.findRequiredViewAsType(source, R.id.rbQ6Answer2, "field 'rbQ6Answer2'", RadioButton.class);
    target.rbQ6Answer3 = Utils.findRequiredViewAsType(source, R.id.rbQ6Answer3, "field 'rbQ6Answer3'", RadioButton.class);
    target.rbQ7Answer1 = Utils.findRequiredViewAsType(source, R.id.rbQ7Answer1, "field 'rbQ7Answer1'", RadioButton.class);
    target.rbQ7Answer2 = Utils.findRequiredViewAsType(source, R.id.rbQ7Answer2, "field 'rbQ7Answer2'", RadioButton.class);
    target.rbQ7Answer3 = Utils.findRequiredViewAsType(source, R.id.rbQ7Answer3, "field 'rbQ7Answer3'", RadioButton.class);
    target.btnSaveQuestionnaires = Utils.findRequiredViewAsType(source, R.id.btnSaveQuestionnaires, "field 'btnSaveQuestionnaires'", Button.class);
  }

  @Override
  public void unbind() {
    ExitQuestionnaireActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields cleared here must match the set bound in the constructor, or a view reference
    // would be left on the activity.
    target.rbQ1Answer1 = null;
    target.rbQ1Answer2 = null;
    target.rbQ1Answer3 = null;
    target.rbQ1Answer4 = null;
    target.rbQ1Answer5 = null;
    target.rbQ2Answer1 = null;
    target.rbQ2Answer2 = null;
    target.rbQ2Answer3 = null;
    target.cbQ3Answer1 = null;
    target.cbQ3Answer2 = null;
    target.cbQ3Answer3 = null;
    target.edtQ4answer = null;
    target.rbQ5Answer1 = null;
    target.rbQ5Answer2 = null;
    target.rbQ6Answer1 = null;
    target.rbQ6Answer2 = null;
    target.rbQ6Answer3 = null;
    target.rbQ7Answer1 = null;
    target.rbQ7Answer2 = null;
    target.rbQ7Answer3 = null;
    target.btnSaveQuestionnaires = null;
  }
}
