/*
 * On each connectivity broadcast it asks the system for the active network. When there is none, or
 * it is not connected, it writes a log line and shows a short toast. A connected network produces
 * no output.
 */
package com.evtanix.store.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.evtanix.store.util.WriteLog;

/**
 * 网络状态监听，网络断开时提示
 */
public class NetworkConnectReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkConnectReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            WriteLog.Log(TAG, "网络连接已断开");
            Toast.makeText(context, "网络连接已断开,请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
