/*
 * On each screen-off or screen-on broadcast, it records the state and forwards it to ScreenService
 * in the "screen_state" extra.
 */
package com.melvolor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

    private boolean screenOff;
        @Override
        public void onReceive(Context context, Intent intent) {

	        // Broadcasts with any other action leave screenOff unchanged but still forward its
	        // current value.
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	          screenOff = true;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOff = false;
        }
		      Intent i = new Intent(context, ScreenService.class);
		      i.putExtra("screen_state", screenOff);
		      context.startService(i);
	    
        }
    }
