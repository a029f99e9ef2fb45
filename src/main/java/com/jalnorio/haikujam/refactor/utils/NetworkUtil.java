/*
 * Classifies the current connection as Wi-Fi, mobile or none by combining the
 * ConnectivityManager's active network with the NetworkInfo carried in a connectivity broadcast
 * Intent; the normalized variant passes that code through a second mapping.
 */
package com.jalnorio.haikujam.refactor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    // Returns 1 for Wi-Fi, 2 for mobile data and 0 when there is no usable network
    public static int getConnectionType(Context context, Intent intent) {
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (networkInfo == null) {
            networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        }
        // The broadcast's info replaces the active network when there is no active network or when
        // the two disagree on whether they are connected.
        if (activeNetwork == null || (networkInfo != null && activeNetwork.isConnected() != networkInfo.isConnected())) {
            activeNetwork = networkInfo;
        }
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        }
        return 0;
    }

    public static int getNormalizedConnectionType(Context context, Intent intent) {
        int type = getConnectionType(context, intent);
        // Starts at 2 and keeps only 1 and 2, turning any other code into 0, so for the codes
        // above 0 stays 0, 1 stays 1 and 2 stays 2.
        int res = 2;
        if (type == 1) {
            res = 1;
        } else if (type != 2) {
            res = 0;
        }
        return res;
    }
}
