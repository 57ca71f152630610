/*
 * ProgressInterceptor puts this around each request body. writeTo places a counting sink between
 * the delegate and OkHttp's sink.
 */
package vip.frendy.khttp.progress

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/**
 * Sends the wrapped body unchanged and tells the listener, after each chunk, how many bytes of it
 * have been written so far.
 */
class ProgressRequestBody(private val delegate: RequestBody, private val listener: Listener) : RequestBody() {

    interface Listener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long)
    }

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // Read once; -1 when the delegate doesn't know its length.
        val contentLength = contentLength()
        val countingSink = object : ForwardingSink(sink) {
            var bytesWritten = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // Counted after the forward succeeds, so the total is the bytes passed on. It
                // reaches contentLength at the end.
                bytesWritten += byteCount
                listener.onRequestProgress(bytesWritten, contentLength)
            }
        }
        val bufferedSink = Okio.buffer(countingSink)
        delegate.writeTo(bufferedSink)
        // Pushes the last buffered bytes through the counting sink, so the final chunk is written
        // and reported.
        bufferedSink.flush()
    }
}
