// Stand-in for AppKit's DividerItemDecoration (me.grishka.appkit.views, not served by any registry):
// draws a line under each row for which the decider (interface a, method z_, the names its callers use) says yes.
package me.grishka.appkit.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public interface a {
        boolean z_(int position);
    }

    private final Paint paint = new Paint();
    private final int height;
    private final a decider;

    public DividerItemDecoration(int color, int height, a decider) {
        paint.setColor(color);
        this.height = height;
        this.decider = decider;
    }

    private boolean needsDivider(View view, RecyclerView parent) {
        int pos = parent.getChildAdapterPosition(view);
        return pos != RecyclerView.NO_POSITION && (decider == null || decider.z_(pos));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, needsDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (needsDivider(v, parent)) c.drawRect(v.getLeft(), v.getBottom(), v.getRight(), v.getBottom() + height, paint);
        }
    }
}
