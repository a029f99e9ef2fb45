// Stand-in for com.google.android.play.core.review.ReviewManager (Play Core), which Maven Central
// does not serve. There is no Play Store here: a review flow can always be requested, and
// launching it completes at once as done (Play Core never tells whether a review was left).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

public class ReviewManager {
  ReviewManager() {
  }

  public Task<ReviewInfo> requestReviewFlow() {
    return Tasks.forResult(new ReviewInfo());
  }

  public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
    return Tasks.forResult(null);
  }
}
