/*
 * Static helpers for two MaterialDialogs. show keeps a launch counter in "dialogCount": below 3 it
 * only counts up, and the first call also runs WorkHibernation.setFirstTime. From 3 on it shows a
 * rating prompt on each call, until either button stores 333, the value that stops it.
 * showSupportDialog shows an about layout whose two texts open the store page or an email chooser.
 * Dialogs sit in static fields so their click listeners can dismiss them.
 */
package com.melvolor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calririo.R;
import me.drakeet.materialdialog.MaterialDialog;

public class Dialog {
    private static MaterialDialog rateDialog = null ;
    private static MaterialDialog supportDialog = null ;

    public static void show(final Context c, final SharedPreferences sp) {

        // Example: calls read 0, 1 and 2 and store 1, 2 and 3. The fourth call reads 3 and shows
        // the prompt, and because 3 is never incremented, the prompt returns on each later call
        // until a button is pressed.
        int i = sp.getInt("dialogCount", 0);

        if (i < 3) {
            if (i == 0) {

                WorkHibernation.setFirstTime(c);

            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("dialogCount", i + 1);
            editor.commit();

        }// no dialog for the first 3 app openings
        else
            if (i == 333) {
                return ;
            }
            else{

                rateDialog = new MaterialDialog(c)
                        .setTitle(R.string.title)
                        .setMessage(R.string.text)

                        .setPositiveButton(R.string.yes, new View.OnClickListener() {
                            public void onClick(View v) {

                                String packageName = c.getPackageName();

                                try {
                                    // The market: URI needs a store app; if none handles it, the
                                    // web URL opens instead. Either way 333 is stored and the
                                    // dialog dismissed.
                                    c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                }
                                catch (ActivityNotFoundException e) {
                                    c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                                }
                                SharedPreferences.Editor editor = sp.edit();
                                // Stored after the store page opens, so rating ends the prompts.
                                editor.putInt("dialogCount", 333);
                                editor.commit();
                                rateDialog.dismiss();

                            }

                        })

                        .setNegativeButton(R.string.no, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Declining stores the same 333, so "no" also ends the prompts.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt("dialogCount", 333);
                                editor.commit();
                                rateDialog.dismiss();
                            }
                        });

                rateDialog.show();

            }
    }



    public static void showSupportDialog(final Context c)

    {

        // The content view is inflated first, so its two TextViews can be found after show.
        View contentView = View.inflate(c, R.layout.about_dia, null);
        supportDialog = new MaterialDialog(c)
                .setContentView(contentView)
                .setCanceledOnTouchOutside(true);
        supportDialog.show();

        TextView thanks = (TextView)contentView.findViewById(R.id.thanks);
        TextView problem = (TextView)contentView.findViewById(R.id.problem);

        thanks.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                String packageName = c.getPackageName();

                try
                {
                    // Same store-then-web fallback as the rating dialog.
                    c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                }
                catch (ActivityNotFoundException e)
                {
                    c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                supportDialog.dismiss();
            }
        });
        problem.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject is
                // fixed.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hibernate My Android PROBLEM");
                c.startActivity(Intent.createChooser(emailIntent, "Send email..."));
                supportDialog.dismiss();
            }
        });
    }
}
