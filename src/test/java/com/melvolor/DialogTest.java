/*
 * Checks the rating prompt that MainActivity shows from the stored "dialogCount", and the two
 * buttons of the support dialog, under Robolectric. Each launch builds MainActivity through setup
 * and then drains the main looper, so posted work such as showing a dialog has run before anything
 * is asserted. The latest dialog is then found through ShadowDialog and its buttons are clicked by
 * id. After either answer to the rating prompt, the tests expect "dialogCount" to be left at 333.
 */
package com.melvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.calririo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same "prefs" file that the app reads and writes. Robolectric gives each test a
     * fresh application, so every test starts with no stored count.
     */
    private final SharedPreferences sp = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this idle, a dialog posted during setup would not exist yet, and getLatestDialog
        // would still report the previous state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void click(int buttonId) {
        // This acts on the most recent dialog, so a caller must first make sure one was shown.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    @Test
    public void ratingPromptComesOnTheFourthLaunchAndYesOpensTheStore() {
        // Starting from an empty count, the first three launches show no prompt.
        for (int i = 0; i < 3; i++) {
            launch();
            assertNull(ShadowDialog.getLatestDialog());
        }
        MainActivity activity = launch();
        assertNotNull(ShadowDialog.getLatestDialog());

        click(me.drakeet.materialdialog.R.id.btn_p);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Answering yes leaves the count at 333.
        assertEquals(333, sp.getInt("dialogCount", 0));
    }

    @Test
    public void noStopsTheRatingPrompt() {
        // Storing 3 beforehand makes this single launch the fourth one, so the prompt appears at
        // once.
        sp.edit().putInt("dialogCount", 3).commit();
        MainActivity activity = launch();

        click(me.drakeet.materialdialog.R.id.btn_n);
        // Answering no starts nothing, but it still moves the count to 333.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(333, sp.getInt("dialogCount", 0));
    }

    @Test
    public void supportDialogLinksToTheStoreAndToSupportMail() {
        // A plain Activity is enough here, because showSupportDialog needs only an activity to
        // attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Dialog.showSupportDialog(activity);
        click(R.id.thanks);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        Dialog.showSupportDialog(activity);
        click(R.id.problem);
        // The problem button starts an intent that carries the mail intent in EXTRA_INTENT, the
        // way a chooser does, so the mail intent is read from that extra.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
    }
}
