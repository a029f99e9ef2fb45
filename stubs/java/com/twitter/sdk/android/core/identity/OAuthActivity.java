// Stand-in for com.twitter.sdk.android.core.identity.OAuthActivity (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve):
// the SDK's own sign-in step. Twitter can't be reached here, so its WebView shows a sign-in page
// made on this device instead of Twitter's authorize page: the user types the account's user name,
// and the form goes to the SDK's callback address with the request token the step was started
// with and the name as "oauth_verifier". As the SDK's web client does, the callback address is not
// loaded: the step ends with RESULT_OK and both values ("oauth_token", "oauth_verifier"); back ends
// it with RESULT_CANCELED. Declared in AndroidManifest.xml.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OAuthActivity extends Activity {
  static final String EXTRA_REQUEST_TOKEN = "request_token";
  static final String CALLBACK_URL = "twittersdk://callback";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView page = new WebView(this);
    setContentView(page);
    page.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith(CALLBACK_URL)) {
          return false;
        }
        Uri callback = Uri.parse(url);
        setResult(RESULT_OK, new Intent().putExtra("oauth_token", callback.getQueryParameter("oauth_token"))
            .putExtra("oauth_verifier", callback.getQueryParameter("oauth_verifier")));
        finish();
        return true;
      }
    });
    page.loadUrl("data:text/html;charset=utf-8," + Uri.encode("<form method=\"get\" action=\"" + CALLBACK_URL + "\">"
        + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + getIntent().getStringExtra(EXTRA_REQUEST_TOKEN) + "\">"
        + "<input name=\"oauth_verifier\" placeholder=\"Twitter user name\" required>"
        + "<button type=\"submit\">Authorize app</button></form>"));
  }
}
