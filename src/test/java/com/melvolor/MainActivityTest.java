/*
 * Drives MainActivity under Robolectric on a 360x640 dp screen. It covers the menu list, the big
 * toggle and ScreenService, the CPU lock and its percent cap, first-launch app selection, and the
 * hibernate row. Root commands are read back from the file named by the SU_LOG environment
 * variable. That file is deleted before each test, so suCommands returns only the commands of the
 * current test. viewHibernation.opt is static, so it is zeroed after each test; otherwise a test
 * that raises it would change the percent seen by later tests.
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
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calririo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * This is static and shared with ReceiverServiceTest. If SU_LOG is unset, getenv gives null
     * and the File constructor throws, so the class cannot load.
     */
    static final File SU_LOG = new File(System.getenv("SU_LOG"));

    @Before
    public void setUp() {
        // delete only returns false when the file is absent, which is harmless.
        SU_LOG.delete();
    }

    @After
    public void tearDown() {
        viewHibernation.opt = 0;
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted rows and the layout passes that follow them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * The commands that reached the su stand-in since the log was deleted.
     */
    static List<String> suCommands() throws Exception {
        // A missing file means no command reached su in this test.
        return SU_LOG.exists() ? Files.readAllLines(SU_LOG.toPath()) : Collections.<String>emptyList();
    }

    @Test
    public void opensWithTheListFilledAndTheCpuRowShowing() {
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(app.getResources().getStringArray(R.array.array).length, MainActivity.adapter.getCount());
        assertEquals("CPU HIBERNATION LOCK", ((TextView) activity.findViewById(R.id.header)).getText().toString());
        assertTrue(activity.findViewById(R.id.b1).isShown());
        // With the CPU unlocked and opt at 0, the shown saving starts at 1%.
        assertEquals("1%", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        // The ListView's own adapter counts one row beyond MainActivity.adapter, so the list
        // carries one extra row of its own.
        assertEquals(MainActivity.adapter.getCount() + 1, list.getAdapter().getCount());
        // Row 0 is a divider, whose text stays shown.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.text).getVisibility());
    }

    @Test
    public void bigToggleSwitchesHibernationAndTheService() {
        MainActivity activity = launch();
        // With hibernation off in fresh prefs, launch records a service stop. Popping it here
        // means the stop checked after the second click is the one caused by the toggle.
        shadowApp.getNextStoppedService();
        View toggle = activity.findViewById(R.id.bigToggle);
        TextView magic = (TextView) activity.findViewById(R.id.magic);

        toggle.performClick();
        assertTrue(sp.getBoolean("app_running", false));
        // Robolectric only records startService, so this checks the request; the service itself
        // does not run.
        assertEquals(ScreenService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.running), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.magic), magic.getText().toString());
        assertEquals(app.getResources().getColor(R.color.green_light),
                ((ColorDrawable) activity.findViewById(R.id.pomview).getBackground()).getColor());

        toggle.performClick();
        assertFalse(sp.getBoolean("app_running", true));
        assertEquals(ScreenService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.offText, magic.getText().toString());
        // The colour is compared exactly as an opaque ARGB literal, not read from resources.
        assertEquals(0xffed1b24, ((ColorDrawable) activity.findViewById(R.id.pomview).getBackground()).getColor());
    }

    @Test
    public void cpuPowerButtonLocksAndFreesTheCpu() throws Exception {
        MainActivity activity = launch();
        // These values are set after launch and are in MHz. WorkCPU multiplies by 1000 for sysfs,
        // so 300 becomes 300000 and 1200 becomes 1200000.
        viewCPU.minFreq = 300;
        viewCPU.maxFreq = 1200;
        View power = activity.findViewById(R.id.b1);
        TextView percent = (TextView) activity.findViewById(R.id.text);

        power.performClick();
        assertTrue(sp.getBoolean("cpuState", false));
        // Locking adds 33 points to the starting 1%, so the text reads 34%.
        assertEquals("34%", percent.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayout_CpuDescriptionYellow).getVisibility());

        power.performClick();
        assertFalse(sp.getBoolean("cpuState", true));
        assertEquals("1%", percent.getText().toString());
        // Locking writes the minimum and unlocking writes the maximum, in that order, and each
        // press reaches su exactly once.
        assertEquals(Arrays.asList(
                "echo 300000 > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq",
                "echo 1200000 > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq"), suCommands());
    }

    @Test
    public void cpuLockIsRefusedPastTheMaximum() throws Exception {
        MainActivity activity = launch();
        // From 1%, the lock's 33 points would take the total past MAX, since MAX - 33 plus 33 plus
        // 1 equals MAX + 1, so the lock is expected to be refused.
        viewHibernation.opt = MainActivity.MAX - 33;
        View power = activity.findViewById(R.id.b1);

        power.performClick();
        assertFalse(sp.getBoolean("cpuState", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layWarn).getVisibility());
        assertEquals(app.getString(R.string.disabled), ShadowToast.getTextOfLatestToast());

        // A second refused press shows a different toast from the first.
        power.performClick();
        assertFalse(sp.getBoolean("cpuState", false));
        assertEquals(app.getString(R.string.cannot_toggle), ShadowToast.getTextOfLatestToast());
        // Neither refused press reaches su.
        assertTrue(suCommands().isEmpty());
    }

    @Test
    public void firstLaunchSelectsInstalledUserAppsOnly() {
        // The apps must be installed before launch, because first-launch selection reads the
        // installed packages at that point.
        installApp("com.example.notes", 0);
        installApp("com.example.phone", ApplicationInfo.FLAG_SYSTEM);
        launch();
        assertTrue(sp.getBoolean("com.example.notes" + "selector", false));
        assertFalse(sp.getBoolean("com.example.phone" + "selector", false));
        // The app's own package is a user app, but it is left unselected.
        assertFalse(sp.getBoolean(app.getPackageName() + "selector", false));
    }

    @Test
    public void hibernateRowOpensTheAppList() {
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.list);
        int position = 1;
        // This guards the position: if the array order changes, the test fails here rather than
        // with a misleading click result.
        assertTrue(app.getResources().getStringArray(R.array.array)[position].startsWith("hibernate"));

        // The rows exist as children because launch idled long enough for layout to run.
        list.performItemClick(list.getChildAt(position), position, position);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void launchKeepsTheServiceRunningWhenHibernationIsOn() {
        sp.edit().putBoolean("app_running", true).commit();
        launch();
        assertEquals(ScreenService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // With the flag on, launch starts the service and records no stop.
        assertNull(shadowApp.getNextStoppedService());
    }

    /**
     * Builds a minimal PackageInfo and adds it to the shadowed package manager, so
     * getInstalledApplications returns it. A flags value of 0 makes a user app, and FLAG_SYSTEM
     * makes a system app.
     */
    static void installApp(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
