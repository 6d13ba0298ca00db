package com.belnelix.xiaoqingshu.http.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnelix.xiaoqingshu.http.service.WorkSyncService;

/**
 * Registered by the application for connectivity and wifi changes; keeps NetworkStatus's wifi
 * and mobile flags in step with the active network, and on a connection (also the one present at
 * registration) starts WorkSyncService to send the edits still queued.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network counts as disconnected, which sets both
        // flags false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        NetworkStatus status = NetworkStatus.getInstance();
        status.setWifi(connected && info.getType() == ConnectivityManager.TYPE_WIFI);
        status.setMobile(connected && info.getType() == ConnectivityManager.TYPE_MOBILE);
        // Every connected broadcast starts the service; a running service just receives another
        // start.
        if (connected) {
            context.startService(new Intent(context, WorkSyncService.class));
        }
    }
}
