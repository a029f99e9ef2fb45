package com.jalnorio.haikujam.refactor.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.onboarding.views.AppEntryMethodActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnboardingStartTest extends ServerTestSupport {

    @Test
    public void afterLogoutTheIntroSkipsToTheUserButtons() {
        AppStorage.getPreferences().edit().putBoolean("userHasLoggedOutAtleastOnce", true).commit();
        AppEntryMethodActivity entry = Robolectric.buildActivity(AppEntryMethodActivity.class).setup().get();
        waitUntil(() -> entry.findViewById(R.id.onboarding_page_five_content_root).getVisibility() == View.VISIBLE);

        entry.findViewById(R.id.new_user_button).performClick();
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("newUser", false));
    }

    @Test
    public void agreeNeedsBothGuidelines() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("newUser", true);
        intent.setClassName("com.herokuapp.haikujam", OnboardingActivity.class.getName());
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        waitUntil(() -> onboarding.findViewById(R.id.agree_btn) != null);

        CheckBox respectful = onboarding.findViewById(R.id.respectful_radio_button);
        CheckBox report = onboarding.findViewById(R.id.report_inappropriate_radio_button);
        View agree = onboarding.findViewById(R.id.agree_btn);
        respectful.setChecked(false);
        assertFalse(agree.isEnabled());
        respectful.setChecked(true);
        report.setChecked(true);
        assertTrue(agree.isEnabled());

        agree.performClick();
        waitUntil(() -> onboarding.findViewById(R.id.page_title) != null);
        assertEquals(2, AppStorage.getOnboardingStepsProgress());
    }
}
