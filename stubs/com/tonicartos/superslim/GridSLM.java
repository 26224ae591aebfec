// Stands in for SuperSLIM's grid section layout (com.tonicartos.superslim.GridSLM), not served by
// any registry; members under the names the callers use.
package com.tonicartos.superslim;

import android.support.v7.widget.RecyclerView;

public class GridSLM {

    /** The layout params of a row: its section's first position and column count. */
    public static class a_2 extends RecyclerView.LayoutParams {
        public int firstPosition;
        public int numColumns = 1;

        public a_2(int width, int height) {
            super(width, height);
        }
    }
}
