/*
 * Declares what a post preview screen offers to its driver: showing items, titles, toasts,
 * messages and API errors, toggling loading and the publish, edit and delete controls, and
 * finishing with or without a result. bindObservable and addDisposable let callers tie RxJava work
 * to the view. FinishDefaults adds a static helper that finishes the view with a code and text
 * that can each be left null.
 */
package com.vk.newsfeed.postpreview;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.dalsaza.lite.ui.posts.PostDisplayItem;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public interface PostPreviewContract {

    public interface PostPreviewView {
        <T> Observable<T> bindObservable(Observable<T> observable);

        /**
         * Both arguments may be null; FinishDefaults passes null for any argument whose mask bit
         * is set.
         */
        void finishWithResult(Integer num, String str);

        int getItemCount();

        void showApiError(VKApiExecutionException e);

        void showItems(List<? extends PostDisplayItem> list);

        void showToast(int i);

        void addDisposable(Disposable disposable);

        void showMessage(String message);

        void setTitles(String title, String subtitle, boolean visible);

        void finish();

        void setLoading(boolean loading);

        void setPublishEnabled(boolean enabled);

        void setEditEnabled(boolean enabled);

        void setDeleteEnabled(boolean enabled);

        public static final class FinishDefaults {
            // Fills in the default arguments: bit 1 clears the code, bit 2 clears the text
            public static void finishWithCancelResult$default(PostPreviewView postPreviewView, Integer num, String str, int i, Object obj) {
                // A non-null last argument is rejected before any masking is applied, so callers
                // must pass null there.
                if (obj != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: finishWithCancelResult");
                }
                if ((i & 1) != 0) {
                    num = (Integer) null;
                }
                if ((i & 2) != 0) {
                    str = (String) null;
                }
                postPreviewView.finishWithResult(num, str);
            }
        }
    }
}
