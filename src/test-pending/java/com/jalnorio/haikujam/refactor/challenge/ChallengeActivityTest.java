package com.jalnorio.haikujam.refactor.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.onboarding.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest extends ServerTestSupport {

    private static final String PAID = "{\"_id\": \"5f00000000000000000000e2\", \"name\": \"Rain masters\","
            + " \"description\": \"A paid challenge about rain\", \"status\": 1, \"startTime\": 1700000000000,"
            + " \"endTime\": 4102444800000, \"votingEndTime\": 4102444800000, \"productId\": \"challenge_rain\","
            + " \"quantity\": 100, \"product\": {\"name\": \"Rain masters entry\", \"prices\": [{\"currency\": \"USD\", \"price\": 0.99}]},"
            + " \"campaign\": {\"_id\": \"5f00000000000000000000c2\"}}";

    @Test
    public void showsTheChallengeWithItsDetailsAndStaysLockedUnpaid() throws Exception {
        signedInUser("dee@mail.example");
        AppStorage.setChallenge(new Gson().fromJson(PAID, Challenge.class));

        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        assertEquals("Rain masters", ((TextView) activity.findViewById(R.id.challenge_name_tv)).getText().toString());
        // the details poll answers right away
        waitUntil(() -> ((TextView) activity.findViewById(R.id.challengeStatTv)).getText().length() > 0);

        // a paid entry is locked; with no purchase the Join button keeps offering the unlock
        assertEquals(View.VISIBLE, activity.findViewById(R.id.priceTv).getVisibility());
        assertEquals(activity.getString(R.string.unlock_challenge),
                ((TextView) activity.findViewById(R.id.joinBtn)).getText().toString());
        activity.onPaymentError(0, "cancelled", null);
        assertTrue(!AppStorage.getChallenge().hasUserBought());
        RecyclerView past = activity.findViewById(R.id.pastChallengesRv);
        waitUntil(() -> past.getAdapter() != null);
    }
}
