/*
 * Sends GET and form POST requests through one shared OkHttp client and hands each result to a
 * ReturnDelegate on the main thread. Every address passes through resolve first, and then send
 * enqueues the call. OkHttp runs the call on its own threads, and both callbacks post back to the
 * main looper, so delegates may touch views. A 2xx answer gives receive the body text, any other
 * status gives error with the code, and a network failure gives error with the exception's
 * message.
 */
package com.norvario.core.base.coordinators

import android.os.Handler
import android.os.Looper
import android.util.Pair
import com.norvario.core.transactions.ReturnDelegate
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

// Calls the vendor's servers off the main thread and delivers each answer on it.
class APICoordinator private constructor() {
    private val client = OkHttpClient()

    fun GET(url: String, delegate: ReturnDelegate<String?>) {
        send(Request.Builder().url(resolve(url)).build(), delegate)
    }

    fun POST(base: String, path: String, delegate: ReturnDelegate<String?>, vararg params: Pair<String, String>) {
        val form = FormBody.Builder()
        for (param in params) form.add(param.first, param.second)
        send(Request.Builder().url(resolve(base + path)).post(form.build()).build(), delegate)
    }

    private fun send(request: Request, delegate: ReturnDelegate<String?>) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onMain { delegate.error(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read, and the response closed, before the status is checked, so the
                // response is closed on both branches.
                val body = response.use { it.body?.string() }
                if (response.isSuccessful) {
                    onMain { delegate.receive(body) }
                } else {
                    onMain { delegate.error("HTTP ${response.code}") }
                }
            }
        })
    }

    private fun onMain(run: () -> Unit) = Handler(Looper.getMainLooper()).post(run)

    companion object {
        private val instance = APICoordinator()

        @JvmStatic
        fun getInstance(): APICoordinator = instance

        // The setting vendor.host (e.g. http://127.0.0.1:8765) replaces the scheme and host of every address.
        private fun resolve(url: String): String {
            // Without the property every address is used unchanged; with it, only scheme, host and
            // port change, and the path and query stay.
            val host = System.getProperty("vendor.host")?.toHttpUrl() ?: return url
            return url.toHttpUrl().newBuilder().scheme(host.scheme).host(host.host).port(host.port).build().toString()
        }
    }
}
