// Stand-in for the expandable-list library, which no registry serves: a tap on a row of the list
// opens or closes its item, animating the row's wrap to the new height, then runs the action.
package com.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public class Aelv {

    /**
     * Both callers pass false as the first argument; this stand-in gives it no behaviour.
     */
    public Aelv(boolean unused, final int duration, final List<? extends AelvListItem> items,
                ListView listView, final BaseAdapter adapter, final AelvCustomAction action) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final AelvListItem item = items.get(position);
                int from = item.getHeight();
                item.flip();
                ValueAnimator animator = ValueAnimator.ofInt(from, item.getHeight());
                animator.setDuration(duration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        item.getHolder().setHeight((Integer) animation.getAnimatedValue());
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        action.onEndAnimation(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                animator.start();
            }
        });
    }
}
