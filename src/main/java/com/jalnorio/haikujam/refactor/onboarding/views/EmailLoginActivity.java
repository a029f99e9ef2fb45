/*
 * Collects an email and password and either logs in or signs up through LoginPresenter, chosen by
 * whether the intent extra "type" equals "login", ignoring case. The same test picks the header
 * and button text in onCreate and the presenter call in submit, so the screen always matches the
 * action taken. The presenter reports back through onSocialLoginResponse or onBannedUser. Each
 * exit returns a result to the launching screen: cancelled for back, code 510 for the
 * forgot-password link, and code 210 with the serialized response after a successful call.
 */
package com.jalnorio.haikujam.refactor.onboarding.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentLoginNewBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.modelresponse.SocialLoginResponse;
import com.jalnorio.haikujam.refactor.onboarding.contracts.EmailViewContract;
import com.jalnorio.haikujam.refactor.onboarding.presenters.LoginPresenter;
import com.jalnorio.haikujam.refactor.utils.ViewUtils;
import com.jalnorio.haikujam.utils.Util;

public class EmailLoginActivity extends BaseActivity implements EmailViewContract {

    private LoginPresenter presenter;
    private FragmentLoginNewBinding binding;
    private Context context;

    /**
     * Login mode shows the forgot-password link, while sign-up mode hides it with GONE, so it
     * takes up no layout space.
     */
    private void showLoginMode() {
        binding.profileHeaderTv.setText(getSafeActivity().getResources().getText(R.string.welcome_back_onb));
        binding.signInButton.setText(getSafeActivity().getResources().getText(R.string.sign_in));
        binding.forgotPasswordTv.setVisibility(View.VISIBLE);
    }

    private void showSignUpMode() {
        binding.profileHeaderTv.setText(getSafeActivity().getResources().getText(R.string.signup_email_header));
        binding.signInButton.setText(getSafeActivity().getResources().getText(R.string.sign_up));
        binding.forgotPasswordTv.setVisibility(View.GONE);
    }

    /**
     * Passes the raw, untrimmed field text to the presenter, including empty strings, together
     * with the device id from AppStorage.
     */
    private void submit() {
        hideKeyboard();
        String email = binding.emailEt.getText().toString();
        String password = binding.passwordEt.getText().toString();
        // A missing extra or any value other than "login" falls through to sign-up: "LOGIN" logs
        // in, but "signup" signs up.
        if (getIntent().hasExtra("type") && getIntent().getStringExtra("type").equalsIgnoreCase("login"))
            presenter.logInWithEmail(email, password, AppStorage.getDeviceId(this));
        else presenter.signInWithEmail(email, password, AppStorage.getDeviceId(this));
    }

    @Override
    public void onBackPressed() {
        // An empty Intent is passed rather than none, so the caller receives non-null result data.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in:
                submit();
                break;
            // Does not open a reset screen itself; it finishes with code 510 so the launching
            // screen decides what follows.
            case R.id.login_forgot:
                setResult(510, new Intent());
                finish();
                break;
            case R.id.back:
                hideKeyboard();
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setImportantForAutofill exists only from API 26, so older devices skip it; excluding
        // descendants keeps autofill off both input fields.
        if (Build.VERSION.SDK_INT >= 26)
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the fields and button are
        // not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The binding must exist before the listener, font and mode calls below, which all read
        // it.
        binding = DataBindingUtil.setContentView(this, R.layout.fragment_login_new);

        presenter = new LoginPresenter(this);
        context = this;

        setClickListeners(
                binding.backButton,
                binding.signInButton,
                binding.forgotPasswordTv);

        Util.applyFont(context, R.font.proxima_nova_alt_regular,
                binding.emailEt,
                binding.passwordEt,
                binding.forgotPasswordTv);

        Util.applyFont(context, R.font.proxima_nova_alt_bold,
                binding.signInButton,
                binding.profileHeaderTv);

        // The string is parsed as HTML, so any markup in it is rendered rather than shown
        // literally.
        binding.forgotPasswordTv.setText(Html.fromHtml(getBaseContext().getResources().getString(R.string.forgot_your_password)));

        if (getIntent().hasExtra("type") && getIntent().getStringExtra("type").equalsIgnoreCase("login"))
            showLoginMode();
        else showSignUpMode();
    }

    @Override
    public void onSocialLoginResponse(SocialLoginResponse response) {
        // Gson turns the response into a JSON string, so it can travel as a plain Intent extra
        // under "socialLoginResponse".
        final Gson gson = new Gson();
        Intent resultData = new Intent();
        resultData.putExtra("socialLoginResponse", gson.toJson(response));
        setResult(210, resultData);
        finish();
    }

    @Override
    public void onBannedUser(JsonObject dataObject, String nick) {
        // The nick fills the subject format, and the "smType" field of the data object is passed
        // as the third argument.
        ViewUtils.sendEmail(String.format(getString(R.string.banned_user_subject), nick), "support@mail.example", dataObject.get("smType").getAsString(), this);
    }
}
