/*
 * Drives the app's onboarding screens under Robolectric and checks what they store and send to the
 * server: the guideline agreement, email sign-up, login and password reset, phone sign-up, Google
 * and Facebook sign-up, and the profile steps. Most tests start from signUpPage, which opens
 * onboarding for a new user, presses agree and keeps the controller in onboardingScreen so the
 * @After method destroys it. Screens onboarding would launch are built by hand from the intent it
 * recorded, and their results are handed back with receiveResult. Progress is read from
 * AppStorage's onboarding step counter, which these tests expect at 2 after agreeing, 3 after a
 * social sign-up, then 4 and 5 through the name and handle steps.
 */
package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.customviews.OtpView;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.EmailLoginActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.ForgotPasswordActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.OnboardingActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.VerifyNumberActivtiy;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Onboarding and login jobs against the stand-in server.
 */
public class OnboardingJobsTest extends AppTestCase {

    /**
     * The sign-up page's email screen ("login": after "already have an account?"), its address and
     * password typed and sent when given.
     */
    private static EmailLoginActivity emailScreen(OnboardingActivity onboarding, String type, String email, String password) {
        // A type of "login" first taps the "already have an account?" text; any other type, such
        // as "sign_up", skips that tap and goes straight to the email row.
        if ("login".equals(type)) {
            tap(onboarding, R.id.already_have_account_text);
        }
        tap(onboarding, R.id.navigate_page_layout);
        // The email screen is built from the intent onboarding passed to startActivityForResult,
        // so any extras onboarding set reach it. getNextStartedActivityForResult takes the
        // recorded intent off the queue, so each call to this helper needs its own tap.
        EmailLoginActivity activity = Robolectric.buildActivity(EmailLoginActivity.class,
                shadowOf(onboarding).getNextStartedActivityForResult().intent).setup().get();
        // A null email opens the screen without typing or sending, which the reset test needs so
        // it can use the forgot link instead.
        if (email != null) {
            ((EditText) activity.findViewById(R.id.email)).setText(email);
            ((EditText) activity.findViewById(R.id.pass)).setText(password);
            activity.findViewById(R.id.sign_in).performClick();
        }
        return activity;
    }

    @Test
    public void agreeNeedsBothGuidelines() throws Exception {
        Intent intent = new Intent(context, OnboardingActivity.class).putExtra("newUser", true);
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        // The agree button may appear only after setup returns, so the shared waitFor helper polls
        // for it before any view is looked up.
        waitFor(() -> onboarding.findViewById(R.id.agree_btn) != null);

        // a tap on a guideline's row toggles its box; agree needs both boxes
        View respectful = onboarding.findViewById(R.id.respectful_text);
        View report = onboarding.findViewById(R.id.report_inappropriate_text);
        View agree = onboarding.findViewById(R.id.agree_btn);
        report.performClick();
        // A tap on one row alone leaves agree disabled.
        assertFalse(agree.isEnabled());
        report.performClick();
        respectful.performClick();
        assertFalse(agree.isEnabled());
        respectful.performClick();
        // The assertions depend on this exact order of the four taps; reordering them changes
        // which state each assertion checks.
        assertTrue(agree.isEnabled());

        // Agreeing moves the stored onboarding progress to step 2.
        agree.performClick();
        assertEquals(2, AppStorage.getOnboardingStepsProgress());
    }

    @Test
    public void emailSignUpAndLoginReachTheServer() throws Exception {
        OnboardingActivity onboarding = signUpPage();
        EmailLoginActivity signUp = emailScreen(onboarding, "sign_up", "ada@mail.example", "quill42");
        waitFor(signUp::isFinishing);
        // 210 is the result code the email screen returns on success; its result intent carries
        // the response text under "socialLoginResponse", which must contain the typed address.
        assertEquals(210, shadowOf(signUp).getResultCode());
        assertTrue(shadowOf(signUp).getResultIntent().getStringExtra("socialLoginResponse").contains("ada@mail.example"));

        // Logs in with the same address and password on the same onboarding screen, so it needs
        // the account the sign-up above created.
        EmailLoginActivity login = emailScreen(onboarding, "login", "ada@mail.example", "quill42");
        waitFor(login::isFinishing);
        assertEquals(210, shadowOf(login).getResultCode());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        OnboardingActivity onboarding = signUpPage();
        // The account is created first so the later failure comes from the wrong password and not
        // from an unknown address.
        EmailLoginActivity signUp = emailScreen(onboarding, "sign_up", "bo@mail.example", "quill42");
        waitFor(signUp::isFinishing);

        EmailLoginActivity login = emailScreen(onboarding, "login", "bo@mail.example", "wrong-one");
        // The toast must match this exact text; the test waits until it shows rather than checking
        // once.
        waitFor(() -> "Incorrect e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves the email screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetPasswordConfirmsAndCloses() throws Exception {
        OnboardingActivity onboarding = signUpPage();
        EmailLoginActivity signUp = emailScreen(onboarding, "sign_up", "cy@mail.example", "quill42");
        waitFor(signUp::isFinishing);

        // the login screen's "forgot your password?" hands back to onboarding, which opens the reset
        EmailLoginActivity login = emailScreen(onboarding, "login", null, null);
        login.findViewById(R.id.login_forgot).performClick();
        // The login screen's result is forwarded to onboarding by hand, with the login intent as
        // the request; onboarding reacts by starting the reset screen, which started() then picks
        // up.
        shadowOf(onboarding).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        ForgotPasswordActivity reset = Robolectric.buildActivity(ForgotPasswordActivity.class,
                started(onboarding, ForgotPasswordActivity.class)).setup().get();
        ((EditText) reset.findViewById(R.id.forgotten_email)).setText("cy@mail.example");
        reset.findViewById(R.id.forgotten_send).performClick();
        // The reset screen finishes after the request is answered, and its last toast is the
        // forget_confirm string.
        waitFor(reset::isFinishing);
        assertEquals(reset.getString(R.string.forget_confirm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSignUpModeOfTheResetScreenSendsNoResetAndShowsNoLoading() throws Exception {
        // "is_password_forgotten" set to false opens the reset screen in its sign-up mode.
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent(context, ForgotPasswordActivity.class).putExtra("is_password_forgotten", false)).setup().get();
        ((EditText) screen.findViewById(R.id.forgotten_email)).setText("cy@mail.example");
        screen.findViewById(R.id.forgotten_send).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was ever shown; both that and a dismissed dialog
        // pass.
        assertFalse("no request, so no loading left open", loading != null && loading.isShowing());
    }

    /** The sign-up page's phone screen, once the code for the typed number was sent. */
    private VerifyNumberActivtiy phoneCodeRequested(String number) throws Exception {
        OnboardingActivity onboarding = signUpPage();
        tap(onboarding, R.id.show_dialog_layout);
        // Taps the phone row and passes the intent onboarding recorded to the static overload,
        // which other tests can call with their own intent.
        return phoneCodeRequested(shadowOf(onboarding).getNextStartedActivityForResult().intent, number);
    }

    /** The verify screen the intent opens, once the code for the typed number was sent. */
    static VerifyNumberActivtiy phoneCodeRequested(Intent intent, String number) throws Exception {
        VerifyNumberActivtiy activity = Robolectric.buildActivity(VerifyNumberActivtiy.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number_edit_text)).setText(number);
        activity.findViewById(R.id.submit_button).performClick();
        ViewFlipper flipper = activity.findViewById(R.id.view_flipper);
        // Child 1 of the flipper is the code-entry page; reaching it means the code request went
        // through.
        waitFor(() -> flipper.getDisplayedChild() == 1);
        return activity;
    }

    static String sentCode() {
        String code = null;
        // Scans every log entry under the "PhoneAuthProvider" tag; each message containing
        // "verification code" overwrites code, so the latest one wins.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuthProvider")) {
            // Takes the last six characters, so a message ending in "…code 123456" yields
            // "123456". With no matching entry the method returns null, which the closing-screen
            // test relies on.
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
        // 220 is the phone screen's success code, and its result intent must carry a "profile"
        // extra.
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

    @Test
    public void backFromTheCodeWithTheFirstBoxFocusedGoesBackToTheNumber() throws Exception {
        VerifyNumberActivtiy activity = phoneCodeRequested("6502530002");
        // fingerTap puts focus on the first code box; back with that focus must flip to page 0,
        // the number entry, instead of closing the screen.
        fingerTap(activity.findViewById(R.id.otp_one_edit_text));
        activity.onBackPressed();
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.view_flipper)).getDisplayedChild());
    }

    @Test
    public void closingTheNumberScreenWhileTheNumberIsCheckedSendsNoCode() throws Exception {
        OnboardingActivity onboarding = signUpPage();
        tap(onboarding, R.id.show_dialog_layout);
        ActivityController<VerifyNumberActivtiy> screen = Robolectric.buildActivity(VerifyNumberActivtiy.class,
                shadowOf(onboarding).getNextStartedActivityForResult().intent).setup();
        ((EditText) screen.get().findViewById(R.id.phone_number_edit_text)).setText("6502530003");
        screen.get().findViewById(R.id.submit_button).performClick();
        // The screen is destroyed right after submitting, before the number check can answer.
        screen.pause().stop().destroy();
        // the server's answer on the number comes after the screen is gone
        for (int i = 0; i < 60; i++) {
            // Sixty rounds of 50 ms idling on the main looper plus 50 ms real sleeps give about
            // three seconds for background work to finish and post back; a code sent in that time
            // would show up in the log.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Null means no "verification code" entry was logged at all.
        assertNull(sentCode());
    }

    /** The onboarding screen a sign-up test left open; closed after the test (it listens on the app-wide bus). */
    private ActivityController<OnboardingActivity> onboardingScreen;

    @After
    public void closeOnboarding() {
        // Runs after every test, also a failed one, so an onboarding screen never outlives its
        // test.
        if (onboardingScreen != null) {
            onboardingScreen.pause().stop().destroy();
        }
    }

    private OnboardingActivity signUpPage() throws Exception {
        Intent intent = new Intent(context, OnboardingActivity.class).putExtra("newUser", true);
        onboardingScreen = Robolectric.buildActivity(OnboardingActivity.class, intent).setup();
        OnboardingActivity onboarding = onboardingScreen.get();
        waitFor(() -> onboarding.findViewById(R.id.agree_btn) != null);
        onboarding.findViewById(R.id.agree_btn).performClick();
        // This row is the Google sign-up entry used by googleSignedUp.
        waitFor(() -> onboarding.findViewById(R.id.open_screen_layout) != null);
        return onboarding;
    }

    /** Google sign-up from the sign-up page: the sign-in screen's result handed back as the SDK does. */
    private OnboardingActivity googleSignedUp() throws Exception {
        OnboardingActivity onboarding = signUpPage();
        onboarding.findViewById(R.id.open_screen_layout).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(onboarding).getNextStartedActivityForResult();
        // The test expects request code 9001, so the result handed back below reaches the handler
        // for that request.
        assertEquals(9001, signIn.requestCode);

        // The id gets System.nanoTime() appended, so each run signs up a new Google user; the
        // saved profile is later checked for an id starting with "g-".
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-" + System.nanoTime() + "\",\"tokenId\":\"id-token\","
                + "\"email\":\"gil@mail.example\",\"displayName\":\"Gil\",\"expirationTime\":\"4102444800\","
                + "\"grantedScopes\":[\"email\"],\"obfuscatedIdentifier\":\"gil\"}");
        // The extra key must match the one the sign-in result is read under, or onboarding sees no
        // account.
        shadowOf(onboarding).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        // Step 3 is reached once the server accepted the Google sign-up.
        waitFor(() -> AppStorage.getOnboardingStepsProgress() == 3);
        return onboarding;
    }

    /** Drags the birthday's year wheel by about that many rows (down: earlier years), as a finger does. */
    private static void dragYear(ViewGroup birthday, int rows) {
        // The spinner row is the first child of the birthday picker's first child; this follows
        // the platform's picker layout and breaks if it changes.
        ViewGroup spinners = (ViewGroup) ((ViewGroup) birthday.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < spinners.getChildCount(); i++) {
            NumberPicker wheel = (NumberPicker) spinners.getChildAt(i);
            // The year wheel is the only one whose maximum exceeds 1900; the day and month wheels
            // stay far below that.
            if (wheel.getMaxValue() > 1900) {
                // The first move of 60 px in the drag direction gets past the touch slop so the
                // wheel starts scrolling; each row is taken as a third of the wheel's height. For
                // rows 3 and height 300: y 150, slop 60, to 150 + 60 + 300 = 510.
                float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, slop = Math.signum(rows) * 60;
                float to = y + slop + rows * wheel.getHeight() / 3f;
                long t = SystemClock.uptimeMillis();
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + slop, 0));
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, to, 0));
                // The finger lifts at the last position 2.8 s after the last move, so the wheel
                // gets almost no fling and settles near where the drag ended.
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, to, 0));
            }
        }
    }

    @Test
    public void profileSetUpIsSavedAndTheWelcomeOpensTheWritingTab() throws Exception {
        OnboardingActivity onboarding = googleSignedUp();
        View next = onboarding.findViewById(R.id.next_button);
        ((EditText) onboarding.findViewById(R.id.name_et)).setText("Gil Ray");
        // the name reaches the screen after the field's debounce
        waitFor(() -> {
            // Next is pressed inside the poll until progress reaches 4, since a press counts only
            // after the name passed the debounce.
            next.performClick();
            return AppStorage.getOnboardingStepsProgress() == 4;
        });

        // the server's suggestions fill the handle; a handle another jammer holds is refused
        ViewGroup chips = onboarding.findViewById(R.id.suggested_user_handle_container);
        waitFor(() -> chips.getChildCount() > 0);
        // the field takes no typing for 400 ms after a suggestion fills it: the user types after that
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        EditText handle = onboarding.findViewById(R.id.user_handle_et);
        TextView status = onboarding.findViewById(R.id.user_handle_availability_status_text);
        handle.setText("mirasol");
        waitFor(() -> onboarding.getString(R.string.user_handle_not_available).contentEquals(status.getText()));
        // Next is refused while the status reads not available, so progress stays at 4.
        next.performClick();
        assertEquals(4, AppStorage.getOnboardingStepsProgress());
        TextView chip = (TextView) chips.getChildAt(0);
        // the 25dp suggestion chip leaves room for its word
        assertTrue(chip.getHeight() - chip.getTotalPaddingTop() - chip.getTotalPaddingBottom() >= chip.getTextSize());
        // Kept to compare with the hjHandle the server saves.
        String suggested = chip.getText().toString();
        chips.getChildAt(0).performClick();
        waitFor(() -> onboarding.getString(R.string.available).contentEquals(status.getText()));
        next.performClick();
        assertEquals(5, AppStorage.getOnboardingStepsProgress());

        // photo from the gallery through the change-photo sheet
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        onboarding.findViewById(R.id.change_photo_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_gallery) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.iv_gallery).performClick();
        Intent pick = shadowOf(onboarding).getNextStartedActivity();
        File photo = new File(context.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40×40 PNG in the cache directory serves as the picked photo; its file URI is
            // returned as the picker's result.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(onboarding).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> !sheet.isShowing());
        next.performClick();

        // birthday and gender, then the profile goes to the server and the welcome opens the writing tab
        waitFor(() -> onboarding.findViewById(R.id.flBirthday) != null);
        // Three rows down moves the year about three years earlier.
        dragYear(onboarding.findViewById(R.id.flBirthday), 3);
        onboarding.findViewById(R.id.man_button).performClick();
        next.performClick();
        waitFor(onboarding::isFinishing);
        Intent main = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), main.getComponent().getClassName());
        // Onboarding finishes by starting the main screen with "position" 2.
        assertEquals(2, main.getIntExtra("position", -1));

        // The shared token is set from the stored "uid" so post() asks as the user just signed up.
        token = AppStorage.getStringPref("uid", "");
        // An empty body asks for the saved profile, which comes back under "data".
        JsonObject saved = post("user/profile", new JsonObject()).getAsJsonObject("data");
        assertTrue(saved.get("googleUserId").getAsString().startsWith("g-"));
        assertEquals("Gil Ray", saved.get("fullName").getAsString());
        assertEquals(suggested, saved.get("hjHandle").getAsString());
        assertEquals("Male", saved.get("gender").getAsString());
        assertTrue(saved.get("birthday").getAsLong() > 0);
        // The picked PNG is saved as a JPEG data URI, so the app re-encodes the photo before
        // sending.
        assertTrue(saved.get("image").getAsString().startsWith("data:image/jpeg;base64,"));
    }

    @Test
    public void aResumedBirthdayStepShowsTheStoredBirthYear() throws Exception {
        // onboarding left on the birthday step with a birthday in 1988; the entry screen resumes it
        com.jalnorio.haikujam.refactor.modelresponse.Profile profile = signIn(false);
        // Calendar months count from zero; JUNE keeps the date in 1988 whatever the time zone.
        profile.setBirthday(new java.util.GregorianCalendar(1988, java.util.Calendar.JUNE, 15).getTimeInMillis());
        AppStorage.setTempProfile(profile);
        // Step 6 is the birthday step the entry screen resumes.
        AppStorage.setOnboardingStepsProgress(6);
        Activity entry = Robolectric.buildActivity(
                com.jalnorio.haikujam.refactor.onboarding.views.AppEntryMethodActivity.class).setup().get();
        // The entry screen starts onboarding itself; the test builds onboarding from the intent it
        // recorded.
        onboardingScreen = Robolectric.buildActivity(OnboardingActivity.class, started(entry, OnboardingActivity.class)).setup();
        OnboardingActivity onboarding = onboardingScreen.get();
        waitFor(() -> onboarding.findViewById(R.id.flBirthday) != null);

        ViewGroup birthday = onboarding.findViewById(R.id.flBirthday);
        ViewGroup spinners = (ViewGroup) ((ViewGroup) birthday.getChildAt(0)).getChildAt(0);
        int year = 0;
        for (int i = 0; i < spinners.getChildCount(); i++) {
            NumberPicker wheel = (NumberPicker) spinners.getChildAt(i);
            // Finds the year wheel the same way dragYear does; 1988 shows the stored birthday
            // reached the picker.
            if (wheel.getMaxValue() > 1900) year = wheel.getValue();
        }
        assertEquals(1988, year);
    }

    /** Facebook sign-up (Google's runs at the start of the profile set-up test). */
    @Test
    public void facebookSignUpReachesTheServerAndTheNameStep() throws Exception {
        OnboardingActivity onboarding = signUpPage();
        // This row starts the Facebook sign-up.
        onboarding.findViewById(R.id.update_progress_layout).performClick();
        answerFacebookLogin(onboarding, "fb-4711");
        waitFor(() -> AppStorage.getOnboardingStepsProgress() == 3);
        // The Facebook id is stored under "fb_id" and must match the one answered.
        assertEquals("fb-4711", AppStorage.getStringPref("fb_id", ""));
        token = AppStorage.getStringPref("uid", "");
        // The server's profile must carry the same id as fbUserId.
        assertEquals("fb-4711", post("user/profile", new JsonObject()).getAsJsonObject("data").get("fbUserId").getAsString());
    }
}
