/*
 * Reuses the shared email-recovery screen, so the submitted request carries action "SecurityCode"
 * and the headings ask for the code.
 */
package com.project.mocha_patient.login;

import android.os.Bundle;

public final class ForgotSecurityCodeActivity extends ForgotSecurityInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTexts("SecurityCode", "Forgot your user Security Code?",
                "Enter your email address to get it back.");
    }
}
