/*
 * Forwards a broadcast's image path and id to MyService as a started service, dropping broadcasts
 * that are null or carry no non-empty path.
 */
package com.obravia.libappglobal.autowallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mIntent = new Intent(context, MyService.class);
        if (intent != null)
            if (!TextUtils.isEmpty(intent.getStringExtra("imagePath"))) {
                mIntent.putExtra("imagePath", intent.getStringExtra("imagePath"));
                // The id defaults to 0 when absent; MyService stores it as the current counter.
                mIntent.putExtra("id", intent.getIntExtra("id", 0));
                context.startService(mIntent);
            }
    }
}
