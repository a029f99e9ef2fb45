// Stand-in for com.google.android.play.core.tasks.OnCompleteListener (Play Core,
// com.google.android.play:core), which Maven Central does not serve.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
  void onComplete(Task<ResultT> task);
}
