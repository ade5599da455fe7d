package com.melvolor;

import android.content.Context;

/**
 * The CPU hibernation lock. viewCPU reads the frequencies in MHz; sysfs takes kHz.
 */
public class WorkCPU {

    /**
     * With "cpuState" on, caps cpu0 at viewCPU.minFreq; with it off, gives back viewCPU.maxFreq.
     */
    public static void work(Context c) {
        boolean locked = c.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("cpuState", false);
        int freq = locked ? viewCPU.minFreq : viewCPU.maxFreq;
        WorkHibernation.runAsRoot("echo " + freq * 1000 + " > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
    }
}
