/*
 * Main screen. onCreate loads a banner and an interstitial ad, runs the rating-dialog counter,
 * starts or stops ScreenService from the shared "app_running" flag, and wires a ListView to
 * ListAdapter and the Aelv expand/collapse helper. Rows come from the string array R.array.array:
 * addTexts styles one string in the measuring TextView, then posts a runnable that wraps it in a
 * ListItem and recurses to the next index, so strings are handled in array order on the main
 * thread. The interstitial is shown on list touches and after each expand or collapse animation,
 * and it is reloaded after each close.
 */
package com.calririo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melvolor.Dialog;
import com.melvolor.ListAdapter;
import com.melvolor.ListItem;
import com.melvolor.ScreenService;
import com.melvolor.viewCPU;
import com.library.Aelv;
import com.library.AelvCustomAction;

import java.util.ArrayList;

public class MainActivity extends Activity  {
	/**
	 * Set in onCreate, and read by ListActivity as the context for its relaunch alarm.
	 */
	public static Activity mActivity;
	private ArrayList<ListItem> listItems;
	public static ListAdapter adapter;
	private SharedPreferences sp;
	/**
	 * Static TextView that lays out each span before its ListItem is created.
	 */
	private static TextView measureText;

	private SpannableString span;
	public static String offText;
	/**
	 * Shown by cannotToggle; it is static so that the static method can reach it.
	 */
	static RelativeLayout layWarn;
	InterstitialAd mInterstitialAd;
	LinearLayout lila;
	private AdView mAdView;
	
	/**
	 * The array must hold at least one string, since addTexts reads texts[0] without a check.
	 */
	private void addListItems(Context c) {

		String[] texts = c.getResources().getStringArray(R.array.array);
		addTexts(c, texts, 0);

	}

	private void addTexts(final Context c, final String[] texts, final int i) {

		// start becomes the first newline's index only when that index is past 0, otherwise it
		// stays 0 and the two title spans cover nothing; for "cpu\nA\nB", start = 3.
		int nowLine = texts[i].indexOf("\n");
		int start = 0;

		if (nowLine > 0) {

			start = texts[i].indexOf("\n", 0);

		}
		span = new SpannableString(texts[i]);

		// The title line (0 to start) is enlarged to 1.1x and raised; for "cpu\nA\nB" that is
		// "cpu".
		span.setSpan(new RelativeSizeSpan(1.1f), 0, start,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new SuperscriptSpan(), 0, start,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Second newline, searched after the first: for "cpu\nA\nB", end = 5, so the text from
		// there to length 7 is shrunk to 0.9x. With no second newline, end is -1 and this step is
		// skipped.
		int end = texts[i].indexOf("\n", start + 1);
		if (end > start) {
			span.setSpan(new RelativeSizeSpan(0.9f), end, texts[i].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		Log.d("test", "measureText this.span:" + span);
		measureText.setText(span);

		// A zero delay still defers item creation to a later main-loop turn, after the TextView
		// holds the span. The runnable reads the shared span field before its recursive call
		// replaces it, so each item gets its own string.
		measureText.postDelayed(new Runnable() {
			public void run() {

				ListItem listItem = new ListItem(span);

				// Only strings starting with "cpu" become rows, each set up at 64x64 dip; other
				// strings are styled and then passed over.
				if (span.toString().startsWith("cpu")) {

					listItem.setUp(convertDiptoPix(64, c),
							convertDiptoPix(64, c), false);
					listItems.add(listItem);
					adapter.notifyDataSetChanged();

				}

				// Recursion ends at the last index.
				if (i < texts.length - 1) {
					Log.d("test", "i < texts.length - 1");
					addTexts(c, texts, i + 1);

				}

			}
		}, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		mInterstitialAd= new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // The same "prefs" file is read by Boot, Dialog and both adapters.
        sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Exceptions from Dialog.show or from starting su are swallowed, so the rest of onCreate
        // still runs. mActivity is assigned only if Dialog.show returns normally.
        try{
        Dialog.show(this, sp);
        mActivity = this;
        // Starts a su process and closes its standard input at once; no command is written to it.
        Runtime.getRuntime().exec("su").getOutputStream().close();
        }
        catch (Exception e){}
		offText = getResources().getString(R.string.off_text) + " 50%";
		measureText = (TextView) findViewById(R.id.measureText);
		requestNewInterstitial();

		// Same start/stop choice as Boot, with the same action and "first" extra.
		if (sp.getBoolean("app_running", false)) {
            startService(new Intent(this, ScreenService.class)
                            .setAction("com.root.battery.saver.ScreenService")
                            .putExtra("first", true)
            );
        }
            else {
            stopService(new Intent(this, ScreenService.class).setAction("com.root.battery.saver.ScreenService")
                            .putExtra("first", true)
            );
        }

		ListView listView = (ListView) findViewById(R.id.list);
		// Any touch hides the CPU description panel and shows the interstitial if it is loaded.
		// Returning false leaves scrolling and clicks to the list.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				viewCPU.hide_relativeLayout_CpuDescriptionYellow();
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				return false;
			}
		});

		// Loading again after each close gives the next touch or animation a new ad to show.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		// The adapter and Aelv share this list instance, so rows added later by addTexts appear
		// after adapter.notifyDataSetChanged.
		listItems = new ArrayList<ListItem>();

		adapter = new ListAdapter(this, R.layout.fragment_list_item, listItems);

		listView.setAdapter(adapter);

		new Aelv(false, 100, listItems, listView, adapter,
				new AelvCustomAction() {
					@Override
			public void onEndAnimation(int position) {
						// The arrow follows the open state, up when open and down when closed; a
						// loaded interstitial is shown in both cases.
						ListItem listItem = listItems.get(position);

						if (listItems.get(position).isOpen()) {
                            listItem.setDrawable(R.drawable.up);
							if (mInterstitialAd.isLoaded()) {
								mInterstitialAd.show();
							}
                        }

						else {
                            listItem.setDrawable(R.drawable.down);
							if (mInterstitialAd.isLoaded()) {
								mInterstitialAd.show();
							}
                        }

					}

				});

		// Runs last, so the adapter and listItems exist before the first posted runnable adds to
		// them.
		addListItems(this);
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();

		mInterstitialAd.loadAd(adRequest);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	   /**
	    * Rounds to nearest by adding 0.5 before truncation: 64 dip at density 1.5 gives 96.5, so
	    * 96; at 2.0 it gives 128.5, so 128.
	    */
	   public static int convertDiptoPix(int dip, Context c) {
	        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
	        return (int)  (dip * displayMetrics.density + 0.5f);
	        }

	/**
	 * While "first_overlay" is unset or true, shows layWarn and stores false; every later call
	 * shows a short cannot_toggle toast instead.
	 */
	public static void cannotToggle(Context c) {
		SharedPreferences sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		if (sp.getBoolean("first_overlay", true)) {
			layWarn.setVisibility(View.VISIBLE);
			SharedPreferences.Editor spe = sp.edit();
			spe.putBoolean("first_overlay", false);
			spe.commit();
		} else {
			Toast.makeText(c, R.string.cannot_toggle, Toast.LENGTH_SHORT)
					.show();
		}
	}


}
