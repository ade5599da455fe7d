// Stand-in for the expandable-list library, which no registry serves: a row's closed and open
// heights in pixels, whether it is open, and the holder of the row that shows it.
package com.library;

public class AelvListItem {
    private int closedHeight;
    private int openHeight;
    private boolean open;
    private AelvListViewHolder holder;

    public void setUp(int closedHeight, int openHeight, boolean open) {
        this.closedHeight = closedHeight;
        this.openHeight = openHeight;
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Binds the item to the row now showing it and gives the row's wrap the current height.
     */
    public void setHolder(AelvListViewHolder holder) {
        this.holder = holder;
        holder.setHeight(getHeight());
    }

    int getHeight() {
        return open ? openHeight : closedHeight;
    }

    void flip() {
        open = !open;
    }

    AelvListViewHolder getHolder() {
        return holder;
    }
}
