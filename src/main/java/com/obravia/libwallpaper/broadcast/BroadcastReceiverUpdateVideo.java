/*
 * Holds the action string for the folder-update broadcast; its own onReceive is empty, so any
 * handling has to come from an override.
 */
package com.obravia.libwallpaper.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** ACTION is sent when a download has saved a video or GIF into the Wallpapers folder. */
public class BroadcastReceiverUpdateVideo extends BroadcastReceiver {
    public static final String ACTION = "com.autowallpaper.livewallpaper.UPDATE_VIDEO";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
