// Part of the Play Core stand-in (com.google.android.play:core is not served by Maven Central):
// makes the complete tasks that the stand-in managers hand out.
package com.google.android.play.core.tasks;

public final class Tasks {
  private Tasks() {
  }

  public static <ResultT> Task<ResultT> forResult(final ResultT result) {
    return new Task<ResultT>() {
      @Override
      public boolean isSuccessful() {
        return true;
      }

      @Override
      public ResultT getResult() {
        return result;
      }
    };
  }

  /** A failed task: getResult throws RuntimeExecutionException wrapping the failure, as in Play Core. */
  public static <ResultT> Task<ResultT> forException(final Exception e) {
    return new Task<ResultT>() {
      @Override
      public boolean isSuccessful() {
        return false;
      }

      @Override
      public ResultT getResult() {
        throw new RuntimeExecutionException(e);
      }
    };
  }
}
