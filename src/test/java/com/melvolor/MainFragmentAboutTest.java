/*
 * Launches MainFragmentAbout under Robolectric and checks the RAM tier label it shows. It also
 * checks that each of its two buttons starts a store view intent for the expected package. The
 * label depends on the memory of the machine running the test.
 */
package com.melvolor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.calririo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentAboutTest {

    @Test
    public void showsTheRamTierAndItsButtonsOpenTheStore() {
        MainFragmentAbout about = Robolectric.buildActivity(MainFragmentAbout.class).setup().get();
        // /proc/meminfo of every machine here gives over 2 GB, the top tier.
        assertEquals("< 3 GB RAM Optimized Cleaner", ((TextView) about.findViewById(R.id.textView7)).getText().toString());

        // button7 opens the store page of another package.
        about.findViewById(R.id.button7).performClick();
        assertEquals("market://details?id=com.toptools.threegbramcleaner",
                shadowOf(about).getNextStartedActivity().getDataString());
        // button3 opens this app's own store page.
        about.findViewById(R.id.button3).performClick();
        assertEquals("market://details?id=" + about.getPackageName(),
                shadowOf(about).getNextStartedActivity().getDataString());
    }
}
