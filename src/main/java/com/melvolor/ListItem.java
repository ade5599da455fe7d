/*
 * A main-list row built on the Aelv base. Its styled text decides the row type in ListAdapter.
 * drawable holds the arrow resource; it starts as down, and MainActivity switches it to up or down
 * after each animation.
 */
package com.melvolor;

import android.text.SpannableString;

import com.calririo.R;
import com.library.AelvListItem;

public class ListItem extends AelvListItem {
    private SpannableString text;
    private int drawable;

    public ListItem(SpannableString text) {
        this.text = text;
        this.drawable = R.drawable.down;
    }

    public SpannableString getText() {
        return text;
    }

    public void setText(SpannableString span) {
        this.text = span;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
