/*
 * Runs the browser-based OAuth login in a WebView and captures the token that the provider returns
 * in the URL fragment of its redirect. The WebView loads the authorize URL; on each page start the
 * client checks whether the URL has a fragment and matches the redirect_uri taken from that URL,
 * then parses the fragment into a FitbitToken for the logged-in app user. A parsed token is saved
 * through FitbitTokenStore and the activity finishes with RESULT_OK, while a redirect with no
 * access token finishes it with RESULT_CANCELED.
 */
package com.project.mocha_patient.fitbit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ServerSetting;
import com.project.mocha_patient.session.LoginUser;
import com.wang.avi.AVLoadingIndicatorView;

@SuppressLint("SetJavaScriptEnabled")
public final class AuthenticationActivity extends MyActionBarActivity {

    private LoginUser user;

    /**
     * Returns the text after target and one more character (the '=') in the first &-separated item
     * containing target, e.g. "user_id=ABC" with "user_id" gives "ABC"; the match is by substring,
     * not by exact key.
     */
    private String getItem(String s, String target) {
        for(String item : s.split("&")) {
            if(item.contains(target)) {
                return item.substring(target.length() + 1);
            }
        }
        return null;
    }


    private static boolean isRedirectUri(String url) {
        // Compares scheme, authority and path only, so a query or fragment on the actual URL does
        // not affect the match.
        String redirect = Uri.parse(FitbitAuthUrl.authorizeUrl()).getQueryParameter("redirect_uri");
        if(redirect == null) {
            return false;
        }
        Uri expected = Uri.parse(redirect);
        Uri actual = Uri.parse(url);
        return TextUtils.equals(expected.getScheme(), actual.getScheme())
                && TextUtils.equals(expected.getAuthority(), actual.getAuthority())
                && TextUtils.equals(expected.getPath(), actual.getPath());
    }

    private FitbitToken parseToken(String url){
        // pieces[1] holds the fragment's key=value pairs.
        String[] pieces = url.split("#");
        if(pieces.length < 2) {
            return null;
        }

        String accessToken = getItem(pieces[1], "access_token");
        if(accessToken == null) {
            return null;
        }
        String userId = getItem(pieces[1], "user_id");
        String expiresIn = getItem(pieces[1], "expires_in");
        String tokenType = getItem(pieces[1], "token_type");
        // Other fields missing from the fragment come through as null; the token is tied to the
        // logged-in app user, not the remote account.
        return new FitbitToken(user.username, accessToken, userId, expiresIn, tokenType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before the WebView starts loading, since parseToken reads user.username.
        user = LoginUser.fromApplication(getApplication());

        setContentView(R.layout.fitbit_authentication);

        final AVLoadingIndicatorView indicator = findViewById(R.id.loadingProgressBar);

        WebView webView = findViewById(R.id.wvAuthorise);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                indicator.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // the redirect after login carries the token in the URL fragment
                if(!url.contains("#") || !isRedirectUri(url)) {
                    return;
                }

                // A null token here means no access token was granted.
                FitbitToken token = parseToken(url);
                if(token == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                // save token to our store
                FitbitTokenStore.save(AuthenticationActivity.this, token);
                setResult(RESULT_OK);
                finish();

                super.onPageStarted(view, url, favicon);
                indicator.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shows the WebView error code and hides the spinner so the screen does not keep
                // showing a load.
                Toast.makeText(AuthenticationActivity.this, "Webview errorcode="+ errorCode, Toast.LENGTH_SHORT).show();
                indicator.setVisibility(View.INVISIBLE);
            }
        });
        // The rewritten URL is loaded, while isRedirectUri compares against the redirect_uri of
        // the unrewritten one.
        webView.loadUrl(ServerSetting.rewrite(FitbitAuthUrl.authorizeUrl()));
    }
}
