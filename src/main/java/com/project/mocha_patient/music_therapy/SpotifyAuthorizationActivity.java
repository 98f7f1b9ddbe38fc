/*
 * Runs the Spotify authorization page in a WebView and hands the resulting access token back to
 * the caller. onCreate loads SpotifyAuthUrls.getAuthorizationUrl. When a page starts whose URL
 * contains '#', parseAccessToken and findQueryParam pull access_token out of the fragment. The
 * activity then finishes with RESULT_OK and the token under the "AccessToken" extra.
 */
package com.project.mocha_patient.music_therapy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.session.LoginUser;
import com.wang.avi.AVLoadingIndicatorView;

public class SpotifyAuthorizationActivity extends AppCompatActivity
{
  /**
   * Splits on '&' and returns the text after the first pair that contains the key, skipping the
   * key plus one character for '='. For "access_token=xyz&token_type=Bearer" and key
   * "access_token" it returns substring(13), which is "xyz". Returns null when no pair matches.
   */
  private String findQueryParam(String params, String key) {
    for( String param : params.split("&")) {
      if ( param.contains(key)) {
        return param.substring(key.length()+1);
      }
    }
    return null;
  }

  private String parseAccessToken(String url) {
    // Without a '#' there is no fragment, so null comes back.
    String[] toks = url.split("#");
    if ( toks.length < 2 )
      return null;

    return findQueryParam(toks[1], "access_token");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LoginUser.fromApplication(getApplication());

    setContentView(R.layout.activity_spotify_authorization);

    final AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView)this.findViewById(R.id.loadingProgressBar);

    WebView webView = (WebView)findViewById(R.id.wvAuthorise);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        loadingBar.setVisibility(View.INVISIBLE);
        super.onPageFinished(view, url);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only a URL with a fragment counts as the redirect; ordinary pages pass through
        // untouched.
        boolean bRedirected = url.contains("#");
        if ( !bRedirected )
          return;

        String accessToken = parseAccessToken(url);
        // the fragment carries the access token, so it is left out of the log
        Logger.log( "redirect >>>>>>>>>>>>>>" + url.substring(0, url.indexOf('#')));
        Intent i = new Intent();
        // The token is null if the fragment lacks access_token, yet the result is still RESULT_OK.
        i.putExtra("AccessToken", accessToken);
        setResult(RESULT_OK, i);
        finish();

        super.onPageStarted(view, url, favicon);
        loadingBar.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Toast.makeText(SpotifyAuthorizationActivity.this,"Webview errorcode=" + errorCode, Toast.LENGTH_SHORT).show();
        loadingBar.setVisibility(View.INVISIBLE);
      }
    });

    String url = SpotifyAuthUrls.getAuthorizationUrl();
    webView.loadUrl(com.project.mocha_patient.network.ServerSetting.rewrite(url));
  }

}
