/*
 * Holds the documents shown in a list and binds each to a two-line row. setItems replaces the
 * whole list, addItems appends a page, and removeDocument drops one entry. Each notify call names
 * the exact rows that changed, so the RecyclerView animates only those.
 */
package com.vk.documents.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.api.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * Document rows: title, and extension with size; a long press asks the listener to delete.
 */
public class DocumentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnDeleteListener {
        void onDelete(Document document);
    }

    private final List<Document> items = new ArrayList<>();
    private final OnDeleteListener deleteListener;

    public DocumentsListAdapter(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItems(List<Document> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItems(List<Document> list) {
        int start = items.size();
        items.addAll(list);
        // start is taken before adding, so the inserted range begins at the old size.
        notifyItemRangeInserted(start, list.size());
    }

    public void removeDocument(Document document) {
        for (int i = 0; i < items.size(); i++) {
            // A document matches on both id and ownerId; only the first match is removed.
            if (items.get(i).id == document.id && items.get(i).ownerId == document.ownerId) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Document doc = items.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(doc.title);
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(doc.extension + ", " + doc.size / 1024 + " KB");
        // The listener is set again on every bind, so a recycled row deletes the document it now
        // shows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteListener.onDelete(doc);
                // Returning true consumes the long press.
                return true;
            }
        });
    }
}
