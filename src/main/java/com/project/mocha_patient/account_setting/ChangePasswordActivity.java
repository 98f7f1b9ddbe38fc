/*
 * Reuses the shared change-security-info screen in password mode, with password labels and masked
 * fields.
 */
package com.project.mocha_patient.account_setting;

import android.os.Bundle;

public final class ChangePasswordActivity extends ChangeSecurityInfoActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		configure(passwordType, "Old Password:", "New Password:", "Verify Password:");
	}
}
