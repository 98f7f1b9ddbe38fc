/*
 * Binds and releases AssessmentScaleSettingsActivity's two checkbox fields; each lookup fails if
 * its id or view type no longer matches the layout.
 */
package com.project.mocha_patient.music_therapy;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public class AssessmentScaleSettingsActivity_ViewBinding implements Unbinder {
  private AssessmentScaleSettingsActivity target;

  public AssessmentScaleSettingsActivity_ViewBinding(AssessmentScaleSettingsActivity target,
      View source) {
    this.target = target;

    target.cbAnxietyScale = Utils.findRequiredViewAsType(source, R.id.cbAnxietyScale, "field 'cbAnxietyScale'", CheckBox.class);
    target.cbDepressionScale = Utils.findRequiredViewAsType(source, R.id.cbDepressionScale, "field 'cbDepressionScale'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AssessmentScaleSettingsActivity target = this.target;
    // target is cleared before the fields are nulled, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbAnxietyScale = null;
    target.cbDepressionScale = null;
  }
}
