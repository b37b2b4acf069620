/*
 * Holds the favourite-changed action string. Its onReceive is empty, so an instance registered as
 * is ignores the broadcast.
 */
package com.obravia.libwallpaper.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the receivers that screens register for app broadcasts. FAVORITE_ACTION is sent when a
 * detail screen adds or removes a favourite, with the item's extension in extra "LIVDSRZULELA".
 */
public class BroadcastReceiverFavorite extends BroadcastReceiver {
    /**
     * Senders and receivers must use this exact string for the broadcast to match.
     */
    public static final String FAVORITE_ACTION = "com.autowallpaper.livewallpaper.FAVORITE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
