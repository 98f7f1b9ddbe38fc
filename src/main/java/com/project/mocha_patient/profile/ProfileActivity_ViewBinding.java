/*
 * Connects each of the eight view fields of ProfileActivity to the view with the matching id in
 * the given source, and clears them again on unbind. findRequiredViewAsType fails when a view is
 * missing or has the wrong type, so the layout must provide all eight ids with matching classes.
 * unbind works once: a second call throws because the stored target has already been cleared.
 */
package com.project.mocha_patient.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity_ViewBinding implements Unbinder {

  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    target.rdoBtnMale = Utils.findRequiredViewAsType(source, R.id.radio_male,
        "field 'rdoBtnMale'", RadioButton.class);
    target.rdoBtnFemale = Utils.findRequiredViewAsType(source, R.id.radio_female,
        "field 'rdoBtnFemale'", RadioButton.class);
    target.ivHeadImage = Utils.findRequiredViewAsType(source, R.id.ivImageView,
        "field 'ivHeadImage'", CircleImageView.class);
    target.edtTextDob = Utils.findRequiredViewAsType(source, R.id.edtDob,
        "field 'edtTextDob'", EditText.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName,
        "field 'tvUserName'", TextView.class);
    target.edtEmailAddress = Utils.findRequiredViewAsType(source, R.id.edtEmailAddress,
        "field 'edtEmailAddress'", TextView.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tvFirstName,
        "field 'tvFirstName'", TextView.class);
    target.tvLastName = Utils.findRequiredViewAsType(source, R.id.tvLastName,
        "field 'tvLastName'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes any later unbind fail fast with the exception above.
    this.target = null;

    target.rdoBtnMale = null;
    target.rdoBtnFemale = null;
    target.ivHeadImage = null;
    target.edtTextDob = null;
    target.tvUserName = null;
    target.edtEmailAddress = null;
    target.tvFirstName = null;
    target.tvLastName = null;
  }
}
