// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid), which Maven Central
// does not serve. There is no FCM backend here: the instance id and its push token are made on
// this device, kept until deleteInstanceId(), and a new pair is made on the next request.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
  private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

  private String token;

  private FirebaseInstanceId() {
  }

  public static FirebaseInstanceId getInstance() {
    return INSTANCE;
  }

  public Task<InstanceIdResult> getInstanceId() {
    final String current;
    synchronized (this) {
      if (token == null) {
        token = UUID.randomUUID().toString().replace("-", "");
      }
      current = token;
    }
    return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
      @Override
      public String getToken() {
        return current;
      }
    });
  }

  public void deleteInstanceId() throws IOException {
    synchronized (this) {
      token = null;
    }
  }
}
