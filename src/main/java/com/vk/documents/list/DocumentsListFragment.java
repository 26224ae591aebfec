/*
 * Shows a paged list of documents in a RecyclerPaginatedView, with rows kept by
 * DocumentsListAdapter. Page data comes in through setItems and addItems. A long press on a row
 * reaches onDelete, which sends the delete request. The static helpers give code in the same
 * package access to the adapter and the empty-view check after a removal.
 */
package com.vk.documents.list;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.api.Document;
import com.dalsaza.lite.utils.L;
import com.vk.api.docs.DocsDeleteRequest;
import com.vk.core.fragments.FragmentImpl;
import com.vk.lists.AbstractPaginatedView;
import com.vk.lists.RecyclerPaginatedView;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * A paged list of documents; subclasses load the pages. A long press deletes a document.
 */
public class DocumentsListFragment extends FragmentImpl implements DocumentsListAdapter.OnDeleteListener {
    private RecyclerPaginatedView paginatedView;
    private DocumentsListAdapter adapter;
    private int totalCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        paginatedView = new RecyclerPaginatedView(inflater.getContext());
        paginatedView.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR).build();
        adapter = new DocumentsListAdapter(this);
        paginatedView.setAdapter(adapter);
        return paginatedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view here is why scrollToPosition and onDocumentRemoved check it for null.
        paginatedView = null;
    }

    public RecyclerPaginatedView getPaginatedView() {
        return paginatedView;
    }

    public void setItems(List<Document> items) {
        adapter.setItems(items);
    }

    public void addItems(List<Document> items) {
        adapter.addItems(items);
    }

    public int getItemCount() {
        // Gives 0 before onCreateView has made the adapter.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The list position of the index-th document (the list has no header rows). */
    public int getPositionForIndex(int index) {
        return index;
    }

    public void scrollToPosition(int position) {
        RecyclerView list = paginatedView == null ? null : paginatedView.getRecyclerView();
        if (list != null) {
            list.scrollToPosition(position);
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void onDelete(Document document) {
        // The result goes to RemovalConsumer along with this fragment and the document; a failed
        // request is only logged.
        new DocsDeleteRequest(document.ownerId, document.id).toUiObservable().subscribe(new RemovalConsumer<Boolean>(this, document), new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                L.d(e);
            }
        });
    }

    static DocumentsListAdapter getAdapter(DocumentsListFragment fragment) {
        return fragment.adapter;
    }

    /** After a document is removed: an emptied list shows its empty view. */
    static void onDocumentRemoved(DocumentsListFragment fragment, Document document) {
        // The empty view is shown only while the view exists and no rows are left.
        if (fragment.paginatedView != null && fragment.getItemCount() == 0) {
            fragment.paginatedView.showEmpty();
        }
    }
}
