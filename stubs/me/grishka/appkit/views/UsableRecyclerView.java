// Stands in for AppKit's list view (me.grishka.appkit.views.UsableRecyclerView), not served by any
// registry; members under the names the callers use.
package me.grishka.appkit.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView whose rows are clickable: a tap on a row whose holder is a {@link c} or {@link d}
 * calls its onClick.
 */
public class UsableRecyclerView extends RecyclerView {

    /** A clickable row. */
    public interface c {
        void onClick();
    }

    /** A clickable row (the other kind of the library; the same here). */
    public interface d {
        void onClick();
    }

    /** An adapter whose rows show images: e gives the url of a row's image, g how many a row has. */
    public abstract static class a<VH extends ViewHolder> extends Adapter<VH> {
        public abstract String e(int position, int image);

        public abstract int g(int position);
    }

    public UsableRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        final ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof c || holder instanceof d) {
            child.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (holder instanceof c) ((c) holder).onClick();
                    else ((d) holder).onClick();
                }
            });
        }
    }
}
