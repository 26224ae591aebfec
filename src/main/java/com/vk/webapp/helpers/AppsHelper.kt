package com.vk.webapp.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import com.dalsaza.lite.data.ApiApplication
import com.dalsaza.lite.utils.L
import com.vk.api.base.ApiRequest
import com.vk.newsfeed.GameCardFragment
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import org.json.JSONObject

object AppsHelper {
    /** A game opens on its card (where it is started); another app is launched at once. */
    @JvmStatic
    fun openApp(app: ApiApplication, fragment: Fragment, requestCode: Int): Disposable {
        if (!app.isGame) return launch(app, fragment, requestCode)
        GameCardFragment.Builder(app).forResult(fragment, requestCode)
        return Disposables.disposed()
    }

    /** Asks the server for the app's launch address (apps.get) and opens it for a result. */
    @JvmStatic
    fun launch(app: ApiApplication, fragment: Fragment, requestCode: Int): Disposable =
        ApiRequest<JSONObject>("apps.get").param("app_id", app.id).toUiObservable().subscribe({
            val url = it.getJSONObject("response").getJSONArray("items").getJSONObject(0).optString("webview_url")
            if (fragment.isAdded) fragment.startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode)
        }, { L.d(it) })

    /** Opens the app from a context, as openApp does; [source] tells the server where it was opened from. */
    @JvmStatic
    fun open(app: ApiApplication, context: Context, source: String): Disposable? =
        if (app.isGame) Disposables.disposed().also { GameCardFragment.Builder(app).open(context) }
        else ApiRequest<JSONObject>("apps.get").param("app_id", app.id).param("ref", source).toUiObservable().subscribe({
            val url = it.getJSONObject("response").getJSONArray("items").getJSONObject(0).optString("webview_url")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }, { L.d(it) })
}
