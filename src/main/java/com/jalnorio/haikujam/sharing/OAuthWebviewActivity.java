/*
 * Loads the page named by the "URL" extra in a JavaScript-enabled WebView, and when navigation
 * reaches the configured callback address, returns its oauth_verifier query value to the caller
 * with RESULT_OK.
 */
package com.jalnorio.haikujam.sharing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.herokuapp.haikujam.R;

public class OAuthWebviewActivity extends Activity {
    private String oauthVerifier;
    private Intent intent;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.oauth_webview);

        WebView webview = (WebView) findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);

        intent = getIntent();
        String url = (String) intent.getExtras().get("URL");

        webview = (WebView) findViewById(R.id.webView);
        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String urlInner) {
                // This is a substring match, so any address containing the callback string ends
                // the flow, whatever its query.
                if (urlInner.contains(getString(R.string.twitter_callback))) {
                    Uri uri = Uri.parse(urlInner);
                    oauthVerifier = uri.getQueryParameter("oauth_verifier");
                    // The launching intent is reused as the result, so the caller gets back its
                    // own extras plus the verifier, which is null if the query lacks it.
                    intent.putExtra("oauth_verifier", oauthVerifier);
                    setResult(Activity.RESULT_OK, intent);
                    OAuthWebviewActivity.this.finish();
                    // Returning true keeps the WebView from loading the callback address; other
                    // addresses return false and load normally.
                    return true;
                }
                return false;
            }
        });

        webview.loadUrl(url);
    }
}
