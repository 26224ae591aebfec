package com.vk.fave

import android.content.Context
import android.widget.Toast
import com.dalsaza.lite.attachments.ArticleAttachment
import com.vk.api.fave.FaveAddArticle
import com.vk.api.fave.FaveAddNarrative
import com.vk.api.fave.FaveRemoveArticle
import com.vk.api.fave.FaveRemoveNarrative
import com.vk.dto.a.Favable
import com.vk.dto.narratives.Narrative
import com.vk.fave.entities.FaveMetaInfo
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** Adds an item to the bookmarks or takes it out, by its present state; a bookmarked article's page is saved for offline reading. */
object FaveController {

    fun isFaveEnabled() = true

    /**
     * Flips the item's bookmark; on success the item's state changes and onSuccess gets the new state
     * and the item, on failure a toast and onError.
     */
    fun toggleFave(context: Context, fave: Favable, meta: FaveMetaInfo, onSuccess: (Boolean, Favable) -> Unit, onError: () -> Unit): Disposable? {
        val add = !fave.isFavorite
        val request: Observable<Boolean> = when (fave) {
            is ArticleAttachment -> if (add) FaveAddArticle(fave.article.url, fave.article.accessKey).toUiObservable()
            else FaveRemoveArticle(fave.article.id, fave.article.ownerId).toUiObservable()
            is Narrative -> (if (add) FaveAddNarrative(fave.ownerId, fave.id) else FaveRemoveNarrative(fave.ownerId, fave.id)).toUiObservable()
            else -> return null.also { onError() }
        }
        return request.subscribe({ ok ->
            if (ok) {
                fave.isFavorite = add
                if (add && fave is ArticleAttachment) {
                    Observable.fromCallable { FaveWebArchive.save(fave.article.url) }.subscribeOn(Schedulers.io())
                        .subscribe({}, { com.dalsaza.lite.utils.L.e(it) })
                }
                onSuccess(add, fave)
            } else onError()
        }, {
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            onError()
        })
    }
}
