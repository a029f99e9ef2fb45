// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config), which
// Maven Central does not serve. There is no Remote Config backend here: a fetch finds nothing
// new, so the app reads the in-app defaults it sets from res/xml/remote_config_defaults.xml
// (a <defaultsMap> of <entry><key/><value/></entry>, the SDK's format). Only the members the app
// calls.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
  private static final String TAG = "FirebaseRemoteConfig";
  public static final long DEFAULT_VALUE_FOR_LONG = 0L;

  private static FirebaseRemoteConfig instance;

  private final Context context;
  private final Map<String, String> defaults = new ConcurrentHashMap<>();
  private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

  private FirebaseRemoteConfig(Context context) {
    this.context = context;
  }

  public static synchronized FirebaseRemoteConfig getInstance() {
    if (instance == null) {
      instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
    }
    return instance;
  }

  public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    this.settings = settings;
    return Tasks.forResult(null);
  }

  /** Replaces the defaults with the entries of the given XML resource. */
  public Task<Void> setDefaultsAsync(int resourceId) {
    Map<String, String> parsed = new ConcurrentHashMap<>();
    try (XmlResourceParser xml = context.getResources().getXml(resourceId)) {
      String tag = null;
      String key = null;
      String value = null;
      int event = xml.getEventType();
      while (event != XmlPullParser.END_DOCUMENT) {
        if (event == XmlPullParser.START_TAG) {
          tag = xml.getName();
        } else if (event == XmlPullParser.END_TAG) {
          if ("entry".equals(xml.getName())) {
            if (key != null && value != null) {
              parsed.put(key, value);
            } else {
              Log.w(TAG, "An entry in the defaults XML has an invalid key and/or value tag.");
            }
            key = null;
            value = null;
          }
          tag = null;
        } else if (event == XmlPullParser.TEXT && tag != null) {
          if ("key".equals(tag)) {
            key = xml.getText();
          } else if ("value".equals(tag)) {
            value = xml.getText();
          }
        }
        event = xml.next();
      }
    } catch (Exception e) {
      Log.e(TAG, "Encountered an error while parsing the defaults XML file.", e);
    }
    defaults.clear();
    defaults.putAll(parsed);
    return Tasks.forResult(null);
  }

  /**
   * Completes successfully with false: the fetch reached no newer values, so nothing new was
   * activated and the defaults stay in force.
   */
  public Task<Boolean> fetchAndActivate() {
    return Tasks.forResult(Boolean.FALSE);
  }

  public long getLong(String key) {
    String value = defaults.get(key);
    if (value != null) {
      try {
        return Long.parseLong(value.trim());
      } catch (NumberFormatException e) {
        Log.w(TAG, "Value '" + value + "' of key '" + key + "' is not a long.");
      }
    }
    return DEFAULT_VALUE_FOR_LONG;
  }
}
