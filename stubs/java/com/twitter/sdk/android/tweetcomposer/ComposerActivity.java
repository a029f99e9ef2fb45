// Stand-in for com.twitter.sdk.android.tweetcomposer.ComposerActivity (Twitter Kit tweet-composer
// 3.x), which Maven Central does not serve. Twitter can't be reached here, so nothing is posted:
// the composer logs the tweet it was given (user, text, image) and closes. Declared in
// AndroidManifest.xml.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
  static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
  static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
  static final String EXTRA_TEXT = "EXTRA_TEXT";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    Log.i("ComposerActivity", "Tweet by @" + intent.getStringExtra(EXTRA_USER_NAME) + ": "
        + intent.getStringExtra(EXTRA_TEXT) + " [image " + intent.getParcelableExtra(EXTRA_IMAGE_URI) + "]");
    finish();
  }

  public static class Builder {
    private final Context context;
    private TwitterSession session;
    private Uri imageUri;
    private String text;
    private String hashtags;

    public Builder(Context context) {
      if (context == null) {
        throw new IllegalArgumentException("Context must not be null.");
      }
      this.context = context;
    }

    public Builder session(TwitterSession session) {
      if (session == null) {
        throw new IllegalArgumentException("TwitterSession must not be null.");
      }
      if (session.getAuthToken() == null) {
        throw new IllegalArgumentException("TwitterSession token must not be null.");
      }
      this.session = session;
      return this;
    }

    public Builder image(Uri imageUri) {
      this.imageUri = imageUri;
      return this;
    }

    public Builder text(String text) {
      this.text = text;
      return this;
    }

    /** Hashtags go after the text, each one a leading "#". */
    public Builder hashtags(String... hashtags) {
      StringBuilder joined = new StringBuilder();
      for (String hashtag : hashtags) {
        String tag = hashtag.startsWith("#") ? hashtag : "#" + hashtag;
        joined.append(joined.length() == 0 ? "" : " ").append(tag);
      }
      this.hashtags = joined.toString();
      return this;
    }

    public Intent createIntent() {
      if (session == null) {
        throw new IllegalStateException("Must set a TwitterSession.");
      }
      String fullText = text == null ? hashtags : hashtags == null ? text : text + " " + hashtags;
      return new Intent(context, ComposerActivity.class)
          .putExtra(EXTRA_USER_NAME, session.getUserName())
          .putExtra(EXTRA_IMAGE_URI, imageUri)
          .putExtra(EXTRA_TEXT, fullText);
    }
  }
}
