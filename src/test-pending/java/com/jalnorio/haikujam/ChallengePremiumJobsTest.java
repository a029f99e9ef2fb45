package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.SubscriptionListActivity;
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Challenges and premium (issue 11) against the stand-in server; purchases answer unpaid.
 */
public class ChallengePremiumJobsTest extends AppTestCase {

    private static final String PAID_CHALLENGE = "{\"_id\": \"5f00000000000000000000e2\", \"name\": \"Rain masters\","
            + " \"description\": \"A paid challenge about rain\", \"status\": 1, \"startTime\": 1700000000000,"
            + " \"endTime\": 4102444800000, \"votingEndTime\": 4102444800000, \"productId\": \"challenge_rain\","
            + " \"quantity\": 100, \"product\": {\"name\": \"Rain masters entry\", \"prices\": [{\"currency\": \"USD\", \"price\": 0.99}]},"
            + " \"campaign\": {\"_id\": \"5f00000000000000000000c2\"}}";

    @Test
    public void aPaidChallengeShowsItsDetailsAndStaysLockedUnpaid() throws Exception {
        signIn(true);
        AppStorage.setChallenge(new Gson().fromJson(PAID_CHALLENGE, Challenge.class));

        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        assertEquals("Rain masters", ((TextView) activity.findViewById(R.id.challenge_name_tv)).getText().toString());
        waitFor(() -> ((TextView) activity.findViewById(R.id.challengeStatTv)).getText().length() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.priceTv).getVisibility());
        assertEquals(activity.getString(R.string.unlock_challenge), ((TextView) activity.findViewById(R.id.joinBtn)).getText().toString());
        activity.onPaymentError(0, "cancelled", null);
        assertFalse(AppStorage.getChallenge().hasUserBought());
    }

    @Test
    public void premiumShowsItsFeaturePagesAndNothingIsBought() throws Exception {
        signIn(true);
        SubscriptionListActivity activity = Robolectric.buildActivity(SubscriptionListActivity.class).setup().get();

        ViewPager pages = activity.findViewById(R.id.viewpager);
        LinearLayout dots = activity.findViewById(R.id.page_scroll_indicator_container);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        pages.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected());
        // the plans come from Play Billing, which answers nothing here, so none can be bought
        assertEquals(View.GONE, activity.findViewById(R.id.subscription_1_button_elements_group).getVisibility());
    }
}
