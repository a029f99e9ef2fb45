/*
 * Base activity that starts Google, Facebook, email and phone-number sign-in flows and reports
 * their outcomes through abstract callbacks a subclass implements. onCreate takes a Google API
 * client from the app's helper, or from a newly made one, and onStart connects it when needed; the
 * Google flows do nothing without that client. Sub-screens are launched with
 * startActivityForResult. onActivityResult routes their replies by the private request codes and
 * by custom result codes, parsing JSON extras with Gson into profiles.
 */
package com.jalnorio.haikujam.refactor.onboarding.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.gson.Gson
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.HaikuApp
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.SocialLoginResponse
import com.jalnorio.haikujam.refactor.utils.GoogleApiHelper

abstract class AuthActivity : BaseActivity(){

    companion object {
        private val REQUEST_GOOGLE_SIGN_IN = 9001
        private val REQUEST_EMAIL_LOGIN = 9002
        private val REQUEST_VERIFY_NUMBER = 9003

    }

    protected abstract fun onFacebookAccessToken(accessToken: AccessToken)
    protected abstract fun onGoogleAccountSignedIn(googleSignInAccount: GoogleSignInAccount)
    protected abstract fun onSocialLoginProfile(isNew: Boolean, profile: Profile)
    protected abstract fun onVerifiedProfile(isNew: Boolean, profile: Profile)
    protected abstract fun onGoToLogin()

    private var googleApiClient: GoogleApiClient? = null

    /**
     * First hides the progress dialog that signInWithGoogle showed. It then forwards the account
     * only when the result succeeded and the account is non-null; a failed result ends here.
     */
    private fun handleSignInResult(result: GoogleSignInResult) {
        getSafeActivity().hideProgressDialog()
        if (result.isSuccess) {
            val acct = result.signInAccount
            if (acct != null) {
                onGoogleAccountSignedIn(acct)
            }
        }
    }

    fun startEmailLogin(type: Int) {

        val emailIntent = Intent(this, EmailLoginActivity::class.java)
        // Type 0 asks for login, and any other value, such as 1, asks for sign-up.
        emailIntent.putExtra("type", if (type == 0) "login" else "sign_up")
        startActivityForResult(emailIntent, REQUEST_EMAIL_LOGIN)
    }

    fun loginWithFacebook() {
        // Only a successful login is forwarded, as its access token; cancel and error invoke no
        // callback.
        if (isFinishing)
            return
        getSafeActivity().loginWithFacebook(object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                this@AuthActivity.onFacebookAccessToken(loginResult.accessToken)
            }

            override fun onCancel() {

            }

            override fun onError(exception: FacebookException) {

            }
        })

    }

    /**
     * Signs out first without waiting for the result, then launches the sign-in intent behind a
     * cancelable progress dialog. If the client is null, nothing is launched.
     */
    override fun signInWithGoogle() {
        signOut()
        if (googleApiClient != null) {

            val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient!!)
            getSafeActivity().showCancelableProgressDialog("Connecting to google ...")
            startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            // A non-OK result shows a generic error and hides the progress dialog. An OK result
            // goes to handleSignInResult, which hides the dialog too.
            if (resultCode == Activity.RESULT_OK) {
                val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
                if (result != null) {
                    handleSignInResult(result)
                }
            } else {
                showErrorMessage(getSafeActivity().resources.getString(R.string.something_went_wrong))
                hideProgressDialog()
            }
        } else if (requestCode == REQUEST_EMAIL_LOGIN) {
            if (resultCode == 210) {
                if (data != null && data.hasExtra("socialLoginResponse")) {
                    // Result 210 carries the login response as a JSON string. A profile with
                    // countJams above 0 is reported with isNew false, so countJams 0 gives
                    // onSocialLoginProfile(true, profile).
                    val socialLoginResponse = Gson().fromJson(data.getStringExtra("socialLoginResponse"), SocialLoginResponse::class.java)
                    val profile = socialLoginResponse!!.data.profile
                    if (profile.countJams > 0)
                        onSocialLoginProfile(false, socialLoginResponse.data.profile)
                    else
                        onSocialLoginProfile(true, socialLoginResponse.data.profile)
                }

            } else if (resultCode == 510) {
                handleEmailLoginResult(true)
            }
        } else if (requestCode == REQUEST_VERIFY_NUMBER) {
            // For result 220 the two extras are checked independently. A true goToLogin calls
            // onGoToLogin, and a profile extra, if also present, still reaches onVerifiedProfile
            // under the same countJams rule.
            if (resultCode == 220) {
                if (data != null && data.hasExtra("goToLogin")) {
                    if (data.getBooleanExtra("goToLogin", false)) {
                        onGoToLogin()
                    }
                }
                if (data != null && data.hasExtra("profile")) {
                    val profile = Gson().fromJson(data.getStringExtra("profile"), Profile::class.java)

                    if (profile.countJams > 0)
                        onVerifiedProfile(false, profile)
                    else
                        onVerifiedProfile(true, profile)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the app-wide helper when one exists, otherwise builds one on the app instance.
        // The client is taken whether or not it was already connected.
        val helper = HaikuApp.getApiHelper()
                ?: GoogleApiHelper(HaikuApp.getInstance())
        if (helper.isConnected())
            googleApiClient = helper.client
        else {
            helper.connect()
            googleApiClient = helper.client
        }
    }

    override fun onStart() {
        super.onStart()
        // Connects only when the client exists and is not yet connected, so repeated starts leave
        // a connected client alone.
        if (googleApiClient != null) {
            if (!googleApiClient!!.isConnected) {
                googleApiClient!!.connect()
            }
        }
    }

    fun signOut() {
        // Does nothing unless the client exists and is connected. The sign-out result callback
        // ignores the outcome.
        if (googleApiClient != null)
            if (googleApiClient!!.isConnected)
                Auth.GoogleSignInApi.signOut(googleApiClient!!).setResultCallback {

                }

    }

    /**
     * Result 510 from EmailLoginActivity: the user asked to recover the password.
     */
    private fun handleEmailLoginResult(isForgottenPassword: Boolean) {
        openForgotPassword(isForgottenPassword)
    }

    fun startVerifyNumber(type: Int) {
        val verifyNumberIntent = Intent(this, VerifyNumberActivtiy::class.java)
        // Type 0 sets isForLogIn, type 1 sets isForSignUp, and any other value leaves both false.
        verifyNumberIntent.putExtra("isForLogIn", type == 0)
        verifyNumberIntent.putExtra("isForSignUp", type == 1)
        startActivityForResult(verifyNumberIntent, REQUEST_VERIFY_NUMBER)
    }


}
