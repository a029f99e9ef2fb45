package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.customviews.OtpView;
import com.jalnorio.haikujam.refactor.onboarding.views.AppEntryMethodActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.EmailLoginActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.ForgotPasswordActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.OnboardingActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.VerifyNumberActivtiy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Onboarding and login jobs (issue 6) against the stand-in server.
 */
public class OnboardingJobsTest extends AppTestCase {

    private EmailLoginActivity emailScreen(String type, String email, String password) {
        Intent intent = new Intent(context, EmailLoginActivity.class).putExtra("type", type);
        EmailLoginActivity activity = Robolectric.buildActivity(EmailLoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.pass)).setText(password);
        activity.findViewById(R.id.sign_in).performClick();
        return activity;
    }

    @Test
    public void afterALogoutTheIntroSkipsToTheUserButtons() throws Exception {
        AppStorage.setBooleanPref("userHasLoggedOutAtleastOnce", true);
        AppEntryMethodActivity entry = Robolectric.buildActivity(AppEntryMethodActivity.class).setup().get();
        waitFor(() -> entry.findViewById(R.id.onboarding_page_five_content_root).getVisibility() == View.VISIBLE);

        entry.findViewById(R.id.new_user_button).performClick();
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("newUser", false));
    }

    @Test
    public void agreeNeedsBothGuidelines() throws Exception {
        Intent intent = new Intent(context, OnboardingActivity.class).putExtra("newUser", true);
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        waitFor(() -> onboarding.findViewById(R.id.agree_btn) != null);

        CheckBox respectful = onboarding.findViewById(R.id.respectful_radio_button);
        View agree = onboarding.findViewById(R.id.agree_btn);
        respectful.setChecked(false);
        assertFalse(agree.isEnabled());
        respectful.setChecked(true);
        assertTrue(agree.isEnabled());

        agree.performClick();
        assertEquals(2, AppStorage.getOnboardingStepsProgress());
    }

    @Test
    public void emailSignUpAndLoginReachTheServer() throws Exception {
        EmailLoginActivity signUp = emailScreen("sign_up", "ada@mail.example", "quill42");
        waitFor(signUp::isFinishing);
        assertEquals(210, shadowOf(signUp).getResultCode());
        assertTrue(shadowOf(signUp).getResultIntent().getStringExtra("socialLoginResponse").contains("ada@mail.example"));

        EmailLoginActivity login = emailScreen("login", "ada@mail.example", "quill42");
        waitFor(login::isFinishing);
        assertEquals(210, shadowOf(login).getResultCode());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        EmailLoginActivity signUp = emailScreen("sign_up", "bo@mail.example", "quill42");
        waitFor(signUp::isFinishing);

        EmailLoginActivity login = emailScreen("login", "bo@mail.example", "wrong-one");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetPasswordConfirmsAndCloses() throws Exception {
        EmailLoginActivity signUp = emailScreen("sign_up", "cy@mail.example", "quill42");
        waitFor(signUp::isFinishing);

        Intent intent = new Intent(context, ForgotPasswordActivity.class).putExtra("is_password_forgotten", true);
        ForgotPasswordActivity reset = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.forgotten_email)).setText("cy@mail.example");
        reset.findViewById(R.id.forgotten_send).performClick();
        waitFor(reset::isFinishing);
        assertEquals(reset.getString(R.string.forget_confirm), ShadowToast.getTextOfLatestToast());
    }

    private VerifyNumberActivtiy phoneCodeRequested(String number) throws Exception {
        Intent intent = new Intent(context, VerifyNumberActivtiy.class).putExtra("isForSignUp", true);
        VerifyNumberActivtiy activity = Robolectric.buildActivity(VerifyNumberActivtiy.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number_edit_text)).setText(number);
        activity.findViewById(R.id.submit_button).performClick();
        ViewFlipper flipper = activity.findViewById(R.id.view_flipper);
        waitFor(() -> flipper.getDisplayedChild() == 1);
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
    public void phoneSignUpWithTheSentCode() throws Exception {
        VerifyNumberActivtiy activity = phoneCodeRequested("6502530000");
        ((OtpView) activity.findViewById(R.id.otp_view)).setOTP(sentCode());
        activity.findViewById(R.id.submit_otp_button).performClick();
        waitFor(activity::isFinishing);
        assertEquals(220, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("profile"));
    }

    @Test
    public void aWrongPhoneCodeShowsTheError() throws Exception {
        VerifyNumberActivtiy activity = phoneCodeRequested("6502530001");
        ((OtpView) activity.findViewById(R.id.otp_view)).setOTP("000000".equals(sentCode()) ? "111111" : "000000");
        activity.findViewById(R.id.submit_otp_button).performClick();
        waitFor(() -> activity.getString(R.string.invalid_otp).equals(ShadowToast.getTextOfLatestToast()));
    }
}
