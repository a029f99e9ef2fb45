// Stand-in for com.twitter.sdk.android.core.SessionManager (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve):
// the signed-in session, kept in memory for the life of the process.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
  private volatile T activeSession;

  SessionManager() {
  }

  public T getActiveSession() {
    return activeSession;
  }

  public void setActiveSession(T session) {
    if (session == null) {
      throw new IllegalArgumentException("Session must not be null!");
    }
    this.activeSession = session;
  }
}
