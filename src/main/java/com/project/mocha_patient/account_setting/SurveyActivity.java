/*
 * Opens the survey link saved in preferences in a JavaScript-enabled WebView, after passing it
 * through ServerSetting.rewrite. A loading indicator is shown whenever a page starts and hidden
 * when it finishes or a load error is reported.
 */
package com.project.mocha_patient.account_setting;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.network.ServerSetting;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Shows the stored survey link in a web view.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SurveyActivity extends MyActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The link is read from preferences under the key "survey_link", and the reused layout
		// supplies both the web view and the loading indicator.
		String surveyLink = PreferenceStore.getString2(this, "survey_link");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitbit_authentication);
		final AVLoadingIndicatorView loadingProgressBar = (AVLoadingIndicatorView) findViewById(R.id.loadingProgressBar);
		WebView webView = (WebView) findViewById(R.id.wvAuthorise);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a client keeps page loads inside this web view and drives the indicator: it
		// shows on each page start, redirects included, and hides on finish or on a reported error
		// so it does not stay spinning after a failure.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingProgressBar.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loadingProgressBar.setVisibility(View.INVISIBLE);
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingProgressBar.setVisibility(View.VISIBLE);
			};
		});
		webView.loadUrl(ServerSetting.rewrite(surveyLink));
	}
}
