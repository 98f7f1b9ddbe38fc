/*
 * Shows stored license HTML in a web view and, depending on the "ForSignUp" extra, either moves on
 * to sign-up or just closes. When it is opened for sign-up, Agree launches SignUpActivity for
 * result with request code 16. A successful result is passed back unchanged to this screen's
 * caller before the screen finishes.
 */
package com.project.mocha_patient.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.TextView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.PreferenceStore;

public final class LicenseAgreement extends MyActionBarActivity implements OnClickListener {

    public WebView webView;
    private boolean forSignUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.end_user_license_agreement);
        setTitle("End User License Agreement");
        findViewById(R.id.agree_btn).setOnClickListener(this);
        loadLicenseText();

        // Without the extra the flag stays false, so the agree button is relabelled Close and only
        // finishes the screen.
        forSignUp = getIntent().getBooleanExtra("ForSignUp", false);
        if (!forSignUp){
            ((TextView) findViewById(R.id.agree_btn)).setText("Close");
        }
    }

    private void loadLicenseText() {
        webView = (WebView) findViewById(R.id.webView);
        // The HTML is read from preferences under this key; this screen does not fetch it itself.
        final String licenseText = PreferenceStore.getString2(this, "END_USER_LICENSE_AGREEMENT");
        webView.getSettings().setRenderPriority(RenderPriority.HIGH);
        webView.loadData(licenseText, "text/html", "UTF-8");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards sign-up's data so the caller receives the same result SignUpActivity returned;
        // cancelled results leave this screen open.
        if (requestCode == 16 && resultCode == RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree_btn:
                // When not for sign-up, control falls through to default and finishes, because the
                // break sits inside the if.
                if(forSignUp){
                    Intent i = new Intent(this, SignUpActivity.class);
                    startActivityForResult(i, 16);
                    break;
                }
            default:
                finish();
        }
    }
}
