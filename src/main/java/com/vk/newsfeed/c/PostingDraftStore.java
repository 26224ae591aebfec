package com.vk.newsfeed.c;

import android.content.Context;
import android.content.SharedPreferences;

import com.vk.core.util.AppContextHolder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The posting editor's draft: the text of a post left unpublished, kept in the app's preferences
 * until the editor publishes or empties it. A kept draft is announced by the local broadcast
 * "draft" (type "draftAdded").
 */
public final class PostingDraftStore {
    private static final String KEY_TEXT = "text";

    private PostingDraftStore() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.context.getSharedPreferences("posting_draft", Context.MODE_PRIVATE);
    }

    /** The draft's text, "" when there is none. */
    public static String getText() {
        return prefs().getString(KEY_TEXT, "");
    }

    /**
     * Keeps [text] as the draft, off the main thread; a blank text drops the draft. Emits the
     * draft's id, 0 when none is kept (then nothing is announced).
     */
    public static Disposable save(String text, boolean notify) {
        return Observable.fromCallable(() -> write(text))
                .subscribeOn(Schedulers.io())
                .subscribe(new DraftAddedConsumer<Long>(notify), DraftErrorConsumer.INSTANCE);
    }

    private static long write(String text) {
        SharedPreferences.Editor editor = prefs().edit();
        long id = text.trim().isEmpty() ? 0 : System.currentTimeMillis();
        if (id == 0) {
            editor.remove(KEY_TEXT);
        } else {
            editor.putString(KEY_TEXT, text);
        }
        if (!editor.commit()) {
            throw new IllegalStateException("The draft was not written");
        }
        return id;
    }
}
