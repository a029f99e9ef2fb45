package com.jalnorio.haikujam.refactor.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.customviews.OtpView;
import com.jalnorio.haikujam.refactor.onboarding.views.VerifyNumberActivtiy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyNumberActivityTest extends ServerTestSupport {

    private VerifyNumberActivtiy requestCode(String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyNumberActivtiy.class)
                .putExtra("isForSignUp", true);
        VerifyNumberActivtiy activity = Robolectric.buildActivity(VerifyNumberActivtiy.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number_edit_text)).setText(number);
        activity.findViewById(R.id.submit_button).performClick();
        ViewFlipper flipper = activity.findViewById(R.id.view_flipper);
        waitUntil(() -> flipper.getDisplayedChild() == 1);
        return activity;
    }

    private static String sentCode() {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuthProvider")) {
            if (item.msg.contains("verification code")) code = item.msg.substring(item.msg.length() - 6);
        }
        return code;
    }

    @Test
    public void theSentCodeSignsUp() {
        VerifyNumberActivtiy activity = requestCode("6502530000");
        ((OtpView) activity.findViewById(R.id.otp_view)).setOTP(sentCode());
        activity.findViewById(R.id.submit_otp_button).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(220, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("profile"));
    }

    @Test
    public void aWrongCodeShowsTheError() {
        VerifyNumberActivtiy activity = requestCode("6502530001");
        ((OtpView) activity.findViewById(R.id.otp_view)).setOTP("000000".equals(sentCode()) ? "111111" : "000000");
        activity.findViewById(R.id.submit_otp_button).performClick();
        waitUntil(() -> activity.getString(R.string.invalid_otp).equals(ShadowToast.getTextOfLatestToast()));
    }
}
