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

/**
 * Rating prompt and support dialog. Both are kept in static fields so their click handlers can
 * dismiss them.
 */
public class Dialog {
    private static MaterialDialog rateDialog = null ;
    private static MaterialDialog supportDialog = null ;

    /**
     * "dialogCount" drives the prompt. Values 0 to 2 only count up, and 0 also runs
     * WorkHibernation.setFirstTime. 333 means the user answered, so nothing is shown. Any other
     * value shows the rating dialog on every call.
     */
    public static void show(final Context c, final SharedPreferences sp) {

        int i = sp.getInt("dialogCount", 0);

        if (i < 3) {
            if (i == 0) {

                WorkHibernation.setFirstTime(c);

            }
            SharedPreferences.Editor localEditor = sp.edit();
            localEditor.putInt("dialogCount", i + 1);
            // commit writes synchronously, so the new count is stored before the activity
            // continues.
            localEditor.commit();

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

                                String str = c.getPackageName();

                                try {
                                    // The market: URI needs a store app; if none handles it, the
                                    // web URL opens instead. Either way 333 is stored and the
                                    // dialog dismissed.
                                    c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + str)));
                                }
                                catch (ActivityNotFoundException e) {
                                    c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + str)));
                                }
                                SharedPreferences.Editor localEditor = sp.edit();
                                localEditor.putInt("dialogCount", 333);
                                localEditor.commit();
                                rateDialog.dismiss();

                            }

                        })

                        .setNegativeButton(R.string.no, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Declining also stores 333, so the prompt does not come back.
                                SharedPreferences.Editor localEditor = sp.edit();
                                localEditor.putInt("dialogCount", 333);
                                localEditor.commit();
                                rateDialog.dismiss();
                            }
                        });

                rateDialog.show();

            }
    }



    /**
     * Inflates about_dia. "thanks" opens the store page, and "problem" opens an email chooser
     * addressed to support.
     */
    public static void showSupportDialog(final Context c)

    {

        View localView = View.inflate(c, R.layout.about_dia, null);
        supportDialog = new MaterialDialog(c)
                .setContentView(localView)
                .setCanceledOnTouchOutside(true);
        supportDialog.show();

        TextView localTextView1 = (TextView)localView.findViewById(R.id.thanks);
        TextView localTextView2 = (TextView)localView.findViewById(R.id.problem);

        localTextView1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                String str = c.getPackageName();

                try
                {
                    c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + str)));
                }
                catch (ActivityNotFoundException e)
                {
                    c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + str)));
                }
                supportDialog.dismiss();
            }
        });
        localTextView2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent localIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                localIntent.putExtra(Intent.EXTRA_SUBJECT, "Hibernate My Android PROBLEM");
                c.startActivity(Intent.createChooser(localIntent, "Send email..."));
                supportDialog.dismiss();
            }
        });
    }
}
