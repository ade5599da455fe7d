// Stand-in for the expandable-list library, which no registry serves: holds the view of a row
// whose height opens and closes.
package com.library;

import android.view.View;
import android.view.ViewGroup;

public class AelvListViewHolder {
    private View viewWrap;

    public void setViewWrap(View viewWrap) {
        this.viewWrap = viewWrap;
    }

    void setHeight(int height) {
        ViewGroup.LayoutParams params = viewWrap.getLayoutParams();
        params.height = height;
        viewWrap.setLayoutParams(params);
    }
}
