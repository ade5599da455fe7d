package com.melvolor;

/**
 * Its part of the saving percent that MainActivity.updatePercent adds up.
 */
public class viewSettings {
	public static int opt = 0;
}
