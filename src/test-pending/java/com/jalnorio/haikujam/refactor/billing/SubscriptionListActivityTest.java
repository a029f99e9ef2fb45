package com.jalnorio.haikujam.refactor.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.onboarding.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionListActivityTest extends ServerTestSupport {

    @Test
    public void showsTheFeaturePagesAndNoPlanIsBought() throws Exception {
        signedInUser("eli@mail.example");
        SubscriptionListActivity activity = Robolectric.buildActivity(SubscriptionListActivity.class).setup().get();

        ViewPager pages = activity.findViewById(R.id.viewpager);
        LinearLayout dots = activity.findViewById(R.id.page_scroll_indicator_container);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        pages.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected());

        // the plans come from Play Billing, which answers nothing here: none can be bought
        assertEquals(View.GONE, activity.findViewById(R.id.subscription_1_button_elements_group).getVisibility());
    }
}
