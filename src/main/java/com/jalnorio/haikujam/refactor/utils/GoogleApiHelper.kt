/*
 * Wraps a GoogleApiClient set up for Google sign-in. The client is built and starts connecting
 * during construction. Its connection callbacks land in this class and are forwarded to the
 * optional listener. Because connect() runs in init, a listener assigned after construction sees
 * only events delivered after it is set. On suspension the client reconnects before the listener
 * is told.
 */
package com.jalnorio.haikujam.refactor.utils

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.herokuapp.haikujam.R

/**
 * Builds the client and starts connecting as soon as it is constructed. Connection callbacks are
 * forwarded to the listener a caller sets.
 */
class GoogleApiHelper(private val context: Context) : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private var apiClient: GoogleApiClient? = null
    var listener: ConnectionListener? = null

    /**
     * Builds the Google api client with the sign-in api
     */
    private fun initClient() {
        // Asks for the email, the openid, profile and email scopes, and both an ID token and a
        // server auth code for the same web client id taken from resources.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(Scope("openid"), Scope("profile"), Scope("email"))
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestServerAuthCode(context.getString(R.string.default_web_client_id))
                .build()

        val builder = GoogleApiClient.Builder(context)
        // This object is registered for both connection callbacks and the failure callback, which
        // it forwards to the listener.
        builder.addConnectionCallbacks(this)
        builder.addOnConnectionFailedListener(this)
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
        apiClient = builder.build()
    }

    fun connect() {
        // Does nothing when the client has not been built.
        apiClient?.connect()
    }

    val client: GoogleApiClient?
        get() = apiClient

    fun isConnected(): Boolean {
        // Returns false when there is no client; otherwise reports the client's own connection
        // state.
        return apiClient?.let {
            return it.isConnected()
        }?:false
    }

//// Google api callbacks /////////////////////////////////////////////////////

    /**
     * Google's callback
     *
     * @param cause
     */
    override fun onConnectionSuspended(cause: Int) {
        Log.d(TAG, "onConnectionSuspended: googleApiClient.connect()")
        // A reconnect is requested before the listener hears of the suspension.
        apiClient!!.connect()
        listener?.onConnectionSuspended(cause)
    }

    /**
     * Google's callback
     *
     * @param connectionResult
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.d(TAG, "onConnectionFailed: connectionResult = $connectionResult")
        listener?.onConnectionFailed(connectionResult)
    }

    override fun onConnected(bundle: Bundle?) {
        listener?.onConnected(bundle)
    }

    interface ConnectionListener {
        fun onConnectionSuspended(i: Int)
        fun onConnectionFailed(connectionResult: ConnectionResult)
        fun onConnected(bundle: Bundle?)
    }

    companion object {
        private val TAG = "GoogleApiHelper"
    }

    /**
     * This block must stay below the apiClient declaration. Kotlin runs property initializers and
     * init blocks in textual order, so an init placed above it would have apiClient reset to null
     * afterwards.
     */
    init {
        initClient()
        connect()
    }
}
