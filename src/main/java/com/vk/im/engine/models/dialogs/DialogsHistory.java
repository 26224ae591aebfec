/*
 * Extends the generic History of dialogs with an int-keyed map of latest messages, kept in step
 * with the inherited list, flags and expired-id set. Copying, merging, clearing, equality and
 * hashing each cover both the inherited state and latestMsg. applyFilter prunes the list for the
 * WITHOUT_EMPTY filter through a switch-number table. mergeDialogs updates listed dialogs in place
 * from an EntityIntMap and carries over its expired marks.
 */
package com.vk.im.engine.models.dialogs;

import android.util.SparseArray;

import com.vk.core.extensions.SparseArrayExt;
import com.vk.im.engine.models.EntityIntMap;
import com.vk.im.engine.models.History;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.utils.DialogsLogFormatter;
import com.vk.im.engine.utils.collection.IntArrayList;
import com.vk.im.engine.utils.collection.IntCollection;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class DialogsHistory extends History<Dialog, DialogsHistory> implements Serializable {
    static final long serialVersionUID = -2567251416103030751L;
    /**
     * Within this class it is filled only by merge and emptied only by clear, but it is public, so
     * callers can also change or replace it.
     */
    public SparseArray<Msg> latestMsg;

    // Switch case numbers for the filters handled in applyFilter.
    public static class FilterMapping {
        /**
         * Sized to cover every DialogsFilter value; only WITHOUT_EMPTY gets 1, so every other
         * ordinal stays 0 and applyFilter ignores it.
         */
        public static final int[] SWITCH_MAP = new int[DialogsFilter.values().length];

        static {
            SWITCH_MAP[DialogsFilter.WITHOUT_EMPTY.ordinal()] = 1;
        }
    }

    private static String describeDialogs(List<Dialog> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("DialogsList(");
        sb.append(DialogsLogFormatter.describe(list));
        sb.append(")");
        return sb.toString();
    }

    public DialogsHistory() {
        // Passes 10 as the size hint both to History and to the initial capacity of latestMsg.
        this(10);
    }

    public DialogsHistory(int i) {
        super(i);
        this.latestMsg = new SparseArray<>(i);
    }

    /**
     * super copies whatever History copies; merge then calls super.merge again on top of that copy
     * and adds the source's latestMsg entries.
     */
    public DialogsHistory(DialogsHistory dialogsHistory) {
        super(dialogsHistory);
        this.latestMsg = new SparseArray<>(dialogsHistory.size());
        merge(dialogsHistory);
    }

    public DialogsHistory copy() {
        return new DialogsHistory(this);
    }

    /**
     * True if either the cached or the non-cached before-flag is set.
     */
    public boolean hasAnyHistoryBefore() {
        return this.hasHistoryBeforeCached || this.hasHistoryBefore;
    }

    /**
     * Uses the iterator's remove so the list can shrink while it is walked; each dropped dialog's
     * id also leaves expired, so that set keeps no ids of dialogs removed here.
     */
    private void removeExpired() {
        Iterator it = this.list.iterator();
        while (it.hasNext()) {
            Dialog dialog = (Dialog) it.next();
            if (!dialog.isNotEmpty()) {
                it.remove();
                this.expired.remove(dialog.getId());
            }
        }
    }

    /**
     * Looks the filter up in SWITCH_MAP: a value of 1 (WITHOUT_EMPTY) prunes the empty dialogs,
     * and any other filter changes nothing.
     */
    public void applyFilter(DialogsFilter dialogsFilter) {
        if (FilterMapping.SWITCH_MAP[dialogsFilter.ordinal()] == 1) {
            removeExpired();
        }
    }

    // Updates the listed dialogs from the map and takes over their expired state.
    public void mergeDialogs(EntityIntMap<Dialog> entityIntMap) {
        // For each cached dialog, every list entry with the same id is updated in place; map
        // dialogs that are absent from the list are not added. The scan is nested, so its cost
        // grows with map size times list size.
        for (Dialog dialog : SparseArrayExt.toList(entityIntMap.getCached())) {
            Iterator it = this.list.iterator();
            while (it.hasNext()) {
                Dialog dialog2 = (Dialog) it.next();
                int id = dialog2.getId();
                if (id == dialog.getId()) {
                    dialog2.update(dialog);
                    // The expired mark is cleared and then set again only if the map marks this id
                    // expired, so the list takes over the map's state.
                    this.expired.remove(id);
                    if (entityIntMap.expired.contains(dialog2.getId())) {
                        this.expired.add(id);
                    }
                }
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the inherited hash with latestMsg's hash using the 31 multiplier, matching
        // equals, which also compares both parts.
        return (super.hashCode() * 31) + this.latestMsg.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain DialogsHistory.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DialogsHistory dialogsHistory = (DialogsHistory) obj;
        return this.latestMsg.equals(dialogsHistory.latestMsg) && super.equals(dialogsHistory);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DialogsHistory{list=");
        sb.append(describeDialogs(this.list));
        sb.append(", hasHistoryAfter=");
        sb.append(this.hasHistoryAfter);
        sb.append(", hasHistoryAfterCached=");
        sb.append(this.hasHistoryAfterCached);
        sb.append(", hasHistoryBefore=");
        sb.append(this.hasHistoryBefore);
        sb.append(", hasHistoryBeforeCached=");
        sb.append(this.hasHistoryBeforeCached);
        sb.append(", latestMsg=");
        sb.append(this.latestMsg);
        sb.append(", expired=");
        sb.append(this.expired);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void merge(DialogsHistory dialogsHistory) {
        // The inherited state is merged first, then every latestMsg entry of the other history is
        // put into this one.
        super.merge(dialogsHistory);
        SparseArrayExt.putAll(this.latestMsg, dialogsHistory.latestMsg);
    }

    public IntCollection getDialogIds() {
        // Ids come out in list order, and an id that appears twice in the list appears twice here
        // as well.
        IntArrayList intArrayList = new IntArrayList(size());
        for (Dialog dialog : this.list) {
            intArrayList.add(dialog.getId());
        }
        return intArrayList;
    }

    @Override
    public void clear() {
        // Clears the inherited state and latestMsg together, so an emptied history keeps no latest
        // messages.
        super.clear();
        this.latestMsg.clear();
    }
}
