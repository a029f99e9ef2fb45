/*
 * Turns system connectivity broadcasts into an app event: for a CONNECTIVITY_ACTION intent it asks
 * NetworkUtil for a normalised connection type and posts a JsonObject with a boolean
 * "internetAvailable" on the default EventBus, and it ignores any other action.
 */
package com.jalnorio.haikujam.refactor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            int conn = NetworkUtil.getNormalizedConnectionType(context, intent);
            JsonObject jsonObject = new JsonObject();
            // A type of 0 is read as offline; any other value counts as connected.
            if (conn==0){
                jsonObject.addProperty("internetAvailable", false);
                EventBus.getDefault().post(jsonObject);
            }
            else
            {
                jsonObject.addProperty("internetAvailable", true);
                EventBus.getDefault().post(jsonObject);
            }
        }

    }
}
