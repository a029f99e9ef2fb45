package com.jalnorio.haikujam.refactor.onboarding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.onboarding.views.EmailLoginActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.ForgotPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest extends ServerTestSupport {

    @Test
    public void resetSendsAndCloses() {
        Intent signUpIntent = new Intent(RuntimeEnvironment.getApplication(), EmailLoginActivity.class).putExtra("type", "sign_up");
        EmailLoginActivity signUp = Robolectric.buildActivity(EmailLoginActivity.class, signUpIntent).setup().get();
        ((EditText) signUp.findViewById(R.id.email)).setText("cy@mail.example");
        ((EditText) signUp.findViewById(R.id.pass)).setText("quill42");
        signUp.findViewById(R.id.sign_in).performClick();
        waitUntil(signUp::isFinishing);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class)
                .putExtra("is_password_forgotten", true);
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.forgotten_email)).setText("cy@mail.example");
        activity.findViewById(R.id.forgotten_send).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.forget_confirm), ShadowToast.getTextOfLatestToast());
    }
}
