package com.melvolor;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while hibernation is on. Screen on and off broadcasts only reach receivers registered at
 * run time, so a ScreenReceiver is registered for as long as the service runs. The receiver starts
 * the service again with "screen_state"; when it is true, the screen went off, and the selected
 * apps are hibernated.
 */
public class ScreenService extends Service {
    private ScreenReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        receiver = new ScreenReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with "first" only starts the service.
        if (intent != null && intent.getBooleanExtra("screen_state", false)) {
            WorkHibernation.hibernating(this);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
