/*
 * Provides a static check of the device's network state.
 */
package com.tallavan.pehnavashop.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilsData {

    /** Whether the device's active network is connected. */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected; a network that exists but
        // is still connecting also gives false.
        return info != null && info.isConnected();
    }
}
