/*
 * About screen: buttons that open store pages or an email chooser, plus one button whose store
 * target is chosen from a RAM tier. The tier is worked out once in onCreate from the MemTotal
 * value in /proc/meminfo, stored in ramTier, and read later by the ram button's listener.
 * getUserCountry is a separate static helper that returns a country label from telephony data.
 */
package com.melvolor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calririo.R;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class MainFragmentAbout extends Activity {
	TextView tv;
	private View v;
	private Button problems;
	private Button thanks;
	private Button magnetic;
	private Button hibernation;
	private Button battery;
	private Button ram;
	private TextView ramName;
	private ImageView ramIcon;

	/**
	 * Tries the market: URI first. If no installed app handles it, it falls back to the web store
	 * URL for the same package.
	 */
	private void openStore(String packageName) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * Reads only the first line of /proc/meminfo and keeps its digits. For example "MemTotal:
	 * 1882116 kB" becomes "1882116", a kB value. Returns null if opening or reading the file
	 * throws an IOException.
	 */
	public static String getTotalRAM() {

		RandomAccessFile reader = null;
		String load = null;
		try {
			reader = new RandomAccessFile("/proc/meminfo", "r");
			load = reader.readLine();

			// Get the Number value from the string
			load = load.replaceAll(":      ", ": ");
			load = load.replaceAll("[^0-9]", "");
		} catch (IOException ex) {
			ex.printStackTrace();

		} finally {
			// Closes the reader on both the success and the failure path. An error while closing
			// is only logged.
			try {
				if (reader != null)
					reader.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return load;

	}
	/**
	 * 0 until onCreate assigns a tier. The tier values are 3, 2, 1 and 5, and the ram button
	 * matches none of its branches while the value is 0.
	 */
	int ramTier = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_about);

		problems = (Button) findViewById(R.id.button2);
		thanks = (Button) findViewById(R.id.button3);
		magnetic = (Button) findViewById(R.id.button4);
		hibernation = (Button) findViewById(R.id.button5);
		battery = (Button) findViewById(R.id.button6);
		ram = (Button) findViewById(R.id.button7);
		ramName = (TextView) findViewById(R.id.textView7);
		ramIcon = (ImageView) findViewById(R.id.imm);
		String totalRam = getTotalRAM();

		// Parses the kB value from getTotalRAM. The four ranges below are disjoint and together
		// cover every value, so exactly one branch sets the tier. Example: 1882116 falls between
		// 1100000 and 2100000, giving tier 2.
		long ram_int = Integer.parseInt(totalRam);

		if (ram_int > 2100000) {
			ramTier = 3;
			ramName.setText("< 3 GB RAM Optimized Cleaner");
			ramIcon.setImageResource(R.drawable.three);

		}
		if (ram_int <= 2100000 && ram_int >= 1100000) {
			ramTier = 2;
			ramName.setText("< 2 GB RAM Optimized Cleaner");
			ramIcon.setImageResource(R.drawable.two);
		}
		if (ram_int < 1100000 && ram_int >= 600000) {
			ramTier = 1;
			ramName.setText("< 1 GB RAM Optimized Cleaner");
			ramIcon.setImageResource(R.drawable.one);
		}
		if (ram_int < 600000) {
			ramTier = 5;
			ramName.setText("< 512 MB RAM Optimized Cleaner");
			ramIcon.setImageResource(R.drawable.five);
		}

		problems.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens a chooser for an email draft with a preset subject.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
				intent.putExtra(Intent.EXTRA_SUBJECT, "Root Master PROBLEM");
				startActivity(Intent.createChooser(intent, "Send email..."));

			}
		});
		thanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Opens this app's own store page.
				openStore(getPackageName());
			}
		});

		magnetic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				openStore("com.microapksoftwares.magneticfieldmagnetometer");

			}
		});

		hibernation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				openStore("com.toptools.batterysaver");

			}
		});

		battery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				openStore("com.microapksoftwares.batterysaverlite");

			}
		});

		ram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Opens the store page that matches the tier computed in onCreate.
				if(ramTier==3) {
					openStore("com.toptools.threegbramcleaner");
				}

				if(ramTier==2)
				{
					openStore("com.toptools.twogbramcleaner");
				}

				if(ramTier==1)
				{
					openStore("com.toptools.onegbramcleaner");
				}

				if(ramTier==5)
				{
					openStore("com.toptools.fivehundredmbramcleaner");
				}

			}
		});

	}

	/**
	 * Prefers a two-letter SIM country code. Otherwise, on non-CDMA phones, it uses a two-letter
	 * network country code. The result is "In " plus the lowercased code, or " " when neither code
	 * is found or any exception is thrown.
	 */
	public static String getUserCountry(Context context) {
		String cid = " ";
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				cid = "In " + simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					cid = "In " + networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
		}
		return cid;
	}

}
