/*
 * Main screen: an on/off toggle whose state is the app_running flag in the "prefs"
 * SharedPreferences, a running or stopped ScreenService kept in line with that flag, and an
 * expandable list built from a string array. Views are held in static fields so the static helpers
 * (toggleFunction, changeUI, cannotToggle, updatePercent) can be called from other classes, and
 * those helpers rely on onCreate having assigned the fields. List rows are built one at a time.
 * addTexts renders a row into a hidden measuring TextView, posts a task that reads the measured
 * height, adds the row and then moves on to the next one. A footer opens the about screen.
 */
package com.melvolor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calririo.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.library.Aelv;
import com.library.AelvCustomAction;

import java.util.ArrayList;

public class MainActivity extends Activity {

  static final String SKU_fulll = "fulll";
  public static int MAX = 50;
  private static Button unlockButton;
  private static TextView measureText;
  private static View overlay;
  private static View pomview;
  /**
   * Set in onCreate only after Dialog.show returns without throwing.
   */
  public static Activity mActivity;
  private static TextView text;
  private static TextView magic;
  private static ImageButton toggle;
  /**
   * Static so posted tasks and other classes can refresh the list after listItems changes.
   */
  public static ListAdapter adapter;
  /**
   * Built once in onCreate from a string resource with " 50%" appended, and shown by changeUI when
   * the toggle is off.
   */
  public static String offText;
  static RelativeLayout layWarn;
  private static Button btnCancel;
  LinearLayout lila;
  /**
   * Shared between addTexts and the task it posts. This is safe only because the next row is
   * started at the end of that task, after the previous span has been used.
   */
  private SpannableString span;
  private ArrayList<ListItem> listItems;
  private SharedPreferences sp;

  private AdView mAdView;
  InterstitialAd mInterstitialAd;

  /**
   * Starts the row chain at index 0. An empty array would make addTexts fail on content[0].
   */
  private void addListItems(Context context) {

    String[] content = context.getResources().getStringArray(R.array.array);
    addTexts(context, content, 0);
  }

  /**
   * Builds row i and, from inside the posted task, calls itself for i + 1, so rows are added
   * strictly in array order. Example for "Title\nBody\nMore": the first newline is at 5, so chars
   * 0–5 get 1.10× size and superscript. The next search starts at 6 and finds 10, so chars 10–end
   * get 0.90×.
   */
  private void addTexts(final Context context, final String[] content, final int i) {
    int lastChar = 0;

    // A newline at index 0, or no newline at all, leaves lastChar at 0, which makes the two spans
    // below empty.
    if (content[i].indexOf("\n") > 0) {
      lastChar = content[i].indexOf("\n", lastChar);
    }

    span = new SpannableString(content[i]);
    span.setSpan(new RelativeSizeSpan(1.10f), 0, lastChar, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    span.setSpan(new SuperscriptSpan(), 0, lastChar, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    // The second search starts one past the first newline, so it finds the line break that starts
    // the smaller trailing text.
    lastChar = content[i].indexOf("\n", lastChar + 1);
    if (lastChar > 0) {
      span.setSpan(new RelativeSizeSpan(0.90f), lastChar, content[i].length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    // Measure the rendered text before sizing the list item
    measureText.setText(span);
    // Posting with a zero delay lets the TextView lay out the new text before getHeight is read.
    // Reading the height directly after setText would return the previous row's height.
    measureText.postDelayed(new Runnable() {
              @Override
              public void run() {
                final ListItem item = new ListItem(span);
                // Rows are sized by their leading keyword. A bare "divider" gets a fixed 15dp, a
                // divider with text gets its measured height plus 15dp, and the
                // cpu/settings/hibernate rows get fixed 64, 94 and 191dp. Any other row gets 40dp
                // and then 20dp plus the measured height.
                if (span.toString().startsWith("divider")) {
                  if (span.toString().equals("divider")) {
                    item.setUp(convertDiptoPix(15, context), convertDiptoPix(15, context), false);

                  } else {
                    item.setUp(measureText.getHeight() + convertDiptoPix(15, context),
                        measureText.getHeight() + convertDiptoPix(15, context), false);

                  }

                } else if (span.toString().startsWith("cpu")) {
                  item.setUp(convertDiptoPix(64, context), convertDiptoPix(64, context), false);

                } else if (span.toString().startsWith("settings")) {
                  item.setUp(convertDiptoPix(94, context), convertDiptoPix(94, context), false);

                } else if (span.toString().startsWith("hibernate")) {
                  item.setUp(convertDiptoPix(191, context), convertDiptoPix(191, context), false);

                } else
                  item.setUp(convertDiptoPix(40, context),
                      convertDiptoPix(20, context) + measureText.getHeight(), false);

                listItems.add(item);
                adapter.notifyDataSetChanged();
                // Stops after the last index, so the chain ends once every array entry has become
                // a row.
                if (i < content.length - 1)
                  addTexts(context, content, i + 1);
              }
            }
        , 0);

  }

  /**
   * Only the first call shows the layWarn panel, and it records first_overlay=false with a
   * synchronous commit. Every later call shows a short toast. layWarn must already be set by
   * onCreate.
   */
  public static void cannotToggle(Context context) {
    final SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    if (sp.getBoolean("first_overlay", true)) {
      layWarn.setVisibility(View.VISIBLE);
      SharedPreferences.Editor se = sp.edit();
      se.putBoolean("first_overlay", false);
      se.commit();
    } else
      Toast.makeText(context, R.string.cannot_toggle, Toast.LENGTH_SHORT).show();

  }

  /**
   * Does nothing while toggle is null, so calls made before onCreate, or from outside the
   * activity, leave the UI untouched.
   */
  private static void changeUI(Boolean check, Context context) {
    if (toggle != null) {
      if (check) {
        toggle.setImageResource(R.drawable.bon);
        magic.setText(R.string.magic);
        magic.setBackgroundResource(R.color.green_light);
        pomview.setBackgroundResource(R.color.green_light);
        // Fully transparent overlay when on. The off branch uses a partly transparent one with
        // alpha 0x30.
        overlay.setBackgroundColor(Color.parseColor("#00000000"));

        Toast.makeText(context, R.string.running, Toast.LENGTH_SHORT).show();

      } else {
        toggle.setImageResource(R.drawable.boff);
        magic.setText(offText);
        pomview.setBackgroundColor(Color.parseColor("#ffed1b24"));

        magic.setBackgroundColor(Color.parseColor("#ffed1b24"));
        overlay.setBackgroundColor(Color.parseColor("#30000000"));

        Toast.makeText(context, R.string.disabled, Toast.LENGTH_SHORT).show();

      }
    }
  }

  /**
   * Rounds dip × density to the nearest pixel. Example: 15dp at density 1.5 gives 0.5 + 22.5 =
   * 23.0, which becomes 23px. At density 2.0 it gives 30.5, which truncates to 30px.
   */
  public static int convertDiptoPix(int dip, Context context) {
    Resources r = context.getResources();
    return (int) (0.5f + (dip * r.getDisplayMetrics().density));

  }

  /**
   * Flips app_running and commits before reading the flag back, so the service start or stop and
   * the UI update all use the new value.
   */
  public static void toggleFunction(SharedPreferences sp, Context context) {

    SharedPreferences.Editor se = sp.edit();

    se.putBoolean("app_running",
        (!sp.getBoolean("app_running",
            false))

    );
    se.commit();

    if (sp.getBoolean("app_running", false)) {
      // Start and stop use the same action and "first" extra. Only the start path delivers them to
      // the service.
      context.startService(new Intent(context,
          ScreenService.class).setAction("com.root.battery.saver.ScreenService")
          .putExtra("first", true)
      );

    } else {

      context.stopService(

          new Intent(context, ScreenService.class).setAction("com.root.battery.saver.ScreenService")
              .putExtra("first", true));

    }
    changeUI(sp.getBoolean("app_running", false), context);
  }

  /**
   * Sums three opt counters from other classes and adds 1. For example 10 + 5 + 3 + 1 gives 19,
   * shown as "19%" when the text view exists.
   */
  public static int updatePercent() {

    final int i = viewCPU.opt + viewHibernation.opt + viewSettings.opt + 1;
    if (text != null)
      text.setText(i + "%");
    return i;
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
      // Any exception from the dialog, or from launching su, is swallowed, so startup goes on
      // without root access.
      try {
        Dialog.show(this, sp);

      mActivity = this;
          Runtime.getRuntime().exec("su").getOutputStream().close();
    }
    catch (Exception e)

    {
        }
    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

    offText = getResources().getString(R.string.off_text) + " 50%";
    unlockButton = ((Button) findViewById(R.id.unlock));

    measureText = (TextView) findViewById(R.id.measureText);
    magic = (TextView) findViewById(R.id.magic);
    text = (TextView) findViewById(R.id.text);
    toggle = (ImageButton) findViewById(R.id.bigToggle);
    overlay = findViewById(R.id.overlay);
    pomview = findViewById(R.id.pomview);
    // Must run after the views above are looked up, because changeUI dereferences them.
    changeUI(sp.getBoolean("app_running", false), this);

    layWarn = (RelativeLayout) findViewById(R.id.layWarn);

    btnCancel = (Button) findViewById(R.id.btnCancel);
    btnCancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        layWarn.setVisibility(View.GONE);
      }
    });

    // Brings the service into line with the stored flag on every launch, without changing the
    // flag.
    if (sp.getBoolean("app_running", false)) {
      startService(new Intent(this, ScreenService.class)
          .setAction("com.root.battery.saver.ScreenService")
          .putExtra("first", true)
      );

    } else {

      stopService(new Intent(this,
          ScreenService.class
      ).setAction("com.root.battery.saver.ScreenService")
          .putExtra("first", true)
      );

    }
    // Button
    toggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleFunction(sp, MainActivity.this);
        // Loads a fresh interstitial after each tap.
        requestNewInterstitial();
      }

    });
    if (mInterstitialAd.isLoaded())
      mInterstitialAd.show();
    ListView list = (ListView) findViewById(R.id.list);
    listItems = new ArrayList<ListItem>();

    // The adapter wraps listItems directly, so rows added later by addTexts show up after
    // notifyDataSetChanged.
    adapter = new ListAdapter(MainActivity.this, R.layout.fragment_list_item, listItems);

    list.setAdapter(adapter);
    // When an expand or collapse animation ends, the row's arrow becomes up if the row is open and
    // down otherwise.
    new Aelv(false, 100, listItems, list, adapter, new AelvCustomAction() {

          @Override
          public void onEndAnimation(int i) {
            ListItem li = listItems.get(i);

            if (listItems.get(i).isOpen()) {
              li.setDrawable(R.drawable.up);
            } else
              li.setDrawable(R.drawable.down);
          }
        });
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        // The "hibernate" row opens the list of apps to hibernate.
        if (listItems.get(position).getText().toString().startsWith("hibernate"))
          startActivity(new Intent(MainActivity.this, ListActivity.class));
      }
    });

    addListItems(this);

    View v = View.inflate(this, R.layout.foter, null);

    // The footer is added as non-selectable, so it does not react to item clicks. Its own click
    // listener opens the about screen.
    list.addFooterView(v, null, false);
    final TextView tv = (TextView) v.findViewById(R.id.about_hm);
    try {

      // The version name comes from the package info. If the lookup fails, the catch below shows a
      // fixed label and no click listener is attached.
      String versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

      tv.setText("360 Hibernation Master  " + versionName);

      v.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

          startActivity(new Intent(MainActivity.this, MainFragmentAbout.class));
        }
      });
    } catch (PackageManager.NameNotFoundException n) {
      n.printStackTrace();
      tv.setText("Hibernate My Android ");
    }

  }


  @Override
  public void onDestroy() {

    super.onDestroy();
  }

  /**
   * Each call builds a new test request and replaces whatever interstitial was loading.
   */
  private void requestNewInterstitial() {
    AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
        .build();

    mInterstitialAd.loadAd(adRequest);
  }

}
