/*
 * Shows the authorization page given in the "URL" extra in a WebView with JavaScript on, and
 * watches each navigation. When a URL containing the twitter_callback string appears, it reads the
 * oauth_verifier query value and adds it to the intent it was started with. It then returns that
 * intent with RESULT_OK and closes.
 */
package com.jalnorio.haikujam.refactor.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.herokuapp.haikujam.R;

public class TwitterWebViewAuth extends Activity {
    private String oauthVerifier;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth_webview);
        WebView wv = (WebView) findViewById(R.id.webView);

        wv.getSettings().setJavaScriptEnabled(true);

        intent = getIntent();
        Bundle extras = intent.getExtras();
        // The activity must be started with extras that include "URL". getExtras returns null when
        // there are no extras.
        String authorizeUrl = (String) extras.get("URL");

        WebView webview = (WebView) findViewById(R.id.webView);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other URL returns false, so the WebView loads it as usual.
                if (url.contains(getString(R.string.twitter_callback))) {
                    Uri uri = Uri.parse(url);
                    oauthVerifier = uri.getQueryParameter("oauth_verifier");
                    // The result is the same intent that started this activity, so the caller gets
                    // its own extras back along with oauth_verifier.
                    intent.putExtra("oauth_verifier", oauthVerifier);
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;
                }
                return false;
            }
        });
        webview.loadUrl(authorizeUrl);
    }
}
