package com.pelrofen.zdao.util

import android.net.Uri
import com.huawei.hms.utils.IOUtils
import com.pelrofen.zdao.ZDaoApplicationLike
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.InputStream

/**
 * Streams upload content from a content Uri without copying it to a file first.
 */
class UriRequestBody(private val uri: Uri, private val mediaType: MediaType?) : RequestBody() {

    private var contentLengthCache: Long = 0



    /**
     * The length comes from available(), which can underreport; a 0 result is not cached, so the
     * stream is opened again on the next call.
     */
    override fun contentLength(): Long {
        if (contentLengthCache == 0L) {
            try {
                var fis: InputStream? =
                    ZDaoApplicationLike.getAppContext().contentResolver.openInputStream(uri)
                contentLengthCache = (fis?.available() ?: 0).toLong()
                IOUtils.closeQuietly(fis)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return contentLengthCache
    }

    override fun contentType(): MediaType? {
        return mediaType
    }

    /**
     * If the stream cannot be opened nothing is written, and errors are only printed, so the
     * request may carry an empty or partial body.
     */
    override fun writeTo(sink: BufferedSink) {
        try {
            var fis: InputStream? =
                ZDaoApplicationLike.getAppContext().contentResolver.openInputStream(uri) ?: return
            val source = fis?.source()
            sink.writeAll(source!!)
            sink!!.flush()
            sink!!.close()
            IOUtils.closeQuietly(fis)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
