// Stand-in for com.google.android.play.core.tasks.Task (Play Core, com.google.android.play:core),
// which Maven Central does not serve. The stand-in Play Core tasks are complete when handed out;
// as in Play Core, completion listeners run on the main thread.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public abstract class Task<ResultT> {
  public abstract boolean isSuccessful();

  public abstract ResultT getResult();

  public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onComplete(Task.this);
      }
    });
    return this;
  }
}
