// Stand-in for com.google.android.play.core.tasks.RuntimeExecutionException (Play Core), not served
// by Maven Central: what Task.getResult() throws for a failed task, wrapping its failure.
package com.google.android.play.core.tasks;

public class RuntimeExecutionException extends RuntimeException {
  public RuntimeExecutionException(Throwable cause) {
    super(cause);
  }
}
