/*
 * Assigns PhysicalIndexActivity's @BindView fields from its view hierarchy and clears them again
 * on unbind. Each lookup fails at once with an exception naming the field if the id is missing or
 * the view has another type, so the layout must contain all ten ids.
 */
package com.project.mocha_patient.physical;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.RangeEditText;

public final class PhysicalIndexActivity_ViewBinding implements Unbinder {
  private PhysicalIndexActivity target;

  /**
   * Each requested class must match the field's declared type: weight, BMI and the lab fields need
   * RangeEditText, while height and comments are plain EditText.
   */
  public PhysicalIndexActivity_ViewBinding(PhysicalIndexActivity target, View source) {
    this.target = target;

    target.edtWeight = Utils.findRequiredViewAsType(source, R.id.weight_ed, "field 'edtWeight'", RangeEditText.class);
    target.edtHeight = Utils.findRequiredViewAsType(source, R.id.height_ed, "field 'edtHeight'", EditText.class);
    target.edtBmi = Utils.findRequiredViewAsType(source, R.id.bmi_ed, "field 'edtBmi'", RangeEditText.class);
    target.edtWhr = Utils.findRequiredViewAsType(source, R.id.whr_ed, "field 'edtWhr'", RangeEditText.class);
    target.edtBodyFat = Utils.findRequiredViewAsType(source, R.id.body_fat_ed, "field 'edtBodyFat'", RangeEditText.class);
    target.edtCHdl = Utils.findRequiredViewAsType(source, R.id.c_hdl_ed, "field 'edtCHdl'", RangeEditText.class);
    target.edtLdl = Utils.findRequiredViewAsType(source, R.id.ldl_ed, "field 'edtLdl'", RangeEditText.class);
    target.edtTriglycerides = Utils.findRequiredViewAsType(source, R.id.triglycerides_ed, "field 'edtTriglycerides'", RangeEditText.class);
    target.edtHba1c = Utils.findRequiredViewAsType(source, R.id.hba1c_ed, "field 'edtHba1c'", RangeEditText.class);
    target.edtComments = Utils.findRequiredViewAsType(source, R.id.physician_comments, "field 'edtComments'", EditText.class);
  }

  @Override
  public void unbind() {
    PhysicalIndexActivity target = this.target;
    // A second unbind throws, because the first call clears the target reference before nulling
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtWeight = null;
    target.edtHeight = null;
    target.edtBmi = null;
    target.edtWhr = null;
    target.edtBodyFat = null;
    target.edtCHdl = null;
    target.edtLdl = null;
    target.edtTriglycerides = null;
    target.edtHba1c = null;
    target.edtComments = null;
  }
}
