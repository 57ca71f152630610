package vip.frendy.khttp.progress

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Wraps each request's body so that the listener hears how far its upload has got. Requests
 * without a body pass through unchanged.
 */
class ProgressInterceptor(private val listener: ProgressRequestBody.Listener) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body() ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder()
                .method(request.method(), ProgressRequestBody(body, listener))
                .build())
    }
}
