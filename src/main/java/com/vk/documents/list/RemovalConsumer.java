/*
 * For each Boolean emitted, removes the document from the fragment's adapter, lowers the
 * fragment's total count and then tells the fragment; the value itself is ignored.
 */
package com.vk.documents.list;

import com.dalsaza.lite.api.Document;

import io.reactivex.functions.Consumer;

final class RemovalConsumer<T> implements Consumer<Boolean> {
    final DocumentsListFragment fragment;
    final Document document;

    RemovalConsumer(DocumentsListFragment fragment, Document document) {
        this.fragment = fragment;
        this.document = document;
    }

    @Override
    public final void accept(Boolean it) {
        // With no adapter, the count update and notification still run.
        DocumentsListAdapter adapter = DocumentsListFragment.getAdapter(this.fragment);
        if (adapter != null) {
            adapter.removeDocument(this.document);
        }
        // Guard keeps the count from dropping below zero.
        if (this.fragment.getTotalCount() > 0) {
            this.fragment.setTotalCount(this.fragment.getTotalCount() - 1);
        }
        DocumentsListFragment.onDocumentRemoved(this.fragment, this.document);
    }
}
