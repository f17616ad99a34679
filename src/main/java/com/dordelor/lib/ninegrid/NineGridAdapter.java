/*
 * Contract that reports an item count and supplies a View for each position.
 */
package com.dordelor.lib.ninegrid;

import android.view.View;

public interface NineGridAdapter {
    int getCount();
    View getView(int position, View view);
}
