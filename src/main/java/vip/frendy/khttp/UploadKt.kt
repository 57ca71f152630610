/*
 * Starts an asynchronous multipart file upload configured through a DSL block. upload applies the
 * block to a fresh UploadRequest, and buildCall turns its fields into a form POST. It adds an
 * interceptor that forwards byte counts to the request's progress callback, then enqueues the call
 * so the failure or response callback fires later.
 */
package vip.frendy.khttp

import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import vip.frendy.khttp.progress.ProgressInterceptor
import vip.frendy.khttp.progress.ProgressRequestBody
import java.io.IOException

fun upload(init: UploadRequest.() -> Unit): Call? {
    val upload = UploadRequest()
    upload.init()
    return buildCall(upload)
}

private fun buildCall(upload: UploadRequest): Call? {
    // Both url and file are required; if either is missing, no request is sent and null is
    // returned.
    if (upload.url == null || upload.file == null) {
        return null
    }

    val formBody = MultipartBody.Builder()
    formBody.setType(MultipartBody.FORM)
    if (upload.file != null) {
        val fileBody = RequestBody.create(
                MediaType.parse("application/octet-stream"), upload.file!!)
        // The file part is named by fileKey, uses the file's own name as its filename, and is sent
        // as octet-stream.
        formBody.addFormDataPart(upload.fileKey!!, upload.file!!.name, fileBody)
    }
    if (upload.params != null && !upload.params!!.isEmpty()) {
        for (entry in upload.params!!.entries) {
            formBody.addFormDataPart(entry.key, entry.value)
        }
    }

    val request = Request.Builder().url(upload.url!!).post(formBody.build()).build()

    val progressInterceptor = ProgressInterceptor(object : ProgressRequestBody.Listener {
        override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
            upload.requestProgress(bytesWritten, contentLength)
        }
    })

    // Each upload builds its own client, with a 10 second connect timeout and a 15 second write
    // timeout.
    val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(progressInterceptor)
            .build()

    val call = client.newCall(request)
    // enqueue returns at once, and the callbacks run later on OkHttp's threads rather than the
    // caller's.
    call.enqueue(object : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            upload.failure(e)
        }

        override fun onResponse(call: Call?, response: Response?) {
            upload.response(response)
        }
    })

    return call

}
