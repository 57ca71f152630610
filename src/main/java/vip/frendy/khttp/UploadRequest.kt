/*
 * Holds the settings and callbacks that the upload block fills in before buildCall reads them. url
 * and file are required, fileKey names the file part, and params become extra text fields. All
 * three callbacks default to no-ops, so any handler left unset is silently ignored.
 */
package vip.frendy.khttp

import java.io.File
import java.io.IOException
import java.util.HashMap

import okhttp3.Response

class UploadRequest {
    var url: String? = null
    var file: File? = null
    var fileKey: String? = null
    var params: HashMap<String, String>? = null
    internal var requestProgress: ((bytesWritten: Long, contentLength: Long)->Unit) = { _, _ -> }
    internal var failure: ((e: IOException?)->Unit) = {}
    internal var response: ((response: Response?)->Unit) = {}
    fun setOnRequestProgress(onRequestProgress: ((bytesWritten: Long, contentLength: Long)->Unit)) {
        requestProgress = onRequestProgress
    }

    fun setOnFailure(onFailure: ((e: IOException?)->Unit)) {
        failure = onFailure
    }

    fun setOnResponse(onResponse: ((response: Response?)->Unit)) {
        response = onResponse
    }
}
