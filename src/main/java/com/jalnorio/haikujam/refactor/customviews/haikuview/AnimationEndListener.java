/*
 * Adapts Animation.AnimationListener so subclasses handle only the end event; start and repeat do
 * nothing.
 */
package com.jalnorio.haikujam.refactor.customviews.haikuview;

import android.view.animation.Animation;

public abstract class AnimationEndListener implements Animation.AnimationListener{
    
    @Override
    public void onAnimationStart(final Animation animation) {
    }
    
    @Override
    public void onAnimationEnd(final Animation animation) {
        handleAnimationEnd(animation);
    }
    
     /**
      * Package-private, so only subclasses in this package can implement it.
      */
     abstract void handleAnimationEnd(final Animation animation);
    
    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
