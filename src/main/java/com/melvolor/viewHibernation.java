package com.melvolor;

/**
 * Its part of the saving percent that MainActivity.updatePercent adds up.
 */
public class viewHibernation {
	public static int opt = 0;
}
