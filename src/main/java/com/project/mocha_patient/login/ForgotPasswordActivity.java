/*
 * Reuses the shared email-recovery screen, setting its request action to "Password" and its
 * heading texts once the parent has built the views.
 */
package com.project.mocha_patient.login;

import android.os.Bundle;

public final class ForgotPasswordActivity extends ForgotSecurityInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTexts("Password", "Forgot your user name or password?",
                "Enter your email address to get your user name and password back.");
    }
}
