/*
 * Installs one user app and one system app in the shadowed package manager, then runs ListActivity
 * with AsyncTask work executed inline. It checks the order of the rows and the row switch that
 * flips the stored "selector" flag. Each row is reduced to its package name, or to its text for a
 * header row with an empty package name, so one list can be searched with indexOf.
 */
package com.melvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calririo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    @Test
    public void listsUserAndSystemAppsAndFlipsTheirSwitch() {
        MainActivityTest.installApp("com.example.notes", 0);
        MainActivityTest.installApp("com.example.phone", ApplicationInfo.FLAG_SYSTEM);
        // With this executor, background work runs synchronously on the calling thread, so loading
        // ends inside setup. The idle that follows delivers what was posted back to the main
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> packages = new ArrayList<>();
        for (int i = 0; i < activity.listAdapter.getCount(); i++) {
            Apps app = activity.listAdapter.getItem(i);
            // A header row has an empty package name and text of the form "my_divider" plus its
            // label.
            packages.add(app.packageName.isEmpty() ? app.text : app.packageName);
        }
        int userHeader = packages.indexOf("my_divider" + activity.getString(R.string.instal_apps));
        int systemHeader = packages.indexOf("my_divider" + activity.getString(R.string.system_apps));
        int notes = packages.indexOf("com.example.notes");
        int phone = packages.indexOf("com.example.phone");
        // The expected order is user header, user apps, system header, system apps. A missing
        // entry gives -1 and fails one of the comparisons; for example, notes at -1 is not greater
        // than userHeader at 0.
        assertTrue(userHeader == 0 && notes > userHeader && systemHeader > notes && phone > systemHeader);

        ListView list = (ListView) activity.findViewById(R.id.list);
        SharedPreferences sp = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Each call to getView with a null convertView builds a new row bound to the item.
        // Launching ListActivity directly skips first-launch selection, so the flag starts unset,
        // reads false, and this click turns it true.
        activity.listAdapter.getView(notes, null, list).findViewById(R.id.button).performClick();
        assertTrue(sp.getBoolean("com.example.notes" + "selector", false));
        // A second click on a freshly built row flips the flag back to false.
        activity.listAdapter.getView(notes, null, list).findViewById(R.id.button).performClick();
        assertFalse(sp.getBoolean("com.example.notes" + "selector", true));
        // The progress marker is hidden once loading has finished.
        assertEquals(View.GONE, activity.findViewById(R.id.marker_progress).getVisibility());
    }
}
