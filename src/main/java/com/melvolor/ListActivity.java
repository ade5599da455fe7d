/*
 * Screen that lists installed apps with an on/off toggle for each. onCreate shows a progress bar
 * and starts CheckForApps, which builds the list with getApps off the main thread, then hands it
 * to ListActivityAdapter and hides the bar. A button restarts the app by scheduling MainActivity
 * through AlarmManager and then ending the process.
 */
package com.melvolor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calririo.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListActivity extends Activity {
    private SharedPreferences sp;
    private ListView listView;
    private ProgressBar bar;
    public ListActivityAdapter listAdapter;
    /**
     * Static, and replaced on each CheckForApps run.
     */
    private static ArrayList<Apps> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.list);
        bar = (ProgressBar) findViewById(R.id.marker_progress);
        // The package scan runs in the background because getApps loads every label and icon.
        new CheckForApps().execute("");
        Button b = (Button) findViewById(R.id.button);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The relaunch is built from MainActivity.mActivity, so MainActivity must have
                // been created earlier in this process.
                Intent mStartActivity = new Intent(MainActivity.mActivity.getBaseContext(), MainActivity.class);
                int mPendingIntentId = 123456;
                // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code
                // before this one is made.
                PendingIntent mPendingIntent = PendingIntent.getActivity(MainActivity.mActivity.getBaseContext(), mPendingIntentId,    mStartActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) MainActivity.mActivity.getBaseContext().getSystemService(Context.ALARM_SERVICE);
                // One-shot alarm 100 ms ahead in wall-clock time; RTC does not wake the device.
                // System.exit then ends the process, and the alarm starts MainActivity in a new
                // one.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                System.exit(0);

            }
        });
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The only test device listed is the emulator.
        AdRequest adRequest =  new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
        mAdView.loadAd(adRequest);



    }

    private class CheckForApps extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // apps is static. It is written here on the background thread and read in
            // onPostExecute on the main thread.
            apps = getApps(ListActivity.this);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the adapter and views are touched only here.
            listAdapter = new ListActivityAdapter(ListActivity.this,R.layout.main_item, apps);
            listView.setAdapter(listAdapter);
            bar.setVisibility(View.GONE);
        }


    }
    /**
     * Two passes over the same package list: a "my_divider" header and the apps without
     * FLAG_SYSTEM, then a second header and the system apps. Labels and icons load on the
     * calling thread.
     */
    public static ArrayList<Apps> getApps(Context c) {
        final PackageManager pm = c.getPackageManager();

        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<Apps> olist = new ArrayList<>();
        // Header rows carry "my_divider" plus a localized title, an empty package name and no
        // icon; ListActivityAdapter strips the prefix when it shows them.
        olist.add(new Apps("my_divider"+c.getResources().getString(R.string.instal_apps),"",null));
        final Iterator<ApplicationInfo> userApps = packages.iterator();
        while (userApps.hasNext()) {
            ApplicationInfo app = userApps.next();
            // User pass: apps without FLAG_SYSTEM, except one fixed package name.
            if (((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                    && (!app.packageName.equals("com.root.battery.saver.sleep.hibernation")))
                olist.add(new Apps(app.loadLabel(pm)+"",
                        app.packageName,app.loadIcon(pm)));
        }
        olist.add(new Apps("my_divider"+c.getResources().getString(R.string.system_apps),"",null));
        final Iterator<ApplicationInfo> systemApps = packages.iterator();
        while (systemApps.hasNext()) {
            ApplicationInfo app = systemApps.next();
            // The second pass keeps only FLAG_SYSTEM apps, so each package appears in at most one
            // section.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                olist.add(new Apps(app.loadLabel(pm)+"",
                        app.packageName,app.loadIcon(pm)));
        }
        return olist;
    }
}
