/*
 * Verifies a phone number by SMS code through Firebase phone authentication, then hands the result
 * either back to the calling screen or to the presenter for login, sign-up or a profile update.
 * The user picks a country, which sets dialPrefix, and types a number. Submitting sends both to
 * the presenter, which replies through onPhoneValidated. startPhoneVerification then requests the
 * code, and onCodeSent stores verificationId and resendToken, flips to the OTP page and starts a
 * 30-second resend countdown. A typed or auto-retrieved code goes through signInWithCredential,
 * which fetches a fresh ID token and picks the next step from the launch intent's extras. The
 * screen also syncs device contacts once READ_CONTACTS is granted and an own profile is stored.
 */
package com.jalnorio.haikujam.refactor.onboarding.views;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.ActivityVerifyNumberBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.adapters.CountrySpinnerAdapter;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.contacts.contracts.ContactListViewContract;
import com.jalnorio.haikujam.refactor.contacts.contracts.ContactSyncViewContract;
import com.jalnorio.haikujam.refactor.contacts.presenters.ContactSyncPresenter;
import com.jalnorio.haikujam.refactor.contacts.views.MyFriendsOnHaikuJamFragment;
import com.jalnorio.haikujam.refactor.customviews.OtpView;
import com.jalnorio.haikujam.refactor.modelresponse.Contact;
import com.jalnorio.haikujam.refactor.modelresponse.Country;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse;
import com.jalnorio.haikujam.refactor.onboarding.contracts.PhoneAuthContract;
import com.jalnorio.haikujam.refactor.onboarding.presenters.VerifyNumberPresenter;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.CountryMaster;
import com.jalnorio.haikujam.refactor.utils.ViewUtils;
import com.jalnorio.haikujam.utils.KeyboardManager;
import com.jalnorio.haikujam.utils.Util;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Many of the contact-list and keyboard callbacks required by the implemented contracts are empty;
 * only the phone-auth callbacks, goToLogin and onSyncStarted change the screen.
 */
public class VerifyNumberActivtiy extends BaseActivity implements PhoneAuthContract, ContactListViewContract, ContactSyncViewContract, KeyboardManager.KeyboardListener {
    private ActivityVerifyNumberBinding binding;
    /**
     * Null until the first onCodeSent; passed back to Firebase on resend so the request goes
     * through as a forced resend.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    /**
     * Set by onCodeSent and saved and restored with the instance state, so a code typed after the
     * activity is recreated can still be paired into a credential.
     */
    private String verificationId;
    /**
     * Built anew by each startPhoneVerification call; resendVerificationCode reuses this object,
     * so a first verification must have run before any resend.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private PhoneNumberUtil phoneNumberUtil;
    /**
     * At most one countdown runs, because startResendTimer cancels the old one first; it is also
     * cancelled on sign-in completion, on returning to the phone page and in onDestroy.
     */
    private CountDownTimer resendTimer;
    private VerifyNumberPresenter presenter;
    /**
     * Kept without a leading "+"; Firebase gets "+" + prefix + number and the presenter gets "00"
     * + prefix, e.g. prefix "91" and number "9876543210" give "+919876543210" and "0091".
     */
    private String dialPrefix;
    private FirebaseAuth firebaseAuth;
    private ContactSyncPresenter contactSyncPresenter;

    /******************
     * Methods to handle Submit click events and and editor actions
     */

    private void submitPhoneNumber() {
        // With a non-empty "phoneNumber" extra, typing that same number again (compared ignoring
        // case and without the dial prefix) is rejected with an error. Every other case, including
        // an empty extra, goes to the presenter.
        if (getIntent().hasExtra("phoneNumber")) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("phoneNumber"))) {
                if (getIntent().getStringExtra("phoneNumber").equalsIgnoreCase(binding.phoneNumberEditText.getText().toString())) {
                    showErrorMessage(getResources().getString(R.string.already_registered_with_myself));
                } else {
                    presenter.submitPhone(dialPrefix, binding.phoneNumberEditText.getText().toString());
                }
            } else
                presenter.submitPhone(dialPrefix, binding.phoneNumberEditText.getText().toString());

        } else {
            presenter.submitPhone(dialPrefix, binding.phoneNumberEditText.getText().toString());
        }
    }

    private void onSubmitClick(View view) {
        submitPhoneNumber();
    }

    /**
     * Only editor action id 6 submits and consumes the event; returning false for any other action
     * leaves it to the text field's default handling.
     */
    private boolean onEditorActionSubmit(TextView textView, int actionId, KeyEvent event) {
        if (actionId == 6) {
            submitPhoneNumber();
            return true;
        }
        return false;
    }

    private void onPrivacyPolicyClick(View view) {
        openWebView(false, false, getResources().getString(R.string.privacy_policy_url));
    }

    private void onVerifyOtpClick(View view) {
        // An empty OTP is refused; otherwise the typed code is paired with verificationId from
        // onCodeSent, or from restored state, to build the credential.
        if (!binding.otpView.getOTP().isEmpty()) {
            hideKeyboard();
            AnalyticsUtils.logOnboardingSubmitOtp(binding.phoneNumberEditText.getText().toString(), "+" + dialPrefix);
            signInWithCredential(PhoneAuthProvider.getCredential(verificationId, binding.otpView.getOTP()));
        } else
            showErrorMessage(getResources().getString(R.string.enter_otp));
    }

    private void onResendClick(View view) {
        // The progress dialog shown here is hidden by whichever verification callback fires next.
        showDefaultProgressDialog();
        AnalyticsUtils.logOnboardingResendOtp(binding.phoneNumberEditText.getText().toString(), "+" + dialPrefix);
        resendVerificationCode(binding.phoneNumberEditText.getText().toString(), resendToken);
    }


    /**
     * This method is used to reSend the Verification Code to the provided Phone Number via Firebase
     */
    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        // Starting the countdown here disables the resend link at once; onCodeSent restarts it
        // when the new code actually arrives.
        startResendTimer();
        PhoneAuthProvider.getInstance().verifyPhoneNumber("+" + dialPrefix + phoneNumber,
                30,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                verificationCallbacks,         // OnVerificationStateChangedCallbacks
                token);             // ForceResendingToken from callbacks
    }


    /**
     * Stores the dial prefix of the given country and selects it in the country spinner
     */
    private void selectCountry(Country defaultCountry, ArrayList<Country> countries) {
        // dialPrefix is taken from the given country even when no spinner entry matches it;
        // otherwise the first list entry with the same dial prefix is selected.
        dialPrefix = defaultCountry.getmDialPrefix();
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getmDialPrefix().equalsIgnoreCase(defaultCountry.getmDialPrefix())) {
                binding.countryCodeSpinner.setSelection(i);
                break;
            }
        }
    }

    private void setupKeyboardManager() {
        // The manager is not kept in a field; this activity is passed as its listener, but
        // onKeyboardShown and onKeyboardHidden do nothing.
        new KeyboardManager(this, getSafeActivity(), binding.getRoot().getRootView());
    }

    private void setupToolbar() {
        binding.toolbarBinding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        binding.toolbarBinding.leftNavButton.setVisibility(View.VISIBLE);
        binding.toolbarBinding.leftNavButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_back_topnavbar));
        binding.toolbarBinding.leftNavButton.setColorFilter(ContextCompat.getColor(this, R.color.black_33), PorterDuff.Mode.MULTIPLY);
        binding.toolbarBinding.titleText.setVisibility(View.VISIBLE);
        binding.toolbarBinding.titleText.setText(R.string.verify_phone_number);
        binding.toolbarBinding.titleText.setTextColor(ContextCompat.getColor(this, R.color.black_33));
        // The toolbar arrow routes through onBackPressed, so it steps back from the OTP page
        // exactly as the system back button does.
        binding.toolbarBinding.leftNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void signInWithCredential(PhoneAuthCredential phoneAuthCredential) {
        // Hidden again in the completion listener below, whether or not sign-in succeeds.
        showProgressDialog(getResources().getString(R.string.validating_otp));
        firebaseAuth.signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        hideProgressDialog();
                        // The countdown is stopped and the resend link re-enabled on both success
                        // and failure, so after a rejected code the user can ask for a new one at
                        // once.
                        if (resendTimer != null)
                            resendTimer.cancel();
                        binding.staticTextView2.setEnabled(true);
                        binding.staticTextView2.setText(R.string.resend_otp_code);
                        binding.staticTextView2.setTextColor(ContextCompat.getColor(VerifyNumberActivtiy.this, R.color.black_33));
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            AnalyticsUtils.logWarning("OTP", "signInWithCredential:success");
                            AppStorage.setUserCountryCode(dialPrefix);


                            // Passing true forces a fresh ID token, which is then sent on to the
                            // caller or the backend.
                            task.getResult().getUser().getIdToken(true)
                                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<GetTokenResult> task) {
                                            if (task.isSuccessful()) {
                                                String idToken = task.getResult().getToken();
                                                // The extras are checked in priority order. Any
                                                // "phoneNumber" extra, even an empty one, returns to
                                                // the caller with the number, the prefix with any
                                                // "+" removed and the token. Otherwise a true
                                                // "isForLogIn" logs in, a true "isForSignUp" signs
                                                // up, and anything else updates the profile.
                                                if (getIntent().hasExtra("phoneNumber")) {
                                                    Intent firstIntent = new Intent();
                                                    firstIntent.putExtra("verified", true);
                                                    firstIntent.putExtra("phoneNumber", binding.phoneNumberEditText.getText().toString());
                                                    firstIntent.putExtra("countryCode", dialPrefix.replace("+", ""));
                                                    firstIntent.putExtra("idToken", idToken);
                                                    setResult(RESULT_OK, firstIntent);
                                                    finish();
                                                } else if (getIntent().hasExtra("isForLogIn") && getIntent().getBooleanExtra("isForLogIn", false)) {
                                                    presenter.logInWithPhone(binding.phoneNumberEditText.getText().toString(), "00" + dialPrefix, idToken, Util.getDeviceId(getBaseContext()));
                                                } else if (getIntent().hasExtra("isForSignUp") && getIntent().getBooleanExtra("isForSignUp", false)) {
                                                    presenter.signUpWithPhone(binding.phoneNumberEditText.getText().toString(), "00" + dialPrefix, idToken, Util.getDeviceId(getBaseContext()));
                                                } else {
                                                    presenter.updateProfile(binding.phoneNumberEditText.getText().toString(), "00" + dialPrefix, idToken, "");
                                                }
                                            } else {
                                                // Failing to get the token shows the invalid-user
                                                // message, and the screen stays open.
                                                showErrorMessage(getResources().getString(R.string.invalid_user));
                                            }
                                        }
                                    });

                        } else {
                            // Sign in failed, display a message and update the UI
                            AnalyticsUtils.logWarning("OTP", "signInWithCredential:failure " + task.getException());
                            // Only an invalid-credentials failure, such as a wrong code, shows a
                            // message; any other failure is just logged.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                showErrorMessage(getResources().getString(R.string.invalid_otp));
                            }
                        }
                    }
                });

    }

    /**
     * Starts syncing the device contacts
     */
    private void syncContacts() {

        // Uses the content resolver to let the presenter read device contacts, with an empty
        // string and the CONTACTS list type.
        ContentResolver cr = getSafeActivity().getContentResolver();
        contactSyncPresenter.syncContacts(cr, "", MyFriendsOnHaikuJamFragment.MyContactListType.CONTACTS);
    }


    /**
     * Finishes with a result asking the caller to open the login screen
     */
    @Override
    public void goToLogin() {
        // Result code 220 is shared with onProfileCreated, so the caller tells the two apart by
        // the "goToLogin" or "profile" extra.
        Intent intent = new Intent();
        intent.putExtra("goToLogin", true);
        setResult(220, intent);
        finish();
    }

    @Override
    public void onSyncStarted() {
        // A progress dialog still on screen is hidden as soon as the contact sync begins.
        hideProgressDialog();
    }

    @Override
    public void showSuggestions(ProfileListResponse response) {

    }

    @Override
    public void showFriends(ProfileListResponse response) {

    }

    @Override
    public void showGroup(Group group) {

    }

    @Override
    public void onContactsLoaded(ArrayList<Contact> contactArrayList) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void hideEmpty() {
    }

    @Override
    public void startPhoneVerification() {
        // Each call replaces the callbacks object, so every later callback, including those caused
        // by a resend, goes to this latest set.
        AnalyticsUtils.logOnboardingConfirmPhone(binding.phoneNumberEditText.getText().toString(), "+" + dialPrefix);
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onCodeSent(String newVerificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {

                // Save verification ID and resending token so we can use them later
                resendToken = token;
                verificationId = newVerificationId;
                hideProgressDialog();
                AnalyticsUtils.logWarning("onCodeSent:", newVerificationId);
                // The flipper moves to the OTP page only from the phone page (child 0), so a
                // resend while the OTP page is shown does not advance it further.
                if (binding.viewFlipper.getDisplayedChild() == 0)
                    binding.viewFlipper.showNext();
                startResendTimer();
            }

            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.
                hideProgressDialog();
                // Update the UI and attempt sign in with the phone credential
                AnalyticsUtils.logWarning("onOTPVerificationCompleted:", phoneAuthCredential.toString());
                // With an auto-retrieved SMS code, sign-in starts only if the OTP page is showing,
                // and the code is first filled into the OTP view. With instant verification (no
                // SMS code), sign-in starts on either page.
                if (!TextUtils.isEmpty(phoneAuthCredential.getSmsCode())) {
                    if (binding.viewFlipper.getDisplayedChild() == 1) {
                        binding.otpView.setOTP(phoneAuthCredential.getSmsCode());
                        hideKeyboard();
                        signInWithCredential(phoneAuthCredential);
                    }
                } else {
                    hideKeyboard();
                    signInWithCredential(phoneAuthCredential);
                }
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // The Firebase message itself is shown to the user; the instanceof branches below
                // carry no actions.
                hideProgressDialog();
                AnalyticsUtils.logWarning("onOTPVerificationFailed", e.getMessage());
                showErrorMessage(e.getMessage());
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request

                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                }

            }
        };
        // The first request carries no resend token; Firebase supplies one through onCodeSent for
        // later resends.
        PhoneAuthProvider.getInstance().verifyPhoneNumber("+" + dialPrefix + binding.phoneNumberEditText.getText().toString(),
                30,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                verificationCallbacks);        // OnVerificationStateChangedCallbacks
    }

    public void startResendTimer() {
        if (resendTimer != null)
            resendTimer.cancel();
        // Runs 30000 ms in 1000 ms ticks; each tick disables and dims the resend link.
        resendTimer = new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long millis) {

                // Whole seconds are padded to two digits, e.g. 7000 ms gives "00:07" and 25000 ms
                // gives "00:25".
                long seconds = (millis / 1000);
                Log.e("seconds remaining: ", "" + seconds);
                String displayText = String.valueOf(seconds);
                if (displayText.length() == 1)
                    displayText = "00:0" + seconds;
                else
                    displayText = "00:" + seconds;
                binding.staticTextView2.setText(String.format(getString(R.string.resend_code_in), displayText));
                binding.staticTextView2.setEnabled(false);
                binding.staticTextView2.setTextColor(ContextCompat.getColor(VerifyNumberActivtiy.this, R.color.black_33_transperant_50));


            }

            @Override
            public void onFinish() {
                Log.e("done!", "timer finished");
                // When the countdown ends, the link's text, colour and clickability are restored,
                // matching the reset done in signInWithCredential.
                binding.staticTextView2.setEnabled(true);
                binding.staticTextView2.setText(R.string.resend_otp_code);
                binding.staticTextView2.setTextColor(ContextCompat.getColor(VerifyNumberActivtiy.this, R.color.black_33));

            }

        }.start();


    }

    @Override
    public void onUserBanned(JsonObject errorObject, String senderName) {
        // Reads "smType" as a string from the error object and opens an email draft whose subject
        // is formatted with senderName.
        ViewUtils.sendEmail(String.format(getString(R.string.banned_user_subject), senderName), "support@helpdesk.example", errorObject.get("smType").getAsString(), this);
    }

    @Override
    public void onNumberVerified(Profile profile) {
        // Success is broadcast on the default EventBus as a JsonObject with numberVerified true,
        // and the screen finishes without setting a result.
        JsonObject object = new JsonObject();
        object.addProperty("numberVerified", true);
        EventBus.getDefault().post(object);
        finish();
    }

    @Override
    public void onPhoneValidated(String response) {
        // Login goes straight to SMS verification. Any other flow first asks the presenter whether
        // the number is available, with the "00" prefix and false as the third argument.
        if (getIntent().hasExtra("isForLogIn") && getIntent().getBooleanExtra("isForLogIn", false)) {
            showProgressDialog(getResources().getString(R.string.logging_in));
            startPhoneVerification();
        } else {
            showProgressDialog("Verifying Number ...");
            presenter.checkPhoneAvailable(binding.phoneNumberEditText.getText().toString(), String.format("00%s", dialPrefix), false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through three levels in order: from the OTP page to the phone page (clearing
        // the code and stopping the countdown), then hiding the keyboard, then finishing with
        // RESULT_CANCELED.
        if (binding.viewFlipper.getDisplayedChild() == 1) {
            binding.viewFlipper.showPrevious();
            binding.otpView.clearOtp();
            if (resendTimer != null) resendTimer.cancel();
        } else if (keyboardVisible) {
            hideKeyboard();
        } else {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_verify_number);
        AnalyticsUtils.logOnboardingPhoneVerificationStart();
        // Both presenters are created before any listener below can call into them.
        contactSyncPresenter = new ContactSyncPresenter(this);
        presenter = new VerifyNumberPresenter(this);
        firebaseAuth = FirebaseAuth.getInstance();
        setupToolbar();
        setupKeyboardManager();
        binding.submitButton.setOnClickListener((View view) -> {
            onSubmitClick(view);
        });
        binding.phoneNumberEditText.setOnEditorActionListener((TextView view, int actionId, KeyEvent event) -> onEditorActionSubmit(view, actionId, event));
        String privacyPolicyStr = getResources().getString(R.string.otp_privacy_policy_static_string);
        // The flags overload of Html.fromHtml exists only from API N; earlier versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.staticTextView.setText(Html.fromHtml(privacyPolicyStr, Html.FROM_HTML_MODE_LEGACY));
        } else {
            binding.staticTextView.setText(Html.fromHtml(privacyPolicyStr));
        }
        // Completing the OTP boxes does nothing by itself; verification only starts from the
        // submit button or from auto-retrieval.
        binding.otpView.setOnOtpCompleteListener(new OtpView.OnOtpViewListener() {
            @Override
            public void onOtpIncomplete() {

            }

            @Override
            public void onOtpComplete() {

            }
        });
        if (phoneNumberUtil == null)
            phoneNumberUtil = PhoneNumberUtil.createInstance(getApplicationContext());
        binding.staticTextView.setOnClickListener((View view) -> {
            onPrivacyPolicyClick(view);
        });
        showKeyboard(binding.phoneNumberEditText);
        binding.submitOtpButton.setOnClickListener((View view) -> {
            onVerifyOtpClick(view);
        });
        binding.staticTextView2.setOnClickListener((View view) -> {
            onResendClick(view);
        });


        // The spinner's positions follow this list's order, and onItemSelected looks countries up
        // by position in the same singleton, so the two must stay in the same order.
        CountryMaster countryMaster = CountryMaster.getInstance(this);
        ArrayList<Country> countries = countryMaster.getCountries();
        CountrySpinnerAdapter countrySpinnerAdapter = new CountrySpinnerAdapter(this, R.layout.country_item, countries);
        binding.countryCodeSpinner.setAdapter(countrySpinnerAdapter);
        // A non-empty "phoneNumber" extra pre-fills the field, moves the cursor to its end and
        // selects the country from the "countryCode" extra; otherwise the SIM's country is
        // selected.
        if (getIntent().hasExtra("phoneNumber")) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("phoneNumber"))) {
                binding.phoneNumberEditText.setText(getIntent().getStringExtra("phoneNumber"));
                binding.phoneNumberEditText.setSelection(binding.phoneNumberEditText.getText().length());
                selectCountry(countryMaster.findByDialPrefix(getIntent().getStringExtra("countryCode")), countries);
            } else
                selectCountry(countryMaster.findByIso(countryMaster.getSimCountryCode()), countries);

        } else {

            selectCountry(countryMaster.findByIso(countryMaster.getSimCountryCode()), countries);
        }
        binding.countryCodeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden when a touch on the spinner is released; returning false
                // lets the spinner still open.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                }
                return false;
            }
        });
        binding.countryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Country country = CountryMaster.getInstance(getSafeActivity()).getCountryAt(position);
                dialPrefix = country.getmDialPrefix();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Permission is requested at runtime only on API M and above when it is not yet granted;
        // otherwise contacts sync right away, but only if an own profile is stored.
        if ((ContextCompat.checkSelfPermission(getSafeActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 2676 must match the case in onRequestPermissionsResult, or the grant is
            // never acted on.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2676);
        } else if (AppStorage.getOwnProfile() != null)
            syncContacts();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2676: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AppStorage.getOwnProfile() != null)
                        syncContacts();

                } else {
                    getSafeActivity().showErrorMessage(getString(R.string.contact_permission_erro));
                }
                break;
            }
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore state members from saved instance
        if (verificationId == null && savedInstanceState != null)
            verificationId = savedInstanceState.getString("verification_id");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);

        // Save the current verification id
        outState.putString("verification_id", verificationId);

    }

    @Override
    public void onDestroy() {
        // Cancelling the countdown keeps its ticks from touching the views of a destroyed
        // activity; the presenter's subscriptions are released before the superclass teardown.
        if (resendTimer != null)
            resendTimer.cancel();
        presenter.clearSubscriptions();
        super.onDestroy();
    }

    @Override
    public void onProfileCreated(Profile profile) {
        Intent intent = new Intent();
        // The profile travels back to the caller as a Gson JSON string, under result code 220.
        intent.putExtra("profile", new Gson().toJson(profile));
        setResult(220, intent);
        finish();
    }


    /**
     * Keyboard visibility callbacks from the KeyboardManager are accepted but ignored.
     */
    @Override
    public void onKeyboardHidden() {

    }

    @Override
    public void onKeyboardShown(int keyboardSize) {

    }

    /**
     * A failed contact sync produces no feedback on this screen.
     */
    @Override
    public void onSyncFailed() {
    }

}
