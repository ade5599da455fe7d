package com.melvolor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

/**
 * An app is selected for hibernation when packageName + "selector" is true in "prefs", the same
 * key ListActivityAdapter shows and flips.
 */
public class WorkHibernation {

    /**
     * Selects every installed user app (not FLAG_SYSTEM), except this app itself.
     */
    public static void setFirstTime(Context c) {
        SharedPreferences.Editor se = c.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        for (ApplicationInfo app : c.getPackageManager().getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(c.getPackageName()))
                se.putBoolean(app.packageName + "selector", true);
        }
        se.commit();
    }

    /**
     * Force-stops every installed app that is selected.
     */
    public static void hibernating(Context c) {
        SharedPreferences sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        for (ApplicationInfo app : c.getPackageManager().getInstalledApplications(0)) {
            if (sp.getBoolean(app.packageName + "selector", false))
                runAsRoot("am force-stop " + app.packageName);
        }
    }

    /**
     * Runs the command through the device's su and waits for it. Without su, the failure is only printed.
     */
    static void runAsRoot(String command) {
        try {
            Runtime.getRuntime().exec(new String[] {"su", "-c", command}).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
