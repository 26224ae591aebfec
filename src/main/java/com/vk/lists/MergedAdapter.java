/*
 * Chains the parts by position. A merged position is walked through the parts' counts to find the
 * owning part and a local position, and the lookup is forwarded to that part. View types are
 * renumbered on first sight and stored in viewTypes. Each part's data changes come back through a
 * PartObserver that shifts them by the part's current offset.
 */
package com.vk.lists;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Shows several adapters one after another as one list. View types and stable ids of the parts
 * are kept apart by the index of the part they come from.
 */
public class MergedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter[] adapters;
    /**
     * Merged view type -> {part index, the part's own view type}.
     */
    private final SparseArray<int[]> viewTypes = new SparseArray<>();

    public static MergedAdapter of(RecyclerView.Adapter... adapters) {
        return new MergedAdapter(adapters);
    }

    private MergedAdapter(RecyclerView.Adapter[] adapters) {
        this.adapters = adapters;
        for (RecyclerView.Adapter adapter : adapters) {
            adapter.registerAdapterDataObserver(new PartObserver(adapter));
        }
    }

    private int offsetOf(RecyclerView.Adapter part) {
        // Sums the counts of the parts before part. For example, counts 3, 5 and 2 give the third
        // part an offset of 8.
        int offset = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            if (adapter == part) {
                break;
            }
            offset += adapter.getItemCount();
        }
        return offset;
    }

    /**
     * Index of the part that shows the given position; position[0] is made local to that part.
     */
    private int partAt(int[] position) {
        // Subtracts each part's count until the position falls inside one. For example, counts 3
        // and 5 with position 4 give part 1 and local position 1. An empty part is skipped, since
        // 0 < 0 fails.
        for (int i = 0; i < adapters.length; i++) {
            int count = adapters[i].getItemCount();
            if (position[0] < count) {
                return i;
            }
            position[0] -= count;
        }
        // Reached when the position is at or past the total count.
        throw new IndexOutOfBoundsException("No item at " + position[0]);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] local = {position};
        int part = partAt(local);
        int type = adapters[part].getItemViewType(local[0]);
        // A linear search for a merged type already assigned to this part and type.
        for (int i = 0; i < viewTypes.size(); i++) {
            int[] known = viewTypes.valueAt(i);
            if (known[0] == part && known[1] == type) {
                return viewTypes.keyAt(i);
            }
        }
        // Keys are handed out as 0, 1, 2 and so on, so the current size is the next free key. The
        // same part and type always map back to the same key.
        int merged = viewTypes.size();
        viewTypes.put(merged, new int[]{part, type});
        return merged;
    }

    @Override
    public long getItemId(int position) {
        int[] local = {position};
        int part = partAt(local);
        // The part index goes into bit 48 and above, so equal ids from different parts differ
        // while ids stay below 2^48. Part 0's ids pass through unchanged.
        return ((long) part << 48) ^ adapters[part].getItemId(local[0]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types already returned by getItemViewType are in the map.
        int[] partAndType = viewTypes.get(viewType);
        return adapters[partAndType[0]].onCreateViewHolder(parent, partAndType[1]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] local = {position};
        int part = partAt(local);
        adapters[part].onBindViewHolder(holder, local[0]);
    }

    private final class PartObserver extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter part;

        PartObserver(RecyclerView.Adapter part) {
            this.part = part;
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // The offset is computed at notification time from the earlier parts' current counts.
            notifyItemRangeChanged(offsetOf(part) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(offsetOf(part) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(offsetOf(part) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    }
}
