package com.vk.catalog.core

import com.dalsaza.lite.utils.L
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.Section
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * A catalog: its sections of type S, fetched with the given parameters.
 */
abstract class Catalog<S : Section<out Block>> {

    /** Keeps the sections of the last fetch and tells its listener. */
    val loader = Loader<S>()

    abstract fun fetch(params: Map<String, String?>): Observable<List<S>>

    class Loader<S> {
        private var disposable: Disposable? = null

        /** The sections of the last load that succeeded. */
        var sections: List<S> = emptyList()
            private set

        var listener: ((List<S>) -> Unit)? = null

        /** Runs a load (on the main thread's side); a newer load replaces one still running. */
        fun load(observable: Observable<List<S>>) {
            disposable?.dispose()
            disposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe({
                sections = it
                listener?.invoke(it)
            }, { L.d("catalog", it) })
        }
    }
}
