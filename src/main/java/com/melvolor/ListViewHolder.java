/*
 * Aelv view holder that adds the row's text view; ListAdapter builds one for each view and sets
 * the wrapper through setViewWrap.
 */
package com.melvolor;

import android.widget.TextView;

import com.library.AelvListViewHolder;

public class ListViewHolder extends AelvListViewHolder {
    private TextView textView;

    public ListViewHolder(TextView textView) {
        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
