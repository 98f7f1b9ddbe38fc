/*
 * Binds the view fields of EConsentFormActivity to views found by id in a source view, and clears
 * them again on unbind. The constructor fills every field at once, so the activity can use them
 * right after binding. The unbind method can succeed only once.
 */
package com.project.mocha_patient.music_therapy;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public class EConsentFormActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It becomes null after unbind, which marks the bindings as cleared.
   */
  private EConsentFormActivity target;

  /**
   * Looks up each of the fourteen bound views in source and assigns it to its field.
   * findRequiredViewAsType fails if an id is missing or the view has the wrong type, and the
   * quoted field name shows which binding failed.
   */
  public EConsentFormActivity_ViewBinding(EConsentFormActivity target, View source) {
    this.target = target;

    target.edtPatientName = Utils.findRequiredViewAsType(source, R.id.edtPatientName, "field 'edtPatientName'", EditText.class);
    target.edtSubjectID = Utils.findRequiredViewAsType(source, R.id.edtSubjectID, "field 'edtSubjectID'", EditText.class);
    target.rbFurtherContact1 = Utils.findRequiredViewAsType(source, R.id.rbFurtherContact1, "field 'rbFurtherContact1'", RadioButton.class);
    target.rbFurtherContact2 = Utils.findRequiredViewAsType(source, R.id.rbFurtherContact2, "field 'rbFurtherContact2'", RadioButton.class);
    target.ivPatientSignature = Utils.findRequiredViewAsType(source, R.id.ivPatientSignature, "field 'ivPatientSignature'", ImageView.class);
    target.tvPatientSignatureDate = Utils.findRequiredViewAsType(source, R.id.tvPatientSignatureDate, "field 'tvPatientSignatureDate'", TextView.class);
    target.edtPatientPrintName = Utils.findRequiredViewAsType(source, R.id.edtPatientPrintName, "field 'edtPatientPrintName'", EditText.class);
    target.edtObtainName = Utils.findRequiredViewAsType(source, R.id.edtObtainName, "field 'edtObtainName'", EditText.class);
    target.edtObtainTitle = Utils.findRequiredViewAsType(source, R.id.edtObtainTitle, "field 'edtObtainTitle'", EditText.class);
    target.ivObtainSignature = Utils.findRequiredViewAsType(source, R.id.ivObtainSignature, "field 'ivObtainSignature'", ImageView.class);
    target.tvObtainSignatureDate = Utils.findRequiredViewAsType(source, R.id.tvObtainSignatureDate, "field 'tvObtainSignatureDate'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.btnSubmitConsent = Utils.findRequiredViewAsType(source, R.id.btnSubmitConsent, "field 'btnSubmitConsent'", Button.class);
    target.wvEConsentbody  = Utils.findRequiredViewAsType(source, R.id.wvEConsentbody, "field 'wvEConsentbody'", WebView.class);
  }

  /**
   * Clears the target reference first, so a second call throws IllegalStateException. It then sets
   * each of the fourteen fields to null, so the activity no longer holds its views.
   */
  @Override
  public void unbind() {
    EConsentFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPatientName = null;
    target.edtSubjectID = null;
    target.rbFurtherContact1 = null;
    target.rbFurtherContact2 = null;
    target.ivPatientSignature = null;
    target.tvPatientSignatureDate = null;
    target.edtPatientPrintName = null;
    target.edtObtainName = null;
    target.edtObtainTitle = null;
    target.ivObtainSignature = null;
    target.tvObtainSignatureDate = null;
    target.scrollview = null;
    target.btnSubmitConsent = null;
    target.wvEConsentbody = null;
  }
}
