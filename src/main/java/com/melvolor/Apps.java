/*
 * One app-list row: label, package name and icon; headers use a "my_divider" text prefix.
 */
package com.melvolor;

import android.graphics.drawable.Drawable;

public class Apps {
    String text;
    Drawable img;
    String packageName;

    public Apps(String text, String packageName, Drawable img) {
        this.text = text;
        this.img = img;
        this.packageName = packageName;
    }
}
