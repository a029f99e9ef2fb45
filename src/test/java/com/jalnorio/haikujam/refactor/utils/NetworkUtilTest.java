/*
 * Checks NetworkUtil.getNormalizedConnectionType against shadowed connectivity states. It returns
 * 1 for Wi-Fi, 2 for mobile and 0 for Ethernet or no network. When the connectivity broadcast
 * carries its own network, that network decides the result over the active one.
 */
package com.jalnorio.haikujam.refactor.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilTest {

    /**
     * The ConnectivityManager below belongs to this application context, so shadowing its active
     * network changes what NetworkUtil sees for the same context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    private static NetworkInfo network(int type, boolean connected) {
        // Builds a NetworkInfo of the given type with subtype 0, marked available, whose connected
        // flag and detailed state both follow the connected argument.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
    }

    @Test
    public void connectionTypeFollowsTheActiveNetwork() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true));
        // The broadcast has no network extra here, so the active network alone decides the result.
        assertEquals(1, NetworkUtil.getNormalizedConnectionType(context, change));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
        assertEquals(2, NetworkUtil.getNormalizedConnectionType(context, change));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET, true));
        assertEquals(0, NetworkUtil.getNormalizedConnectionType(context, change));
    }

    @Test
    public void broadcastNetworkWinsWhenItDisagreesWithTheActiveOne() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // No active network and an empty intent give 0.
        assertEquals(0, NetworkUtil.getNormalizedConnectionType(context, new Intent()));

        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, false));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network(ConnectivityManager.TYPE_MOBILE, true));
        // The active Wi-Fi network is disconnected, while the broadcast's EXTRA_NETWORK_INFO holds
        // a connected mobile network, so the result is 2 rather than 1 or 0.
        assertEquals(2, NetworkUtil.getNormalizedConnectionType(context, change));
    }
}
