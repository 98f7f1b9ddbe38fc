/*
 * Reuses the shared change-security-info screen in security-code mode, giving numeric fields
 * capped at six digits and security-code labels.
 */
package com.project.mocha_patient.account_setting;

import android.os.Bundle;

public class ChangeSecurityCodeActivity extends ChangeSecurityInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		configure(securityCodeType, "Old Security Code:", "New Security Code:", "Verify Security Code:");
	}
}
