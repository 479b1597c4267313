/*
 * Relays a broadcast to registered screens. When the App.broadAct broadcast arrives, the receiver
 * reads the saved contact JSON from the "contactInfo" preferences and passes it to every
 * registered ReceiveInfoInterface. start() must come before any callbacks can happen, and stop()
 * must be paired with it before the context goes away. Both calls are safe to repeat because a
 * started flag guards them.
 */
package com.oa8000.android.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.oa8000.android.App;
import com.oa8000.android.common.interfacee.ReceiveInfoInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像监听：联系人头像信息保存后（广播 App.broadAct），把保存的联系人JSON交给登记的画面刷新
 */
public class HeadPortraitWatcher {

    private final Context context;
    private final List<ReceiveInfoInterface> interfaceList = new ArrayList<ReceiveInfoInterface>();
    /**
     * Tracks registration, so a repeated start does not register twice and stop never unregisters
     * a receiver that is not registered.
     */
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read when the broadcast arrives, so the latest saved list is delivered. If nothing
            // is saved, listeners get an empty string.
            String contactInfo = context.getSharedPreferences("contactInfo", Context.MODE_PRIVATE)
                    .getString("contactJsonList", "");
            // Loops over a copy, so a listener can add or remove listeners inside its callback
            // without a ConcurrentModificationException.
            for (ReceiveInfoInterface receiveInfoInterface : new ArrayList<ReceiveInfoInterface>(interfaceList)) {
                receiveInfoInterface.receiveInfo(contactInfo);
            }
        }
    };

    public HeadPortraitWatcher(Context context) {
        this.context = context;
    }

    public void addInterfaceList(ReceiveInfoInterface receiveInfoInterface) {
        // Duplicates are ignored, so each listener is called once per broadcast.
        if (!interfaceList.contains(receiveInfoInterface)) {
            interfaceList.add(receiveInfoInterface);
        }
    }

    public void removeInterfaceList(ReceiveInfoInterface receiveInfoInterface) {
        interfaceList.remove(receiveInfoInterface);
    }

    public synchronized void start() {
        if (!started) {
            // From API 33 the receiver is registered as not exported, so broadcasts sent by other
            // apps do not reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, new IntentFilter(App.broadAct), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, new IntentFilter(App.broadAct));
            }
            started = true;
        }
    }

    public synchronized void stop() {
        if (started) {
            // Unregisters with the same context used in start.
            context.unregisterReceiver(receiver);
            started = false;
        }
    }
}
