/*
 * Covers the screen-off path through ScreenService and its receiver, as well as the boot receiver
 * and the widget toggle. Broadcasts sent through the application are delivered when the main
 * looper idles. Service starts and stops are only recorded by ShadowApplication, so screenOff
 * passes the recorded start to the service itself. Root commands are read from the same SU_LOG
 * file as in MainActivityTest, and that file is cleared before each test.
 */
package com.melvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiverServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    private final ShadowApplication shadowApp = shadowOf(app);

    @Before
    public void setUp() {
        MainActivityTest.SU_LOG.delete();
    }

    /**
     * Runs the service, turns the screen off and hands the start that its receiver asks for back
     * to the service. Returns the commands that reached su.
     */
    private List<String> screenOff() throws Exception {
        // create runs only onCreate, which registers the receiver; no start command has run yet.
        ServiceController<ScreenService> service = Robolectric.buildService(ScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The SCREEN_OFF broadcast reaches the registered receiver only once the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowApp.getNextStartedService();
        // The receiver asks for a start with "screen_state" set to true, which marks the screen as
        // off.
        assertTrue(start.getBooleanExtra("screen_state", false));
        // This runs onStartCommand with the recorded intent, using flags 0 and start id 1, and the
        // selected apps are force-stopped before the call returns.
        service.withIntent(start).startCommand(0, 1);
        service.destroy();
        // onDestroy unregistered the receiver, so nothing is left listening for SCREEN_OFF.
        assertTrue(shadowApp.getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
        return MainActivityTest.suCommands();
    }

    @Test
    public void screenOffForceStopsTheSelectedApps() throws Exception {
        MainActivityTest.installApp("com.example.notes", 0);
        MainActivityTest.installApp("com.example.games", 0);
        MainActivityTest.installApp("com.example.phone", ApplicationInfo.FLAG_SYSTEM);
        // Only notes and phone are selected; games is installed but not selected.
        sp.edit().putBoolean("com.example.notes" + "selector", true)
                .putBoolean("com.example.phone" + "selector", true).commit();

        // phone is a system app, yet it is force-stopped because hibernation checks only the
        // "selector" flag. games, being unselected, gets no command.
        assertEquals(Arrays.asList("am force-stop com.example.notes", "am force-stop com.example.phone"), screenOff());
    }

    @Test
    public void bootBringsTheServiceInLineWithTheFlag() {
        sp.edit().putBoolean("app_running", true).commit();
        // With the flag true, boot delivery leads to a start of the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        // With the flag false, the same broadcast leads to a stop.
        sp.edit().putBoolean("app_running", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void widgetTapsSwitchHibernationOnThenOff() {
        // This is one explicit intent to Widget, sent twice; each delivery flips "app_running".
        Intent tap = new Intent(app, Widget.class).setAction(Widget.ACTION_TOGGLE);

        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sp.getBoolean("app_running", false));
        assertEquals(ScreenService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // Turning hibernation on starts the service and records no stop.
        assertNull(shadowApp.getNextStoppedService());

        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap turns the flag off and stops the service.
        assertFalse(sp.getBoolean("app_running", true));
        assertEquals(ScreenService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }
}
