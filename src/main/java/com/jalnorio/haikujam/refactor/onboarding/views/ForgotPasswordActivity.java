/*
 * Takes an email and asks ForgotPasswordPresenter to reset the password. The boolean extra
 * "is_password_forgotten", false when absent, decides the screen's mode: reset wording with a
 * visible back button, or sign-up wording with a hidden one. The same flag is passed to the
 * presenter with the trimmed email, so the wording and the request always agree.
 */
package com.jalnorio.haikujam.refactor.onboarding.views;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentForgottenNewBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.onboarding.contracts.ForgotPasswordViewContract;
import com.jalnorio.haikujam.refactor.onboarding.presenters.ForgotPasswordPresenter;
import com.jalnorio.haikujam.utils.Util;

public class ForgotPasswordActivity extends BaseActivity implements ForgotPasswordViewContract {

    private ForgotPasswordPresenter presenter;
    private FragmentForgottenNewBinding binding;

    private void submitEmail() {
        String email = binding.emailField.getText().toString().trim();
        presenter.resetPassword(isPasswordForgotten(), email);
    }

    private boolean isPasswordForgotten() {
        // Reads the intent on every call, so onCreate and submitEmail see the same value.
        return getIntent().getBooleanExtra("is_password_forgotten", false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgotten_send:
                hideKeyboard();
                submitEmail();
                break;
            case R.id.forgotten_back:
                // Delegating to onBackPressed makes this button behave exactly like the system
                // back key.
                onBackPressed();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.fragment_forgotten_new);
        presenter = new ForgotPasswordPresenter(this);
        binding.sendButton.setText(isPasswordForgotten() ? R.string.reset : R.string.lets_jam);
        // INVISIBLE rather than GONE keeps the space the button occupies in the layout.
        binding.backButton.setVisibility(isPasswordForgotten() ? View.VISIBLE : View.INVISIBLE);
        binding.headerText.setText(isPasswordForgotten() ? getBaseContext().getResources().getString(R.string.reset_password) :
                getBaseContext().getResources().getString(R.string.sign_up_caps));

        // The email field is found by id from the root view instead of through a binding field.
        Util.applyFont(binding.getRoot().getContext(), R.font.proxima_nova_alt_regular, binding.getRoot().findViewById(R.id.forgotten_email));
        Util.applyFont(this, R.font.proxima_nova_alt_bold,
                binding.sendButton,
                binding.headerText);

        setClickListeners(binding.sendButton,
                binding.backButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records an empty screen name in AppStorage each time this screen comes back to the
        // foreground.
        AppStorage.setVisibleScreen(this, "");
    }
}
