// Stand-in for com.twitter.sdk.android.core.identity.OAuthActivity (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve).
// Instead of Twitter's sign-in page, which can't be reached here, the user types the account
// (user name and numeric user id); the OAuth token and secret for it are made on this device.
// The result carries the SDK's OAuth extras. Declared in AndroidManifest.xml.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class OAuthActivity extends Activity {
  static final String EXTRA_TOKEN = "tk";
  static final String EXTRA_TOKEN_SECRET = "ts";
  static final String EXTRA_SCREEN_NAME = "screen_name";
  static final String EXTRA_USER_ID = "user_id";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout form = new LinearLayout(this);
    form.setOrientation(LinearLayout.VERTICAL);
    final EditText screenName = new EditText(this);
    screenName.setHint("Twitter user name");
    screenName.setSingleLine(true);
    final EditText userId = new EditText(this);
    userId.setHint("Twitter user id");
    userId.setInputType(InputType.TYPE_CLASS_NUMBER);
    Button authorize = new Button(this);
    authorize.setText("Authorize app");
    authorize.setOnClickListener(v -> {
      String name = screenName.getText().toString().trim();
      String id = userId.getText().toString().trim();
      if (TextUtils.isEmpty(name)) {
        screenName.setError("Enter the user name");
        return;
      }
      if (TextUtils.isEmpty(id)) {
        userId.setError("Enter the user id");
        return;
      }
      Intent result = new Intent()
          .putExtra(EXTRA_TOKEN, id + "-" + UUID.randomUUID().toString().replace("-", ""))
          .putExtra(EXTRA_TOKEN_SECRET, UUID.randomUUID().toString().replace("-", ""))
          .putExtra(EXTRA_SCREEN_NAME, name)
          .putExtra(EXTRA_USER_ID, Long.parseLong(id));
      setResult(RESULT_OK, result);
      finish();
    });
    form.addView(screenName);
    form.addView(userId);
    form.addView(authorize);
    setContentView(form);
  }
}
