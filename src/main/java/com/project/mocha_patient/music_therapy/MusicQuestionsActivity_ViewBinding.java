/*
 * Connects the annotated view fields of MusicQuestionsActivity to the views of its layout and
 * releases them again. The constructor looks up each id under the given root view and assigns the
 * result. unbind nulls the same fields so the activity stops holding the views, and it may run
 * only once per binding.
 */
package com.project.mocha_patient.music_therapy;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public class MusicQuestionsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as already cleared.
   */
  private MusicQuestionsActivity target;

  public MusicQuestionsActivity_ViewBinding(MusicQuestionsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent from the source view or has another type,
    // and it names the quoted field in its message. The layout must therefore hold all fifteen
    // ids.
    target.cbQ1Answer1 = Utils.findRequiredViewAsType(source, R.id.cbQ1Answer1, "field 'cbQ1Answer1'", CheckBox.class);
    target.cbQ1Answer2 = Utils.findRequiredViewAsType(source, R.id.cbQ1Answer2, "field 'cbQ1Answer2'", CheckBox.class);
    target.cbQ1Answer3 = Utils.findRequiredViewAsType(source, R.id.cbQ1Answer3, "field 'cbQ1Answer3'", CheckBox.class);
    target.cbQ1Answer4 = Utils.findRequiredViewAsType(source, R.id.cbQ1Answer4, "field 'cbQ1Answer4'", CheckBox.class);
    target.cbQ1Answer5 = Utils.findRequiredViewAsType(source, R.id.cbQ1Answer5, "field 'cbQ1Answer5'", CheckBox.class);
    target.edtOther = Utils.findRequiredViewAsType(source, R.id.edtOther, "field 'edtOther'", EditText.class);
    target.rbQ2Answer1 = Utils.findRequiredViewAsType(source, R.id.rbQ2Answer1, "field 'rbQ2Answer1'", RadioButton.class);
    target.rbQ2Answer2 = Utils.findRequiredViewAsType(source, R.id.rbQ2Answer2, "field 'rbQ2Answer2'", RadioButton.class);
    target.edtThemePurpose = Utils.findRequiredViewAsType(source, R.id.edtThemePurpose, "field 'edtThemePurpose'", EditText.class);
    target.rbQ3Answer1 = Utils.findRequiredViewAsType(source, R.id.rbQ3Answer1, "field 'rbQ3Answer1'", RadioButton.class);
    target.rbQ3Answer2 = Utils.findRequiredViewAsType(source, R.id.rbQ3Answer2, "field 'rbQ3Answer2'", RadioButton.class);
    target.tvQuestion1 = Utils.findRequiredViewAsType(source, R.id.tvQuestion1, "field 'tvQuestion1'", TextView.class);
    target.tvQuestion2 = Utils.findRequiredViewAsType(source, R.id.tvQuestion2, "field 'tvQuestion2'", TextView.class);
    target.tvQuestion3 = Utils.findRequiredViewAsType(source, R.id.tvQuestion3, "field 'tvQuestion3'", TextView.class);
    target.btnSaveMusicQuestions = Utils.findRequiredViewAsType(source, R.id.btnSaveMusicQuestions, "field 'btnSaveMusicQuestions'", Button.class);
  }

  @Override
  public void unbind() {
    MusicQuestionsActivity target = this.target;
    // A second unbind call throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is released here, so a field added to one list must also
    // be added to the other.
    target.cbQ1Answer1 = null;
    target.cbQ1Answer2 = null;
    target.cbQ1Answer3 = null;
    target.cbQ1Answer4 = null;
    target.cbQ1Answer5 = null;
    target.edtOther = null;
    target.rbQ2Answer1 = null;
    target.rbQ2Answer2 = null;
    target.edtThemePurpose = null;
    target.rbQ3Answer1 = null;
    target.rbQ3Answer2 = null;
    target.tvQuestion1 = null;
    target.tvQuestion2 = null;
    target.tvQuestion3 = null;
    target.btnSaveMusicQuestions = null;
  }
}
