/*
 * Connects SignUpActivity's @BindView fields to views in a layout, and later releases them. The
 * constructor looks up each id in the source view and assigns the result, typed as the field's
 * class. unbind sets every one of those fields to null and drops the target. A binding can be
 * released only once: a second unbind throws IllegalStateException.
 */
package com.project.mocha_patient.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public final class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the id is not found or the
    // view has another type, so a layout lacking any of these views stops binding here.
    target.edtMRN = Utils.findRequiredViewAsType(source, R.id.user_id_edit, "field 'edtMRN'", EditText.class);
    target.edtUserName = Utils.findRequiredViewAsType(source, R.id.username_edit, "field 'edtUserName'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'edtPassword'", EditText.class);
    target.edtComfirmPw = Utils.findRequiredViewAsType(source, R.id.pw_confirm, "field 'edtComfirmPw'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.login_mail_addr, "field 'edtEmail'", EditText.class);
    target.edtSecurityCode = Utils.findRequiredViewAsType(source, R.id.edt_security_code, "field 'edtSecurityCode'", EditText.class);
    target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.edtFirstName, "field 'edtFirstName'", EditText.class);
    target.edtLastName = Utils.findRequiredViewAsType(source, R.id.edtLastName, "field 'edtLastName'", EditText.class);
    target.genderGroup = Utils.findRequiredViewAsType(source, R.id.gender_radio_group, "field 'genderGroup'", RadioGroup.class);
    target.edtWeight = Utils.findRequiredViewAsType(source, R.id.edtWeight, "field 'edtWeight'", EditText.class);
    target.edtDob = Utils.findRequiredViewAsType(source, R.id.edtDob, "field 'edtDob'", EditText.class);
    target.edtHeight = Utils.findRequiredViewAsType(source, R.id.edtHeight, "field 'edtHeight'", EditText.class);
    target.cbEnableMusicTherapy = Utils.findRequiredViewAsType(source, R.id.cbEnableMusicTherapy, "field 'cbEnableMusicTherapy'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // target doubles as the bound flag: null means already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; the fields must match the
    // list assigned in the constructor.
    target.edtMRN = null;
    target.edtUserName = null;
    target.edtPassword = null;
    target.edtComfirmPw = null;
    target.edtEmail = null;
    target.edtSecurityCode = null;
    target.edtFirstName = null;
    target.edtLastName = null;
    target.genderGroup = null;
    target.edtWeight = null;
    target.edtDob = null;
    target.edtHeight = null;
    target.cbEnableMusicTherapy = null;
  }
}
