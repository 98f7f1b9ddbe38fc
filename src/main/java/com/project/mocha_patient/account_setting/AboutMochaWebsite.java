/*
 * Shows a web page in a zoomable WebView, loading a fixed server address after passing it through
 * ServerSetting.rewrite.
 */
package com.project.mocha_patient.account_setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ServerSetting;

public final class AboutMochaWebsite extends MyActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_mocha_website);
		WebView myWebView = (WebView) this.findViewById(R.id.webView);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// The host actually contacted is whatever ServerSetting.rewrite returns for this address.
		myWebView.loadUrl(ServerSetting.rewrite("http://203.0.113.10:8181/MOCHA/"));
	}
}
