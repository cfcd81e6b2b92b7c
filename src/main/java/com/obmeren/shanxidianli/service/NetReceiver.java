/*
 * Checks connectivity on each broadcast it gets and shows a short toast only when no network is
 * available; regaining a connection shows nothing.
 */
package com.obmeren.shanxidianli.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.net.NetUtil;

/**
 * Registered for connectivity changes; tells the user when the network is gone.
 */
public class NetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络连接已断开", Toast.LENGTH_SHORT).show();
        }
    }
}
