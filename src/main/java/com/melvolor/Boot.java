/*
 * Broadcast receiver that repeats MainActivity's startup check. It reads "app_running" from the
 * shared "prefs" file and starts ScreenService when the flag is true, or stops it otherwise, using
 * the same action and "first" extra.
 */
package com.melvolor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Boot extends BroadcastReceiver {

    /**
     * Reassigned on each onReceive call.
     */
    SharedPreferences sp;
    @Override
    public void onReceive(Context context, Intent intent) {
        sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        if ( sp.getBoolean("app_running", false) ) {

            context.startService(new Intent( context, ScreenService.class )
                    .setAction("com.root.battery.saver.ScreenService")
                    .putExtra("first", true));

        }
        else {
            context.stopService(new Intent( context, ScreenService.class ).setAction("com.root.battery.saver.ScreenService")
                    .putExtra("first", true));

        }
        
    }
}
