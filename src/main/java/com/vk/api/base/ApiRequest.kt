package com.vk.api.base

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.exceptions.VKApiExecutionException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * One call of an API method. The parameters are collected here, the call goes to the API host
 * through [VKApiManager], and the answer's JSON is read by [parse].
 */
open class ApiRequest<T>(val method: String) {

    private val params = LinkedHashMap<String, String>()
    private var mode = 0
    private var callback: ApiCallback<T>? = null

    fun param(name: String, value: String): ApiRequest<T> {
        params[name] = value
        return this
    }

    fun param(name: String, value: Int) = param(name, value.toString())

    fun param(name: String, value: Long) = param(name, value.toString())

    fun param(name: String, value: Boolean) = param(name, if (value) "1" else "0")

    /**
     * The request's mode, kept with it.
     */
    fun setMode(mode: Int): ApiRequest<T> {
        this.mode = mode
        return this
    }

    /**
     * The page sizes that this request can ask for; none by default.
     */
    open fun getPageSizes(): IntArray = IntArray(0)

    /**
     * Reads the whole answer ({"response": ...}); by default the answer itself is the result.
     */
    @Suppress("UNCHECKED_CAST")
    open fun parse(json: JSONObject): T = json as T

    /**
     * Runs the call on this thread; an error answer is thrown as [VKApiExecutionException].
     */
    fun execSync(): T {
        val call = MethodCall.Builder().method(method)
        for ((k, v) in params) call.args(k, v)
        return VKApiManager().execute(call.build(), VKApiResponseParser { parse(JSONObject(it)) })
    }

    /**
     * A cold observable: the call is made (on the io scheduler) when it is subscribed to, with
     * the parameters set by then.
     */
    fun toObservable(): Observable<T> = Observable.fromCallable { execSync() }.subscribeOn(Schedulers.io())

    /**
     * Like [toObservable], with the result delivered on the main thread.
     */
    fun toUiObservable(): Observable<T> = toObservable().observeOn(AndroidSchedulers.mainThread())

    fun setCallback(callback: ApiCallback<T>): ApiRequest<T> {
        this.callback = callback
        return this
    }

    /**
     * Runs the call in the background and tells the callback on the main thread; a failure that
     * is no error answer comes as code -1.
     */
    fun exec(): Disposable = toUiObservable().subscribe({ callback?.onSuccess(it) }, { e ->
        callback?.onError(e.asApiError())
    })
}
