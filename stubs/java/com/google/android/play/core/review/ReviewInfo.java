// Stand-in for com.google.android.play.core.review.ReviewInfo (Play Core), not served by Maven
// Central: the ticket that ReviewManager.requestReviewFlow hands out for one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
  ReviewInfo() {
  }
}
