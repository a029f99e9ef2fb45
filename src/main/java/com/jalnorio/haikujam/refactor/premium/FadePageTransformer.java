/*
 * Fades ViewPager pages by their offset from the centre: opaque at position 0, transparent at one
 * page away or more, and linear in between, so position 0.25 gives alpha 0.75.
 */
package com.jalnorio.haikujam.refactor.premium;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View page, float position) {
		if (position <= -1.0F || position >= 1.0F) {
			page.setAlpha(0.0F);
		} else if (position == 0.0F) {
			page.setAlpha(1.0F);
		} else {
			// position is between -1.0F & 0.0F OR 0.0F & 1.0F
			page.setAlpha(1.0F - Math.abs(position));
		}
	}
}
