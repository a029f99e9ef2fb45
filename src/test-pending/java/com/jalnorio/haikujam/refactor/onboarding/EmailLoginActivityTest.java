package com.jalnorio.haikujam.refactor.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.onboarding.views.EmailLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailLoginActivityTest extends ServerTestSupport {

    private EmailLoginActivity open(String type, String email, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailLoginActivity.class)
                .putExtra("type", type);
        EmailLoginActivity activity = Robolectric.buildActivity(EmailLoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.pass)).setText(password);
        activity.findViewById(R.id.sign_in).performClick();
        return activity;
    }

    @Test
    public void signUpThenLoginReturnTheAccount() {
        EmailLoginActivity signUp = open("sign_up", "ada@mail.example", "quill42");
        waitUntil(signUp::isFinishing);
        assertEquals(210, shadowOf(signUp).getResultCode());
        assertTrue(shadowOf(signUp).getResultIntent().getStringExtra("socialLoginResponse").contains("token"));

        EmailLoginActivity login = open("login", "ada@mail.example", "quill42");
        waitUntil(login::isFinishing);
        assertEquals(210, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongPasswordShowsTheServerError() {
        EmailLoginActivity signUp = open("sign_up", "bo@mail.example", "quill42");
        waitUntil(signUp::isFinishing);

        EmailLoginActivity login = open("login", "bo@mail.example", "wrong-one");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
    }
}
