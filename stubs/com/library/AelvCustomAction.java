// Stand-in for the expandable-list library, which no registry serves: the action run when a row's
// open or close animation ends.
package com.library;

public interface AelvCustomAction {

    void onEndAnimation(int position);
}
