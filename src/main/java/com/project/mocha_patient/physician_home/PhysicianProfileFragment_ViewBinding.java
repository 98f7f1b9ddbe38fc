/*
 * Fills the six view fields of PhysicianProfileFragment from the inflated layout by id and clears
 * them again on unbind. The constructor does the lookups, and unbind may run only once for each
 * binding.
 */
package com.project.mocha_patient.physician_home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public final class PhysicianProfileFragment_ViewBinding implements Unbinder {
	private PhysicianProfileFragment target;

	/**
	 * Each lookup is required: ButterKnife throws if an id is missing or its view has another
	 * type, and the field description names the culprit in that error.
	 */
	public PhysicianProfileFragment_ViewBinding(PhysicianProfileFragment target, View source) {
		this.target = target;

		target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
		target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
		target.ivHeadImage = Utils.findRequiredViewAsType(source, R.id.ivHeadImage, "field 'ivHeadImage'", ImageView.class);
		target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tvFirstName, "field 'tvFirstName'", TextView.class);
		target.tvLastName = Utils.findRequiredViewAsType(source, R.id.tvLastName, "field 'tvLastName'", TextView.class);
		target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
	}

	@Override
	public void unbind() {
		PhysicianProfileFragment target = this.target;
		// Clearing target first makes a second unbind throw instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvUserName = null;
		target.tvEmail = null;
		target.ivHeadImage = null;
		target.tvFirstName = null;
		target.tvLastName = null;
		target.tvGender = null;
	}
}
