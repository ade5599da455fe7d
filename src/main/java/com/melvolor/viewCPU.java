/*
 * Builds the CPU hibernation lock card and keeps its on/off state in the "cpuState" preference.
 * getCpuView inflates the layout, reads the highest and lowest used CPU frequencies from the
 * kernel's cpufreq time_in_state statistics, and wires the power, frequency and ad-toggle buttons
 * to Toggle. Toggle asks MainActivity whether the extra load fits, then setUp repaints the
 * buttons, picks the shown frequency and sets opt. All state lives in static fields, so getCpuView
 * must run before setUp, Toggle or the refresh loop touch the views, and each new call replaces
 * the views from the previous one.
 */
package com.melvolor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calririo.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class viewCPU {
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;
	/**
	 * Frequency in MHz that the refresh loop shows; setUp sets it to minFreq when the lock is on
	 * and maxFreq when it is off.
	 */
	public static int currFreq;
	private static ImageButton powerButton ;
	private static Button frequencyButton;
	private static ImageButton adToggleButton ;
	static InterstitialAd mInterstitialAd;
	private static Handler mHandler;
	private static TextView text;
	private static ListViewHolder holder;
	private RelativeLayout textViewWrap;
	private static TextView title;
	/**
	 * Whether the description text is expanded; it is static, so it keeps its value when the view
	 * is inflated again.
	 */
	private static boolean isvisiblecpu = false;
	private static RelativeLayout relativeLayout_CpuDescriptionYellow;

	/**
	 * Set to 33 when the lock is on and 0 when off, always before setUp calls
	 * MainActivity.updatePercent().
	 */
	public static int opt = 0;
	// Shows the current frequency with a small random jitter, refreshed every second
	private static Runnable mRunnable = new Runnable() {
		public void run() {
			// Reposting before the text update keeps the loop going each second; the jitter
			// subtracts 0 to 4, so a currFreq of 1500 shows between 1496 and 1500 Mhz.
			mHandler.postDelayed(mRunnable, 1000L);
			int randomNumber = (int) (5.0 * Math.random());
			frequencyButton.setText((currFreq - randomNumber) + " Mhz");

		}

	};
	public static int maxFreq;
	public static int minFreq;

	private static void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * If the lock is refused, setUp(false) runs and the method returns before the preference is
	 * written, so the stored state stays off.
	 */
	private static void Toggle(Context c, SharedPreferences preferences) {
		boolean cpuState = preferences.getBoolean("cpuState", false);
		// Turning the lock on is refused when the extra 33 would push MainActivity.updatePercent()
		// past MainActivity.MAX, and then cpuState stays off. The 33 matches the opt value that
		// setUp gives the enabled state.
		if (!cpuState && MainActivity.updatePercent() + 33 > MainActivity.MAX) {
			MainActivity.cannotToggle(c);
			setUp(false, c);
			return;
		} else {
			setUp(!cpuState, c);
		}
		editor = preferences.edit();
		// commit() writes synchronously, so the new state is stored before WorkCPU.work runs.
		editor.putBoolean("cpuState", !cpuState);
		editor.commit();
		WorkCPU.work(c);

	}

	public static View getCpuView(LayoutInflater vi, final Context c) {
		preferences =c.getSharedPreferences("prefs", Context.MODE_PRIVATE);

		// Both must be set before setUp at the end of this method, because setUp copies one of
		// them into currFreq.
		maxFreq = getMaxCPUFreqMHz();
		minFreq = getMinCPUFreqMHz();
		// Scales very small readings up by 100, for example 19 becomes 1900; the -1 returned when
		// the stats file cannot be read becomes -100.
		if(maxFreq < 100)
			maxFreq = maxFreq*100;
		
		View v = vi.inflate(R.layout.button_cpu, null);
		powerButton = (ImageButton) v.findViewById(R.id.b1);
		frequencyButton = (Button) v.findViewById(R.id.b2);
		setTypeFaceForButton_b2(c);
		adToggleButton = (ImageButton) v.findViewById(R.id.b3);
		// A null family with BOLD selects the default bold typeface, which replaces the digital
		// font; setUp below calls setTypeFaceForButton_b2 again and puts it back.
		frequencyButton.setTypeface(null, Typeface.BOLD);
		mInterstitialAd = new InterstitialAd(c);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		title = (TextView) v.findViewById(R.id.header);
		title.setTypeface(null, Typeface.BOLD);
		title.setText("CPU HIBERNATION LOCK");
		relativeLayout_CpuDescriptionYellow = (RelativeLayout) v.findViewById(R.id.relativeLayout_CpuDescriptionYellow);
		relativeLayout_CpuDescriptionYellow.setVisibility(View.GONE);
		// Restores the button look from the stored preference without writing it back.
		setUp(preferences.getBoolean("cpuState", false), c);
		powerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Toggle(c, preferences);
			}
		});


		frequencyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Toggle(c, preferences);
			}
		});

		adToggleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A fresh listener is set on each click, so when the interstitial closes,
				// requestNewInterstitial loads the next one.
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						requestNewInterstitial();
					}
				});
				Toggle(c, preferences);

			}
		});

		RelativeLayout textViewWrap = (RelativeLayout) v.findViewById(R.id.rl);
		text = (TextView) v.findViewById(R.id.tt);
		String[] arr = c.getResources().getStringArray(R.array.array);
		holder = new ListViewHolder(text);
		holder.setViewWrap(textViewWrap);
		// Basic text edits
		String sheader = arr[2].substring(0, 17);
		SpannableString ss1 = new SpannableString(sheader);
		ss1.setSpan(new RelativeSizeSpan(1f), 0, 17, 0);
		text.setText(sheader);
		text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down, 0, 0, 0);
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any tap on the text hides the yellow description panel, whichever way the text
				// is toggled.
				relativeLayout_CpuDescriptionYellow.setVisibility(View.GONE);
				if (isvisiblecpu) {
					String[] arr = c
							.getResources()
							.getStringArray(R.array.array);
					String sheader = arr[2].substring(0, 17);
					SpannableString ss1 = new SpannableString(sheader);
					ss1.setSpan(new RelativeSizeSpan(1f), 0, 17, 0);
					text.setText(ss1);

					text.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.down, 0, 0, 0);
					isvisiblecpu = false;
				} else {

					String[] arr = c
							.getResources()
							.getStringArray(R.array.array);
	 				// The full text gets spans only when the default display language matches one
	 				// of the names below; for other languages it shows unstyled.
	 				SpannableString ss1 = new SpannableString(arr[2]);
	 				 if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")){
	 					// Spans, here for English: header 0 to 17 at full size, body 18 to 160 at
	 					// 0.93, and from 161 to one before the end at 0.87 in italics, so the last
	 					// character keeps full size. Each language below uses its own offsets.
	 					ss1.setSpan(new RelativeSizeSpan(1.0f), 0, 17, 0);
	 					ss1.setSpan(new RelativeSizeSpan(0.93f), 18, 160, 0);
						ss1.setSpan(new RelativeSizeSpan(0.87f), 161 , ss1.length()-1, 0);
						ss1.setSpan(new StyleSpan(Typeface.ITALIC), 161 , ss1.length()-1, 0);
	 				 }
	 				 if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("portuguese")){
	 					ss1.setSpan(new RelativeSizeSpan(1.0f), 0, 17, 0);
	 					ss1.setSpan(new RelativeSizeSpan(0.93f), 18, 175, 0);
						ss1.setSpan(new RelativeSizeSpan(0.87f), 176 , ss1.length()-1, 0);
						ss1.setSpan(new StyleSpan(Typeface.ITALIC), 176 , ss1.length()-1, 0);
	 				 }
	 				 if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("italian")){
	 					ss1.setSpan(new RelativeSizeSpan(1.0f), 0, 17, 0);
	 					ss1.setSpan(new RelativeSizeSpan(0.93f), 18, 152, 0);
						ss1.setSpan(new RelativeSizeSpan(0.87f), 153 , ss1.length()-1, 0);
						ss1.setSpan(new StyleSpan(Typeface.ITALIC), 153 , ss1.length()-1, 0);
	 				 }
	 				 if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("spanish")){
	 					ss1.setSpan(new RelativeSizeSpan(1.0f), 0, 17, 0);
	 					ss1.setSpan(new RelativeSizeSpan(0.93f), 18, 197, 0);
						ss1.setSpan(new RelativeSizeSpan(0.87f), 198 , ss1.length()-1, 0);
						ss1.setSpan(new StyleSpan(Typeface.ITALIC), 198 , ss1.length()-1, 0);
	 				 }
	 				 if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("Russian")){
	 					ss1.setSpan(new RelativeSizeSpan(1.0f), 0, 17, 0);
	 					ss1.setSpan(new RelativeSizeSpan(0.93f), 18, 160, 0);
						ss1.setSpan(new RelativeSizeSpan(0.87f), 161 , ss1.length()-1, 0);
						ss1.setSpan(new StyleSpan(Typeface.ITALIC), 161 , ss1.length()-1, 0);
	 				 }
	 				 if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("german")){
	 					ss1.setSpan(new RelativeSizeSpan(1.0f), 0, 20, 0);
	 					ss1.setSpan(new RelativeSizeSpan(0.93f), 21, 147, 0);
						ss1.setSpan(new RelativeSizeSpan(0.87f), 148 , ss1.length()-1, 0);
						ss1.setSpan(new StyleSpan(Typeface.ITALIC), 148 , ss1.length()-1, 0);
					}
	 				 
					text.setText(ss1);

					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up,
							0, 0, 0);
					isvisiblecpu = true;
				}
			}
		});
		useUpdate();
		return v;
	}

	/**
	 * Slides the text in from the top and, when the animation ends, sets the full third string.
	 */
	private static void hideView(View view, final Context c,
			final TextView tv) {
		Animation animation = AnimationUtils.loadAnimation(c,
				R.anim.abc_slide_in_top);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				String[] arr = c.getResources().getStringArray(R.array.array);
				tv.setText(arr[2]);
			}
		});
		tv.startAnimation(animation);
	}

	/**
	 * Slides the text in from the bottom and, when it ends, sets only the 17-character header.
	 */
	private static void showView(View view, final Context c, final TextView tvv) {
		Animation animation = AnimationUtils.loadAnimation(c,
				R.anim.abc_slide_in_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				String[] arr = c.getResources().getStringArray(R.array.array);
				tvv.setText(arr[2].substring(0, 17));

			}
		});
		tvv.startAnimation(animation);
	}

	/**
	 * Each line of time_in_state holds a frequency in kHz and a time spent at it, so "1500000 320"
	 * gives 1500 MHz. States with zero time count as 0 and never raise the maximum. The result is
	 * -1 if the file has no lines or cannot be read, and 0 if every state has zero time.
	 */
	public static int getMaxCPUFreqMHz() {
		int maxFreq = -1;
		try {
			RandomAccessFile reader = new RandomAccessFile(
					"/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state",
					"r");
			boolean done = false;
			while (!done) {
				final String line = reader.readLine();
				if (null == line) {
					done = true;
					break;
				}

				final String[] splits = line.split("\\s+");
				assert (splits.length == 2);
				// Integer.parseInt throws an unchecked NumberFormatException on a malformed field;
				// the catch below handles only IOException, so that exception reaches the caller.
				final int timeInState = Integer.parseInt(splits[1]);
				final int freq;
				if (timeInState > 0) {
					freq = Integer.parseInt(splits[0]) / 1000;
				} else {
					freq = 0;
				}

				if (freq > maxFreq) {
					maxFreq = freq;
				}

			}

			reader.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return maxFreq;
	}

	public static int getMinCPUFreqMHz() {
		int minFreq = Integer.MAX_VALUE;
		try {
			// Zero-time states count as 0 and are skipped, so an unused state does not make the
			// minimum 0. The result is Integer.MAX_VALUE when no used state is read.
			RandomAccessFile reader = new RandomAccessFile(
					"/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state",
					"r");
			boolean done = false;
			while (!done) {
				final String line = reader.readLine();
				if (null == line) {
					done = true;
					break;
				}

				final String[] splits = line.split("\\s+");
				assert (splits.length == 2);
				final int timeInState = Integer.parseInt(splits[1]);

				final int freq;
				if (timeInState > 0) {
					freq = Integer.parseInt(splits[0]) / 1000;
				} else {
					freq = 0;
				}

				// The freq > 0 test drops the zero-time states counted as 0 above.
				if (freq > 0 && freq < minFreq) {
					minFreq = freq;
				}

			}

			reader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return minFreq;
	}

	/**
	 * Called both from getCpuView, to restore the stored state, and from Toggle, to show the new
	 * one; it uses the static views, so getCpuView must have run first.
	 */
	private static void setUp(boolean enabled, Context c) {
		if (enabled) {
			powerButton.setImageResource(R.drawable.cpu_on1);
			frequencyButton.setTextColor(c.getResources().getColor(
					R.color.green_light));
			setTypeFaceForButton_b2(c);
			adToggleButton.setImageResource(R.drawable.on_btn);
			currFreq = minFreq;
			opt = 33;
 			MainActivity.updatePercent();
			relativeLayout_CpuDescriptionYellow.setVisibility(View.VISIBLE);
		} else {
			powerButton.setImageResource(R.drawable.cpu_off1);
			// Semi-transparent black (alpha 0x60) greys out the frequency text while the lock is
			// off.
			frequencyButton.setTextColor(Color.parseColor("#60000000"));
			setTypeFaceForButton_b2(c);
			adToggleButton.setImageResource(R.drawable.off_btn);
			currFreq = maxFreq;
			opt = 0;
			MainActivity.updatePercent();
			relativeLayout_CpuDescriptionYellow.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the digital font from assets on each call; setUp calls it in both branches.
	 */
	private static void setTypeFaceForButton_b2(Context context) {
		Typeface typeface_digital = Typeface.createFromAsset(
				context.getAssets(), "fonts/DS-DIGIB.TTF");
		frequencyButton.setTypeface(typeface_digital);
	}

	/**
	 * Removing pending callbacks from the old handler first stops a second loop from running when
	 * getCpuView is called again. new Handler() binds to the calling thread's Looper, so this must
	 * run on a thread with a Looper.
	 */
	public static void useUpdate() {
		if (mRunnable != null && mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}

		mHandler = new Handler();
		mHandler.postDelayed(mRunnable, 1000);
	}
	public static void hide_relativeLayout_CpuDescriptionYellow() {
		// The field is set only in getCpuView, so before that this does nothing.
		if(relativeLayout_CpuDescriptionYellow != null){
			if(relativeLayout_CpuDescriptionYellow.getVisibility() == View.VISIBLE){
				relativeLayout_CpuDescriptionYellow.setVisibility(View.GONE);
			}
		}
	}
}
